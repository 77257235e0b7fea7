/*
 * Opens MJJFiltratePhotosActivity in user mode, passing isUser as true plus the user's id, photo
 * and name as intent extras under those exact keys.
 */
package com.evnenor.phone.boss.mjj.util;

import android.app.Activity;
import android.content.Intent;

import com.evnenor.phone.boss.mjj.MJJFiltratePhotosActivity;

public class UserFace {
    public static void goUserFace(Activity activity,String userId,String photo,String name){
        Intent intent = new Intent(activity, MJJFiltratePhotosActivity.class);
        intent.putExtra("isUser", true);
        intent.putExtra("userId", userId);
        intent.putExtra("photo", photo);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }
}
