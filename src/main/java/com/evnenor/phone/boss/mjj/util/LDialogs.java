/*
 * Builds loading dialogs in LoadingDialogStyle from the progress layout. Both methods return the
 * dialog without showing it, so the caller must call show() and later dismiss it. Both also turn
 * off dismissal by touching outside.
 */
package com.evnenor.phone.boss.mjj.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.phone.customer.R;

public class LDialogs {
    public static Dialog alertProgress(Context context) {

        final Dialog mbd = new Dialog(context, R.style.LoadingDialogStyle);
        mbd.setCanceledOnTouchOutside(false);
        mbd.setContentView(R.layout.progress);
        ImageView iv_gif_loading = (ImageView) mbd.findViewById(R.id.progress);

        // The cast requires the progress ImageView's background to be an AnimationDrawable;
        // starting it here makes the frames run once the dialog shows.
        final AnimationDrawable gifAnimation = (AnimationDrawable) iv_gif_loading
                .getBackground();
        gifAnimation.start();

        return mbd;
    }

    public static Dialog alertProgress(Context context, final String title) {

        final Dialog mbd = new Dialog(context, R.style.LoadingDialogStyle);
        mbd.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.progress, null);
        mbd.setContentView(contentView);
        // Unlike the no-title variant, this one does not start the frame animation; it only fills
        // tv_title.
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        return mbd;
    }

}
