/*
 * One object serves as every IM SDK listener and provider the app registers. `init` creates the
 * single instance lazily under a class lock, and the constructor registers the user info provider
 * and the conversation and conversation-list listeners. `setOtherListener`, which `ChatInit` calls
 * once the connection succeeds, adds the message, push and connection listeners and replaces the
 * private-chat input extensions. In the click and long-click callbacks, returning true means the
 * event is handled here and the SDK's default handling is skipped; false lets the default run.
 */
package com.braberia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.customerjxlibrary.R;
import com.telrivio.library.db.FriendsDao;
import com.evnenor.phone.customer.utils.Dialogs;
import com.braberia.activity.NotificationModleActivity;
import com.braberia.activity.ShowDownImage;
import com.braberia.picture.PhotoInputProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

/**
 * 类名：RongEventUtils<br>
 * 说明：Rong事件监听工具类<br>
 */
public class ChatRongEventUtils implements RongIMClient.ConnectionStatusListener,
        RongIM.ConversationBehaviorListener,
        RongIMClient.OnReceiveMessageListener,
        RongIM.UserInfoProvider,
        RongIM.OnSendMessageListener,
        RongIM.ConversationListBehaviorListener,
        RongIM.LocationProvider,
        RongIMClient.OnReceivePushMessageListener {

    /**
     * The context passed to `init`, used for friend database lookups and dialog label strings.
     */
    private Context mContext;
    private static ChatRongEventUtils mChatRongEventUtils;

    /**
     * 初始化Rong事件监听
     *
     * @param mContext 应用Context
     */
    public static void init(Context mContext) {
        // Double-checked creation under the class lock. Later calls keep the first instance and
        // ignore their own context.
        if (mChatRongEventUtils == null) {
            synchronized (ChatRongEventUtils.class) {
                if (mChatRongEventUtils == null) {
                    mChatRongEventUtils = new ChatRongEventUtils(mContext);
                }
            }
        }
    }

    /**
     * Public constructor, so building another instance directly re-registers the SDK listeners to
     * that new object.
     */
    public ChatRongEventUtils(Context mContext) {
        this.mContext = mContext;
        initDefaultListener();
    }

    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);
    }

    public void setOtherListener() {
        RongIM.setOnReceivePushMessageListener(this);
        RongIM.setOnReceiveMessageListener(this);
        // Registered again here with the same object that the constructor already set.
        RongIM.setConversationListBehaviorListener(this);
        RongIMClientWrapper.setConnectionStatusListener(this);
        // Replaces the extension panel for private conversations only, with a photo provider and a
        // camera provider.
        InputProvider.ExtendProvider[] providers = {
                new PhotoInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance())

        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, providers);

    }

    public static ChatRongEventUtils getInstance() {
        return mChatRongEventUtils;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Looks each id up in the local friends database through a new DAO on every call. A null
        // or unknown id yields null.
        if (userId == null) {
            return null;
        }
        FriendsDao dao = new FriendsDao(mContext);
        UserInfo userInfo = dao.getUserInfoByid(userId);
        if (userInfo == null) {
            return null;
        }

        return userInfo;
    }

    /**
     * 消息接收的监听器。
     */
    @Override
    public boolean onReceived(Message message, int i) {

        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        if (connectionStatus.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {//在其他设备登陆
        }
        if (connectionStatus.equals(ConnectionStatus.CONNECTED)) {//连接成功

        }
        if (connectionStatus.equals(ConnectionStatus.CONNECTING)) {//连接中

        }
        if (connectionStatus.equals(ConnectionStatus.DISCONNECTED)) {//断开连接

        }
        if (connectionStatus.equals(ConnectionStatus.NETWORK_UNAVAILABLE)) {//网络不可用

        }
    }

    @Override
    public Message onSend(Message message) {
        return null;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

        return false;
    }

    /**
     * 消息中的 Item 点击事件。<br>
     * 若拦截预设的 Item 事件，请返回 true，否则返回 false。<br>
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        //如果是图片消息，则显示图片，并且返回true，屏蔽默认事件

        if (message.getContent() instanceof ImageMessage) {
            if (message.getContent() != null) {
                Intent intent = new Intent(context, ShowDownImage.class);
                // Needed so `startActivity` works even when the given context is not an
                // `Activity`.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri remoteUri = ((ImageMessage) message.getContent()).getRemoteUri();
                Uri localUri = ((ImageMessage) message.getContent()).getLocalUri();

                if (localUri != null) {
                    intent.putExtra("imgUrl", localUri.toString());//本地图片优先，不走下载图片了
                } else if (remoteUri != null) {
                    intent.putExtra("imgUrl", remoteUri.toString());
                } else {
                    // If the image has neither URI, the click is still consumed but nothing opens.
                    return true;
                }

                context.startActivity(intent);
                return true;
            }
            return true;
        }
        if (message.getContent() instanceof VoiceMessage) {
            return false;
        }

        //其他消息拦截默认事件
        return true;
    }

    /**点击消息中的链接对话框回调。
     *
     * */
    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    /**
     * 消息长按事件。
     * 若拦截预设的 long item 事件，请返回 true，否则返回 false。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            // Asks for confirmation before deleting the long-pressed image message by its id, and
            // returns true so the default long-press handling does not run.
            final int messageId = message.getMessageId();
            new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{messageId});
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        return false;
    }


    /**
     * 点击头像的事件
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }


    /**
     * 长按头像的事件，返回不拦截，继续其他处理过程
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }


    // -----会话列表事件监听开始-----
    /**
     * 会话点击监听。
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    /**
     * 会话长按监听。
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // Asks the IM context whether this conversation type is shown gathered. The dialog appears
        // only when it is not, yet true is returned in both cases, so the default long-press
        // action never runs.
        String conversationType = uiConversation.getConversationType().getName();
        boolean isGather = RongContext.getInstance().getConversationGatherState(conversationType);
        if (!isGather) {
            // Labels are loaded from the stored context, while the dialog itself is shown on
            // `NotificationModleActivity.getInstance()`.
            buildMultiDialog(mContext, uiConversation);
        }
        return true;
    }



    /**
     * Builds two labels: the first toggles pinning based on the current `isTop`, and the second
     * removes the conversation. Confirm sets the top state to `!isTop`, and cancel removes the
     * conversation. For example, on a pinned conversation the first label reads as cancel-top, and
     * confirming unpins it.
     */
    private void buildMultiDialog(Context context, final UIConversation uiConversation) {
        String content[] = new String[2];
        if (uiConversation.isTop()) {
            content[0] = mContext.getString(R.string.rc_conversation_list_dialog_cancel_top);
        } else {
            content[0] = mContext.getString(R.string.rc_conversation_list_dialog_set_top);
        }
        content[1] = mContext.getString(R.string.rc_conversation_list_dialog_remove);
        Dialogs.showTwoBtnDialogForMessage(NotificationModleActivity.getInstance(), content[0], content[1], new Dialogs.DialogClickListener() {
            @Override
            public void confirm() {
                RongIM.getInstance().getRongIMClient().setConversationToTop(uiConversation.getConversationType(),
                        uiConversation.getConversationTargetId(), !uiConversation.isTop());
            }

            @Override
            public void cancel() {
                RongIM.getInstance().getRongIMClient().removeConversation(uiConversation.getConversationType(),
                        uiConversation.getConversationTargetId());
            }
        });
    }

    // -----会话列表事件监听结束-----
    /**
     * 发送定位请求。
     * 当地图需要定位时调用该接口。
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {

    }

    /**
     * @param pushNotificationMessage
     * @return true:拦截掉通知
     * false:不拦截通知
     */
    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {

        // Returns true for every push, so under the contract above all push notifications are
        // intercepted.
        return true;
    }

    public interface SetFriendsCallBack {
        void setFreinds(String json);
    }

}
