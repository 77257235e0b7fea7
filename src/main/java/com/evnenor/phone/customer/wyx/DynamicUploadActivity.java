/*
 * Builds a post from a chosen photo, a caption of at most 64 characters and a required range
 * choice, then uploads it as a multipart POST. The photo path arrives in the intent from
 * DynamicPhotosEdit, and flag records which of the three range rows was last tapped, with 0
 * meaning none. Tapping upload checks that the file exists and a range is chosen, then calls
 * sendDataToNet after a fixed delay. On a status of 200 it sets DynamicActivity.isRefresh, closes
 * the existing DynamicActivity instance and starts a new one before finishing itself. The back key
 * and the back button share one path that asks for confirmation while the photo file still exists.
 */
package com.evnenor.phone.customer.wyx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.photo.ImageGridActivity;
import com.lidroid.xutils.http.HttpHandler;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.FileUtils;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：发表我要造型
 */
public class DynamicUploadActivity extends Activity implements View.OnClickListener {
    private ImageView iv_dyupload;
    private ImageView iv_dyupload_cancel;
    private ImageView iv_dyupload_add;
    private ImageView iv_tenkm;
    private ImageView iv_twotenkm;
    private ImageView iv_localcity;
    private TextView tv_count;
    private EditText et_dynamicupload;
    private LinearLayout ll_dynamic_ten;
    private LinearLayout ll_dynamic_two;
    private LinearLayout ll_dynamic_local;
    private Button btn_back;
    private TextView tv_title;
    private TextView tv_right;
    private Dialog mDialog;
    private String et_message;
    private String picPath;
    /**
     * 1, 2 and 3 select the three range rows; sendDataToNet maps them to distance 10000, distance
     * 20000 and cityStatus 1, and 0 blocks the upload.
     */
    private int flag = 0;//距离类型
    private HttpHandler<String> httpHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_activity_dynamicupload);
        initView();
        bindEvent();
    }


    /**
     * Y position of the last ACTION_UP, compared with the next ACTION_DOWN.
     */
    private int startY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //点击Edittext以外区域隐藏软键盘
                int endY = (int) event.getY();
                int diffY = endY - startY;
                // A new touch landing more than 10 pixels above or below where the last one ended
                // hides the soft keyboard; returning false leaves the event unconsumed.
                if (Math.abs(diffY) > 10) {
                    closeKeybord();
                }
                break;
            case MotionEvent.ACTION_UP:
                startY = (int) event.getY();
                break;
        }
        return false;
    }

    /**
     * 关闭键盘事件
     */
    private void closeKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_dynamicupload.getWindowToken(), 0);
    }

    private void initView() {
        mDialog = BaseDialogs.alertProgress(this);
        Intent intent = getIntent();
        // picPath may be null or point to a missing file; bindEvent and the click handlers check
        // it with FileUtils before use.
        picPath = intent.getStringExtra("picPath");
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        btn_back.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("我要造型");
        tv_right.setText("上传");
        iv_dyupload = (ImageView) findViewById(R.id.iv_dyupload);
        iv_dyupload_cancel = (ImageView) findViewById(R.id.iv_dyupload_cancel);
        iv_tenkm = (ImageView) findViewById(R.id.iv_tenkm);
        iv_twotenkm = (ImageView) findViewById(R.id.iv_twotenkm);
        iv_localcity = (ImageView) findViewById(R.id.iv_localcity);
        et_dynamicupload = (EditText) findViewById(R.id.et_dynamicupload);
        et_dynamicupload.addTextChangedListener(new EditChangedListener());
        iv_dyupload_add = (ImageView) findViewById(R.id.iv_dyupload_add);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ll_dynamic_ten = (LinearLayout) findViewById(R.id.ll_dynamic_ten);
        ll_dynamic_two = (LinearLayout) findViewById(R.id.ll_dynamic_two);
        ll_dynamic_local = (LinearLayout) findViewById(R.id.ll_dynamic_local);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the hardware back key through the back button's handler, so both show the same
            // confirmation when a photo file exists.
            btn_back.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private DisplayImageOptions mOptionsUser;

    private void bindEvent() {
        mOptionsUser = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // A missing photo shows the placeholder and hides the cancel icon, and that hidden state
        // is what lets the add icon open the picker.
        if (!TextUtils.isEmpty(picPath) && FileUtils.isFileExist(picPath)) {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv_dyupload, mOptionsUser);
        } else {
            iv_dyupload.setImageResource(R.drawable.img_moren_picture_small);
            iv_dyupload_cancel.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_dynamic_ten.setOnClickListener(this);
        ll_dynamic_two.setOnClickListener(this);
        ll_dynamic_local.setOnClickListener(this);
        iv_dyupload_cancel.setOnClickListener(this);
        iv_dyupload.setOnClickListener(this);
        iv_dyupload_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The prompt appears only while the file exists, so after the cancel icon deletes
                // it, back closes at once.
                if (FileUtils.isFileExist(picPath)) {
                    BaseDialogs.showTwoBtnDialog(this, "温馨提示", "返回将失去已有操作", new BaseDialogs.DialogClickListener() {
                        @Override
                        public void confirm() {
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.tv_right:
                // The progress dialog is shown before validation, so each failing check must
                // dismiss it again.
                mDialog.show();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_dynamicupload.getWindowToken(), 0);
                et_message = et_dynamicupload.getText().toString().trim();
                if (!FileUtils.isFileExist(picPath)) {
                    ToastUtils.showShort(this, "选择的图片不能为空文件");
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else if (flag == 0) {
                    ToastUtils.showLong(this, "范围筛选不能为空");
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    Handler handler = new Handler();
                    // Starts the upload after a 5000 ms delay; the dialog stays up meanwhile and
                    // is dismissed in onFinished.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendDataToNet();
                        }
                    }, 5000);
                }
                break;
            case R.id.iv_dyupload_add:
                // Only acts once the current photo has been removed, when the cancel icon is
                // hidden; it opens the image grid in single-pick mode and closes this screen.
                if (iv_dyupload_cancel.getVisibility() == View.GONE) {
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    intent.putExtra("single", true);
                    intent.putExtra("forMode", true);
                    startActivityForResult(intent, 0);
                    finish();
                }

                break;
            case R.id.ll_dynamic_ten:
                // Each range row sets flag and swaps the icons so exactly one row shows the
                // selected image.
                flag = 1;
                iv_tenkm.setImageResource(R.drawable.icon_kmxuanzhong);
                iv_twotenkm.setImageResource(R.drawable.icon_kmweixuanzhong);
                iv_localcity.setImageResource(R.drawable.icon_kmweixuanzhong);
                break;
            case R.id.ll_dynamic_two:
                flag = 2;
                iv_tenkm.setImageResource(R.drawable.icon_kmweixuanzhong);
                iv_twotenkm.setImageResource(R.drawable.icon_kmxuanzhong);
                iv_localcity.setImageResource(R.drawable.icon_kmweixuanzhong);
                break;
            case R.id.ll_dynamic_local:
                flag = 3;
                iv_tenkm.setImageResource(R.drawable.icon_kmweixuanzhong);
                iv_twotenkm.setImageResource(R.drawable.icon_kmweixuanzhong);
                iv_localcity.setImageResource(R.drawable.icon_kmxuanzhong);
                break;
            case R.id.iv_dyupload:
                break;
            case R.id.iv_dyupload_cancel:
                // Deletes the photo file itself, so a later upload tap fails the file check until
                // another photo is picked.
                FileUtils.deleteFile(picPath);
                iv_dyupload_cancel.setVisibility(View.GONE);
                iv_dyupload_add.setVisibility(View.VISIBLE);
                iv_dyupload.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 描述：上传数据到网络
     */
    private void sendDataToNet() {
        String url = "https://api.upload.example/evnenor/MyModel/addMyModel";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
        params.addBodyParameter("userPhoto", new File(picPath));
        params.addBodyParameter("longitude", String.valueOf(MyApplication.getInstance_2().getLongitude()));
        params.addBodyParameter("latitude", String.valueOf(MyApplication.getInstance_2().getLatitude()));
        if (flag == 1) {
            params.addBodyParameter("distance", String.valueOf(10000));
        } else if (flag == 2) {
            params.addBodyParameter("distance", String.valueOf(20000));
        } else if (flag == 3) {
            // The local-city choice sends cityStatus instead of distance, so exactly one of the
            // two fields is added for flags 1 to 3.
            params.addBodyParameter("cityStatus", String.valueOf(1));
        }
        // The caption is trimmed in the upload click handler and sent only when non-empty.
        if (!TextUtils.isEmpty(et_message)) {
            params.addBodyParameter("message", et_message);
        }
        // Multipart is required for the File body parameter to be sent as a file part.
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable throwable, boolean arg1) {
                ToastUtils.showShort(DynamicUploadActivity.this, "上传失败，请检查网络重试");
            }

            @Override
            public void onFinished() {
                // onFinished runs on success and error alike, so the dialog shown by the upload
                // tap is closed here in both cases.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Only a status of 200 counts as success; anything else shows the server's
                // errorMsg, or a generic retry message when it is empty.
                if (result.optInt("status") == 200) {
                    //成功之后关闭多个activity
                    DynamicActivity.isRefresh = true;
                    // Closing the existing instance and starting a new one, with isRefresh set,
                    // brings back the list screen showing the new post.
                    DynamicActivity.getInstance().finish();
                    startActivity(new Intent(DynamicUploadActivity.this, DynamicActivity.class));
                    finish();
                } else {
                    JSONObject error = result.optJSONObject("error");
                    String errorMsg = error.optString("errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(DynamicUploadActivity.this, errorMsg);
                    } else {
                        ToastUtils.showShort(DynamicUploadActivity.this, "上传失败，请检查网络重试");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE &&
                httpHandler.getState() != HttpHandler.State.SUCCESS &&
                httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }

    /**
     * 描述：限制编辑框中输入的字数长度
     */
    class EditChangedListener implements TextWatcher {
        //设置输入最大字数
        private final int charMaxNum = 64;
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int num = charMaxNum - charSequence.length();
            tv_count.setText("还能输入" + num + "个字");
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editStart = et_dynamicupload.getSelectionStart();
            editEnd = et_dynamicupload.getSelectionEnd();
            // When the text exceeds 64 characters, the character just before the cursor is deleted
            // and the cursor is placed back at its earlier start position.
            if (temp.length() > charMaxNum) {
                editable.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_dynamicupload.setText(editable);
                et_dynamicupload.setSelection(tempSelection);
            }
        }
    }
}
