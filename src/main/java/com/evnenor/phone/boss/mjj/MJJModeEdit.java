/*
 * Lets the user frame and rotate each image from the "mjjList" extra in turn, then passes the
 * result on to DynamicUploadActivity. The current image is decoded to about 720 pixels into
 * mOrigImage and shown in a PhotoView with CENTER_CROP. A matrix listener stores the displayed
 * image rectangle in the view's tag, and savepic uses that rectangle to cut the visible square
 * from mOrigImage, scale it to 720x720 and write it to a file. Switching thumbnails saves the
 * current image before loading the next. The right button saves the current image, gives every
 * still-untouched item a top-left square crop, sets all edit states to 2, then opens the upload
 * screen. The nested AsyncTask loads a Uri into a GLImageView through an image cache.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.aviary.glimageview.GLImageView;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.ralvaro.magic_hair.cache.ImageCacheManager;
import com.ralvaro.magic_hair.cache.ImageInfo;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.ralvaro.magic_hair.view.HorizontalListView;
import com.example.photo.ImageItem;
import com.lidroid.xutils.http.HttpHandler;
import com.evnenor.phone.boss.mjj.adapter.MJJHeaderAdapter;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.wyx.DynamicUploadActivity;
import com.normerex.phone.customer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MJJModeEdit extends BaseMJJActivity implements View.OnClickListener {
	private View btn_left;
	private View btn_right;
	private ImageView mjj_pic_edit_roate;
	private ImageView mjj_pic_next_show;
	private HorizontalListView mjj_select_listview;
	private PhotoView mjj_pic_edit_show;// 编辑图片显示
	private Bitmap mOrigImage;// 编辑图片原图
	private Matrix mMatrix = new Matrix();// 旋转矩阵
	private HttpHandler<String> httpHandler = null;
	private View tv_title;
	// 当前编辑图片索引
	private int currentpicPosition = 0;
	private ArrayList<ImageItem> mjjList;
	public static final String EXTRA_PACKAGE_ID = "packageId";
	public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";
	private boolean isTagMode;// 标签模式
	/**
	 * Never assigned here, so it stays 0 and the first thumbnail starts out highlighted.
	 */
	private int lastPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent iGot = getIntent();
		if (iGot != null) {
			// The extra is null when absent, so the check below closes the screen before any
			// layout is set.
			mjjList =  iGot.getParcelableArrayListExtra("mjjList");
		}
		if (mjjList == null) {
			finish();
			return;
		}
		setContentView(R.layout.mjj_activity_mode_edit);

		initView();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		btn_left = findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = findViewById(R.id.tv_title);
		mjj_pic_edit_roate = (ImageView) findViewById(R.id.mjj_pic_edit_roate);
		mjj_pic_next_show = (ImageView) findViewById(R.id.mjj_pic_next_show);
		mjj_select_listview = (HorizontalListView) findViewById(R.id.mjj_select_listview);
		mjj_pic_edit_show = (PhotoView) findViewById(R.id.mjj_pic_edit_show);
		MJJTagImageViewUtil.setSize(mjj_pic_edit_show);
		MJJTagImageViewUtil.setSize(mjj_pic_next_show);
	}

	private void bindEvent() {
		// The thumbnail strip and its adapter appear only with two or more images; with one image
		// the title stays visible.
		if (mjjList != null && mjjList.size()>1) {
			MJJHeaderAdapter mjjHeaderAdapter = new MJJHeaderAdapter(this, true);
			mjjHeaderAdapter.updateToList(mjjList);
			mjjHeaderAdapter.select(lastPosition);
			mjj_select_listview.setAdapter(mjjHeaderAdapter);
			mjj_select_listview.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.INVISIBLE);
		}

		// 初始化
		updateEditPic();
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mjj_pic_edit_roate.setOnClickListener(this);
		mjj_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Taps on the image already open, or on an item whose edit state is 2 or more, are
				// ignored.
				if(currentpicPosition != arg2&&mjjList.get(arg2).getEditState()<2)
				disposePic(arg2);
			}
		});
	}

	private void updateEditPic() {
		// loadPic returns null when the file's bounds can't be read; the view is then given no
		// bitmap.
		mOrigImage = loadPic(mjjList.get(currentpicPosition).getMjjPath(), 720, 720);
		mjj_pic_edit_show.setImageBitmap(mOrigImage);
		// A new attacher is made for each loaded bitmap; its listener keeps the view tag up to
		// date, and savepic casts that tag to RectF and reads its size.
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);

		mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
			@Override
			public void onMatrixChanged(RectF arg0) {
				mjj_pic_edit_show.setTag(arg0);
			}
		});
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	// 选择编辑图片
	private void disposePic(final int positon) {
		MJJHeaderAdapter mjjHeaderAdapter = (MJJHeaderAdapter) mjj_select_listview.getAdapter();
		mjjHeaderAdapter.select(positon);
		// 将当前编辑图片保存
		String savepic = savepic(mOrigImage.getWidth(),mjj_pic_edit_show);
		mjjList.get(currentpicPosition).setMjjPath(savepic);
		mjjList.get(currentpicPosition).setEditState(1);
		currentpicPosition = positon;
		updateEditPic();
	}

	Handler handler = new Handler();

	/**
	 * Scales width and height by separate factors, so any source becomes exactly newWidth by
	 * newHeight; a 540x540 crop gets factor 720/540 ≈ 1.33 on both axes. The input bitmap is
	 * recycled, so callers must not use it afterwards.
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

		if (null != bgimage && !bgimage.isRecycled()) {
			bgimage.recycle();
		}
		return bitmap;
	}

	private ImageItem getCurrentItem() {
		return mjjList.get(currentpicPosition);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 从左上角截取以短边为边长的正方形，失败时返回null
	 */
	public static Bitmap cropTopLeftSquare(Bitmap bitmap, int edgeLength) {
		Bitmap result = null;
		if (bitmap != null && edgeLength > 0) {
			int widthOrg = bitmap.getWidth();
			int heightOrg = bitmap.getHeight();
			int length;
			if (widthOrg > heightOrg) {
				length = heightOrg;
			} else {
				length = widthOrg;
			}
			try {
				result = Bitmap.createBitmap(bitmap, 0, 0, length, length);
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
				// Disabled so a second tap can't start another save thread while the first is
				// still running.
				btn_right.setEnabled(false);
				String loadingTip = MagicHairApp.getAppExContext().getString(R.string.loading_img);
				TipsDialog.getInstance().showProcess(MJJModeEdit.this, R.drawable.tips_loading, loadingTip, true);
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Holds the bitmap still on screen so the loop below never recycles it
						// while the view may be drawing it.
						final Bitmap shownImage = mOrigImage;
						String savepic = savepic(mOrigImage.getWidth(),mjj_pic_edit_show);
						mjjList.get(currentpicPosition).setMjjPath(savepic);
						mjjList.get(currentpicPosition).setEditState(1);
						// Each item still in state 0 was never opened: it is decoded, cut to a
						// top-left square, saved under a new path (empty path argument) and marked
						// 1.
						for(int i =0;i<mjjList.size();i++)
						{
							if(mjjList.get(i).getEditState() == 0)
							{
								CommonUtil.log(MJJModeEdit.class, "编辑图片当前position = " + i);
								currentpicPosition = i;
								if(mjjList.get(i).getEditState() == 0)//原图
								{
									CommonUtil.log(MJJModeEdit.class, "编辑图片当前position = " + i);
									currentpicPosition = i;
									if (mOrigImage != shownImage) {
										recycleBmp(mOrigImage);
									}
									mOrigImage = loadPic(mjjList.get(currentpicPosition).getMjjPath(), 720, 720);
									CommonUtil.log(ImageUtils.class, "mOrigImage w " +mOrigImage.getWidth()+ "  mOrigImage h " + mOrigImage.getHeight());
									Bitmap square = MJJModeEdit.cropTopLeftSquare(mOrigImage, 1);
									String saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(MJJModeEdit.this,square,"");
									mjjList.get(currentpicPosition).setMjjPath(saveBitmapForLocalPath);
									mjjList.get(currentpicPosition).setEditState(1);
								}
							}
						}
						// State 2 marks every item as final, which also makes the item click
						// listener ignore them.
						for(int i =0;i<mjjList.size();i++)
						{
							mjjList.get(i).setEditState(2);
						}
						
						// handler was built with the activity on the main thread, so the dialog
						// and navigation run there, after the background work ends.
						handler.post(new Runnable() {

							@Override
							public void run() {
								TipsDialog.getInstance().dismiss();
								Intent mIntent = new Intent(MJJModeEdit.this,DynamicUploadActivity.class);
								// Only the first item's path is passed to the upload screen.
								mIntent.putExtra("picPath", mjjList.get(0).getMjjPath());
								startActivity(mIntent);
								finish();
							}
						});
						
					}
				}).start();
			break;
		case R.id.mjj_pic_edit_roate:// 图片旋转90度
			// turnRight replaces mOrigImage with a rotated copy, so the view and attacher are
			// rebuilt to keep the tag in step with the new geometry.
			turnRight();
			mjj_pic_edit_show.setImageBitmap(mOrigImage);
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(
					mjj_pic_edit_show);

			mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
				@Override
				public void onMatrixChanged(RectF arg0) {

					mjj_pic_edit_show.setTag(arg0);

				}
			});
			mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TipsDialog.getInstance().dismiss();
		// Cancels the request only while it is still in progress; FAILURE, SUCCESS and CANCELLED
		// are final states.
		if (null != httpHandler
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	/**
	 * Decodes in two passes: bounds only, then pixels with a sample size chosen from the axis that
	 * exceeds its target most. Example: 3000x2000 with a 720x720 target gives 3000*720 = 2160000,
	 * which is not less than 720*2000 = 1440000, so the width ratio is used, round(4.17) = 4, and
	 * about 750x500 is decoded.
	 */
	private Bitmap loadPic(String imgpath, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;

		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgpath, opt);
		Bitmap bmpToLoad = null;
		if (opt.outHeight <= 0 || opt.outWidth <= 0) {
			return bmpToLoad;
		}

		int rowRatio = Math.round((float) opt.outHeight / height);
		int colRatio = Math.round((float) opt.outWidth / width);

		if (opt.outWidth * height < width * opt.outHeight)// 高的比例大于宽的比例,
															// 采用高作为比例进行采样
		{
			opt.inSampleSize = Math.round(rowRatio > 1.f ? rowRatio : 1.f);
		} else {
			opt.inSampleSize = Math.round(colRatio > 1.f ? colRatio : 1.f);
		}
		int inSampleSize = opt.inSampleSize;
		// Fresh options clear inJustDecodeBounds so the second decode returns pixels.
		opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;
		bmpToLoad = BitmapFactory.decodeFile(imgpath, opt);
		return bmpToLoad;
	}

	/**
	 * 顺时针旋转新的绘制矩阵
	 */
	private void turnRight() {
		if (mOrigImage != null && !mOrigImage.isRecycled()) {
			mMatrix.reset();
			mMatrix.postRotate(90.0f, mOrigImage.getWidth() / 2,
					mOrigImage.getHeight() / 2);
			updateImage();
		}
	}

	/**
	 * 更新图像
	 */
	private void updateImage() {
		// With a 90-degree matrix createBitmap swaps the dimensions, so a 720x540 source becomes
		// 540x720; the old bitmap is recycled only after the copy exists.
		int width = mOrigImage.getWidth();
		int height = mOrigImage.getHeight();
		Bitmap bmp = Bitmap.createBitmap(mOrigImage, 0, 0, width, height,
				mMatrix, false);
		recycleBmp(mOrigImage);
		mOrigImage = bmp;
	}

	/**
	 * Holds the view and handler weakly so a pending load keeps neither alive; results come back
	 * as messages with width and height as arguments.
	 */
	public class LoadImgForGLImgViewTask extends
			AsyncTask<Void, Void, Bitmap> {
		private static final String TAG = "LoadImgForGLImgViewTask";

		public static final int MSG_IMAGE_LOAD_SUCCESS = R.id.msg_base_image_load_success;

		public static final int MSG_IMAGE_LOAD_FAILURE = R.id.msg_base_image_load_failure;

		private Uri mImgUri = null;

		private ImageCacheManager mImgCacheManager = null;

		private WeakReference<GLImageView> mGLImageView = null;

		private WeakReference<Handler> mHandler = null;

		public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView) {
			this(imgUri, glImageView, null);
		}

		public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView,
				Handler handler) {
			mImgUri = imgUri;
			mGLImageView = new WeakReference<GLImageView>(glImageView);
			mImgCacheManager = ImageCacheManager.getInstance(glImageView
					.getContext());
			mHandler = new WeakReference<Handler>(handler);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bmp = null;
			// The cache is checked by the Uri's category and url first; on a miss the image is
			// decoded to at most 720x720, and cached only when decoding succeeds.
			ImageInfo imgInfo = ImageInfo.obtain(mImgUri.toString());
			CacheableBitmapDrawable wrapper = mImgCacheManager
					.getBitmapByCategoryAndUrl(imgInfo.getCategory(),
							imgInfo.getUrl());
			if (null != wrapper && wrapper.getBitmap() != null) {
				bmp = wrapper.getBitmap();
			} else {
				int maxWidth = 720;
				int maxHeight = 720;
				CommonUtil.log(MJJModeEdit.class, "mImgUri  = " + mImgUri.toString());
				StringBuilder errorMsg = new StringBuilder();
				bmp = ImageUtils.scaleDecodeforMjj(MagicHairApp
						.getAppExContext().getContentResolver(), mImgUri,
						maxWidth, maxHeight, 1, errorMsg);
				CommonUtil.log(MJJModeEdit.class, "errorMsg  = " + errorMsg);
				CommonUtil.log(MJJModeEdit.class, "bmp  = " + bmp);
				if (bmp != null) {
					mImgCacheManager.putBitmapByCategoryAndUrl(bmp,
							imgInfo.getCategory(), imgInfo.getUrl());
				}
			}
			return bmp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			GLImageView glImageView = mGLImageView.get();
			// The loading dialog needs an Activity, so it shows only when the view's context is
			// one.
			if (null != glImageView && glImageView.getContext() instanceof Activity) {
				String loadingTip = MagicHairApp.getAppExContext().getString(R.string.loading_img);
				TipsDialog.getInstance().showProcess((Activity) glImageView.getContext(), R.drawable.tips_loading, loadingTip, true);
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			TipsDialog.getInstance().dismiss();
			CommonUtil.log(MJJModeEdit.class, "result  = " + result);
            
			if (null != result) {
				CommonUtil.log(LoadImgForGLImgViewTask.class, "加载图片的宽 " + result.getWidth() + "   加载图片的高 " + result.getHeight());
				GLImageView glImageView = mGLImageView.get();
				if (null != glImageView) {
					glImageView.setImage(result);
					glImageView.requestRender();
				}
				ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_SUCCESS,result.getWidth(), result.getHeight(), null);
			} else {
				// Failure is reported with zero dimensions.
				ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_FAILURE, 0, 0, null);
			}
		}

		private void LOGD(String logMe) {
			Logger.d(TAG, logMe);
		}
	}

	private void recycleBmp(Bitmap bmp) {
		if (null != bmp && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * Maps the visible square of the view back to mOrigImage pixels. sale is bitmap width over
	 * displayed width. The absolute left and top offsets give the corner, and the side is the
	 * screen width in pixels (h). density1 is 1 and has no effect. Example: bitmap 720 wide shown
	 * 1440 wide at left -200, top -100, screen 1080: sale 0.5, source rect (100,50,640,590),
	 * 540x540, then scaled to 720x720.
	 */
	private String savepic(int width, View mCurrMatrixTv) {
		MyApplication.getInstance().getDensity();
		float density1 = 1.0f;
		int h = MyApplication.getInstance().getWidthPixels();
		RectF currentCropRect = (RectF) mCurrMatrixTv.getTag();
		float tempW = currentCropRect.width();
		currentCropRect.height();
		float sale = width / tempW;
		float left = Math.abs(currentCropRect.left);
		float top = Math.abs(currentCropRect.top);
		RectF currentCropRect1 = new RectF(left * sale * density1, top * sale
				* density1, (h / density1 + left) * sale * density1, (h
				/ density1 + top)
				* sale * density1);
		Rect src = new Rect((int) currentCropRect1.left,
				(int) currentCropRect1.top, (int) currentCropRect1.right,
				(int) currentCropRect1.bottom);
		Bitmap croppedImage = null;
		croppedImage = Bitmap.createBitmap(src.width(), src.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedImage);
		Rect dstRect = new Rect(0, 0, src.width(), src.height());
		canvas.drawBitmap(mOrigImage, src, dstRect, null);
		// zoomImage recycles croppedImage; only zoomImage is left to recycle below.
		Bitmap zoomImage = zoomImage(croppedImage, 720.0,
				720.0);
		String saveBitmapForLocalPath ;
		// An untouched item (state 0) is saved with an empty path argument; an edited item passes
		// its current path to saveBitmapForMjj.
		if (mjjList.get(currentpicPosition).getEditState() ==0) {
			 saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(
					this, zoomImage, "");
		} else {
			 saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(
					this, zoomImage, mjjList.get(currentpicPosition)
							.getMjjPath());
		}
		recycleBmp(zoomImage);
		return saveBitmapForLocalPath;
	}
}
