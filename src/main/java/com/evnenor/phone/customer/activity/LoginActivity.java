/*
 * Signs the user in either with an account and password or through WeChat or QQ authorization via
 * the UMeng share SDK, then sets up chat and saves the user's details. The password path runs
 * loginApp, which checks the fields, then requestLogin, which posts through NetTask. The
 * third-party path authorizes, fetches the platform profile, wraps it in a NewUserMessage and
 * posts it to MyHandler, which stores the openid and calls sendOpenidToNet. Each successful login
 * stores the user through LoginCheck, configures ChatInit, calls saveData (preferences plus a
 * refresh broadcast) and finishes the screen. The fields showProgressDialog and isClick are shared
 * across these callbacks.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.KeyBordUtils;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/****************************************************************************
 * <b>类名称：</b>LoginActivity<br>
 * <b>类描述：</b>登陆界面<br>
 *
 ****************************************************************************
 */
public class LoginActivity extends BaseActivity {

    private View login_back;
    private TextView text_forget;
    private TextView text_regist;
    private TextView login_button;
    private EditText edit_pass_word;
    private EditText edit_username;
    /*腾讯登录接口*/

    private ImageView iv_qq_login;
    /* * 微信登录接口*/
    private ImageView iv_wc_login;
    /* * 微博登录接口*/
    private ImageView iv_wb_login;
    /* * 登录平台*/
    private UMShareAPI mShareAPI;
    /**
     * Shared progress dialog: the QQ flow shows it and sendOpenidToNet dismisses it on every
     * outcome; requestLogin uses its own local dialog instead.
     */
    private Dialog showProgressDialog;
    /**
     * Blocks repeated WeChat taps while an authorization is running. Only the WeChat click sets it
     * to true; cancel, error, a missing client and handler case 1 set it back to false.
     */
    private boolean isClick = false;

    /**
     * Carries third-party profile results from the SDK callbacks to sendOpenidToNet; see MyHandler
     * for the message codes.
     */
    MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which initUI calls next; Android rejects window features
        // requested after the content is set.
        requestWindowFeature(
                Window.FEATURE_NO_TITLE);
        mShareAPI = UMShareAPI.
                get(this);

        // Created before any login can start, because both third-party callbacks and
        // sendOpenidToNet expect it to exist.
        showProgressDialog = BaseDialogs.alertProgress(this);
        initUI();

