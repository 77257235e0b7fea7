/*
 * Static helpers that build and show Android alert dialogs, a progress dialog, toasts and
 * info-level log lines. The alert helpers each set up an AlertDialog.Builder, or hand off to
 * Dialogs.showDialog, with a title, message and buttons, and show it at once. The one-argument
 * showInfoDialog passes to the five-argument form with the PROMPT title and SURE label.
 * showProgressDialog only sets up a CustomProgressDialog and returns it; this class makes no show
 * call on it. Both log overloads write only while the static debug flag is true.
 */
package com.evnenor.phone.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.normerex.phone.customer.R;

/**
 * 此类抽取了一些比较通用的操作放到了此类里面。 1、显示进度条,
 * 2、提示对话框，3、没网络提示. 4、Toast及日志
 */
public class CommonUtil {

    private static final String CANCEL = "取消";// 取消
    private static final String SURE = "确定";// 确定
    private static final String NONETWORK = "请检查您的网络";// 提示无网络
    private static final String SEARCHNETWORK = "设置网络";// 设置网络
    private static final String YXTAPP_MESSAGE = "确定要退出应用吗？";// 退出应用
    private static final String PROMPT = "提示";// 提示

    /**
     * Gates both log overloads; when false they write nothing.
     */
    private static boolean debug = true;

    public Handler handler;

    public CommonUtil() {

    }

    /**
     * 显示一个简单提示信息的对话框，只有一个按钮
     *
     * @param context
     * @param message
     */
    public static void showInfoDialog(Context context, String message) {
        // Uses PROMPT as the title and SURE as the button label, and passes a null listener so the
        // five-argument form puts in its empty listener.
        showInfoDialog(context, message, PROMPT, SURE, null);
    }

    /**
     * 显示一个提示信息对话框，可以指定按钮及其回调事件
     *
     * @param context
     * @param message
     * @param onClickListener 确定按钮事件监听，为null时此按钮默认
     */
    public static void showInfoDialog(Context context, String message, String titleStr, //
                                      String positiveStr, DialogInterface.OnClickListener onClickListener) {
        // 设置Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is made non-cancelable below, so the back key and outside touches do not
        // close it and the positive button is the only way out.
        builder.setTitle(titleStr);
        // 设置Dialog显示的内容
        builder.setMessage(message).setCancelable(false);
        // A null listener is swapped for an empty one; the button still closes the dialog because
        // AlertDialog buttons dismiss after any click.
        builder.setPositiveButton(positiveStr,
                // 设置默认的OK按钮
                onClickListener == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                } : onClickListener);
        // 显示Dialog
        builder.show();
    }

    /**
     * 显示一个提示信息对话框，可以指定按钮及其回调事件
     *
     * @param context
     * @param message
     * @param onClickListener 确定按钮事件监听，为null时不显示按钮
     */
    public static void showInfoDialog(Context context, String message, String titleStr, //
                                      String positiveStr, String negativeStr, DialogInterface.OnClickListener onClickListener) {
        // 设置Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        // 设置Dialog显示的内容
        builder.setMessage(message);
        // Buttons are added only when a listener is given, so with null neither positiveStr nor
        // negativeStr is used and the dialog, cancelable by default, closes only by back key or
        // outside touch.
        if (onClickListener != null) {
            builder.setPositiveButton(positiveStr, onClickListener);
            // A null listener on the negative button means it just dismisses.
            builder.setNegativeButton(negativeStr, null);
        }
        // 显示Dialog
        builder.show();
    }

    /**
     * 没网络提示框
     *
     * @param context
     * @param onPositiveClickListener
     * @param onNegativeClickListener
     */
    public static void showInfoDialogNoNetwork(final Activity context, DialogInterface.OnClickListener onPositiveClickListener //
            , DialogInterface.OnClickListener onNegativeClickListener) {
        // The confirm callback opens the system wireless settings screen; the cancel callback does
        // nothing, so the dialog simply closes.
        Dialogs.showDialog(context, "网络提示", NONETWORK, new Dialogs.DialogClickListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                // Started from an Activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
                context.startActivity(intent);
            }

            @Override
            public void cancel() {

            }
        }, "设置", CANCEL);
    }

    /**
     * 服务器连接错误对话框
     *
     * @param context
     */
    public static void showErrorDialog(final Activity context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("无法连接服务器，请联系运营商")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The single button only dismisses the dialog; no other action runs.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 显示退出应用的提示对话框
     *
     * @param context
     */
    public static void showInfoDialogApp(final Activity context) {
        // 设置Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 设置Dialog显示的内容
        View dialogs_prompt = context.getLayoutInflater().inflate(R.layout.dialogs_prompt, null);
        // The whole body comes from the dialogs_prompt layout, inflated with a null parent, so no
        // title or message is set here.
        builder.setView(dialogs_prompt);

        // The SURE label sits on the negative button and CANCEL on the neutral one; both have null
        // listeners, so either just dismisses.
        builder.setNegativeButton(SURE, null);

        builder.setNeutralButton(CANCEL, null);

        // 显示Dialog
        builder.show();
    }

    /**
     * 显示进度条对话框
     *
     * @param context
     * @param msg
     *
     * @return
     */
    public static CustomProgressDialog showProgressDialog(Activity context, String msg) {
        // The back key can cancel the dialog, but touches outside it cannot.
        CustomProgressDialog progressDialog = CustomProgressDialog.creatNewDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static CustomProgressDialog showProgressDialog(Activity context) {
        // Passes a fixed loading message to the two-argument form.
        return showProgressDialog(context, "小妙正在努力加载中...");
    }

    /**
     * 显示Toast消息
     *
     * @param text
     * @param duration
     * @return
     */
    public static Toast showToast(Context context, String text, int duration) {
        // The Toast is returned so the caller can cancel it before its duration, normally
        // Toast.LENGTH_SHORT or LENGTH_LONG, runs out.
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    /**
     * 显示Toast消息
     *
     * @param msgId
     * @param duration
     * @return
     */
    public static Toast showToast(Context context, int msgId, int duration) {
        // msgId is a string resource id that Toast.makeText resolves.
        Toast toast = Toast.makeText(context, msgId, duration);
        toast.show();
        return toast;
    }

    public static void log(Class<?> cls, String msg) {
        if (debug) {
            // The tag is the fully qualified name, e.g.
            // "com.evnenor.phone.customer.utils.CommonUtil".
            String sname = cls.getName();
            Log.i(sname, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // Same debug gate as above, but the caller picks the tag.
            Log.i(tag, msg);
        }
    }
}
