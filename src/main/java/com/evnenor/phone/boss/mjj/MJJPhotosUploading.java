/*
 * Runs an image-editing screen for the list of images passed in the intent: the user applies GL
 * filters, places up to three text tags, switches between images and then publishes. Each image is
 * loaded by LoadImgForGLImgViewTask into the GL view. On success, HairStyleEditorHandler reapplies
 * that item's stored filter position and rebuilds its tags. Switching or publishing reads the
 * rendered bitmap back through OnBitmapSavedListener, which saves it on a pool thread. disposePic
 * then stores a thumbnail and the tag positions into the current ImageItem before
 * currentpicPosition moves. The shared isCommit flag decides whether disposePic opens the upload
 * fragment or loads the next image.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aviary.glimageview.GLImageView;
import com.aviary.glimageview.GLImageViewRenderer;
import com.aviary.glimageview.SimpleGLImageProgram;
import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.render.BaseGLRenderer;
import com.ralvaro.hair.core.render.FilterFactory;
import com.ralvaro.hair.core.render.FilterHelper;
import com.ralvaro.hair.core.render.FilterType;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.ralvaro.magic_hair.concurrent.ThreadPoolManager;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.ralvaro.magic_hair.util.UiUtils;
import com.ralvaro.magic_hair.view.HorizontalListView;
import com.example.photo.ImageItem;
import com.lidroid.xutils.http.HttpHandler;
import com.evnenor.phone.boss.mjj.adapter.MJJHeaderAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.evnenor.phone.boss.mjj.bean.MJJTagBean;
import com.evnenor.phone.boss.mjj.fragment.MJJTagAddFragment;
import com.evnenor.phone.boss.mjj.util.MJJCalculateUtils;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.boss.mjj.view.TagGLImageView;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.StoreListVo;
import com.evnenor.phone.customer.fragment.MJJUploadPicFragment;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.normerex.phone.customer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片
 *
 */
public class MJJPhotosUploading extends BaseMJJActivity implements View.OnClickListener , HairDataCache.HairDataObserver , TagGLImageView.TagDelectface {

    /**
     * Items come from the intent extra "mjjList". Each ImageItem carries its own filter position,
     * tag list, thumbnail path and complete path, so edits survive switching between images.
     * onCreate finishes the activity when the list is null.
     */
    ArrayList<ImageItem> mjjList;
    public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";
    public static final String EXTRA_PACKAGE_ID = "packageId";
    private ImageView store_tag_btn;
    private ImageView message_tag_btn;
    private View btn_left, tv_title;
    private View btn_right;
    private HorizontalListView mjj_select_listview;
    private View mjj_tag_toast;
    private TextView mjj_filter_btn, mjj_tag_btn;
    /**
     * While true, a tap on the tag layer records a position and opens the tag menu. initTagState
     * sets it and initFilterState clears it.
     */
    private boolean isTagMode;
    private View tag_operate_lin;
    /**
     * Taken from the device info in initView; saveViewData uses it as the reference width when
     * turning tag offsets into stored values.
     */
    private int screenWidth;
    private MJJUploadPicFragment uploadFragment;
    TagGLImageView tag_image;
    ImageView iv_image_temp;
    /**
     * Index into mjjList of the image on screen; getCurrentItem reads it. It starts at 0 and
     * changes only in disposePic and reDisposePic.
     */
    int currentpicPosition;
    FilterHelper mFilterHelper = null;
    private HairDataCache mHairData = null;
    private SimpleGLImageProgram mProgram = null;
    private GLImageView mGLImageView;
    HorizontalListView mHlvFilters = null;
    /**
     * Stays false until onAttachedToWindow, so onResume can tell its first call from later ones.
     */
    private boolean mIsActivityAttachedToWindow = false;
    /**
     * Holds the raw bitmap from the latest GL read-out; the next read-out recycles it before
     * replacing it.
     */
    Bitmap currentCompletePic;
    /**
     * Screen position of the last ACTION_DOWN on the tag layer. Y is lifted by 60dp. Both addTag
     * overloads place new tags here.
     */
    private int tempX = 0;
    private int tempY = 0;
    private HttpHandler<String> httpHandler = null;
    private HairStyleEditorHandler mHandler = null;
    /**
     * Set when publish passes the tag check. It makes disposePic open the upload fragment instead
     * of loading another image, and stops onResume from saving the empty tag layer. A failed save
     * or reDisposePic clears it.
     */
    private boolean isCommit;

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished screen in memory.
     */
    static class HairStyleEditorHandler extends Handler {
        private WeakReference<MJJPhotosUploading> mActivity = null;