        initListeners();
    }

    /**
     * 根据flag的code调用不同的接口
     *
     */
    private void sendOpenidToNet(final int flag, final NewUserMessage message) {
        // Posts the third-party openid to the loginByThirdClient endpoint. The server's
        // loginStatus then decides between opening registration and completing the login. Without
        // a network connection it only dismisses the dialog and shows a toast.
        Boolean hasNet = NetUtils.hasNetwork(
                this);
        if (hasNet) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();

            // The group code and recordType are fixed values sent with every third-party login.
            params.addBodyParameter("groupCode", "AEW");
            params.addBodyParameter("recordType", 0 + "");
            // The flag picks the binding type and the field that carries the openid. MyHandler
            // passes 1 for WeChat, sent as "tencent", and 2 for QQ, sent as "qqNumber". A flag of
            // 3 sends "blogNumber". Any other flag sends no binding fields.
            if (flag == 1) {
                params.addBodyParameter("bindingType", "1");
                params.addBodyParameter("tencent", message.getOpenid());
            } else if (flag == 2) {
                params.addBodyParameter("bindingType", "2");
                params.addBodyParameter("qqNumber", message.getOpenid());
            } else if (flag == 3) {
                params.addBodyParameter("bindingType", "3");
                params.addBodyParameter("blogNumber", message.getOpenid());
            }

            String url = "http://api.service.example/api//User/loginByThirdClient";
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException e, String arg1) {
                    if (showProgressDialog != null && showProgressDialog.isShowing()) {
                        showProgressDialog.dismiss();
                    }
                    ToastUtils.showShort(LoginActivity.this, "登录失败" + arg1);

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    if (showProgressDialog != null && showProgressDialog.isShowing()) {
                        showProgressDialog.dismiss();
                    }
                    // The raw response body is toasted before it is parsed, so the user sees it
                    // whether or not the status is 200.
                    ToastUtils.showShort(LoginActivity.this, arg0.result);
                    try {
                        // The response is expected to hold "data", "status" and, on failure,
                        // "error". A missing key throws JSONException, which is only printed.
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        String data = jsonObject.getString("data");
                        String status = jsonObject.getString("status");
                        if ("200".equals(status)) {
                            LoginVo loginVo = FastJsonTools.getBean(data, LoginVo.class);
                            if (loginVo != null) {
                                // loginStatus 0 means the openid has no account yet and 1 means
                                // the login succeeded. Any other value, or a null bean, leaves the
                                // screen open with nothing further done.
                                if (loginVo.loginStatus == 0) {//0 需要注册 1已经注册，登录成功
                                    // The data is stored as not logged in, and flag and message
                                    // are passed on so RegistActivity can bind the new account to
                                    // this openid and profile.
                                    LoginCheck.storeUserMessage(false, loginVo, loginVo.userId);
                                    Intent intent = new Intent(getApplicationContext(), RegistActivity.class);
                                    intent.putExtra("flag", flag);
                                    intent.putExtra("message", message);
                                    startActivity(intent);
                                    finish();
                                } else if (loginVo.loginStatus == 1) {
                                    // Same completion steps as a successful password login in
                                    // requestLogin: store, set chat info, refresh the cached user,
                                    // start chat, save and finish.
                                    LoginCheck.storeUserMessage(true, loginVo, loginVo.userId);
                                    ChatInit.setUrlInfo("AEW", loginVo.userId, "3", loginVo.branchId, loginVo.name, loginVo.photo);
                                    //刷新缓存中的用户信息设置好用户头像和名字
                                    ChatInit.refreshUserInfo(new UserInfo(loginVo.getUserId(), loginVo.getName(),
                                            Uri.parse(!TextUtils.isEmpty(loginVo.getPhoto()) ? loginVo.getPhoto() : "")));
                                    // The chat connection starts only when the server returned a
                                    // chat token; an empty photo is passed as an empty Uri rather
                                    // than null.
                                    if (!TextUtils.isEmpty(loginVo.getRongToken())) {
                                        ChatInit.init(LoginActivity.this, loginVo.getRongToken());
                                    }
                                    saveData(loginVo);
                                    finish();
                                }
                            }
                        } else {
                            // "error" is itself a JSON string, so it is parsed a second time to
                            // read errorMsg.
                            String error = jsonObject.getString("error");
                            JSONObject object = new JSONObject(error);

                            String errorStr = object.getString("errorMsg");

                            if (error != null) {
                                ToastUtils.showShort(LoginActivity.this, errorStr);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Closes the dialog the QQ flow may have opened, so it is not left spinning when the
            // request never goes out.
            if (showProgressDialog != null && showProgressDialog.isShowing()) {
                showProgressDialog.dismiss();
            }
            ToastUtils.showShort(this, "当前无网络连接,请检查网络重试");
        }

    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_login);
        edit_pass_word = (EditText) findViewById(R.id.edit_pass_word);
        edit_username = (EditText) findViewById(R.id.edit_username);
        text_forget = (TextView) findViewById(R.id.text_forget);
        text_regist = (TextView) findViewById(R.id.text_regist);
        login_button = (TextView) findViewById(R.id.login_button);
        login_back = findViewById(R.id.login_back);
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
        iv_wc_login = (ImageView) findViewById(R.id.iv_wc_login);
        iv_wb_login = (ImageView) findViewById(R.id.iv_wb_login);
        // Keeps the soft keyboard closed when the screen first opens.
        KeyBordUtils.closeKeybord(edit_username, this);//关闭软键盘
    }

    @Override
    protected void initListeners() {
        // The activity itself is the click handler; onClick dispatches on the view id.
        login_back.setOnClickListener(this);
        text_forget.setOnClickListener(this);
        text_regist.setOnClickListener(this);
        login_button.setOnClickListener(this);
        iv_qq_login.setOnClickListener(this);
        iv_wb_login.setOnClickListener(this);
        iv_wc_login.setOnClickListener(this);
        // Any editor action on the password field, such as Done on the keyboard, runs the same
        // login as the button. Returning false leaves the default IME handling in place.
        edit_pass_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                loginApp();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                // The slide-out animation is applied right after finish so the back navigation
                // animates.
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.login_button:
                loginApp();
                break;
            case R.id.text_forget:
                Intent intent2 = new Intent(getApplicationContext(), PassForgetActivity.class);
                // Request code 100 is matched in onActivityResult, which copies the returned phone
                // number into the username field.
                startActivityForResult(intent2, 100);
                break;
            case R.id.text_regist:
                Intent intent = new Intent(getApplicationContext(), RegistActivity.class);
                startActivity(intent);
                // The login screen closes after opening registration, so Back from registration
                // does not return here.
                finish();
                break;
            case R.id.iv_qq_login:
                LoginByqq();
                break;
            case R.id.iv_wc_login:
                if (!isClick) {
                    isClick = true;
                    // If the WeChat client is missing, isClick is reset at once so the button can
                    // be tapped again after installing.
                    if (mShareAPI.
                            isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                        LoignBywc();
                    } else {
                        isClick = false;
                        ToastUtils.showShort(this, "请安装最新版的微信客户端");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * WeChat login runs in two steps: doOauthVerify authorizes, and on completion getPlatformInfo
     * fetches the profile. The openid comes from the first step's map, while avatar, nickname and
     * sex come from the second. The result is posted to myHandler as message 1, and every cancel
     * or error clears isClick.
     */
    private void LoignBywc() {
        final SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        mShareAPI.
                doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        isClick = false;
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                        mShareAPI.
                                getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                                    @Override
                                    public void onCancel(SHARE_MEDIA platform, int action) {
                                        isClick = false;
                                    }

                                    @Override
                                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                                        // Only a 200 action with a profile map goes on; any other
                                        // outcome leaves isClick set.
                                        if (action == 200 && map != null) {
                                            String sex = map.get("sex").toString();
                                            // Gender mapping: "男" gives 1, "女" gives 2, an empty
                                            // value defaults to 1, and any other text stays -1.
                                            // For example, sex "女" yields gender 2.
                                            int gender = -1;
                                            if (!TextUtils.isEmpty(sex)) {
                                                if (sex.equals("男")) {
                                                    gender = 1;
                                                } else if (sex.equals("女")) {
                                                    gender = 2;
                                                }
                                            } else {
                                                gender = 1;
                                            }
                                            // The openid is read from the outer authorization map,
                                            // named data, not from the profile map.
                                            NewUserMessage message = new NewUserMessage(data.get
                                                    ("openid"), map.get("headimgurl").toString(), map.get("nickname").toString(),
                                                    gender);
                                            // Hands the profile to the activity's handler, which
                                            // saves the openid and starts the server login.
                                            Message obtainMessage = myHandler.obtainMessage();
                                            obtainMessage.obj = message;
                                            obtainMessage.what = 1;
                                            myHandler.sendMessage(obtainMessage);
                                        }

                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                                        isClick = false;
                                    }
                                });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        isClick = false;
                    }
                });

    }

    /**
     * 腾讯登录
     *
     */
    private void LoginByqq() {

        // QQ login has the same two steps, but reads openid, profile_image_url and screen_name
        // from the second map, posts message 2, and shows a toast on cancel. It does not use
        // isClick.
        final SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        mShareAPI.
                doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        ToastUtils.showShort(LoginActivity.this, "登录取消");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {

                        mShareAPI.
                                getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                                    @Override
                                    public void onCancel(SHARE_MEDIA platform, int action) {
                                        ToastUtils.showShort(LoginActivity.this, "登录取消");
                                    }

                                    @Override
                                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                        // The dialog opens as soon as the profile arrives and is
                                        // dismissed by sendOpenidToNet.
                                        if (showProgressDialog != null) {
                                            showProgressDialog.show();
                                        }
                                        if (data != null) {
                                            String sex = data.get("sex");
                                            int gender = -1;
                                            if (!TextUtils.isEmpty(sex)) {
                                                if (sex.equals("男")) {
                                                    gender = 1;
                                                } else if (sex.equals("女")) {
                                                    gender = 2;
                                                }
                                            } else {
                                                gender = 1;
                                            }
                                            Message obtainMessage = myHandler.obtainMessage();
                                            NewUserMessage message = new NewUserMessage(data.get("openid"),
                                                    data.get("profile_image_url"), data.get("screen_name"), gender);
                                            obtainMessage.obj = message;
                                            obtainMessage.what = 2;
                                            myHandler.sendMessage(obtainMessage);
                                        }

                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                                    }
                                });

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                    }
                });


    }

    // onAcyivityResult回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Results are handled only when external storage is mounted and the result is RESULT_OK.
        // The super call and the share SDK's onActivityResult sit inside the same condition, so
        // they are skipped otherwise.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) && resultCode == RESULT_OK) {
            // 根据不同的请求码 确定不同的返回数据解析方式
            switch (requestCode) {
                case 100:
                    // The password reset screen returns the phone number it used; a non-empty
                    // value fills the username field.
                    String phone = resultData.getStringExtra("phone");
                    if (!TextUtils.isEmpty(phone))
                        edit_username.setText(phone);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, resultData);
            mShareAPI.onActivityResult(requestCode, resultCode, resultData);
        }

    }

    /**
     * Hides the keyboard, then sends the request only when both fields have non-blank text.
     * Otherwise it prompts and focuses the first blank field.
     */
    private void loginApp() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_pass_word.getWindowToken(), 0);

        String username = edit_username.getText().toString();
        String password = edit_pass_word.getText().toString();
        // Whitespace-only input counts as blank; "  " fails the check because of trim().
        if (username != null && !"".equals(username.trim()) && password != null && !"".equals(password.trim())) {
            requestLogin(username, password);
        } else {
            Toast.makeText(context, R.string.login_blank_note, Toast.LENGTH_SHORT).show();
            showInputkey();
            // The username is checked first, so when both fields are blank the focus goes to the
            // username.
            if (username == null || "".equals(username.trim())) {
                edit_username.requestFocus();
                edit_username.setCursorVisible(true);
            } else if (password == null || "".equals(password.trim())) {
                edit_pass_word.requestFocus();
                edit_pass_word.setCursorVisible(true);
            }
        }
    }

    private void showInputkey() {
        // After a 300 ms delay the keyboard is shown for the username field, whichever field
        // received focus.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) edit_username.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_username, 0);

            }
        }, 300);
    }

    // 登录请求
    private void requestLogin(final String username, final String password) {
        // The request goes through NetTask with a relative URL and a parameter map held in a
        // RequestVo.
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", username);
        map.put("password", password);
        // The fixed group code and role "3" are sent with each password login; saveData stores the
        // same two values.
        map.put("groupCode", "AEW");
        map.put("role", "3");

        requestVo.context = this;
        requestVo.requestDataMap = map;
        requestVo.requestUrl = "/User/appLogin/";

        Boolean hasNet = NetUtil.hasNetwork(context);
        if (hasNet) {
            // onPre and onPost wrap the request: inputs are disabled and a local progress dialog,
            // separate from the field of the same name, is shown until the result arrives.
            new NetTask<String>(false, this) {
                Dialog showProgressDialog;

                @Override
                protected void onPre() {
                    showProgressDialog = BaseDialogs.alertProgress(LoginActivity.this);
                    edit_pass_word.setEnabled(false);
                    edit_username.setEnabled(false);
                    text_regist.setEnabled(false);
                    text_forget.setEnabled(false);
                    showProgressDialog.show();
                }

                @Override
                protected void onPost(String result) {
                    edit_pass_word.setEnabled(true);
                    edit_username.setEnabled(true);
                    text_regist.setEnabled(true);
                    text_forget.setEnabled(true);
                    // The inputs are enabled again before the result is parsed, so they stay
                    // usable after both failure and success.
                    login_button.setVisibility(View.VISIBLE);

                    if (showProgressDialog != null) {
                        showProgressDialog.dismiss();
                    }
                    // An empty or blank response shows the back_null_note message instead of being
                    // parsed.
                    if (result != null && !"".equals(result.trim())) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.getString("data");
                            String status = jsonObject.getString("status");
                            if ("200".equals(status)) {
                                LoginVo loginVo = JSON.parseObject(data, LoginVo.class);
                                // The login data is stored under the typed username, whereas the
                                // third-party path uses loginVo.userId.
                                LoginCheck.storeUserMessage(true, loginVo, username);//登录成功，保存登录数据
                                // The entered password is written to the application's shared
                                // preferences.
                                MyApplication.getInstance_2().getSp().edit().putString("password", password).commit();
                                SharedPreferences.Editor edit = MyApplication.getInstance_2().getSp().edit();
                                edit.putString("password", password);
                                edit.commit();

                                // Configures chat with the same group code and role as the login
                                // request, then updates the cached name and avatar.
                                ChatInit.setUrlInfo("AEW", loginVo.userId, "3", loginVo.branchId, loginVo.name, loginVo.photo);

                                //刷新缓存中的用户信息设置好用户头像和名字
                                ChatInit.refreshUserInfo(new UserInfo(loginVo.getUserId(), loginVo.getName(),
                                        Uri.parse(!TextUtils.isEmpty(loginVo.getPhoto()) ? loginVo.getPhoto() : "")));
                                if (!TextUtils.isEmpty(loginVo.getRongToken())) {
                                    ChatInit.init(LoginActivity.this, loginVo.getRongToken());
                                }

                                saveData(loginVo);
                                finish();
                            } else {
                                String error = jsonObject.getString("error");
                                JSONObject object = new JSONObject(error);

                                String errorStr = object.getString("errorMsg");

                                if (error != null) {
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
        } else {
            ToastUtils.showShort(this, "当前无网络连接，请检查网络");
        }
    }

    /**
     * Writes the logged-in user's id, nickname, photo, phone, group, role and login flag to
     * preferences, then broadcasts a refresh. Both login paths call it just before finish.
     */
    protected void saveData(LoginVo loginVo) {

        SPUtils.putSharePre(this, "userUsreid", loginVo.userId);
        SPUtils.putSharePre(this, "userName", loginVo.nickName);
        SPUtils.putSharePre(this, "userPhoto", loginVo.photo);
        SPUtils.putSharePre(this, "userGroupCode", "AEW");
        SPUtils.putSharePre(this, "userRole", "3");
        SPUtils.putSharePre(this, "userIslogin", true);
        SPUtils.putSharePre(this, "userPhone", loginVo.mobile);

        // 更新个人主页
        String broadcastIntent = "com.evnenor.phone.dynamic.Refresh";
        Intent intent = new Intent(broadcastIntent);
        sendBroadcast(intent);
    }

    /**
     * Holds the activity only weakly so that queued messages do not keep a finished screen in
     * memory. Because it is created during field initialization, it processes messages on the
     * thread that built the activity.
     */
    private static class MyHandler extends Handler {
        WeakReference<LoginActivity> mActivity;

        MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been garbage-collected.
            LoginActivity theActivity = mActivity.get();
            switch (msg.what) {
                case 1:
                    // Only the WeChat flow sets isClick, so only message 1 clears it.
                    theActivity.isClick = false;
                    NewUserMessage newUserMessage = (NewUserMessage) msg.obj;
                    // The openid is saved under the same key the request uses for it: "tencent"
                    // for WeChat and "qqNumber" for QQ.
                    MyApplication.getInstance_2().getSp().edit().putString("tencent", newUserMessage.getOpenid()).commit();
                    theActivity.sendOpenidToNet(1, newUserMessage);
                    break;
                case 2:
                    NewUserMessage UserMessage = (NewUserMessage) msg.obj;
                    MyApplication.getInstance_2().getSp().edit().putString("qqNumber", UserMessage.getOpenid()).commit();
                    theActivity.sendOpenidToNet(2, UserMessage);
                    break;
                default:
                    break;
            }
        }
    }


}
