/*
 * Shows a personal security screen that lists which login methods (mobile, WeChat, QQ, Weibo) are
 * tied to the stored user id, and lets the user bind more of them. On creation it looks up the
 * views, wires every tap to one click handler, and posts the user id to a lookup endpoint; the
 * JSON reply disables and greys each entry that is already bound. WeChat and QQ binding run a
 * two-step Umeng OAuth flow (authorize, then fetch the profile) and pass the openid through a
 * Handler to sendBind, whose success reply greys the matching entry. Mobile binding opens the
 * registration screen instead and waits for result code 1. Both requests share one progress
 * dialog, which bindEvent creates before the first lookup runs.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.BindBean;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own OnClickListener, so a single onClick dispatches every registered view by its id.
 */
public class SingleSafe extends Activity implements View.OnClickListener {
    private TextView tv_title;
    private Button btn_left;
    private TextView tv_mobile_bind;
    private TextView tv_weichat_bind;
    private TextView tv_qq_bind;
    private TextView tv_weibo_bind;
    private Dialog mDialog;
    private LinearLayout ll_single;
    private Button btn_refresh;
    private View singel_error;
    private TextView tv_account_bind;
    private RelativeLayout rl_account_bind;
    private RelativeLayout rl_password_bind;
    private TextView tv_password_bind;
    /**
     * Shared Umeng entry point used by both the WeChat and QQ OAuth flows; it is created during
     * field initialisation with this activity as its context.
     */
    UMShareAPI mShareAPI = UMShareAPI.get(this);
    /**
     * The handler holds the activity only weakly, so queued bind messages do not keep a finished
     * screen reachable.
     */
    MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView runs, or every findViewById lookup below
        // would return null.
        setContentView(R.layout.activity_singlesafe);
        initView();
        bindEvent();
    }

    private void initView() {
        btn_left = (Button) this.findViewById(R.id.btn_left);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        btn_left.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("个人安全中心");
        ll_single = (LinearLayout) this.findViewById(R.id.ll_single);
        tv_mobile_bind = (TextView) this.findViewById(R.id.tv_mobile_bind);
        tv_weichat_bind = (TextView) this.findViewById(R.id.tv_weichat_bind);
        tv_qq_bind = (TextView) this.findViewById(R.id.tv_qq_bind);
        tv_weibo_bind = (TextView) this.findViewById(R.id.tv_weibo_bind);
        singel_error = this.findViewById(R.id.singel_error);
        // The refresh button is looked up inside the error view, so its id is resolved within that
        // sub-layout rather than the whole screen.
        btn_refresh = (Button) singel_error.findViewById(R.id.btn_refresh);
        rl_account_bind = (RelativeLayout) this.findViewById(R.id.rl_account_bind);
        tv_account_bind = (TextView) this.findViewById(R.id.tv_account_bind);
        rl_password_bind = (RelativeLayout) this.findViewById(R.id.rl_password_bind);
        tv_password_bind = (TextView) this.findViewById(R.id.tv_password_bind);
    }

    private void bindEvent() {
        // The dialog must exist before getAllbind runs, because that request's onStart calls
        // mDialog.show().
        mDialog = BaseDialogs.alertProgress(this);
        btn_left.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_mobile_bind.setOnClickListener(this);
        tv_qq_bind.setOnClickListener(this);
        tv_weibo_bind.setOnClickListener(this);
        tv_weichat_bind.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        rl_account_bind.setOnClickListener(this);
        rl_password_bind.setOnClickListener(this);
        // Shows the stored user id, or an empty string when none has been saved.
        tv_account_bind.setText(MyApplication.getInstance_2().getSp().getString("userId", ""));
        // The lookup runs once per onCreate; after that it only runs again through the refresh
        // button.
        getAllbind();
    }

    /**
     * 查看是否已经绑定
     */
    private void getAllbind() {
        // When there is no network, no request is sent: the list is hidden and the error view with
        // its refresh button is shown instead.
        if (NetUtil.hasNetwork(SingleSafe.this)) {
            ll_single.setVisibility(View.VISIBLE);
            final HttpUtils httpUtils = new HttpUtils();
            final RequestParams params = new RequestParams();
            params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
            String single_url = "http://api.service-host.example/evnenor//User/findUserByTencent";
            // The callbacks below update views directly, and each path dismisses the dialog that
            // onStart showed.
            httpUtils.send(HttpRequest.HttpMethod.POST, single_url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    mDialog.show();
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mDialog.dismiss();
                    ll_single.setVisibility(View.GONE);
                    singel_error.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    mDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        // getString throws JSONException if "data" or "status" is missing. The
                        // catch below only prints the trace, so the dialog is gone but every entry
                        // keeps its default label.
                        String data = jsonObject.getString("data");
                        String status = jsonObject.getString("status");
                        // Only a status of "200" counts as success; any other value is treated as
                        // a failed load and swaps the list for the error view.
                        if ("200".equals(status)) {
                            // Each BindBean field that is non-empty marks its entry as bound. For
                            // example, if the reply has mobile "" and qqNumber "abc", only the QQ
                            // entry is disabled and greyed, and the mobile entry stays clickable.
                            BindBean bean = JSON.parseObject(data, BindBean.class);
                            if (!TextUtils.isEmpty(bean.mobile)) {
                                tv_mobile_bind.setEnabled(false);
                                tv_mobile_bind.setText("已绑定");
                                tv_mobile_bind.setTextColor(Color.parseColor("#adadad"));
                            }
                            if (!TextUtils.isEmpty(bean.qqNumber)) {
                                tv_qq_bind.setEnabled(false);
                                tv_qq_bind.setText("已绑定");
                                tv_qq_bind.setTextColor(Color.parseColor("#adadad"));
                            }
                            if (!TextUtils.isEmpty(bean.tencent)) {
                                tv_weichat_bind.setEnabled(false);
                                tv_weichat_bind.setText("已绑定");
                                tv_weichat_bind.setTextColor(Color.parseColor("#adadad"));
                            }
                            if (!TextUtils.isEmpty(bean.blogNumber)) {
                                tv_weibo_bind.setEnabled(false);
                                tv_weibo_bind.setText("已绑定");
                                tv_weibo_bind.setTextColor(Color.parseColor("#adadad"));
                            }
                        } else {
                            ll_single.setVisibility(View.GONE);
                            singel_error.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            singel_error.setVisibility(View.VISIBLE);
            ll_single.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Ids with no case here, such as the title, fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_password_bind:
                //修改密码
                Intent intent1 = new Intent(this, MyInfoEditItem.class);
                // Passes flag 4 to the edit screen, which uses that extra to decide what to edit.
                intent1.putExtra("flag",4);
                startActivity(intent1);
                break;
            case R.id.tv_mobile_bind:
                //手机号绑定
                Intent intent = new Intent(this, RegistActivity.class);
                intent.putExtra("frombind", true);
                // Request code 0 is the value that onActivityResult checks, together with result
                // code 1, before it marks the mobile entry as bound.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_weichat_bind:
                //微信绑定
                loginByWc();
                break;
            case R.id.tv_qq_bind:
                //QQ绑定
                LoginByQQ();

                break;
            case R.id.btn_refresh:
                // Hides the error view before retrying; getAllbind shows the list again only if
                // the network check passes.
                singel_error.setVisibility(View.GONE);
                getAllbind();
                break;
            default:
                break;
        }
    }

    /**
     * 微信登陆
     */
    private void loginByWc() {
        // Declared final so the nested profile listener can pass the same platform to
        // getPlatformInfo.
        final SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // Step one is authorization. Errors and cancellations here are silently ignored, so the
        // user sees no message.
        mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {

            @Override
            public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int action, final Map<String, String> value) {
                // Step two fetches the profile only after authorization completes; the
                // authorization map is captured as final for use inside this listener.
                mShareAPI.getPlatformInfo(SingleSafe.this, platform, new UMAuthListener() {

                    @Override
                    public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA arg0, int action, Map<String, String> info) {
                        // Binding needs action 200 and a non-null profile map. The openid is read
                        // from the authorization map (value), not from the profile map (info).
                        if (action == 200 && info != null) {//拿到openid在这里
                            // obtainMessage takes a pooled Message that already targets myHandler;
                            // what=1 makes handleMessage call sendBind(1, openid).
                            Message message = myHandler.obtainMessage();
                            message.obj = value.get("openid");
                            message.what = 1;
                            myHandler.sendMessage(message);
                        } else {
                            ToastUtils.showShort(SingleSafe.this, "发生错误...");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA arg0, int arg1) {

                    }
                });

            }

            @Override
            public void onCancel(SHARE_MEDIA arg0, int arg1) {

            }
        });

    }

    /**
     * QQ登录
     */
    private void LoginByQQ() {
        final SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {

            @Override
            public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int action, final Map<String, String> value) {
                // The QQ flow mirrors the WeChat one, differing only in platform, message code and
                // failure text.
                mShareAPI.getPlatformInfo(SingleSafe.this, platform, new UMAuthListener() {

                    @Override
                    public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA arg0, int action, Map<String, String> info) {
                        if (action == 200 && info != null) {//拿到openid在这里
                            Message message = myHandler.obtainMessage();
                            message.obj = value.get("openid");
                            // what=2 routes to sendBind(2, openid), which sends the id as
                            // qqNumber.
                            message.what = 2;
                            myHandler.sendMessage(message);
                        } else {
                            ToastUtils.showShort(SingleSafe.this, "登录失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA arg0, int arg1) {

                    }
                });

            }

            @Override
            public void onCancel(SHARE_MEDIA arg0, int arg1) {

            }
        });
    }


    /**
     * 发送绑定请求
     *
     * @param i      绑定标志：QQ或手机等
     * @param openid 第三方登录获得的ID.
     */
    private void sendBind(final int i, String openid) {

        // When offline, no request is sent: the list is hidden and the error view is shown, just
        // as in getAllbind.
        if (NetUtils.hasNetwork(getApplicationContext())) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
            // i selects the body field: 1 sends the openid as "tencent" (WeChat), 2 as "qqNumber",
            // 3 as "blogNumber", and 4 sends "mobile" with an empty value. Any other i sends only
            // userId. These field names match the BindBean fields that getAllbind reads.
            if (i == 1) {
                params.addBodyParameter("tencent", openid);
            } else if (i == 2) {
                params.addBodyParameter("qqNumber", openid);
            } else if (i == 3) {
                params.addBodyParameter("blogNumber", openid);
            } else if (i == 4) {
                params.addBodyParameter("mobile", "");
            }
            String bind_url = "http://api.service-host.example/evnenor//User/setUserBindingTencent";
            httpUtils.send(HttpRequest.HttpMethod.POST, bind_url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    mDialog.show();
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mDialog.dismiss();
                    ToastUtils.showShort(getApplicationContext(), "绑定数据失败，请重试");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Writes the raw response to standard output before it is parsed.
                    System.out.println(arg0.result);
                    mDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        String status = jsonObject.getString("status");
                        if ("200".equals(status)) {
                            // The same i that chose the request field also chooses which entry to
                            // disable and grey, so the two numberings must stay in step.
                            if (i == 1) {
                                tv_weichat_bind.setEnabled(false);
                                tv_weichat_bind.setText("已绑定");
                                tv_weichat_bind.setTextColor(Color.parseColor("#adadad"));
                            } else if (i == 2) {
                                tv_qq_bind.setEnabled(false);
                                tv_qq_bind.setText("已绑定");
                                tv_qq_bind.setTextColor(Color.parseColor("#adadad"));
                            } else if (i == 3) {
                                tv_weibo_bind.setEnabled(false);
                                tv_weibo_bind.setText("已绑定");
                                tv_weibo_bind.setTextColor(Color.parseColor("#adadad"));
                            } else if (i == 4) {
                                tv_mobile_bind.setEnabled(false);
                                tv_mobile_bind.setText("已绑定");
                                tv_mobile_bind.setTextColor(Color.parseColor("#adadad"));
                            }
                            ToastUtils.showShort(SingleSafe.this, "绑定数据成功");
                        } else {
                            // On a non-200 status, "error" holds a nested JSON string whose
                            // errorMsg is shown in a toast. If either key is missing, getString
                            // throws, and the catch only prints the trace without showing any
                            // toast.
                            String error = jsonObject.getString("error");
                            String errorStr = new JSONObject(error).getString("errorMsg");
                            if (error != null) {
                                ToastUtils.showShort(SingleSafe.this, errorStr);
                            } else {
                                ToastUtils.showShort(SingleSafe.this, "绑定数据失败，请重试");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ll_single.setVisibility(View.GONE);
            singel_error.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//获得注册回来的参数
        if (requestCode == 0 && resultCode == 1) {
            tv_mobile_bind.setEnabled(false);
            tv_mobile_bind.setText("已绑定");
            tv_mobile_bind.setTextColor(Color.parseColor("#adadad"));
        }
    }
    /**
     * The class is static so it holds no implicit reference to the activity; it reaches the
     * activity only through mActivity.
     */
    private static class MyHandler extends Handler {
        WeakReference<SingleSafe> mActivity;

        MyHandler(SingleSafe activity) {
            mActivity = new WeakReference<SingleSafe>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SingleSafe theActivity = mActivity.get();
            // If the activity has already been collected, the message is dropped and no bind
            // request is sent.
            if (theActivity == null) {
                return;
            }
            // Message codes 1 and 2 are passed straight to sendBind as its i flag, meaning WeChat
            // and QQ respectively; any other code is ignored.
            switch (msg.what) {
                case 1:
                    String openid1 = (String) msg.obj;
                    theActivity.sendBind(1, openid1);
                    break;
                case 2:
                    String openid2 = (String) msg.obj;
                    theActivity.sendBind(2, openid2);
                    break;
                default:
                    break;
            }

        }
    }
}
