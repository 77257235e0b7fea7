/*
 * Edits one profile value chosen by the integer "flag" extra: nickname (1), mobile number (2),
 * login password (3 and 4) or payment password (5). onCreate runs initUI, which reads the extras
 * and binds views, then bindEvent, which labels the screen and shows the extra password rows for
 * that flag. The Save button's onClick checks the input and sends it to commit, updatePassword or
 * updatePayPassword. Each of these posts to the server and finishes the screen when the reply
 * status is 200. The flag and content fields set in initUI are read by every later step.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码等 界面
 */
public class MyInfoEditItem extends BaseActivity implements View.OnClickListener {
	private Button btn_left;// 左按钮
	private TextView tv_title;// 标题
	private Button btn_right;// 右按钮
	private EditText editText;
	/**
	 * Matches an 11-digit number starting with 1 and then 3 to 9: "13812345678" passes,
	 * "12812345678" and a 10-digit "1381234567" fail.
	 */
	private String Phone_match = "[1][3-9]" + "\\d{9}";
	private TextView tv_name;
	private View editText_more_lin;
	private EditText editText_more;
	/**
	 * Current value passed in by the caller, used to prefill the first field and to pick between
	 * the "modify" and "fill in" titles.
	 */
	private String content;
	/**
	 * Selects the mode; read by bindEvent, onClick and commit.
	 */
	private int flag;
	private TextView tv_name_more;
	private EditText editText_more_confirm;
	private TextView tv_name_more_confirm;
	private View view_confirm;
	/**
	 * Created once in initUI but shown only before updatePayPassword, whose onFinished dismisses
	 * it.
	 */
	private Dialog mDialog;
	/**
	 * Made visible only for flags 4 and 5.
	 */
	private TextView tv_edit_pasw_byother;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		mDialog = BaseDialogs.alertProgress(MyInfoEditItem.this);
		Intent intent = getIntent();
		// A missing extra gives 0, which no case in bindEvent handles, so the screen keeps only
		// the generic Save button and commit sends just the userId.
		flag = intent.getIntExtra("flag", 0);
		content = intent.getStringExtra("content");
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		tv_name = (TextView) findViewById(R.id.tv_name);
		editText = (EditText) findViewById(R.id.editText);

		tv_name_more = (TextView) findViewById(R.id.tv_name_more);
		editText_more_lin = findViewById(R.id.editText_more_lin);
		editText_more = (EditText) findViewById(R.id.editText_more);

		editText_more_confirm = (EditText) findViewById(R.id.editText_more_confirm);
		tv_name_more_confirm = (TextView) findViewById(R.id.tv_name_more_confirm);
		view_confirm=findViewById(R.id.view_confirm);
		
