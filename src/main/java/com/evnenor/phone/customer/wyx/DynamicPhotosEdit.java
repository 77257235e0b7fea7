/*
 * Loads a picked photo at reduced size, lets the user rotate it in 90-degree steps and hands the
 * result on to DynamicUploadActivity. onCreate calls initData to read picPath from the intent,
 * then initView to bind the views, then bindEvent, which decodes the photo through loadPic into
 * mOrigImage and shows it. Each rotate tap replaces mOrigImage with a rotated copy and recycles
 * the old bitmap, so the current image lives only in that field. The confirm button saves
 * mOrigImage on a worker thread and posts back to the main-thread handler to open the upload
 * screen with the saved path.
 */
package com.evnenor.phone.customer.wyx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.http.HttpHandler;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.FileUtils;
import com.normerex.phone.customer.R;

public class DynamicPhotosEdit extends Activity implements View.OnClickListener {

    public static final String EXTRA_PACKAGE_ID = "packageId";
    public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";

    private View btn_left;
    private View btn_right;
    private String picPath;

    /**
     * Holds the current, possibly rotated, decoded image. It is replaced and the old one recycled
     * on every rotation, so no other reference to an earlier bitmap may be kept.
     */
    private Bitmap mOrigImage;//原图
    /**
     * Shared by turnRight and updateImage and reset before each use, so each tap applies exactly
     * one 90-degree turn to whatever the current bitmap already shows.
     */
    private Matrix mMatrix = new Matrix();

    private ImageView mjj_pic_edit_roate;
    private ImageView dynamic_photo;
    private HttpHandler<String> httpHandler = null;
    /**
     * Created on the main thread in field initialization, so runnables posted from the save thread
     * run on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mjj_activity_photos_edit);
        // initData must run before bindEvent because updateEditPic decodes picPath, and initView
        // must run before it so the image view and buttons are not null.
        initData();
        initView();
        bindEvent();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            picPath = intent.getStringExtra("picPath");
        }
        if (TextUtils.isEmpty(picPath) && !FileUtils.isFileExist(picPath)) {
        }
    }


    private void initView() {
        btn_left = findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        mjj_pic_edit_roate = (ImageView) findViewById(R.id.mjj_pic_edit_roate);
        dynamic_photo = (ImageView) findViewById(R.id.dynamic_photo);
    }


    private void bindEvent() {
        // Decodes and shows the photo before the listeners are attached, so a rotate tap always
        // has a loaded bitmap or null to check.
        updateEditPic();
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        mjj_pic_edit_roate.setOnClickListener(this);
    }

    // 图片
    private void updateEditPic() {
        mOrigImage = loadPic(picPath, 720, 720);
        dynamic_photo.setImageBitmap(mOrigImage);
    }


    /**
     * Scales to exactly newWidth by newHeight without keeping the aspect ratio: a 1440x1080 bitmap
     * to 720x720 uses scales 0.5 and about 0.667. The input bitmap is recycled, so callers must
     * use only the returned one.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        //关闭bgimage
        if (bgimage != null && !bgimage.isRecycled()) {
            bgimage.recycle();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Disabled so a second tap cannot start another save while the first is running;
                // finish() closes the screen afterwards, so it is never re-enabled.
                btn_right.setEnabled(false);
                String loadingTip = MyApplication.getInstance_2().getString(R.string.loading_img);
                TipsDialog.getInstance().showProcess(this, R.drawable.tips_loading, loadingTip, true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String savepic;
                        // With no decoded image the original file path is passed on unchanged;
                        // otherwise the rotated bitmap is written to a new local file.
                        if (mOrigImage == null) {
                            savepic = picPath;
                        } else {
                            savepic = ImageUtils.saveBitmapForLocalPath(DynamicPhotosEdit.this, mOrigImage, 1, false);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                TipsDialog.getInstance().dismiss();
                                Intent intent = new Intent(DynamicPhotosEdit.this, DynamicUploadActivity.class);
                                intent.putExtra("picPath", savepic);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }).start();
                break;

            case R.id.mjj_pic_edit_roate:
                //旋转图片
                turnRight();
                // Set again after turnRight because the view still points at the bitmap that
                // turnRight has just recycled.
                dynamic_photo.setImageBitmap(mOrigImage);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tips dialog is a shared singleton, so it is dismissed here in case the activity
        // closes while the loading tip is shown.
        TipsDialog.getInstance().dismiss();
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE &&
                httpHandler.getState() != HttpHandler.State.SUCCESS &&
                httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }

    /**
     * 加载图片
     *
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    private Bitmap loadPic(String url, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        float sampleSize = 1.0f;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);

        if (options.outHeight > 0 && options.outWidth > 0) {
            //按宽高比决定以高或宽计算缩放倍数
            if (options.outWidth * maxHeight <
                    options.outHeight * maxWidth) {
                sampleSize = (options.outHeight < maxHeight) ? sampleSize : (float) options.outHeight / (float) maxHeight;
                sampleSize = Math.round(sampleSize);
            } else {
                sampleSize = (options.outWidth < maxWidth) ? sampleSize : (float) options.outWidth / (float) maxWidth;
                sampleSize = Math.round(sampleSize);
            }
            // A fresh Options object clears inJustDecodeBounds so the second decode returns
            // pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = (int) sampleSize;
            bitmap = BitmapFactory.decodeFile(url, options);
        }
        return bitmap;
    }
    /**
     * 向右转
     */
    private void turnRight() {
        // Skips when nothing was decoded or the bitmap is already recycled, so a failed load makes
        // rotate a no-op.
        if (mOrigImage != null && !mOrigImage.isRecycled()) {
            mMatrix.reset();
            // Rotates about the image centre; createBitmap then sizes the output to the rotated
            // bounds, so a 750x500 image becomes 500x750.
            mMatrix.postRotate(90.0f, mOrigImage.getWidth() / 2, mOrigImage.getHeight() / 2);
            updateImage();
        }
    }

