/*
 * Runs a two-step phone registration screen, and, depending on the launch extras, a phone-binding
 * or third-party-login version of it. In step one, the number is sent to a check-code endpoint and
 * a 60-second countdown starts on the send button; the returned code and the number are kept in
 * fields. Tapping next compares the typed code with the stored one, then asks the server whether
 * the number is already registered. If the number is free, either the password panel appears or,
 * when launched for binding, the number is bound to the stored user id. Registration posts the
 * number and password, and the pass-up link logs in with the third-party profile from the intent.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.domain.NewUserMessage;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.braberia.utils.ChatInit;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button is handled by the single onClick below; initUI must run before initListeners
 * because the listeners are attached to views that initUI looks up.
 */
public class RegistActivity extends BaseActivity{

	private View regist_one_view;
	private View regist_second_view;
	private EditText regist_name;
	private EditText yzm_regist_edittext;
	private TextView yzm_regist_button;
	private TextView next_regist_button;
	private EditText regist_pass_word;
	private EditText affirm_pass_word;
	private View confim_button;
	private View designer_back;
	/**
	 * Holds the code returned by the check-code request and is compared with the typed code in
	 * onClick; it starts as "-1" so the comparison has a non-null value before any reply arrives,
	 * and onCheckCodeButton overwrites it on a 200 reply.
	 */
	private String checkCode="-1";
	/**
	 * The number captured when the code was requested; checkUserName stops if the field no longer
	 * matches it, and requestRegist sends it as userId.
	 */
	private String currentNum;
	
	/**
	 * Progress dialog shared by the bind request, which creates it lazily, and by next, which
	 * replaces it before registration.
	 */
	private Dialog showProgressDialog;
	private TimeCount time;
	/**
	 * True when launched to bind a phone; it changes the title, hides the pass-up link and makes a
	 * free number go straight to binding instead of the password step.
	 */
	private boolean frombind;
	/**
	 * Third-party kind from the intent, -1 when absent; values 1, 2 and 3 choose bindingType and
	 * the id parameter name in getDataFromNet.
	 */
	private int flag;
	/**
	 * Third-party profile from the intent; getDataFromNet reads its openid, photo, nick name and
	 * gender.
	 */
	private NewUserMessage message;
	/**
	 * Progress dialog built in initUI and shown only around the third-party login request.
	 */
	private Dialog mDialog;
	private TextView tv_register_title;
	private TextView tv_pass_up;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI sets the content view and reads the intent extras before initListeners uses the
		// views; the timer ticks every 1000 ms and only starts when a code is requested.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();
		initListeners();
		//1分钟倒计时
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.designer_back:
			finish();
			break;

		case R.id.yzm_regist_button:
			// Blank input only shows a toast and refocuses the field; otherwise the countdown
			// starts before the request is built, so the button is disabled from the first tick
			// whether or not the request goes out.
			final String username=regist_name.getText().toString();
			if(username==null||"".equals(username.trim())){
				ToastUtils.showShort(RegistActivity.this, "请输入手机号");
				if(username==null||"".equals(username.trim())){
					regist_name.requestFocus();
					 regist_name.setCursorVisible(true);
				}
				
			}else{
				time.start();
            	onCheckCodeButton();
			}
            
			break;
		case R.id.next_regist_button:
			final String username2=regist_name.getText().toString();
			if(username2==null||"".equals(username2.trim())){
				ToastUtils.showShort(RegistActivity.this, "请输入账号");
				if(username2==null||"".equals(username2.trim())){
					regist_name.requestFocus();
					 regist_name.setCursorVisible(true);
				}
				
			}else{
				// The typed code must equal checkCode exactly, with no trimming; a match goes on
				// to checkUserName, and a mismatch shows a dialog whose handlers are empty.
				String yzm=yzm_regist_edittext.getText().toString();//输入的验证码
				if(checkCode.equals(yzm)){
					checkUserName();
				}else{
					BaseDialogs.showSingleBtnDialog(RegistActivity.this, "温馨提示", "手机验证码输错了！仔细看看再输哟", new DialogClickListener() {
						@Override
						public void confirm() {
							
						}
						@Override
						public void cancel() {
							
						}
					});
				}
			}
	