        public HairStyleEditorHandler(MJJPhotosUploading hairStyleEditor) {
            this.mActivity = new WeakReference<MJJPhotosUploading>(hairStyleEditor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On success it posts to the UI handler to apply the item's stored filter and select
            // it in the filter strip. It then re-creates each stored tag and hides iv_image_temp,
            // which disposePic showed as a cover while loading.
            final MJJPhotosUploading activity = mActivity.get();
            switch (msg.what) {
                case R.id.msg_base_image_load_success:
                    final ImageItem imageItem = activity.getCurrentItem();
                    //滤镜
                    MagicHairApp.getUiHander().post(new Runnable() {
                        public void run() {
                            activity.addFilter(activity.mFilterHelper.getFilterType(imageItem.getFilterPositon()));
                            FilterHelper.FilterAdapter fa = (FilterHelper.FilterAdapter) activity.mHlvFilters.getAdapter();
                            fa.setSelect(imageItem.getFilterPositon());
                            //标签
                            ArrayList<MJJTagBean> tagList = activity.getCurrentItem().getTagList();
                            CommonUtil.log(MJJPhotosUploading.class, "tagList   = " + tagList);
                            if (tagList != null) {
                                for (int i = 0; i < tagList.size(); i++) {
                                    try {
                                        // Stored coordinates are fractions; both X and Y are
                                        // multiplied by the width in pixels, matching
                                        // saveViewData, which scales both left and top against
                                        // screenWidth. Example: tagX "0.25" on a 1080-pixel-wide
                                        // screen gives x = 270. An entry whose text fails to parse
                                        // is skipped and the rest still load.
                                        activity.tag_image.addMoveTextTag(tagList.get(i).getTagText(), (int) (Float.parseFloat(tagList.get(i).getTagX()) * MyApplication.getInstance().getWidthPixels()), (int) (Float.parseFloat(tagList.get(i).getTagY()) * MyApplication.getInstance().getWidthPixels()), activity, tagList.get(i).getTagStoreId());
                                    }catch (Exception e){

                                    }
                                }
                            }
                            activity.iv_image_temp.setVisibility(View.INVISIBLE);
                        }
                    });
                    break;
                // Nothing else is done on failure; onPostExecute has already dismissed the loading
                // dialog.
                case R.id.msg_base_image_load_failure:
                    break;
            }

        }
    }

    /**
     * Decodes an image URI off the UI thread and hands it to the GL view. The view and handler are
     * held weakly, so a view or handler that is gone by completion is simply skipped.
     */
    public class LoadImgForGLImgViewTask extends AsyncTask<Void, Void, Bitmap> {

        public static final int MSG_IMAGE_LOAD_FAILURE = R.id.msg_base_image_load_failure;
        public static final int MSG_IMAGE_LOAD_SUCCESS = R.id.msg_base_image_load_success;
        private Uri mImgUri = null;
        private WeakReference<GLImageView> mGLImageView = null;
        private WeakReference<Handler> mHandler = null;

        public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView, Handler handler) {
            this.mImgUri = imgUri;
            this.mGLImageView = new WeakReference<GLImageView>(glImageView);
            this.mHandler = new WeakReference<Handler>(handler);
        }

