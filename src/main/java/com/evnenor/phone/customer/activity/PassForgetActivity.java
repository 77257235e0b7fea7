/*
 * Resets a password by phone number in two steps shown on two views. In step one, tapping the code
 * button starts a 60-second countdown and requests a code; the code read from the response is
 * stored in checkCode and the number in currentNum. Next passes only when the typed code and
 * number equal those stored values, then asks the server whether the number can be reset; data "0"
 * swaps to the second view. In step two the two password fields must match before the reset
 * request. On status "200" the activity finishes with RESULT_OK and the number in the "phone"
 * extra.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassForgetActivity extends BaseActivity {
	private View regist_one_view;
	private View regist_second_view;
	private EditText regist_name,yzm_regist_edittext;
	private TextView yzm_regist_button;
	/**
	 * Code parsed from the latest getCheckCode response; it is cleared before each request, so no
	 * typed code matches until that response arrives.
	 */
	private String checkCode;
	/**
	 * Number last sent to the server; step one compares the field with it, so editing the number
	 * after requesting a code makes Next fail.
	 */
	private String currentNum;
	private EditText regist_pass_word;
	private EditText affirm_pass_word;
	private View designer_back,next_regist_button;
	private View confim_button;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();
		initListeners();
		// 60 seconds in total with one-second ticks, so the button counts down from about 59.
		time = new TimeCount(60000, 1000); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.designer_back:
			finish();
			break;
			
		case R.id.yzm_regist_button:
			String regist_number=regist_name.getText().toString();
			
			// An empty or whitespace-only number shows a toast, then the next check focuses the
			// field and stops before the countdown starts.
			if(regist_number==null ||"".equals(regist_number.trim())){
				Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
			}
			
			if(regist_number==null ||"".equals(regist_number.trim())){
				regist_name.requestFocus();
				regist_name.setCursorVisible(true);
				break;
			}
			// The countdown starts before the request, whatever the network state turns out to be.
			time.start();
			onCheckCodeButton();
			break;
			
		case R.id.next_regist_button:
			 String smsCode = yzm_regist_edittext.getText().toString();
			 String regigt_num=regist_name.getText().toString();
			 
			  if(regigt_num==null ||"".equals(regigt_num.trim())){
					Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
				}
				
				if(regigt_num==null ||"".equals(regigt_num.trim())){
					regist_name.requestFocus();
					regist_name.setCursorVisible(true);
					break;
				}
			 
			// Both parts must match; for example, a correct code typed after the number was
			// changed still shows the error toast.
			if (smsCode.equals(checkCode) && regigt_num.equals(currentNum)) {
				checkUserName();
			}else{
				ToastUtils.showShort(this, "手机验证码输错了！仔细看看再输哟");
			}
			
			break;
		
		case R.id.confim_button:
			// The caller passes the new-password field first and the confirmation field second.
			next(regist_pass_word,affirm_pass_word);
			break;
			
		default:
			break;
		}
		
	}
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_pass);
		regist_one_view=findViewById(R.id.regist_one_view);
		regist_second_view=findViewById(R.id.regist_second_view);
		regist_name=(EditText) findViewById(R.id.regist_name);
		yzm_regist_edittext=(EditText) findViewById(R.id.yzm_regist_edittext);
		yzm_regist_button=(TextView) findViewById(R.id.yzm_regist_button);
		next_regist_button=findViewById(R.id.next_regist_button);
		regist_pass_word=(EditText) findViewById(R.id.regist_pass_word);
		affirm_pass_word=(EditText) findViewById(R.id.affirm_pass_word);
		confim_button=findViewById(R.id.confim_button);
		designer_back=findViewById(R.id.designer_back);
		
		 // Only the first step is visible until the server confirms the number.
		 regist_second_view.setVisibility(View.INVISIBLE);
		 regist_one_view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	
	@Override
	protected void initListeners() {
		yzm_regist_button.setOnClickListener(this);
		next_regist_button.setOnClickListener(this);
		confim_button.setOnClickListener(this);
		designer_back.setOnClickListener(this);
	}  
	
   /**
    * Each field must be non-blank; the values are then compared exactly, so "abc " and "abc" count
    * as different.
    */
   private void next(EditText edit_username, EditText edit_pass_word) {
		String username = edit_username.getText().toString();
		String pass_word = edit_pass_word.getText().toString();
		
		if (username == null || "".equals(username.trim())) {
			edit_username.requestFocus();
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			edit_username.setCursorVisible(true);
			return;
		} 
		if ( pass_word == null || "".equals(pass_word.trim())) {
			edit_pass_word.requestFocus();
			Toast.makeText(context, "请输入确认码", Toast.LENGTH_SHORT).show();
			edit_pass_word.setCursorVisible(true);
			return;
		}
		
		if (username.equals(pass_word)) {
			requestRegist(pass_word);
		} else {
			ToastUtils.showShort(context, "两次输入密码不一致，请您重新输入");
		}
	}

	/**
	 * 重置密码
	 */
     private void requestRegist(String pass_word) {
		// Sends currentNum as set in step one rather than rereading the number field; without a
		// network nothing is sent.
		RequestVo requestVo = new RequestVo();
		Map<String, String> requestDataMap = new HashMap<String, String>();
		
		requestDataMap.put("mobile", currentNum);
		requestDataMap.put("groupCode", "AEW");
		requestDataMap.put("password", pass_word);
		requestVo.context = this;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/User/resetPassword/";
		if(NetUtil.hasNetwork(context)){
			new NetTask<String>(false, this) {
	
				private Dialog showProgressDialog;
	
				@Override
				protected void onPre() {
					showProgressDialog = BaseDialogs.alertProgress(PassForgetActivity.this);
					showProgressDialog.show();
				}
	
				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
	
					// An empty or blank response shows the back_null_note string.
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");	
							// On success the number is returned to the caller in the "phone"
							// extra.
							if("200".equals(status)){
								ToastUtils.showShort(context, "恭喜您，修改成功");
								Intent intent = new Intent();
								intent.putExtra("phone", currentNum + "");
								setResult(RESULT_OK, intent);
								finish();
								overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
							}else {
								// getString throws JSONException when a key is missing; the catch
								// below only prints it, so no toast is shown.
								String error = jsonObject.getString("error");	
								String errorStr = jsonObject.getString("errorMsg");
								if(error!=null){
									ToastUtils.showShort(context, errorStr);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
					} else {
						ToastUtils.showShort(context, R.string.back_null_note);
					}
				}
	
			}.execute(requestVo);
		}
	}

	/**
	 * 检查账号是否可以重置密码
	 */
	private void checkUserName() {
		RequestVo requestVo = new RequestVo();
		Map<String, String> requestDataMap = new HashMap<String, String>();
		// Overwrites currentNum with the field value, which the caller has already checked equals
		// it.
		currentNum = regist_name.getText().toString();
		requestDataMap.put("mobile", currentNum);
		requestDataMap.put("groupCode", "AEW");
		requestVo.context = this;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/User/checkMobileRegisted/";
		
		if(NetUtil.hasNetwork(context)){
			new NetTask<String>(false, this) {
	
				private Dialog showProgressDialog;
	
				@Override
				protected void onPre() {
					showProgressDialog = BaseDialogs.alertProgress(PassForgetActivity.this);
					showProgressDialog.show();
				}
	
				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
	
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String data = jsonObject.getString("data");
							String status = jsonObject.getString("status");
							
							if("200".equals(status)){
								// data "1" shows an error dialog, "0" moves to the password step,
								// and other values leave the screen unchanged.
								if("1".equals(data)){
									BaseDialogs.showSingleBtnDialog(PassForgetActivity.this,"", "您输入的账号有误",new DialogClickListener() {
										@Override
										public void confirm() {
										}
										@Override
										public void cancel() {
										}});
								}else if("0".equals(data)){
									// 跳转到密码设置界面 
									regist_second_view.setVisibility(View.VISIBLE);
									regist_one_view.setVisibility(View.INVISIBLE);
								}
							}else {
								String error = jsonObject.getString("error");	
								String errorStr = jsonObject.getString("errorMsg");
								if(error!=null){
									ToastUtils.showShort(context, errorStr);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
					} else {
						ToastUtils.showShort(context, R.string.back_null_note);
					}
				}
	
			}.execute(requestVo);
		}else{
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
		}
	}
	
	/**
	 * Started in onClick and created in onCreate, so it exists before the button can be tapped.
	 */
	private TimeCount time;
	/**
	 * 发送验证码并获得验证码
	 */
	private void onCheckCodeButton() {
		RequestVo requestVo = new RequestVo();
		Map<String, String> requestDataMap = new HashMap<String, String>();
		currentNum = regist_name.getText().toString();
		requestDataMap.put("mobile", currentNum);
		
		requestVo.context = this;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/CheckCode/getCheckCode/";
		// Cleared so a code from an earlier request cannot be used with this one.
		checkCode = null;
		
		   if(NetUtil.hasNetwork(context)){
			   
				new NetTask<String>(false, this) {
					// No progress dialog is shown for this request.
					@Override
					protected void onPre() {
						
					}
					@Override
					protected void onPost(String result) {
						if (result != null && !"".equals(result.trim())) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								        String data = jsonObject.getString("data");
								        String status = jsonObject.getString("status");
                                        if("200".equals(status)){
                                          // The "data" value is itself a JSON string, so it is
                                          // parsed again to read "code".
                                          JSONObject jsonObject2=new JSONObject(data);
                                        	checkCode = jsonObject2.getString("code");
                                        }
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
		
						} else {
							ToastUtils.showShort(context, R.string.back_null_note);
						}
					}
		
				}.execute(requestVo);
			}else{
				ToastUtils.showShort(this, "当前无网络连接，请检查网络");
			}
	}
  
   
       @Override
       protected void onDestroy() {
    	   super.onDestroy();
       }
       /**
        * Shows the countdown on the code button and keeps it unclickable until the time runs out.
        */
       class TimeCount extends CountDownTimer {       
    	    public TimeCount(long millisInFuture, long countDownInterval) {       
    	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔       
    	    }       
    	    @Override       
    	    public void onFinish() {//计时完毕时触发       
    	    	// Makes the button clickable again so a new code can be requested.
    	    	yzm_regist_button.setText("重新发送");       
    	    	yzm_regist_button.setClickable(true);
    	    }       
    	    @Override       
    	    public void onTick(long millisUntilFinished){//计时过程显示       
    	    	yzm_regist_button.setClickable(false);       
    	    	// Integer division truncates; for example, 59500 ms remaining shows 59.
    	    	yzm_regist_button.setText("还剩(" + millisUntilFinished / 1000+ ")"+"秒");     
    	    }       
    	}     
      
}
