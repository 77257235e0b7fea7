/*
 * Opens the detail screen for a tapped notice. The comma-separated message supplies messageId from
 * field 0 and modelId from field 5, so it needs at least six fields. A running app gets a
 * two-activity stack: the detail screen over WelcomeActivity when the app is in the background, or
 * over HomeActivity when it is in the foreground. An app that is not running is started through
 * its launch intent, with both ids in a bundle.
 */
package com.braberia.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.wyx.DynamicDetailsActivity;
import com.evnenor.phone.customer.wyx.utils.SystemUtils;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String infoStr = intent.getStringExtra("message");
        if (!TextUtils.isEmpty(infoStr)){
            String[] s = infoStr.split(",");
            if (SystemUtils.isAppAlive(context, context.getPackageName())){//判断应用是否仍在运行
                if (SystemUtils.isBackground(context)){//判断应用是否处于后台状态
                    System.out.println("后台运行----------------");
                    // In startActivities the last intent ends on top and back from the detail
                    // screen returns to the first. The first intent needs NEW_TASK because a
                    // receiver has no activity task.
                    Intent dIntent = new Intent(context, WelcomeActivity.class);
                    dIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent dIntent1 = new Intent(context, DynamicDetailsActivity.class);
                    dIntent1.putExtra("modelId",s[5]);
                    dIntent1.putExtra("messageId",s[0]);
                    Intent[] intents = { dIntent, dIntent1 };
                    context.startActivities(intents);
                }else {//前台运行
                    System.out.println("前台运行----------------");
                    Intent dIntent = new Intent(context, HomeActivity.class);
                    dIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent dIntent1 = new Intent(context, DynamicDetailsActivity.class);
                    dIntent1.putExtra("modelId",s[5]);
                    dIntent1.putExtra("messageId",s[0]);
                    Intent[] intents = { dIntent, dIntent1 };
                    context.startActivities(intents);
                }
            }else {//应用未运行，启动应用并携带参数
                // The ids travel in the "launchBundle" extra for the launched activity to read.
                Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("modelId",s[5]);
                bundle.putString("messageId",s[0]);
                intent1.putExtra("launchBundle",bundle);
                context.startActivity(intent1);
            }
        }
    }
}
