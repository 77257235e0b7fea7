/*
 * Posts or removes one status-bar notification under a fixed id. The show call builds it from
 * title and content text and sets whether the user can clear it. The delete call removes it by the
 * same id, and each new show replaces the one already posted.
 */
package com.evnenor.phone.customer.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.normerex.phone.customer.R;

public class NotificationUtil {
	
	  //通知栏  
	    @SuppressLint("InlinedApi")
		@SuppressWarnings("deprecation")
		private static final int UPLOAD_NUM = 1;
		
		@SuppressLint("InlinedApi")
		@SuppressWarnings("deprecation")
		public static  void showMJJUplaodNotification(Context context,String titleText,String contentText,boolean isCancel){

			Notification.Builder builder=new Notification.Builder(context)
			.setContentTitle(titleText)//设置通知栏标题
			.setContentText(contentText) //设置通知栏显示内容
			.setSmallIcon(R.color.transparent)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_guke))

			.setAutoCancel(false);//true 点击通知，消息自动取消
			// With isCancel the builder's auto-cancel becomes true; otherwise the false set in the
			// chain stays.
			if(isCancel){
				builder.setAutoCancel(true);
			}
			builder.setContentText(contentText); //设置通知栏显示内容
			Notification notification =builder.getNotification();//需要注意build()是在API level 16及之后增加的，在API level 11中可以使用getNotification()来代替


			// Assigning flags replaces the whole field, so the result carries only
			// FLAG_AUTO_CANCEL (removed on tap) or only FLAG_NO_CLEAR (survives clear-all).
			if(isCancel){
				notification.flags =Notification.FLAG_AUTO_CANCEL;//点击后自动清除
			}else{
				notification.flags =Notification.FLAG_NO_CLEAR;//不能被清除
			}

			NotificationManager mNotificationManager =(NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(UPLOAD_NUM, notification);

			}
		
		@SuppressLint("InlinedApi")
		@SuppressWarnings("deprecation")
		public static  void DeleteMyDownLoadNotification(Context context){
			NotificationManager mNotificationManager =(NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

			mNotificationManager.cancel(UPLOAD_NUM);
			}
}