    /**
     * 更新
     */
    private void updateImage() {
        int w = mOrigImage.getWidth();
        int h = mOrigImage.getHeight();
        // Builds the rotated copy before recycling the source, because createBitmap reads from
        // mOrigImage.
        Bitmap bmp = Bitmap.createBitmap(mOrigImage, 0, 0, w, h, mMatrix, false);
        recycleBmp(mOrigImage);
        mOrigImage = bmp;
    }

    /**
     * 回收bitmap
     *
     * @param bmp
     */
    private void recycleBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    private String savepic(int width, View imageView) {
        // 2.确定裁剪坐标
        MyApplication.getInstance_2().getDensity();
        float textSize = 1.0f;
        int widthPixels = MyApplication.getInstance_2().getWidthPixels();
        RectF rectFImageView = (RectF) imageView.getTag();
        // 获取bitmap缩放比例
        float currentWidth = rectFImageView.width();
        float scale = (float) width / currentWidth;
        float cx = Math.abs(rectFImageView.left);
        float cy = Math.abs(rectFImageView.top);
        RectF rectF = new RectF(cx * scale * textSize, cy * scale * textSize,
                (widthPixels/textSize + cx) * scale * textSize, (widthPixels/textSize + cy) * scale * textSize);
        Rect rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);

        // 3.返回结果
        Bitmap bitmapTmp = Bitmap.createBitmap(rect.width(), rect.height(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapTmp);
        Rect backRect = new Rect(0, 0, rect.width(), rect.height());
        canvas.drawBitmap(mOrigImage, rect, backRect, null);

        Bitmap bitmap = zoomImage(bitmapTmp, 720, 720);
        String path = ImageUtils.saveBitmapForMjj(this, bitmap, picPath);
        recycleBmp(bitmap);
        return path;
    }
}