        public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView) {
            this(imgUri, glImageView, null);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bmp = null;
            // Both limits are passed to ImageUtils.scaleDecodeforMjj as the bounds for the decoded
            // bitmap. Any error text it writes into errorMsg is only logged.
            final int maxWidth = 720;
            final int maxHeight = 720;
            CommonUtil.log(MJJPhotosUploading.class, "加载新图片ing.........." + "mImgUri  " + mImgUri.toString());
            final StringBuilder errorMsg = new StringBuilder();
            bmp = ImageUtils.scaleDecodeforMjj(MagicHairApp.getAppExContext().getContentResolver(), mImgUri, maxWidth, maxHeight, 1, errorMsg);
            CommonUtil.log(MJJPhotosUploading.class, "errorMsg  = " + errorMsg);
            CommonUtil.log(MJJPhotosUploading.class, "bmp  = " + bmp);
            return bmp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog needs an Activity context, so it is shown only when the GL view
            // is still alive and belongs to one.
            GLImageView imageView = mGLImageView.get();

            if (imageView != null && imageView.getContext() instanceof Activity) {
                final String loadingTip = MagicHairApp.getAppExContext().getString(R.string.loading_img);
                CommonUtil.log(MJJPhotosUploading.class, "加载新图片...................");
                TipsDialog.getInstance().showProcess((Activity) imageView.getContext(), R.drawable.tips_loading, loadingTip, true);
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, so it closes whether decoding succeeded or returned
            // null.
            TipsDialog.getInstance().dismiss();
            CommonUtil.log(MJJPhotosUploading.class, "加载新完成  = " + result);
            if (result != null) {
                CommonUtil.log(LoadImgForGLImgViewTask.class, "加载图片的宽 " + result.getWidth() + "   加载图片的高 " + result.getHeight());
                GLImageView glImageView = mGLImageView.get();
                if (glImageView != null) {
                    // The bitmap goes to the view and a render is requested before the success
                    // message is sent. The handler's filter and tag restore therefore runs after
                    // the image is in place. Width and height travel as message arguments, but the
                    // handler does not read them.
                    glImageView.setImage(result);
                    glImageView.requestRender();
                }
                ModelUtils.sendMessage(this.mHandler.get(), R.id.msg_base_image_load_success, result.getWidth(),
                        result.getHeight(), null);
            } else {
                // A null bitmap from doInBackground is reported as a failure message with zero
                // arguments.
                ModelUtils.sendMessage(this.mHandler.get(), R.id.msg_base_image_load_failure, 0, 0, null);
            }
        }

        private static final String TAG = "LoadImgForGLImgViewTask";

        private void LOGD(String logMe) {
            Logger.d(TAG, logMe);
        }
    }

    /**
     * Forwards the chosen fans to the upload fragment. Before publishing has opened that fragment,
     * uploadFragment is null and the call has no effect.
     */
    public void setSelectList(List<MJJFocusOrFansInfo> selectList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            sb.append("@" + selectList.get(i).getFansName());
        }

