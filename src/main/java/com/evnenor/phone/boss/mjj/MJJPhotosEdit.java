/*
 * Lets the user frame and rotate each image in a list received through the launching intent, then
 * cuts out the visible square, scales it to 720x720 and saves it before passing the list on to
 * MJJPhotosUploading. onCreate reads the list and initial selection, initView finds the views, and
 * bindEvent fills the thumbnail strip and loads the current picture. Each load attaches a
 * PhotoViewAttacher whose matrix listener stores the displayed RectF as the view's tag, which
 * savepic later reads to map the screen square back into mOrigImage. Items carry an edit state
 * that moves from 0 to 1 when saved and to 2 when the list is handed off. A nested AsyncTask
 * separately loads a Uri into a GLImageView through an image cache.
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
import android.view.WindowManager;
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
import com.normerex.phone.customer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MJJPhotosEdit extends BaseMJJActivity implements View.OnClickListener {
	public static final String EXTRA_PACKAGE_ID = "packageId";
	public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";
	/**
	 * Decoded bitmap currently being edited; replaced when another item is opened and when the
	 * picture is rotated, and read by savepic as the crop source.
	 */
	private Bitmap mOrigImage;
	private View btn_left;
	private View btn_right;
	private ImageView mjj_pic_edit_roate;
	private PhotoView mjj_pic_edit_show;
	private ImageView mjj_pic_next_show;
	/**
	 * Reused for every rotation; turnRight resets it first so rotations never accumulate in the
	 * matrix itself.
	 */
	private Matrix mMatrix = new Matrix();
	private View tv_title;
	private ArrayList<ImageItem> mjjList;
	private HorizontalListView mjj_select_listview;
	private boolean isTagMode;
	private HttpHandler<String> httpHandler = null;
	/**
	 * Only used to preselect a thumbnail in the strip; the editor itself starts from
	 * currentpicPosition.
	 */
	private int lastPosition;
	/**
	 * Index into mjjList of the picture on screen; savepic, disposePic and the finish thread read
	 * and write the item at this index.
	 */
	private int currentpicPosition = 0;
	/**
	 * Built while the activity is being constructed, so posts from the finish thread run on that
	 * thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏顶部信号栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		if (intent!= null) {
			ArrayList<ImageItem> listExtra = intent
					.getParcelableArrayListExtra("mjjList");
			mjjList = listExtra;
			int intExtra = intent
					.getIntExtra("lastPosition", 0);
			lastPosition = intExtra;

		}
		// Without a list the activity closes before setContentView, so initView and bindEvent
		// never run.
		if (mjjList == null) {
			finish();
			return;
		}
		setContentView(R.layout.mjj_activity_photos_edit);
		initView();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// title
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

	/**
	 * 绑定监听事件
	 */
	private void bindEvent() {
		// The thumbnail strip and its adapter appear only for two or more images, and the title is
		// hidden to make room for it.
		if (mjjList != null && mjjList.size() > 1) {
			MJJHeaderAdapter adapter = new MJJHeaderAdapter(this, true);
			adapter.updateToList(mjjList);
			adapter.select(lastPosition);
			mjj_select_listview.setAdapter(adapter);
			mjj_select_listview.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.INVISIBLE);
		}
		updateEditPic();
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mjj_pic_edit_roate.setOnClickListener(this);
		
		mjj_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				
				// Tapping the thumbnail already open does nothing, and items at state 2 or above
				// are ignored.
				if(currentpicPosition!=position){
					if (mjjList.get(position).getEditState()<2) {
						disposePic(position);
					}
					
				}
				
			}
		});
	}


	private void updateEditPic() {
		// loadPic returns null when the file's bounds cannot be read, in which case the view is
		// given a null bitmap.
		mOrigImage = loadPic(mjjList.get(currentpicPosition).getMjjPath(), 720,720);
		mjj_pic_edit_show.setImageBitmap(mOrigImage);
		// 刚加载完的时候,直接缩放居中显示选取照片
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);
		mAttacher
				.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

					@Override
					public void onMatrixChanged(RectF rect) {
						mjj_pic_edit_show.setTag(rect);
					}
				});
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

	}



	private void disposePic(int positon) {
		MJJHeaderAdapter adapter = (MJJHeaderAdapter) mjj_select_listview.getAdapter();
		adapter.select(positon);
		// The outgoing picture must be saved while currentpicPosition still points at it, because
		// savepic chooses the target path from that item's edit state.
		String savepic = savepic(mOrigImage.getWidth(),mjj_pic_edit_show);
		mjjList.get(currentpicPosition).setMjjPath(savepic);
		mjjList.get(currentpicPosition).setEditState(1);
		// Only after saving is the index moved and the newly selected picture decoded.
		currentpicPosition = positon;
		updateEditPic();
	}


	/**
	 * 缩放图片
	 * 
	 * @param bgimage
	 *            :原始图片资源
	 * @param newWidth
	 *            :缩放后宽度
	 * @param newHeight
	 *            :缩放后高度
	 * @return 将图片按照指定长宽进行缩放 返回缩放后的图片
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
		if (bgimage != null && !bgimage.isRecycled()) {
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
	 * The square is cut from the top-left corner with the shorter side as its
	 * edge. edgeLength only has to be positive. Returns null for a null bitmap, a non-positive
	 * edge, or a failed copy.
	 */
	public static Bitmap cropTopLeftSquare(Bitmap bitmap, int edgeLength) {
		Bitmap result = null;
		if (bitmap != null && edgeLength > 0) {
			int widthOrg = bitmap.getWidth();
			int heightOrg = bitmap.getHeight();
			// 取宽高中较短的一边，从左上角截取正方形
			int length;
			// A 800x600 bitmap gives length 600 and a 600x600 square taken from (0,0). Any
			// exception from the copy is swallowed and null is returned.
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
			// Disabled so the save-and-upload thread cannot be started twice from repeated taps.
			btn_right.setEnabled(false);
			String loadingTip = MagicHairApp.getAppExContext().getString(
					R.string.loading_img);
			TipsDialog.getInstance().showProcess(this,
					R.drawable.tips_loading, loadingTip, true);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The picture on screen is saved first using its current crop rectangle and
					// marked as state 1.
					String savepic = savepic(mOrigImage.getWidth(),mjj_pic_edit_show);
					mjjList.get(currentpicPosition).setMjjPath(savepic);
					mjjList.get(currentpicPosition).setEditState(1);
					// Every item still at state 0 was never opened in the editor. It is decoded to
					// about 720 pixels, cut to its top-left square on the shorter side, saved to a
					// new path and marked as state 1.
					for (int i = 0; i < mjjList.size(); i++) {
						if (mjjList.get(i).getEditState()==0) {
							CommonUtil.log(MJJPhotosEdit.class, "\u7f16\u8f91\u56fe\u7247\u5f53\u524dposition = "+i);
							currentpicPosition = i;
							if (mjjList.get(i).getEditState() == 0) {
								CommonUtil.log(MJJPhotosEdit.class,
										"\u7f16\u8f91\u56fe\u7247\u5f53\u524dposition = " + i);
								currentpicPosition = i;
								Bitmap loaded = loadPic(
										mjjList.get(currentpicPosition)
												.getMjjPath(), 720, 720);
								CommonUtil.log(
										ImageUtils.class,
										"mOrigImage w " + loaded.getWidth()
												+ "  mOrigImage h "
												+ loaded.getHeight());
								Bitmap square = MJJPhotosEdit
										.cropTopLeftSquare(loaded, 1);
								String saveBitmapForLocalPath = ImageUtils
										.saveBitmapForMjj(MJJPhotosEdit.this,
												square, "");
								mjjList.get(currentpicPosition).setMjjPath(
										saveBitmapForLocalPath);
								mjjList.get(currentpicPosition).setEditState(1);
								recycleBmp(loaded);
								
							}
						}
					}
					// Once every item is saved, all are moved to state 2, which also blocks
					// further thumbnail switching.
					for (int i = 0; i < mjjList.size(); i++) {
						mjjList.get(i).setEditState(2);
					}
					// The dialog, the next activity and finish must run on the thread owning the
					// handler, not on this worker thread.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							TipsDialog.getInstance().dismiss();
							Intent intent = new Intent(MJJPhotosEdit.this,
									MJJPhotosUploading.class);
							intent.putExtra("mjjList", mjjList);
							startActivity(intent);
							finish();
							
							
						}
					});
				
				
				}
			}).start();
			
			break;
		case R.id.mjj_pic_edit_roate:
			// turnRight swaps mOrigImage for a rotated copy, so the view is given the new bitmap
			// and a fresh attacher to reset zoom and the stored rectangle.
			turnRight();
			mjj_pic_edit_show.setImageBitmap(mOrigImage);
			// 直接缩放居中显示选取照片
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(
					mjj_pic_edit_show);

			mAttacher
					.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

						@Override
						public void onMatrixChanged(RectF rect) {
							mjj_pic_edit_show.setTag(rect);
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
		// The handler is cancelled only while it is still in a non-final state. In this class it
		// is never assigned, so it stays null.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	private Bitmap loadPic(String path, int destWidth, int destHeight) {
		Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// The first pass decodes bounds only, filling outWidth and outHeight without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		if ((opts.outHeight > 0) && (opts.outWidth > 0)) {
			int sampleSize = 1;
			// Cross-multiplying compares aspect ratios. If the image is taller than the target
			// shape, the sample size comes from the height, otherwise from the width. For
			// 3000x4000 with a 720 target, 3000*720 < 4000*720, so the sample size is
			// round(4000/720 = 5.56) = 6. For 600x400 the width branch gives 1 because 600 < 720.
			if ((opts.outWidth * destHeight) < (opts.outHeight * destWidth)) {
				sampleSize = Math
						.round(((opts.outHeight < destHeight) ? 1.f : 1.f
								* opts.outHeight / destHeight));
			} else {
				sampleSize = Math
						.round(((opts.outWidth < destWidth) ? 1.f : 1.f
								* opts.outWidth / destWidth));
			}

			// A fresh Options object is used so inJustDecodeBounds is false and the second decode
			// returns real pixels.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = sampleSize;
			bmp = BitmapFactory.decodeFile(path, opt);
		}

		return bmp;
	}

	/**
	 * 向右旋转
	 */
	private void turnRight() {
		if (mOrigImage == null || mOrigImage.isRecycled()) {
			return;
		}
		mMatrix.reset();
		// Rotation is about the bitmap centre. updateImage's createBitmap then produces a bitmap
		// with the swapped size, for example 720x540 becoming 540x720.
		mMatrix.postRotate(90, mOrigImage.getWidth() / 2,
				mOrigImage.getHeight() / 2);
		updateImage();

	}

	/**
	 * 更新图片
	 */
	private void updateImage() {
		int w = mOrigImage.getWidth();
		int h = mOrigImage.getHeight();
		// The old bitmap is recycled only after the rotated copy exists, and the field is then
		// pointed at the copy.
		Bitmap bmp = Bitmap.createBitmap(mOrigImage, 0, 0, w, h, mMatrix,
				false);
		recycleBmp(mOrigImage);
		mOrigImage = bmp;
	}

	private void recycleBmp(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param width
	 *            原图宽度
	 * @param mCurrMatrixTv
	 *            以Tag保存当前显示区域的控件
	 * @return 保存后的本地路径
	 */
	private String savepic(int width, View mCurrMatrixTv) {
		// The density is overwritten with 1, so it drops out of every expression below, and h, the
		// screen width in pixels, is used as the side of the visible square.
		float densityDpi = MyApplication.getInstance().getDensity();
		densityDpi = 1.0f;
		int h = MyApplication.getInstance().getWidthPixels();
		// The tag set by the attacher's matrix listener is required here; if the listener has not
		// run yet, the tag is null and the next line throws.
		RectF rectf = (RectF) mCurrMatrixTv.getTag();
		float tempW = rectf.width();
		float tempH = rectf.height();
		// Both factors use the displayed width, mapping screen pixels back to bitmap pixels. l and
		// t are how far the image has moved past the view's top-left corner. Example: bitmap width
		// 720 shown 1440 wide, screen 1080, rect left -300 and top -200 give factor 0.5 and source
		// rect (150,100,690,640), a 540-pixel square.
		float faX = width / tempW;
		float faY = width / tempW;
		float l = Math.abs(rectf.left);
		float t = Math.abs(rectf.top);

		RectF o = new RectF(l * faX * densityDpi, t * faY * densityDpi,
				(h / densityDpi + l) * faX * densityDpi,
				(h / densityDpi + t) * faY * densityDpi);
		Rect outRect = new Rect((int) o.left, (int) o.top, (int) o.right,
				(int) o.bottom);

		// The source square is drawn onto a new ARGB_8888 bitmap, then zoomImage scales it to
		// 720x720 and recycles this intermediate bitmap.
		Bitmap croppedImage = Bitmap.createBitmap(outRect.width(),
				outRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedImage);
		Rect dstRect = new Rect(0, 0, outRect.width(), outRect.height());
		canvas.drawBitmap(mOrigImage, outRect, dstRect, null);
		Bitmap zoomImage = zoomImage(croppedImage, 720, 720);
		
		String bitmapForLocalPath;
		// An item at state 0 is saved with an empty path argument, and an item already saved
		// passes its current path to saveBitmapForMjj.
		if(mjjList.get(currentpicPosition).getEditState()==0){
			
			bitmapForLocalPath = ImageUtils.saveBitmapForMjj(this, zoomImage, "");
		}else{
			bitmapForLocalPath = ImageUtils.saveBitmapForMjj(this, zoomImage, mjjList.get(currentpicPosition).getMjjPath());
		}
		recycleBmp(zoomImage);
		return bitmapForLocalPath;
	}

	/**
	 * Loads a Uri into a GLImageView, using the bitmap cache first and decoding only on a miss. It
	 * reports the outcome to an optional Handler with the bitmap size as message arguments.
	 */
	public class LoadImgForGLImgViewTask extends
			AsyncTask<Void, Void, Bitmap> {
		private static final String TAG = "LoadImgForGLImgViewTask";

		/**
		 * 图片加载成功的消息，带上图片的宽高信息
		 */
		public static final int MSG_IMAGE_LOAD_SUCCESS = R.id.msg_base_image_load_success;
		/**
		 * 图片加载失败的消息
		 */
		public static final int MSG_IMAGE_LOAD_FAILURE = R.id.msg_base_image_load_failure;
		/** 图片源的URI，或者是本地文件路径 */
		private Uri mImgUri = null;
		/** 图片缓存工具 */
		private ImageCacheManager mImgCacheManager = null;
		/** 使用的GLImageView控件 */
		private WeakReference<GLImageView> mGLImageView = null;
		/** 回调Handler对象 */
		private WeakReference<Handler> mHandler = null;

		public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView) {
			this(imgUri, glImageView, null);
		}

		public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView,
				Handler handler) {
			this.mImgUri = imgUri;
			this.mGLImageView = new WeakReference<GLImageView>(glImageView);
			this.mImgCacheManager = ImageCacheManager.getInstance(glImageView
					.getContext());
			// The two-argument constructor passes null here, so the reference can be empty from
			// the start.
			this.mHandler = new WeakReference<Handler>(handler);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			ImageInfo imgInfo = ImageInfo.obtain(mImgUri.toString());
			Bitmap bmp = null;
			CacheableBitmapDrawable drawable = mImgCacheManager
					.getBitmapByCategoryAndUrl(imgInfo.getCategory(),
							imgInfo.getUrl());
			// A cache hit skips decoding entirely; on a miss the decode is bounded to 720x720 and
			// any non-null result is stored under the same category and url.
			if (drawable != null && drawable.getBitmap() != null) {
				bmp = drawable.getBitmap();
			} else {
				int maxWidth = 720;
				int maxHeight = 720;
				CommonUtil.log(MJJPhotosEdit.class, "mImgUri  = "+mImgUri.toString());
				StringBuilder errorMsg = new StringBuilder();
				bmp = ImageUtils.scaleDecodeforMjj(MagicHairApp.getAppExContext()
						.getContentResolver(), mImgUri, maxWidth,
						maxHeight, 1, errorMsg);
				CommonUtil.log(MJJPhotosEdit.class, "errorMsg  = "+errorMsg);
				CommonUtil.log(MJJPhotosEdit.class, "bmp  = "+bmp);
				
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
			GLImageView view = mGLImageView.get();
			// The progress dialog needs an Activity, so nothing is shown when the view is gone or
			// its context is not an Activity.
			if (view != null && view.getContext() instanceof Activity) {
				String loadingTip = MagicHairApp.getAppExContext().getString(
						R.string.loading_img);
				TipsDialog.getInstance().showProcess((Activity) view.getContext(),
						R.drawable.tips_loading, loadingTip, true);
			}

		}

		/**
		 * 图片加载完成
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			TipsDialog.getInstance().dismiss();
			CommonUtil.log(MJJPhotosEdit.class, "result  = "+result);
			// On success the GL view, if still alive, gets the bitmap and a render request, and
			// width and height go out as message arguments. On failure zeros are sent.
			if (result != null) {
				CommonUtil.log(LoadImgForGLImgViewTask.class, "\u52a0\u8f7d\u56fe\u7247\u7684\u5bbd "+result.getWidth()+"   \u52a0\u8f7d\u56fe\u7247\u7684\u9ad8 "+result.getHeight());
				GLImageView glImageView = mGLImageView.get();
				if (glImageView != null) {
					glImageView.setImage(result);
					glImageView.requestRender();
				}
				ModelUtils.sendMessage(mHandler.get(),
						MSG_IMAGE_LOAD_SUCCESS, result.getWidth(),
						result.getHeight(), null);
			} else {
				ModelUtils.sendMessage(mHandler.get(),
						MSG_IMAGE_LOAD_FAILURE, 0, 0, null);
			}
		}

		private void LOGD(String logMe) {
			Logger.d(TAG, logMe);
		}

	}

}