			break;
		case R.id.confim_button:
			// next treats its first argument as the password and its second as the confirmation.
			next(regist_pass_word, affirm_pass_word);
			break;
		case R.id.tv_pass_up:
			// Logs in with the third-party profile passed in the intent.
			getDataFromNet();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Blank input shows a toast and refocuses the field; any other input goes straight to
	 * RequestMobileBind.
	 */
	private void BindMobile() {
		String username=regist_name.getText().toString();
		if(username==null||"".equals(username.trim())){
			ToastUtils.showShort(RegistActivity.this, "手机号不能为空");
			if(username==null||"".equals(username.trim())){
				regist_name.requestFocus();
				 regist_name.setCursorVisible(true);
			}else{
				if(!username.matches("[1][358]\\d{9}")){
					ToastUtils.showShort(RegistActivity.this, "请输入正确的手机号");
				}
			}
			
		}else{
			//请求网络设置绑定手机号
			RequestMobileBind(username);
			
		}
	}
	/**
	 * 请求网络设置绑定手机号
	 * @param mobile
	 */
	private void RequestMobileBind(String mobile) {
		
		// Posts the userId from the app preferences (empty string if absent) together with the
		// number; nothing is sent without a network, and only a toast is shown.
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("mobile", mobile);
			
			String bind_url="http://api.appserver.example/evnenor//User/setUserBindingTencent";
			httpUtils.send(HttpRequest.HttpMethod.POST, bind_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// The dialog is created once and reused for later bind requests.
					if(showProgressDialog==null){
						showProgressDialog = BaseDialogs.alertProgress(RegistActivity.this);
					}
					showProgressDialog.show();
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showProgressDialog.dismiss();
					ToastUtils.showShort(getApplicationContext(), "绑定数据失败，请重试");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println(arg0.result);
					showProgressDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						String status = jsonObject.getString("status");
						// Status is compared as a string; on success, result code 1 tells the
						// launching screen that binding worked before this screen closes.
						if ("200".equals(status)) {
							ToastUtils.showShort(RegistActivity.this, "绑定手机成功");
							setResult(1);//绑定手机成功
							finish();
						}else{
							// The error field is itself JSON text that is parsed again for
							// errorMsg, so two toasts appear in turn; if a field is missing, the
							// JSONException is only printed and no failure toast appears.
							String error=jsonObject.getString("error");
							JSONObject obj=new JSONObject(error);
							String errorStr=obj.getString("errorMsg");
							if(error!=null){
								ToastUtils.showShort(context, errorStr);
							}
							ToastUtils.showShort(RegistActivity.this, "绑定手机失败，请重试");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		}else{
			ToastUtils.showShort(RegistActivity.this, "当前无网络连接");
		}
		
	}
	
	/**
	 * 联网获取数据
	 */
	private void getDataFromNet() {
		if(NetUtils.hasNetwork(this)){
			HttpUtils utils=new HttpUtils();
			RequestParams params=new RequestParams();
			
			params.addBodyParameter("groupCode", "AEW");
			params.addBodyParameter("recordType", "1");
			// Flag 1 sends tencent, 2 sends qqNumber and 3 sends blogNumber, each with the openid;
			// any other flag sends neither bindingType nor an id.
			if(flag==1){
				
				params.addBodyParameter("bindingType", "1");//微信 1,2qq,3新浪
				params.addBodyParameter("tencent", message.getOpenid());
			}else if(flag==2){
			
				params.addBodyParameter("bindingType", "2");//微信 1,2qq,3新浪
				params.addBodyParameter("qqNumber", message.getOpenid());
			}else if(flag==3){
			
				params.addBodyParameter("bindingType", "3");//微信 1,2qq,3新浪
				params.addBodyParameter("blogNumber", message.getOpenid());
			}
			
			params.addBodyParameter("photo", message.getPhoto());
			params.addBodyParameter("nickName", message.getNickName());
			// Only genders 1 and 2 pass through; any other value, for example 0, is sent as "1".
			if(message.getGender()==1||message.getGender()==2){
				params.addBodyParameter("gender", String.valueOf(message.getGender()));
			}else{
				params.addBodyParameter("gender", "1");
			}
			
			
			String url = "http://api.appserver.example/evnenor//User/loginByThirdClient";
			
			utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					mDialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mDialog.dismiss();
					ToastUtils.showShort(RegistActivity.this, "登录失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mDialog.dismiss();
					LoginVo loginVo;
					try {
						JSONObject jsonObject=new JSONObject(arg0.result);
						// optInt gives 0 when status is missing or not numeric, so such a reply
						// takes the error branch.
						int statusCode=jsonObject.optInt("status");
						if(statusCode==200){
							String data=jsonObject.optString("data");
							loginVo=FastJsonTools.getBean(data, LoginVo.class);
							if(loginVo!=null){
								// Marks the user as logged in and registers chat identity with
								// group "AEW" and role "3"; a missing photo becomes an empty Uri,
								// and chat is initialised only when a token is present, before the
								// data is saved and the screen closes.
								LoginCheck.storeUserMessage(true, loginVo, loginVo.userId);
								ChatInit.setUrlInfo("AEW",loginVo.userId,"3",loginVo.branchId,loginVo.name,loginVo.photo);
								ChatInit.refreshUserInfo(new UserInfo(loginVo.getUserId(), loginVo.getName(),  Uri.parse((!TextUtils.isEmpty(loginVo.getPhoto()))?loginVo.getPhoto():"")));
								if (!TextUtils.isEmpty(loginVo.getRongToken())) {
									ChatInit.init(RegistActivity.this, loginVo.getRongToken());
								}
								saveData(loginVo);
								finish();
							}else {
								ToastUtils.showShort(RegistActivity.this, "获取数据失败");
							}
						}else{
							// Same nested error parsing as the bind request; a missing field ends
							// in the printed JSONException.
							String error=jsonObject.getString("error");
							JSONObject obj=new JSONObject(error);
							String errorStr=obj.getString("errorMsg");
							if(error!=null){
								ToastUtils.showShort(context, errorStr);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
                    
				}
			});
		}else{
			ToastUtils.showShort(this, "当前无网络连接,请检查网络重试");
		}
	}
	/**
	 * Writes the logged-in identity under these keys as spelled, then sends a broadcast with the
	 * refresh action to any receiver registered for it.
	 */
	protected void saveData(LoginVo loginVo) {
		SPUtils.putSharePre(this, "userUsreid", loginVo.userId);
		SPUtils.putSharePre(this, "userName", loginVo.name);
		SPUtils.putSharePre(this, "userPhoto", loginVo.photo);
		SPUtils.putSharePre(this, "userGroupCode", "AEW");
		SPUtils.putSharePre(this, "userRole", "3");
		SPUtils.putSharePre(this, "userIslogin", true);
		String action="com.evnenor.phone.dynamic.Refresh";
		Intent broadcastIntent=new Intent(action );
		sendBroadcast(broadcastIntent);
	}
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_regist);
		mDialog = BaseDialogs.alertProgress(this);
		// Defaults to -1, which initUI and getDataFromNet treat as a plain registration with no
		// third-party kind.
		flag=getIntent().getIntExtra("flag", -1);
		message=(NewUserMessage) getIntent().getSerializableExtra("message");
		frombind=getIntent().getBooleanExtra("frombind", false);
		//注册的第一个步骤
		regist_one_view 	 = findViewById(R.id.regist_one_view);
		//注册的第二个步骤
		regist_second_view   = findViewById(R.id.regist_second_view);
		regist_name 		 = (EditText) findViewById(R.id.regist_name);
		tv_register_title=(TextView) findViewById(R.id.tv_register_title);
		yzm_regist_edittext  = (EditText) findViewById(R.id.yzm_regist_edittext);
		yzm_regist_button    = (TextView) findViewById(R.id.yzm_regist_button);
		next_regist_button   = (TextView) findViewById(R.id.next_regist_button);
		regist_pass_word 	 = (EditText) findViewById(R.id.regist_pass_word);
		affirm_pass_word = (EditText) findViewById(R.id.affirm_pass_word);
		confim_button = findViewById(R.id.confim_button);
		designer_back = findViewById(R.id.designer_back);
		
		// The screen always opens on step one; checkUserName swaps the panels once the number is
		// confirmed free.
		regist_second_view.setVisibility(View.INVISIBLE);
		regist_one_view.setVisibility(View.VISIBLE);
		
		tv_pass_up = (TextView) findViewById(R.id.tv_pass_up);
		
		// There are three modes: binding shows the bind title, hides the pass-up link and labels
		// next "完成"; flag -1 shows the registration title; any other flag shows the bind title
		// with the pass-up link visible.
		if(frombind){
			tv_register_title.setText("绑定手机号");
			tv_pass_up.setVisibility(View.GONE);
			next_regist_button.setText("完成");
			
		}else {
			if(flag==-1){
				tv_register_title.setText("立即注册");
				tv_pass_up.setVisibility(View.GONE);
			}else{
				tv_register_title.setText("绑定手机号");
				tv_pass_up.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	protected void initListeners() {
		yzm_regist_button.setOnClickListener(this);
		next_regist_button.setOnClickListener(this);
		confim_button.setOnClickListener(this);
		designer_back.setOnClickListener(this);
		tv_pass_up.setOnClickListener(this);
	}
	
	/**
	 * From the confim_button case, edit_username is the password field and edit_pass_word the
	 * confirmation field, so username holds the password and password its repeat.
	 */
	private void next(final EditText edit_username,EditText edit_pass_word) {
		String username=edit_username.getText().toString();
		final String password=edit_pass_word.getText().toString();
		if(username==null||"".equals(username.trim())){
			edit_username.requestFocus();
			Toast.makeText( context, "请输入密码", Toast.LENGTH_SHORT).show();
			edit_username.setCursorVisible(true);
		}else{
			if(password==null||"".equals(password.trim())){
				edit_pass_word.requestFocus();
				Toast.makeText( context, "请输入确认码", Toast.LENGTH_SHORT).show();
				edit_pass_word.setCursorVisible(true);
			}else{
				//请求网络注册
			   	if(username.equals(password)){
			   		showProgressDialog = BaseDialogs.alertProgress(RegistActivity.this);
			   		showProgressDialog.show();
			   		// When both entries are non-blank and equal, requestRegist runs 5000 ms later
			   		// through a Handler on the current thread's looper, while the progress dialog
			   		// stays shown.
			   		new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							requestRegist(password);
						}
					}, 5000);
			   		
			   	}else{
			   		
			   		BaseDialogs.showSingleBtnDialog(RegistActivity.this, "温馨提示", "两次输入密码不一致，请您重新输入", new DialogClickListener() {
						@Override
						public void confirm() {
							
						}
						@Override
						public void cancel() {
							
						}
					});
			   	}
			}
		}
		
	}
	/**
	 * 请求网络
	 * @param password 
	 * 
	 */
	private void requestRegist(String password) {
		// commit writes the password synchronously; the form then sends currentNum as userId,
		// group "AEW" and the password.
		SharedPreferences.Editor edit = MyApplication.getInstance_2().getSp().edit();
		edit.putString("password", password);
		edit.commit();
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("userId", currentNum);
		map.put("groupCode", "AEW");
		map.put("password", password);
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/appReg/";
		if(NetUtil.hasNetwork(context)){
			new NetTask<String>(false,this) {
				@Override
				protected void onPre() {
					
					
				}
				@Override
				protected void onPost(String result) {
					// Dismisses the dialog that next opened before the delayed call.
					if(showProgressDialog!=null){
						showProgressDialog.dismiss();
					}
					if(result!=null&&!"".equals(result.trim())){
						try {
							JSONObject object=new JSONObject(result);
							String data=object.getString("data");
							String status=object.getString("status");
							if("200".equals(status)){
								// The data field is bound to LoginVo with fastjson and stored as
								// logged in under currentNum rather than an id from the reply.
								LoginVo bean = JSON.parseObject(data, LoginVo.class);
								LoginCheck.storeUserMessage(true, bean, currentNum);
								ToastUtils.showShort(context, "恭喜您，注册成功");
								finish();
							}else{
								String error=object.getString("error");
								JSONObject obj=new JSONObject(error);
								String errorStr=obj.getString("errorMsg");
								if(error!=null){
									ToastUtils.showShort(context, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// An empty or blank reply shows the resource message instead of being
						// parsed.
						ToastUtils.showShort(context, R.string.back_null_note);
					}
				}
			}.execute(vo);
		}
	}
	
	/**
	 * 请求网络，查询用户是否存在
	 * 
	 */
	private void checkUserName() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		
		// For example, if the code was requested for one number and the field was then changed, no
		// request is sent and a new code must be fetched.
		if(!regist_name.getText().toString().equals(currentNum)){//手机号与获取验证码时的号码不一致
			ToastUtils.showShort(RegistActivity.this, "手机号已变更，请重新获取验证码");
			return;
		}
		map.put("mobile", currentNum);
		map.put("groupCode", "AEW");
		
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/checkMobileRegisted/";
		
		if(NetUtil.hasNetwork(context)){
			new NetTask<String>(false,this) {
				// This local dialog shadows the field, so this task opens and dismisses only its
				// own dialog.
				private Dialog showProgressDialog;
				
				@Override
				protected void onPre() {
					showProgressDialog = BaseDialogs.alertProgress(RegistActivity.this);
					showProgressDialog.show();
				}
				@Override
				protected void onPost(String result) {
					if(showProgressDialog!=null){
						showProgressDialog.dismiss();
					}
					if(result!=null&&!"".equals(result.trim())){
						try {
							JSONObject object=new JSONObject(result);
							String data=object.getString("data");
							String status=object.getString("status");
							if("200".equals(status)){
								// Data "1" means the number is free and "0" means it is taken; any
								// other value, under status 200, does nothing.
								if(frombind){//如果是绑定手机,则先检查号码是否可用，
									if("1".equals(data)){
										//请求网络设置绑定手机号
										RequestMobileBind(currentNum);
									}else if("0".equals(data)){
										BaseDialogs.showSingleBtnDialog(RegistActivity.this, "温馨提示", "该号码已被注册，请重新填写手机号", new DialogClickListener() {
											@Override
											public void confirm() {
												
											}
											@Override
											public void cancel() {
												
											}
										});
									}
									
								}else{
									if("1".equals(data)){//如果是1说明当前没有被注册
										// Step two becomes visible, and confim_button now drives
										// next.
										regist_second_view.setVisibility(View.VISIBLE);
										regist_one_view.setVisibility(View.INVISIBLE);
									}else if("0".equals(data)){
										BaseDialogs.showSingleBtnDialog(RegistActivity.this, "温馨提示", "该号码已被注册，请重新填写手机号", new DialogClickListener() {
											@Override
											public void confirm() {
												
											}
											@Override
											public void cancel() {
												
											}
										});
									}
								}
								
							}else{
								String error=object.getString("error");
								JSONObject obj=new JSONObject(error);
								String errorStr=obj.getString("errorMsg");
								// Unlike the other error paths, the toast here is skipped when
								// errorMsg is empty.
								if(!TextUtils.isEmpty(errorStr)){
									ToastUtils.showShort(context, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtils.showShort(context, R.string.back_null_note);
					}
				}
			}.execute(vo);
		}
	}
	
	
	
	/**
	 * 得到验证码
	 */
	private void onCheckCodeButton() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// The number is taken from the field at request time, untrimmed, and is what checkUserName
		// later checks against.
		currentNum=regist_name.getText().toString();
		map.put("mobile", currentNum);
		
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/CheckCode/getCheckCode/";
		
		if(NetUtil.hasNetwork(context)){
			new NetTask<String>(false,this) {
				
				@Override
				protected void onPre() {
					
				}
				@Override
				protected void onPost(String result) {
					if(result!=null&&!"".equals(result.trim())){
						try {
							JSONObject object=new JSONObject(result);
							String data=object.getString("data");
							String status=object.getString("status");
							if("200".equals(status)){
								JSONObject obj=new JSONObject(data);
								// The code sits inside data as its own JSON object, under "code".
								checkCode = obj.getString("code");
							}else{
								// Any non-200 status gives this toast, and checkCode keeps its
								// previous value.
								ToastUtils.showShort(RegistActivity.this, "该手机号已被注册");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtils.showShort(context, R.string.back_null_note);
					}
				}
			}.execute(vo);
		}
	}
	
	/**
	 * This is an inner class because it updates yzm_regist_button in the enclosing activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After the full 60 seconds, the button becomes clickable again for another request.
			yzm_regist_button.setText("重新发送");
			yzm_regist_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			yzm_regist_button.setClickable(false);
			// Integer division drops the fraction, so 59500 ms remaining shows as 59.
			yzm_regist_button.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
