/*
 * Keeps login state in SharedPreferences. Two checks read the "islogining" flag, and one of them
 * prompts the user to log in. storeUserMessage writes the login flag and profile fields after a
 * login, then opens the chat connection through ChatInit when a token was received.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telrivio.library.utils.BaseDialogs;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.LoginVo;
import com.normerex.phone.customer.R;
import com.braberia.utils.ChatInit;

public class LoginCheck {
	/**
	 * 判断是否登录，未登录时弹出提示框，可跳转到登录界面
	 * 
	 * @param sp
	 * @param context
	 * @return 是否已登录
	 */
	public static boolean isLogining(SharedPreferences sp,final Activity context) {
		boolean login=true;
		// A missing flag counts as logged out. The method returns false at once, and the dialog
		// only decides whether LoginActivity is opened afterwards.
		if (!sp.getBoolean("islogining", false)) {
			BaseDialogs.showTwoBtnDialog(context, "请先登录", "", "取消", "登录", false,new BaseDialogs.DialogClickListener() {

				@Override
				public void confirm() {
					Intent intent=new Intent(context,LoginActivity.class);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.activity_left_in,
							R.anim.activity_left_out);
				}
				
				@Override
				public void cancel() {
				}
			});
			login = false;
		}
		return login;
	}

	/**
	 * 判断是否登录
	 * 
	 * @param sp
	 * @return 是否已登录
	 */
	public static boolean isLogining(SharedPreferences sp) {
		boolean login = sp.getBoolean("islogining", false);
		return login;
	}
	/**
	 * 保存用户的信息
	 * @param isLogin
	 * @param loginVo
	 * @param phone
	 */
	public static void storeUserMessage(boolean isLogin,LoginVo loginVo,String phone){
		SharedPreferences.Editor edit = MyApplication.getInstance_2().getSp().edit();
		edit.putBoolean("islogining", isLogin);
		// userId is always the phone argument, not a value taken from loginVo.
		edit.putString("userId",phone);
		if(!TextUtils.isEmpty(loginVo.getNickName())){
			edit.putString("nickName", loginVo.getNickName());
		}else{
			edit.putString("nickName", "");
		}
		if(!TextUtils.isEmpty(loginVo.getSystemId())){
			edit.putString("systemId", loginVo.getSystemId());
		}else{
			edit.putString("systemId", "");
		}
		if(!TextUtils.isEmpty(loginVo.getGender())){
			edit.putString("gender", loginVo.getGender());
		}else{
			edit.putString("gender", "");
		}
		if(!TextUtils.isEmpty(loginVo.getPhoto())){
			edit.putString("userphoto", loginVo.getPhoto());
		}else{
			edit.putString("userphoto", "");
		}
		// Empty profile fields are stored as "", except mobile and name, which fall back to phone.
		// For example, a login with no name for phone p stores name=p.
		if(!TextUtils.isEmpty(loginVo.getMobile())){
			edit.putString("mobile", loginVo.getMobile());
		}else{
			edit.putString("mobile", phone);
		}
		if(!TextUtils.isEmpty(loginVo.getName())){
			edit.putString("name", loginVo.getName());
		}else{
			edit.putString("name", phone);
		}
		
		if(!TextUtils.isEmpty(loginVo.getRongToken())){
			edit.putString("rongToken", loginVo.getRongToken());
		}else{
			edit.putString("rongToken", "");
		}
		// commit writes synchronously, so the reads below see the values just stored; the chat
		// connection opens only if both are non-empty.
		edit.commit();
		String rongToken = MyApplication.getInstance_2().getSp().getString("rongToken", "");
		String userId = MyApplication.getInstance_2().getSp().getString("userId", "");
		if (!TextUtils.isEmpty(rongToken) && !TextUtils.isEmpty(userId)) {// 建立融云连接
			ChatInit.init(MyApplication.getInstance_2().getApplicationContext(), rongToken);
		}
	}
}
