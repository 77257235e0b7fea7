/*
 * Starts the chat stack. `setUrlInfo` stores user fields as statics, and `init` then sets up push,
 * the IM SDK, the shared event listener and `ChatContext` before connecting with the token. A
 * successful connect posts a message to a main-thread handler, which registers the remaining
 * listeners and sets the current user from shared preferences. Without waiting for the connect
 * result, `init` also uploads the push registration id, but only if `id` was set beforehand.
 * `refreshUserInfo` puts a single entry into the IM user cache.
 */
package com.braberia.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.wyx.bean.LoginErrorBean;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class ChatInit {

    /**
     * Process-wide static fields. `setUrlInfo` fills all of them except `token`, which `init`
     * sets; `init` reads `id`, and the handler reads `photo`.
     */
    public static String groupCode ;
    public static String id ;
    public static String role ;
    public static String branchId ;
    public static String name ;
    public static String photo ;
    public static String token ;
    /**
     * Call this before `init`, because `init` checks `id` to decide whether the registration
     * upload happens.
     */
    public static void setUrlInfo(String groupcode,String id1,String role1,String branchId1,String name1,String photo1){
        groupCode = groupcode ;
        id = id1 ;
        role = role1 ;
        branchId = branchId1 ;
        name = name1 ;
        photo = photo1;
    }
    public static void init(Context cx,String token1) {
        token = token1;
        JPushInterface.init(cx);
        RongIM.init(cx);
        // This must run before the connect, because the success handler calls
        // `ChatRongEventUtils.getInstance()`, which stays null until this call creates the
        // instance.
        ChatRongEventUtils.init(cx);
        ChatContext.init(cx);
        // Bound to the main looper, so the work queued by `onSuccess` runs on the main thread no
        // matter which thread delivers the callback.
        Handler hand = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 102 is the only code posted, sent by the connect success callback.
                    case 102:
                        ChatRongEventUtils.getInstance().setOtherListener();
                        // User id and name come from the app's shared preferences, not from the
                        // static fields. The current user is set only when both are non-empty, and
                        // an empty `photo` falls back to an empty URI string.
                        String userId = MyApplication.getInstance_2().getSp().getString("userId", "");
                        String userName = MyApplication.getInstance_2().getSp().getString("name", "");
                        if (RongIM.getInstance() != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, userName, Uri.parse(!TextUtils.isEmpty(photo) ? photo : "")));
                            // Asks the IM kit to attach the current user's info to the messages it
                            // sends.
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        try {
            // Only `onSuccess` continues the setup. An incorrect token does nothing, and other
            // errors are just printed, so the extra listeners are never registered in those cases.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String userid) {
                    hand.sendMessage(hand.obtainMessage(102));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    System.out.println(errorCode.getMessage() + "-->融云连接失败的原因" + errorCode.name());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //上传极光注册id
        String registionId = JPushInterface.getRegistrationID(cx);
        // This runs right after the connect call is issued, whatever its outcome. It is skipped
        // when `id` from `setUrlInfo` or the push registration id is empty.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(registionId)) {
            sendIdsToNet(cx, id, registionId);
        }

    }

    /**
     * Posts the user id, the registration id and a fixed type value. A network failure is ignored.
     * A successful response is parsed as a `LoginErrorBean`, and a toast appears only when the
     * parsed status is not 200; an unparseable or empty body shows nothing.
     */
    private static void sendIdsToNet(final Context context, String userId, String registionId) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("registrationId", registionId);
        params.addBodyParameter("type", "2");
        String id_url = "http://api.service.example/app/User/setRegistrationId";
        utils.send(HttpRequest.HttpMethod.POST, id_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                LoginErrorBean bean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
                if (bean != null && bean.status != 200) {
                    ToastUtils.showShort(context, "极光id注册失败");
                }
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param userInfo 用户信息。
     */
    public static void refreshUserInfo(final UserInfo userInfo) {
        // A null entry or a missing IM instance or client only prints a stack trace, and execution
        // continues. The checks below then decide whether the cache is written.
        try {
            if ((null == userInfo) || RongIM.getInstance() == null
                    || RongIM.getInstance().getRongIMClient() == null)
                throw new Exception();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The cache is written only for a non-null entry with a non-empty user id, and only when
        // `RongContext` exists.
        if (RongContext.getInstance() != null
                && userInfo != null
                && userInfo.getUserId() != null
                && !userInfo.getUserId().equals("")) {
            RongContext.getInstance().getUserInfoCache()
                    .put(userInfo.getUserId(), userInfo);

        }
    }


}