		tv_edit_pasw_byother = (TextView) findViewById(R.id.tv_edit_pasw_byother);
		// Empty content and the literal "未设置" are both treated as no value, so the field starts
		// empty instead of holding the placeholder text.
		if (!TextUtils.isEmpty(content) && !"未设置".equals(content)) {
			editText.setText(content);
		}
		KeyBordUtils.closeKeybord(editText, this);
	}

	private void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setText("保存");
		// Each case sets the title and labels; cases 3 to 5 also mask the first field and reveal
		// the new-password and confirm rows.
		switch (flag) {
		case 1:
			tv_title.setText("修改昵称");
			tv_name.setText("我的昵称");
			if (!TextUtils.isEmpty(content) && !"未设置".equals(content)) {
				editText.setText(content);
				tv_title.setText("修改昵称");
			} else {
				tv_title.setText("填写昵称");
			}
			// setMaxEms only limits the field's width in ems; the 11-character length limit is
			// enforced by the watcher below.
			editText.setMaxEms(11);
			editText.addTextChangedListener(new TextWatcher() {
				private int maxLen=11;

				@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
					Editable editable = editText.getText();
					int len = editable.length();
					// Pasting 14 characters into an empty field gives len 14 > 11, so the text is
					// cut to its first 11 characters.
					if (len > maxLen) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, maxLen);
						// setText calls this watcher again, but the length is then 11, so the
						// truncation branch is not re-entered.
						editText.setText(newStr);
						editable = editText.getText();
						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			break;
		case 2:
			if (!TextUtils.isEmpty(content) && !"未设置".equals(content)) {
				editText.setText(content);
				tv_title.setText("修改手机号");
			} else {
				tv_title.setText("填写手机号");
			}
			tv_name.setText("手机号码");

			break;
		case 3:
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The class bit is combined with the password variation so the input stays text while
			// its characters are masked.
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable etable = editText.getText();
			// Places the cursor after any existing text in the masked field.
			Selection.setSelection(etable, etable.length());
			tv_title.setText("修改密码");
			tv_name.setText("旧密码");
			tv_name_more.setText("新密码");
			// Reveals the new-password row and its confirm row, which stay hidden for flags 1 and
			// 2.
			editText_more_lin.setVisibility(View.VISIBLE);
			editText_more_confirm.setVisibility(View.VISIBLE);
			tv_name_more_confirm.setVisibility(View.VISIBLE);
			view_confirm.setVisibility(View.VISIBLE);
			break;
		case 4:
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable etable1 = editText.getText();
			Selection.setSelection(etable1, etable1.length());
			tv_title.setText("修改密码");
			tv_name.setText("旧密码");
			tv_name_more.setText("新密码");
			// Same layout as case 3, plus the tv_edit_pasw_byother view.
			tv_edit_pasw_byother.setVisibility(View.VISIBLE);
			editText_more_lin.setVisibility(View.VISIBLE);
			editText_more_confirm.setVisibility(View.VISIBLE);
			tv_name_more_confirm.setVisibility(View.VISIBLE);
			view_confirm.setVisibility(View.VISIBLE);
			break;
		case 5:
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable etable2 = editText.getText();
			Selection.setSelection(etable2, etable2.length());
			tv_title.setText("修改支付密码");
			tv_name.setText("旧密码(默认密码111111)");
			tv_name_more.setText("新密码");
			tv_edit_pasw_byother.setVisibility(View.VISIBLE);
			editText_more_lin.setVisibility(View.VISIBLE);
			editText_more_confirm.setVisibility(View.VISIBLE);
			tv_name_more_confirm.setVisibility(View.VISIBLE);
			view_confirm.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The first field holds the nickname, the phone number or the old password, depending
			// on flag.
			String result = editText.getText().toString();

			if (result != null && !result.equals("")) {
				// The phone pattern is applied only for flag 2; other modes accept any non-empty
				// text.
				if (flag == 2 && !result.matches(Phone_match)) {
					ToastUtils.showShort(context, "请输入正确规则的手机号");
					return;
				}
				// New password and confirmation must both be non-empty and equal; otherwise a
				// toast is shown and nothing is sent.
				if (flag == 3 || flag == 4) {
					String string = editText_more.getText().toString();
					if (string != null && !string.equals("")) {
						String stringConfirm = editText_more_confirm.getText()
						.toString();
						if(stringConfirm!= null && !stringConfirm.equals("")){
							if(!string.equals(stringConfirm)){
								ToastUtils.showShort(MyInfoEditItem.this, "两次输入的密码不一致，请重新输入");
								return;
							}
							// Return keeps a successful password submit from reaching the trailing
							// break with another action.
							updatePassword(result, string);
							return;
						}else{
							ToastUtils.showShort(MyInfoEditItem.this, "请输入确认密码");
						}
					} else {
						ToastUtils.showShort(MyInfoEditItem.this, "请输入新密码");
					}
				} else if(flag == 5){
					String string = editText_more.getText().toString();
					if (string != null && !string.equals("")) {
						String stringConfirm = editText_more_confirm.getText()
								.toString();
						if(stringConfirm!= null && !stringConfirm.equals("")){
							if(!string.equals(stringConfirm)){
								ToastUtils.showShort(MyInfoEditItem.this, "两次输入的密码不一致，请重新输入");
								return;
							}
							// Shown before the request starts and closed by the callback's
							// onFinished.
							mDialog.show();
							updatePayPassword(result,string);
							return;
						}else{
							ToastUtils.showShort(MyInfoEditItem.this, "请输入确认密码");
						}
					} else {
						ToastUtils.showShort(MyInfoEditItem.this, "请输入新密码");
					}
				} else {
					// Nickname and phone go to commit.
					commit(result);
				}
			} else {
				ToastUtils.showShort(context, "请输入內容");
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 修改支付密码
	 * @param oldpwd
	 * @param newpwd
	 */
	private void updatePayPassword(String oldpwd, String newpwd) {
		String url="https://api.service.example/app//mall/changePayPwdForUser";
		RequestParams params=new RequestParams(url);
		// The userId comes from the application's shared preferences, or an empty string when none
		// is stored.
		params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		params.addBodyParameter("oldPassword", oldpwd);
		params.addBodyParameter("newPassword", newpwd);
		// xUtils parses the body as a JSONObject and calls back on the main thread.
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				// Status is read as an int; a missing field gives 0 and takes the failure branch.
				if(response.optInt("status")==200){
					ToastUtils.showShort(MyInfoEditItem.this, "修改支付密码成功");
					finish();
					overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				}else{
					// Prefers the server's errorMsg and falls back to a generic failure toast when
					// it is empty.
					String errorMsg = response.optJSONObject("error").optString("errorMsg");
					if(!TextUtils.isEmpty(errorMsg)){
						ToastUtils.showShort(MyInfoEditItem.this, errorMsg);
					}else{
						ToastUtils.showShort(MyInfoEditItem.this, "修改支付密码失败");
					}
				}
			}
			
			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel, so the progress dialog closes on
				// every outcome.
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MyInfoEditItem.this, "修改支付密码失败");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
		});
	}

	/**
	 * Builds a form map for the profile-edit endpoint and runs it through NetTask, which shows its
	 * own progress dialog in onPre and handles the reply in onPost.
	 */
	private void commit(String value) {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		// The nickname is sent under both the name and nickName keys.
		if (flag == 1) {
			map.put("name", value);
			map.put("nickName", value);
		} else if (flag == 2) {
			map.put("mobile", value);
		}

		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/appEdit/";

		// Without a network the request is skipped and no toast is shown.
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {
				private Dialog showProgressDialog;

				protected void onPre() {
					showProgressDialog = BaseDialogs.alertProgress(MyInfoEditItem.this);
					showProgressDialog.show();
				};

				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A null or blank body shows the back_null_note string resource.
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							// Status is compared as the text "200".
							if ("200".equals(status)) {
								ToastUtils.showShort(MyInfoEditItem.this.context, "设置成功");
								Intent intent = new Intent();
								// On success the new value goes both into the result intent for
								// the calling screen and into shared preferences, so later screens
								// read the updated value.
								if (flag == 1) {
									intent.putExtra("nickName", value);
									setResult(Activity.RESULT_OK, intent);

									SharedPreferences.Editor edit = sp.edit();
									edit.putString("nickName", value);
									edit.commit();

								} else if (flag == 2) {
									intent.putExtra("mobile", value);
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("mobile", value);
									edit.commit();
									setResult(Activity.RESULT_OK, intent);
								}
								finish();
							} else {
								// The error field is read as text and parsed again as a nested
								// object; any JSONException is only printed, with no toast.
								String error = jsonObject.getString("error");
								JSONObject object = new JSONObject(error);
								String errorStr = object.getString("errorMsg");
								if (error != null) {
									ToastUtils.showShort(MyInfoEditItem.this.context, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(MyInfoEditItem.this.context, R.string.back_null_note);
					}
				}

			}.execute(vo);
		}

	}

	/**
	 * 修改密码请求
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	private void updatePassword(String oldPassword, String newPassword) {
		// Sends the userId, a fixed role value and the old and new passwords to the password
		// endpoint through NetTask.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		map.put("role", "3");
		map.put("oldPassword", oldPassword);
		map.put("newPassword", newPassword);

		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/appEditPassword/";

		// Unlike commit, this path tells the user when there is no network.
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {
				private Dialog showProgressDialog;

				protected void onPre() {
					showProgressDialog = BaseDialogs.alertProgress(MyInfoEditItem.this);
					showProgressDialog.show();
				};

				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								ToastUtils.showShort(MyInfoEditItem.this.context, "修改成功");
								finish();
								// Closes the screen with the right-slide animation after a status
								// of 200.
								overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
							} else {
								String error = jsonObject.getString("error");
								JSONObject object = new JSONObject(error);
								String errorStr = object.getString("errorMsg");
								if (error != null) {
									ToastUtils.showShort(MyInfoEditItem.this.context, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(MyInfoEditItem.this.context, R.string.back_null_note);
					}
				}

			}.execute(vo);
		} else {
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
		}
	}

}
