/*
 * Handles push broadcasts. A custom message containing a fixed marker phrase becomes a system
 * notification, and tapping it routes the full message text to NotificationReceiver. On every
 * broadcast it also reports the current user id and the push registration id to the server,
 * provided both are known.
 */
package com.braberia.reciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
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
import com.evnenor.phone.customer.wyx.bean.LoginErrorBean;
import com.normerex.phone.customer.R;
import com.braberia.utils.ChatInit;

/**
 * 自定义接收器：处理极光推送的自定义消息，并上报注册id
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println(JPushInterface.ACTION_REGISTRATION_ID + "广播接收者的注册id" + JPushInterface.getRegistrationID(context));
        Bundle bundle = intent.getExtras();
		// Only custom messages become notifications; other actions still reach the registration
		// report below.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
            String messageContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            if (messageContent != null && messageContent.contains("造型师提交造型")) {
				// The whole message string is forwarded, and NotificationReceiver splits it on
				// commas.
				Intent intent_dialog = new Intent(context,NotificationReceiver.class);
				intent_dialog.putExtra("message",messageContent);

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras, so a tap carries the most recent message.
				PendingIntent pintent_deman = PendingIntent.getBroadcast(
						context, 0, intent_dialog, PendingIntent.FLAG_UPDATE_CURRENT);
				// 对通知进行设置
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context);
				mBuilder.setContentTitle("顾客通知").setContentText("我要造型")
						.setContentIntent(pintent_deman)
						.setTicker("您有一条新造型消息")
						.setWhen(System.currentTimeMillis())
						// 设置时间
						.setAutoCancel(true) // 点击后通知消失
						.setOngoing(false)// 不是常驻通知
						.setDefaults(Notification.DEFAULT_VIBRATE)// 使用默认振动效果
						.setSmallIcon(R.drawable.icon_guke);// 设置图标
				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Fixed id 1 means a newer notice replaces the one still showing.
				nm.notify(1, mBuilder.build());
            }
		}

		String registionId = JPushInterface.getRegistrationID(context);
		// Skipped when either the user id or the registration id is empty.
		if (!TextUtils.isEmpty(ChatInit.id) && !TextUtils.isEmpty(registionId)){
			sendIdsToNet(context, ChatInit.id, registionId);
		}
	}



	/**
	 * 将用户id和极光id传给服务器
     */
	private static void sendIdsToNet(final Context context, final String id, String registionId) {
		// Sends userId, registrationId and type 2. A failure is ignored, while a reply whose
		// status is not 200 shows a toast.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", id);
		params.addBodyParameter("registrationId", registionId);
		params.addBodyParameter("type", "2");
		String id_url = "http://api.notice-service.example/app/User/setRegistrationId";
		utils.send(HttpRequest.HttpMethod.POST, id_url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				LoginErrorBean bean = gson.fromJson(responseInfo.result,LoginErrorBean.class);
				if (bean != null && bean.status == 200){
					System.out.println("极光id注册成功");
				}else{
					ToastUtils.showShort(context,"极光id注册失败");
				}
			}
		});
	}
}