        if (uploadFragment != null) {
            uploadFragment.setSelectList(selectList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The list must be read before anything else. Without it the activity finishes before
        // setContentView, and none of the view setup runs.
        Intent intent = getIntent();
        if (intent != null) {
            mjjList = intent.getParcelableArrayListExtra("mjjList");
        }

        if (mjjList == null) {
            finish();
            return;
        } else {
            // The handler, hair data cache and filter helper are created before initView, because
            // initView builds the GL program from mHairData and the filter adapter from
            // mFilterHelper.
            mHandler = new HairStyleEditorHandler(this);
            mHairData = new HairDataCache(this);
            mFilterHelper = new FilterHelper(this);
        }

        setContentView(R.layout.mjj_activity_photos_uploading);

        initView();
        bindEvent();
        // Filter mode is the starting mode, so tag taps are ignored until the tag button is
        // pressed.
        initFilterState();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered after the cache resumes and removed in onPause before it
        // pauses, so onHairDataChanged only fires while the screen is active.
        mHairData.onResume();
        mHairData.setHairDataObserver(this);

        mGLImageView.onResume();
        mGLImageView.requestRender();

        // The first onResume runs before the window is attached, so this extra dialog and the
        // saving of on-screen tags only happen on later resumes; while publishing, the tags are
        // already saved and the tag layer is empty.
        if (mIsActivityAttachedToWindow) {
            if (!isCommit) {
                saveViewData();
            }
            String loadingTip = getString(R.string.loading_img);
            TipsDialog.getInstance().showProcess(this, R.drawable.tips_loading, loadingTip, true);
        }
        // The current image is loaded again on every resume, including the first. Its success
        // message then restores the stored filter and tags for that item.
        new LoadImgForGLImgViewTask(Uri.parse(getCurrentItem().getMjjPath()), mGLImageView, mHandler).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mHairData.setHairDataObserver(null);
        mHairData.onPause();
        // The program release is queued to run on the GL thread before the GL view itself is
        // paused.
        mGLImageView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mProgram.release();
            }
        });
        mGLImageView.onPause();
    }

    /**
     * Must run after mHairData and mFilterHelper exist. The tag layer and the temporary image view
     * are sized by the same utility so that tags line up over the picture.
     */
    private void initView() {
        screenWidth = MyApplication.getInstance().getDeviceInfo().getScreenWidth();
        btn_left = findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        tv_title = findViewById(R.id.tv_title);
        mjj_select_listview = (HorizontalListView) findViewById(R.id.mjj_select_listview);
        mjj_filter_btn = (TextView) findViewById(R.id.mjj_filter_btn);
        mjj_tag_btn = (TextView) findViewById(R.id.mjj_tag_btn);
        mjj_tag_toast = findViewById(R.id.mjj_tag_toast);
        tag_image = (TagGLImageView) findViewById(R.id.tag_image);
        iv_image_temp = (ImageView) findViewById(R.id.iv_image_temp);
        tag_operate_lin = findViewById(R.id.tag_operate_lin);
        store_tag_btn = (ImageView) findViewById(R.id.store_tag_btn);
        message_tag_btn = (ImageView) findViewById(R.id.message_tag_btn);
        MJJTagImageViewUtil.setSize(tag_image);
        MJJTagImageViewUtil.setSize(iv_image_temp);
        mGLImageView = (GLImageView) findViewById(R.id.iv_image);
        mProgram = new SimpleGLImageProgram(mHairData);
        mGLImageView.setupRendererWithProgram(mProgram);
        mHlvFilters = (HorizontalListView) findViewById(R.id.filters);
        mHlvFilters.setAdapter(mFilterHelper.getFilterAdapter());


    }

    private void bindEvent() {

        // The thumbnail strip appears only when there are at least two images, and it takes the
        // title's place.
        if (mjjList != null && mjjList.size() > 1) {
            MJJHeaderAdapter mjjHeaderAdapter = new MJJHeaderAdapter(this, false);
            mjjHeaderAdapter.updateToList(mjjList);
            mjj_select_listview.setAdapter(mjjHeaderAdapter);
            mjj_select_listview.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.INVISIBLE);
        }
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this); //发布
        mjj_filter_btn.setOnClickListener(this);
        mjj_tag_btn.setOnClickListener(this);
        store_tag_btn.setOnClickListener(this);
        message_tag_btn.setOnClickListener(this);

        tag_image.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches count only in tag mode. Every path except the one that hides an open
                // menu returns false.
                if (isTagMode) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_DOWN:
                            // With three tags already on the layer, a new tap only shows a toast,
                            // so at most three tags can be placed.
                            if (tag_image.getTagViewList() != null && tag_image.getTagViewList().size() == 3) {
                                ToastUtil.show(MJJPhotosUploading.this, "最多添加3个标签");
                                return false;
                            }

                            int tagx = (int) event.getRawX();
                            int tagy = (int) event.getRawY();
                            int[] location = new int[2];
                            tag_image.getLocationOnScreen(location);
                            tempX = tagx;
                            // The tag is placed 60dp above the finger. Example: density 3 and a
                            // raw Y of 900 give tempY = 900 - 180 = 720.
                            tempY = tagy - (int) (60 * MyApplication.getInstance().getDensity());
                            // A tap while the menu is open only closes it and keeps the old
                            // position for nothing. The next tap records a fresh position and
                            // reopens the menu.
                            if (tag_operate_lin.getVisibility() == View.VISIBLE) {
                                tag_operate_lin.setVisibility(View.INVISIBLE);
                                return true;
                            }
                            showListLayout();

                            break;
                    }

                }
                return false;
            }
        });



        mHlvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MagicHairApp.getUiHander().post(new Runnable() {
                    public void run() {
                    	
		                // The chosen position is also stored in the item, so the handler reapplies
		                // the same filter whenever this image is reloaded.
		                final FilterType filterType = mFilterHelper.getFilterType(position);
		                addFilter(filterType);
		                FilterHelper.FilterAdapter fa = (FilterHelper.FilterAdapter)mHlvFilters.getAdapter();
		                fa.setSelect(position);
		                ImageItem imageItem = getCurrentItem();
		                imageItem.setFilterPositon(position);
                    }
                });
            }
        });
        
        mjj_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Tapping the image already shown does nothing. Otherwise the rendered bitmap is
                // read out first; the listener saves it for the current image and only then loads
                // index arg2.
                if (currentpicPosition != arg2 && mGLImageView != null) {
                    String loadingTip = MagicHairApp.getAppExContext().getString(R.string.loading_img);
                    TipsDialog.getInstance().showProcess(MJJPhotosUploading.this, R.drawable.tips_loading, loadingTip, true);
                    mGLImageView.requestBitmap(new OnBitmapSavedListener(MJJPhotosUploading.this, arg2), null);
                }
            }
        });
    }

    /**
     * Makes the menu visible and slides the two tag buttons in from opposite sides over 300ms.
     * Each button is set visible when its own animation ends.
     */
    private void showListLayout() {
        tag_operate_lin.setVisibility(View.VISIBLE);
        Animation animationLeftIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
        animationLeftIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                message_tag_btn.setVisibility(View.VISIBLE);
            }
        });
        animationLeftIn.setDuration(300);
        message_tag_btn.startAnimation(animationLeftIn);
        Animation animationRightIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
        animationRightIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                store_tag_btn.setVisibility(View.VISIBLE);
            }
        });
        animationRightIn.setDuration(300);
        store_tag_btn.startAnimation(animationRightIn);
    }

    final void disposePic(int positon, Bitmap completedPic, MJJPhotosUploading activity) {
        //更新当前选中的图片
        iv_image_temp.setImageBitmap(completedPic);
        iv_image_temp.setVisibility(View.VISIBLE);
        if (mjjList != null && mjjList.size() > 1) {
            MJJHeaderAdapter mjjHeaderAdapter = (MJJHeaderAdapter) mjj_select_listview.getAdapter();
            mjjHeaderAdapter.select(positon);
        }
        // The thumbnail screenshot comes before saveViewData because it captures the tags still on
        // screen, and saveViewData clears them. Both write to the item at the old
        // currentpicPosition, so the position is changed only afterwards.
        saveCurrentStateImagePath(activity);
        saveViewData();
        currentpicPosition = positon;
        // When publishing, position equals the current index, so the current image's edits are
        // saved and the upload fragment opens instead of a reload.
        if (isCommit) {
            goTOUploadPicFragment();
        } else {
            new LoadImgForGLImgViewTask(Uri.parse(mjjList.get(positon).getMjjPath()), mGLImageView, mHandler).execute();
        }
    }

    /**
     * Moves to an image and reloads it without reading out or saving the screen first. It also
     * clears isCommit, so later saves load images again instead of publishing.
     */
    public void reDisposePic(int position) {
        currentpicPosition = position;
        isCommit =false;
        if (mjjList != null && mjjList.size() > 1) {
            MJJHeaderAdapter mjjHeaderAdapter = (MJJHeaderAdapter) mjj_select_listview.getAdapter();
            mjjHeaderAdapter.select(position);
        }
        new LoadImgForGLImgViewTask(Uri.parse(mjjList.get(position).getMjjPath()), mGLImageView, mHandler).execute();
    }




    /**
     * 跳转到编辑完标签页
     */
    private void goTOUploadPicFragment() {
        // Images that were never read out have no complete path, so their original path is used;
        // the fragment then gets a path for every item.
        for (int i = 0; i < mjjList.size(); i++) {
            ImageItem imageItem = mjjList.get(i);
            if (TextUtils.isEmpty(imageItem.getMjjCompletePath())) {
                imageItem.setMjjCompletePath(imageItem.getMjjPath());
            }
        }
        TipsDialog.getInstance().dismiss();
        // The button disabled by the publish tap is enabled again here. The fragment replaces the
        // tag body without a back stack entry.
        btn_right.setEnabled(true);
        uploadFragment = MJJUploadPicFragment.newInstance(mjjList);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out,
                R.anim.push_left_in, R.anim.push_right_out);
        transaction.replace(R.id.tag_body, uploadFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Disabled at once so a second tap cannot start a second read-out; every exit path
                // below enables it again.
                btn_right.setEnabled(false);
                tag_operate_lin.setVisibility(View.INVISIBLE);
                boolean hasTag = false;
                // A tag counts if any item has stored tags or the current layer has unsaved tag
                // views. With none, the screen switches to tag mode and publishing stops.
                for (int i = 0; i < mjjList.size(); i++) {
                    ImageItem imageItem = mjjList.get(i);
                    if (imageItem.getTagList() != null && imageItem.getTagList().size() > 0) {
                        hasTag = true;
                        break;
                    }
                }
                if (hasTag == false && (tag_image.getTagViewList() == null || tag_image.getTagViewList().size() == 0)) {
                    ToastUtil.show(MJJPhotosUploading.this, "至少添加1个标签");
                    btn_right.setEnabled(true);
                    initTagState();
                    return;
                }
                if (mGLImageView != null) {
                    isCommit = true;
                    String loadingTip = MagicHairApp.getAppExContext().getString(R.string.loading_img);
                    TipsDialog.getInstance().showProcess(MJJPhotosUploading.this, R.drawable.tips_loading, loadingTip, true);
                    // The target position is the current one, so disposePic saves this image and,
                    // with isCommit set, opens the upload fragment.
                    mGLImageView.requestBitmap(new OnBitmapSavedListener(MJJPhotosUploading.this, currentpicPosition), null);
                } else {
                    btn_right.setEnabled(true);
                }

                break;
            case R.id.store_tag_btn: //店家
                tag_operate_lin.setVisibility(View.INVISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                MJJTagAddFragment cityFragment = new MJJTagAddFragment();
                Bundle bundle = new Bundle();
                // "istore" true opens the tag picker in store mode; the message button below
                // passes false. Both are added to the back stack, so back returns to the editor.
                bundle.putBoolean("istore", true);
                cityFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.mjj_activity_open, 0, R.anim.mjj_activity_open, 0);
                transaction.replace(R.id.tag_body, cityFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.message_tag_btn: //消息
                tag_operate_lin.setVisibility(View.INVISIBLE);
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                MJJTagAddFragment cityFragment2 = new MJJTagAddFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("istore", false);
                cityFragment2.setArguments(bundle2);
                transaction2.setCustomAnimations(R.anim.mjj_activity_open, 0, R.anim.mjj_activity_open, 0);
                transaction2.replace(R.id.tag_body, cityFragment2);
                transaction2.addToBackStack(null);
                transaction2.commit();
                break;
            case R.id.mjj_filter_btn:
                initFilterState();
                break;
            case R.id.mjj_tag_btn:
                initTagState();
                break;
            default:
                break;
        }
    }

    /**
     * Requires currentpicPosition to be a valid index into mjjList; otherwise get throws
     * IndexOutOfBoundsException.
     */
    final ImageItem getCurrentItem() {

        return mjjList.get(currentpicPosition);
    }

    private void saveCurrentStateImagePath(MJJPhotosUploading activity) {
        CommonUtil.log(MJJPhotosUploading.class, "获取缩略图截图...................");
        // The whole window, including the tags drawn on screen, is captured through the decor
        // view's drawing cache. If the cache yields null, the item keeps its previous thumbnail
        // path.
        View decorview = activity.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        Bitmap Bmp = decorview.getDrawingCache();
        ImageItem imageItem = mjjList.get(currentpicPosition);
        if (Bmp != null) {
            CommonUtil.log(MJJPhotosUploading.class, "截图前w " + Bmp.getWidth() + "  截图前h " + Bmp.getHeight());
            imageItem.setMjjThumbnailPath(savepic(Bmp, Bmp.getWidth(), imageItem));
        }
    }

    /**
     * Scales to exactly newWidth by newHeight with separate X and Y factors, so aspect ratio is
     * not kept. Example: a 1080x720 bitmap to 300x300 uses 0.278 by 0.417.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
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
        return bitmap;
    }

    /**
     * Copies a square of width by width pixels from the screenshot, starting 60 * density * sale
     * pixels from the top. Example: width 1080, w 1080 and density 3 give sale 1 and the rectangle
     * 0,180 to 1080,1260.
     */
    private String savepic(Bitmap bp, int width, ImageItem imageItem) {
        float density = MyApplication.getInstance().getDensity();
        int w = MyApplication.getInstance().getWidthPixels();
        float sale = width / w;
        RectF currentCropRect = new RectF(0, 60 * density * sale, width, width + (60 * density * sale));
        Rect srcCropRect = new Rect((int) currentCropRect.left, (int) currentCropRect.top, (int) currentCropRect.right, (int) currentCropRect.bottom);
        Bitmap croppedImage = Bitmap.createBitmap(srcCropRect.width(), srcCropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedImage);
        Rect dstRect = new Rect(0, 0, srcCropRect.width(), srcCropRect.height());
        canvas.drawBitmap(bp, srcCropRect, dstRect, null);

        // The square is shrunk to 300x300. It is passed with the item's existing thumbnail path to
        // ImageUtils.saveBitmapForMjj, and the path that call returns becomes the result.
        Bitmap zoomImage = zoomImage(croppedImage, 300, 300);
        CommonUtil.log(MJJPhotosUploading.class, "截图后w " + zoomImage.getWidth() + "  截图后zoomImage " + zoomImage.getHeight());
        String saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(this, zoomImage, imageItem.getMjjThumbnailPath());
        if (croppedImage != null && !croppedImage.isRecycled()) {
            croppedImage.recycle();
        }
        CommonUtil.log(MJJPhotosUploading.class, "缩略图路径     " + saveBitmapForLocalPath);
        return saveBitmapForLocalPath;
    }

    /**
     * 初始化滤镜界面状态
     */
    public void initFilterState() {
        // Leaving tag mode also hides the tag menu, so a half-started tag cannot be finished from
        // filter mode.
        isTagMode = false;
        tag_operate_lin.setVisibility(View.INVISIBLE);
        mjj_filter_btn.setTextColor(getResources().getColor(R.color.select_color));
        mjj_tag_btn.setTextColor(getResources().getColor(R.color.gray_text));
        mHlvFilters.setVisibility(View.VISIBLE);
        mjj_tag_toast.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化添加标签界面状态
     */
    public void initTagState() {
        isTagMode = true;
        // The menu opens right away unless three tags are already placed.
        if (tag_image.getTagViewList() == null || tag_image.getTagViewList().size() != 3) {
            showListLayout();
        }
        mjj_tag_btn.setTextColor(getResources().getColor(R.color.select_color));
        mjj_filter_btn.setTextColor(getResources().getColor(R.color.gray_text));
        mjj_tag_toast.setVisibility(View.VISIBLE);
        mHlvFilters.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the superclass state is written; edits held in mjjList are not put into the bundle
        // here.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttachedToWindow() {
        // Set before the superclass call; onResume reads it to skip its first-run path.
        mIsActivityAttachedToWindow = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        mIsActivityAttachedToWindow = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addTag(String str) {
        // A plain tag gets an empty store id, which saveViewData turns into tag id 1.
        tag_image.addMoveTextTag(str, tempX, tempY, this, "");
    }

    public void addTag(StoreListVo tag) {
        // A store tag keeps the branch id as its store id, which saveViewData turns into tag id 2.
        tag_image.addMoveTextTag(tag.getBranchName(), tempX, tempY, this, tag.getBranchId());
    }

    final void addFilter(final FilterType filterType) {

        // Renderers are built and swapped on the GL thread, sized to the current view size. The
        // old filters are cleared first, so filters replace each other instead of stacking. A
        // render is then requested back on the UI thread.
        mGLImageView.queueEvent(new Runnable() {

            @Override
            public void run() {
                List<BaseGLRenderer> rs = FilterFactory.getRenderersByFilterCode(MJJPhotosUploading.this, filterType, mGLImageView.getWidth(), mGLImageView.getHeight());
                mProgram.clearFilterRenderers();

                for (BaseGLRenderer r : rs) {
                    mProgram.addFilterRenderer(r);
                }
                MJJPhotosUploading.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGLImageView != null) {
                            mGLImageView.requestRender();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onHairDataChanged(HairDataCache hairData) {
        // Any change in the hair data cache only triggers a new render of the GL view.
        if (this.mGLImageView != null) {
            this.mGLImageView.requestRender();
        }
    }

    private void saveViewData() {
        CommonUtil.log(MJJPhotosUploading.class, "存储标签数据...................");
        // When the tag layer has no list, the item keeps its previous tags, but the layer is still
        // cleared below.
        if (tag_image.getTagViewList() != null) {
            ImageItem currentItem = getCurrentItem();
            ArrayList<MJJTagBean> listTagBean = new ArrayList<MJJTagBean>();
            for (int i = 0; i < tag_image.getTagViewList().size(); i++) {
                // Left and top offsets are passed with screenWidth to
                // MJJCalculateUtils.setScaleValue. The handler multiplies the stored values by the
                // width in pixels to place the tags again.
                float widthX = MJJCalculateUtils.setScaleValue(3, tag_image.getTagViewList().get(i).getLeft(), screenWidth);
                float heightY = MJJCalculateUtils.setScaleValue(3, tag_image.getTagViewList().get(i).getTop(), screenWidth);
                TextView txt_tag = (TextView) tag_image.getTagViewList().get(i).findViewById(R.id.tag_text);
                MJJTagBean tagbean = new MJJTagBean();
                // The store id comes from the view tag on the tag text, which the addTag overloads
                // fill with an empty string or a branch id.
                tagbean.setTagStoreId(txt_tag.getTag().toString());
                // 无门店 id 的为普通标签，有门店 id 的为店家标签
                if (TextUtils.isEmpty(txt_tag.getTag().toString())) {
                    tagbean.setTagId(1);
                } else {
                    tagbean.setTagId(2);
                }
                tagbean.setTagText(txt_tag.getText().toString());
                tagbean.setTagX(String.valueOf(widthX));
                tagbean.setTagY(String.valueOf(heightY));
                listTagBean.add(tagbean);
            }
            // The stored list is replaced as a whole, so tags removed on screen also leave the
            // item.
            currentItem.setTagList(listTagBean);
        }
        tag_image.clearTagView();
    }

    /**
     * Receives the GL read-out for a switch or a publish. position is the image to move to, while
     * saving always targets the image at currentpicPosition, which is still the one being left.
     */
    static class OnBitmapSavedListener implements GLImageViewRenderer.OnBitmapReadOutCompleted {

        volatile WeakReference<MJJPhotosUploading> mActivity;
        int position;

        public OnBitmapSavedListener(MJJPhotosUploading activity, int position) {
            mActivity = new WeakReference<MJJPhotosUploading>(activity);
            this.position = position;
        }

        @Override
        public void onBitmapReadOutCompleted(final Bitmap bitmap) {
            final MJJPhotosUploading activity = mActivity.get();
            ThreadPoolManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (bitmap != null && activity != null) {
                        // Scaled to 720x720 on a pool thread. An item with no complete path gets a
                        // new file from ImageUtils.saveBitmapForMjj; otherwise its existing path
                        // is passed in.
                        final Bitmap bitmapComplete = MJJPhotosUploading.zoomImage(bitmap, 720,720 );
                        CommonUtil.log(MJJPhotosUploading.class, "编辑后的图片路径    = " + activity.mjjList.get(activity.currentpicPosition).getMjjCompletePath());
                        final ImageItem imageItem =activity.mjjList.get(activity.currentpicPosition);
                        String path = null;
                        if (TextUtils.isEmpty(imageItem.getMjjCompletePath())) {
                            path = ImageUtils.saveBitmapForMjj(MagicHairApp.getAppExContext(), bitmapComplete, "");
                        } else {
                            path = ImageUtils.saveBitmapForMjj(MagicHairApp.getAppExContext(), bitmapComplete, imageItem.getMjjCompletePath());
                        }
                        if (path != null) {
                            imageItem.setMjjCompletePath(path);
                            MagicHairApp.getUiHander().post(new Runnable() {
                                @Override
                                public void run() {
                                    // disposePic runs on the UI thread with the scaled bitmap. The
                                    // raw read-out then replaces currentCompletePic, and the
                                    // previous one is recycled first.
                                    activity.disposePic(position, bitmapComplete, activity);
                                    if (activity.currentCompletePic != null) {

                                        if (!activity.currentCompletePic.isRecycled()) {
                                            activity.currentCompletePic.recycle();
                                            CommonUtil.log(MJJPhotosUploading.class, "图片回收");
                                        }
                                    }
                                    activity.currentCompletePic = bitmap;
                                }
                            });
                            return;
                        }
                    }
                    // Reached when the bitmap or activity is gone or the save returned no path. It
                    // closes the dialog, cancels publishing and enables the button so the user can
                    // retry.
                    MagicHairApp.getUiHander().post(new Runnable() {
                        public void run() {
                            MJJPhotosUploading activity = mActivity.get();
                            if (activity != null) {
                                TipsDialog.getInstance().dismiss();
                                activity.isCommit = false;
                                activity.btn_right.setEnabled(true);
                                UiUtils.toastMessage(activity, R.string.save_failure);
                            }
                        }
                    });
                }
            });

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The dialog is a shared instance, so it is dismissed here so it does not outlive the
        // screen.
        TipsDialog.getInstance().dismiss();
        // The request is cancelled only while it is still running; handlers that ended in failure,
        // success or cancellation are left alone.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }

    }

    @Override
    public void delect(final View view) {
        // Called by the tag layer to delete a tag view. The view is removed only after the user
        // confirms; cancel leaves it in place.
        Dialogs.showDialog(this, "删除标签", "确定要删除该标签吗", new Dialogs.DialogClickListener() {
            @Override
            public void confirm() {
               tag_image.removeView(view);
            }

            @Override
            public void cancel() {
            }
        });
        
        
    }


}
