/*
 * Implements a photo picker that loads local image folders through AlbumHelper, shows one folder
 * in a grid whose first cell is a camera shortcut, and lets the user switch folders from a sliding
 * list. Taps go through opearteSelect, which keeps selectList (plus mjjList in the formjj flow)
 * and the done button's count in step, with a cap of 9. Intent extras choose the mode, and the
 * mode decides whether a choice is returned with setResult, passed to an edit screen, or uploaded
 * by the upLoad AsyncTask. Camera and preview results return through onActivityResult, and
 * newCapturePhotoPath is kept in the saved instance state so a camera result still finds its file
 * after the activity is re-created.
 */
package com.example.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.boss.mjj.MJJPhotosEdit;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotoAlbumAdapter;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.wyx.DynamicActivity;
import com.evnenor.phone.customer.wyx.DynamicPhotosEdit;
import com.evnenor.phone.work.PriviewPagerActivity;
import com.normerex.phone.customer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 这个是选择图片的界面
 * */
@SuppressLint("HandlerLeak")
public class ImageGridActivity extends Activity implements View.OnClickListener{
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Intent key for the parcelable list of already chosen ImageItems that initData copies into
	 * both selectList and mjjList.
	 */
	private static final String PICLSIT = "piclist";
	public static final int REQUEST_FOR_UPDATE_MODE = 1;
	// ListView内容
	private List<ImageBucket> bucketList;
	// gridView内容
	private ArrayList<ImageItem> dataList;
	// gridView
	private GridView gridView;
	private ListView listview;
	private ImageGridAdapter adapter;// 显示选择图片的适配器
	private MJJPhotoAlbumAdapter adapterBucket;// 显示文件夹的适配器
	private AlbumHelper helper;// 获取本地图库
	private View btn_priview;// 预览按钮
	private Button btn_right;// 完成按钮
	private Bitmap bimap;
	// 自定义标题栏
	private TextView tv_title,btn_left;
	// 自定义的listview布局
	private View list_layout,list_layout_bg;
	private View ll_bottom;
	private File fireDir;
	private File imageFileByThere;
	/**
	 * Target file handed to the camera by getPhotoFromCamera and read back under request code
	 * 1001. It goes through onSaveInstanceState because the activity can be re-created while the
	 * camera is in front.
	 */
	private String newCapturePhotoPath;
	/**
	 * 照相的请求码
	 */
	private static final int activity_result_camara_with_data = 1006;
	
	/**
	 * 图片预览请求码
	 */
	private static final int activity_result_priview_with_data = 1008;
	
	/**
	 * Request code whose OK result makes this screen return RESULT_OK and finish.
	 */
	private final int UPLOADING = 1002;
	
	// 从外面接收进来的已经选择的图片List
	private ArrayList<ImageItem> selectList = new ArrayList<ImageItem>();
	
	/**
	 * Items that carry an mjjPath, handed to the edit screen by startMjj. It starts with the items
	 * received under PICLSIT and then grows with the selections made in the formjj flow.
	 */
	private ArrayList<ImageItem> mjjList = new ArrayList<ImageItem>();
	
	// 是否为单选模式
	private boolean single;
	private boolean forMode;
	private int mScreenHeight;
	private boolean forUpload;
	private boolean formjj;
	/**
	 * Number of items received under PICLSIT, forwarded unchanged by startMjj.
	 */
	private int lastPosition;
	private boolean formMyHeadPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before any setup so that a camera result delivered to a re-created activity
			// still knows where the photo was written.
			newCapturePhotoPath = savedInstanceState.getString("newCapturePhotoPath");
		}
			// With no application state, the app's launch intent is started with CLEAR_TOP and
			// this screen finishes, so none of the views or lists below are built.
			if (TextUtils.isEmpty(MyApplication.getInstance_2().getMyState())) {
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} else {
				// requestWindowFeature has to run before setContentView, or the platform throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_image_grid);
				// 初始化AlbumHelper
				helper = AlbumHelper.getHelper();
				helper.init(getApplicationContext());
				//获得屏幕的高度
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Must be set before initView, which sizes the folder list from this height.
				mScreenHeight = dm.heightPixels;
				// Order matters: initData hides views that initView looks up, and bindEvent needs
				// both the views and dataList.
				initView();
				initData();
				bindEvent();
			}

	}

	private void initData() {
		
		
		selectList.clear();
		// 获得文件夹列表（全部图片文件）
		bucketList = helper.getImagesBucketList(true);
		bimap = BitmapFactory.decodeResource(getResources(),
				com.example.customerjxlibrary.R.drawable.ic_launcher);
		// 得到从上一个界面传输过来的已经选择的图片list
		Intent intent = getIntent();
		List<String> result = intent.getStringArrayListExtra("result");
		ArrayList<ImageItem> parcelableArrayListExtra = intent.getParcelableArrayListExtra(PICLSIT);
		// Incoming items go into both lists, so they count toward the limit of 9 and are also
		// passed to the edit screen.
		if(parcelableArrayListExtra!=null&&parcelableArrayListExtra.size()!=0){
			selectList.addAll(parcelableArrayListExtra);
			mjjList.addAll(parcelableArrayListExtra);
			lastPosition = parcelableArrayListExtra.size();
		}
		// Plain path strings become ImageItems that hold only a path and are added to selectList
		// alone, not to mjjList.
		if (result!=null) {
			for (int i = 0; i < result.size(); i++) {
				ImageItem pic = new ImageItem();
				pic.setImagePath(result.get(i));
				selectList.add(pic);
			}
		}
		single = intent.getBooleanExtra("single",false);
		forMode = intent.getBooleanExtra("forMode", false);
		forUpload = intent.getBooleanExtra("forUpload", false);
		formjj = intent.getBooleanExtra("formjj",false); //要先编辑图片再返回
		formMyHeadPic = intent.getBooleanExtra("formMyHeadPic",false); //我的头像
		// In single mode a tap acts at once, so the done button and the bottom bar are hidden.
		if (single) {
			btn_right.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}
		// 加号
				ImageBucket bucket = bucketList.get(0);
				ImageItem item = new ImageItem();
				item.setImageId("-1");
				dataList = bucket.imageList;
				bucket.count = dataList.size();
				bucket.imageList.add(0, item);
	}

	/**
	 * 初始化布局View
	 */
	private void initView() {
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		ll_bottom = findViewById(R.id.ll_bottom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_priview = findViewById(R.id.btn_priview);
		gridView = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.listview);
		list_layout = findViewById(R.id.list_layout);
		list_layout_bg = findViewById(R.id.list_layout_bg);
		ViewGroup.LayoutParams layoutParams = list_layout.getLayoutParams();
		// The folder list takes 70% of the screen height; for example, 1920 px gives 1344 px.
		layoutParams.height = (int) (mScreenHeight*0.7);
		list_layout.setLayoutParams(layoutParams);
		btn_priview.setVisibility(View.GONE);
	}

	/**
	 * 绑定数据，监听事件
	 */
	private void bindEvent() {
		// With nothing selected, done and preview start disabled; opearteSelect enables them
		// again.
		if(selectList==null||selectList.size()==0){
			btn_right.setEnabled(false);
			btn_priview.setEnabled(false);
		}
		btn_right.setText("完成(" + selectList.size() + ")");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		btn_priview.setOnClickListener(this);
		list_layout_bg.setOnClickListener(this);
		
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 显示第0个文件夹下的图片
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,selectList,single);
		gridView.setAdapter(adapter);
		
		adapterBucket = new MJJPhotoAlbumAdapter(ImageGridActivity.this, bucketList);
		listview.setAdapter(adapterBucket);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 切换文件夹展示文件
				dataList = bucketList.get(position).imageList;
				String bucketName = bucketList.get(position).bucketName;
				tv_title.setText(bucketName);
				adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,selectList,single);
				gridView.setAdapter(adapter);
				hintListLayout();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				final ImageItem item = dataList.get(position);
				// Only position 0 holding the "-1" placeholder opens the camera; every other cell
				// is a real image.
				if (position == 0 && "-1".equals(item.getImageId())) {
					getPhotoFromCamera(); 
				} else {
					// Outside single mode this listener does nothing more on an image tap.
					if(single){
						final File file = new File(item.getImagePath());
						// A missing file reports length 0, so both missing and empty files end up
						// in the damaged-image toast.
						if (file==null||file.length()==0) {
							ToastUtils.showShort(ImageGridActivity.this, "该图片已损坏");
						}else{
							if(forUpload){
								Dialogs.showDialog(ImageGridActivity.this,"上传提示", "确定要上传该图片",
										new Dialogs.DialogClickListener() {
											
											@Override
											public void confirm() {
												new upLoad(file).execute();
											}
											
											@Override
											public void cancel() {}
										},"上传","取消");
							}else if(forMode){
								item.setMjjPath(item.getImagePath());
								mjjList.add(item);
								if(mjjList!=null&&mjjList.size()>0){
									Intent intent = new Intent(ImageGridActivity.this, DynamicPhotosEdit.class);
									intent.putExtra("picPath", mjjList.get(0).getMjjPath());
									startActivity(intent);
									finish();
								}else{
									ToastUtils.showShort(ImageGridActivity.this, "请先选择图片");
								}
							}else if(formMyHeadPic){ //选择我的头像
								Intent i = new Intent();
								i.putExtra("result", file.getAbsolutePath());
								setResult(Activity.RESULT_OK, i);
								finish();
							}
						}
					}
				}
			}
		});
	}

	protected void getPhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		// The path is stored in the field before the camera starts, because the camera writes
		// there and onActivityResult reads it under request code 1001.
		newCapturePhotoPath = getFileName();
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(intent, 1001);
	}

	/**
	 * Builds a unique JPEG path under external storage in SampleStudio/Camera, creating the folder
	 * if it is missing, for example ".../SampleStudio/Camera/<random UUID>.jpg".
	 */
	private String getFileName() {
		UUID randomUUID = UUID.randomUUID();
		String fileName = randomUUID.toString();
		File sdcardPath = Environment.getExternalStorageDirectory();
		String savePath = sdcardPath.getAbsolutePath() + File.separator + "SampleStudio" + File.separator + "Camera";
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String path = savePath + File.separator + fileName + ".jpg";
		return path;
	}

	/**
	 * Hands the collected mjjList and lastPosition to the edit screen and closes the picker.
	 */
	public void startMjj(){
		Intent intent = new Intent(this, MJJPhotosEdit.class);
		intent.putExtra("mjjList",mjjList);
		intent.putExtra("lastPosition", lastPosition);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 切换图片的选中状态
	 */
	public void opearteSelect(ImageItem item){
		if(formjj){
			if (selectList.contains(item)) {
				selectList.remove(item);
				mjjList.remove(item);
				btn_right.setText("完成(" + selectList.size() + ")");
				if(selectList.size()==0){
					btn_priview.setEnabled(false);
					btn_right.setEnabled(false);
				}
				adapter.notifyDataSetChanged();
			} else {
				// With 9 selected, tapping a tenth only shows the limit toast, and the list stays
				// at 9.
				if (selectList.size() >= 9) {
					mHandler.sendEmptyMessage(0);
				} else {
					// Frees any bitmap left over from saveOrEdit before the selection grows.
					recycleBmp(mOrigImage);
					btn_priview.setEnabled(true);
					btn_right.setEnabled(true);
					item.setMjjPath(item.getImagePath());
					selectList.add(item);
					mjjList.add(item);
					
					btn_right.setText("完成(" + selectList.size() + ")");
					adapter.notifyDataSetChanged();
				}
			}
		}else{
			if (selectList.contains(item)) {
				selectList.remove(item);
				btn_right.setText("完成(" + selectList.size() + ")");
				if(selectList.size()==0){
					btn_priview.setEnabled(false);
					btn_right.setEnabled(false);
				}
			} else {
				// The buttons are enabled before the limit check; this is harmless when the list
				// is already full, because a full list is never empty.
				btn_priview.setEnabled(true);
				btn_right.setEnabled(true);
				if (selectList.size() >= 9) {
					mHandler.sendEmptyMessage(0);
					return;
				} else {
					selectList.add(item);
					
					btn_right.setText("完成(" + selectList.size() + ")");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Message 0 is the only case handled and shows the 9-image limit toast on the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(ImageGridActivity.this, "最多选择9张图片");
				break;
			}
		}
	};

	/**
	 * 根据图片路径解析出图片，并按目标尺寸压缩
	 */
	private Bitmap loadPic(String url, int picWidth, int picHeight) {
		// The first decode reads only the size (inJustDecodeBounds), so no pixels are allocated
		// yet.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = true;
		// 此时，options.outHeight得到未经压缩的图片高度
		BitmapFactory.decodeFile(url, opts);
		Bitmap myBitmap = null;
		// If the size read fails (width or height 0), the method returns null.
		if (opts.outHeight > 0 && opts.outWidth > 0) {
			int maxHeight = picHeight;
			int maxWidth = picWidth;
			// 设置压缩比例
			int wrate = (int) ((float) opts.outWidth / (float) maxWidth + 0.5f);
			int hrate = (int) ((float) opts.outHeight / (float) maxHeight + 0.5f);
			int inSampleSize;
			// Compares aspect ratios without division: the height ratio is used when the image is
			// taller than the target shape, otherwise the width ratio. For example, 4000x3000 into
			// 1280x1280 gives wrate 3 and hrate 2; since it is wider, 3 is used and the result is
			// about 1333x1000.
			if (opts.outWidth * maxHeight < opts.outHeight * maxWidth) {
				if (hrate < 1) {
					hrate = 1;
				}
				inSampleSize = hrate;
			} else {
				if (wrate < 1) {
					wrate = 1;
				}
				inSampleSize = wrate;
			}
			// Fresh Options clear inJustDecodeBounds so that the second decode returns pixels at
			// the chosen inSampleSize.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = inSampleSize;
			myBitmap = BitmapFactory.decodeFile(url, opts);
		}
		return myBitmap;
	}
	/**
	 * 是否保存或编辑图片
	 */
	private void saveOrEdit(final ImageItem imageItem){
		// Releases the previous edit bitmap before loading the next, capped near 1280 px. The
		// dialog opens only if the decode succeeded.
		recycleBmp(mOrigImage);
		mOrigImage = loadPic(imageItem.getImagePath(), 1280, 1280);
		if(mOrigImage!=null){
			final View mjj_pic_edit_dialog = getLayoutInflater().inflate(R.layout.mjj_pic_edit_dialog, null);
			final Dialog dialog = new Dialog(ImageGridActivity.this,R.style.customDialog);
			dialog.setContentView(mjj_pic_edit_dialog);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The dialog sits at the bottom of the screen and spans the full display width.
			params.gravity=Gravity.BOTTOM;//底部
			params.windowAnimations = R.style.dialogAnimation;
			WindowManager winManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = winManager.getDefaultDisplay();
			params.width = display.getWidth();// 宽度，充满父窗体
			final View mjj_pic_edit_change = dialog.findViewById(com.example.customerjxlibrary.R.id.mjj_pic_edit_change);
			final View mjj_pic_edit_right = dialog.findViewById(com.example.customerjxlibrary.R.id.mjj_pic_edit_right);
			ImageView mjj_pic_edit_roate = (ImageView) dialog.findViewById(R.id.mjj_pic_edit_roate);
			final ImageView mjj_pic_edit_or_show = (ImageView) dialog.findViewById(com.example.customerjxlibrary.R.id.mjj_pic_edit_or_show);
			final PhotoView mjj_pic_edit_show = (PhotoView) dialog.findViewById(R.id.mjj_pic_edit_show);
			MJJTagImageViewUtil.setSize(mjj_pic_edit_show);
			MJJTagImageViewUtil.setSize(mjj_pic_edit_or_show);
			mjj_pic_edit_show.setImageBitmap(mOrigImage);
			// Every matrix change stores the displayed rectangle as the PhotoView's tag; savepic
			// reads that tag to know which part of the image is on screen.
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);
			mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置中央裁剪
			mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
					@Override
					public void onMatrixChanged(RectF rect) {
						mjj_pic_edit_show.setTag(rect);
					}
				});
			//预览照片
			mjj_pic_edit_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches between the zoomable PhotoView and the plain ImageView. A new
					// attacher is set up each time so the tag keeps following the current matrix.
					if(mjj_pic_edit_show.getVisibility()==View.VISIBLE){
						mjj_pic_edit_show.setVisibility(View.INVISIBLE);
						mjj_pic_edit_or_show.setVisibility(View.VISIBLE);
						mjj_pic_edit_show.setImageBitmap(mOrigImage);
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);
						mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置中央裁剪
						mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
							@Override
							public void onMatrixChanged(RectF rect) {
								mjj_pic_edit_show.setTag(rect);
							}
						});
					}else{
						mjj_pic_edit_or_show.setImageBitmap(mOrigImage);
						mjj_pic_edit_show.setVisibility(View.VISIBLE);
						mjj_pic_edit_or_show.setVisibility(View.INVISIBLE);
					}
				}
			});
			//下一步
			mjj_pic_edit_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String savepic = null;
					// With the zoomable view showing, only the visible square is saved; otherwise
					// the whole bitmap is saved.
					if (mjj_pic_edit_show.getVisibility() == View.VISIBLE) {
						savepic = savepic(mOrigImage.getWidth(),mjj_pic_edit_show);
					} else {
						savepic = ImageUtils.saveBitmapForMjj(ImageGridActivity.this, mOrigImage, "");
					}
					
					// An empty path counts as failure; on success, the saved copy becomes the
					// item's mjjPath and the item joins both lists.
					if(TextUtils.isEmpty(savepic)){
						ToastUtils.showShort(ImageGridActivity.this, "图片处理失败,请重试");
					}else{
						btn_priview.setEnabled(true);
						btn_right.setEnabled(true);
						imageItem.setMjjPath(savepic);
						selectList.add(imageItem);
						mjjList.add(imageItem);
						btn_right.setText("完成(" + selectList.size() + ")");
						adapter.notifyDataSetChanged();
					}
					
					
				}
			});
			

			// 旋转 
			mjj_pic_edit_roate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// turnRight replaces mOrigImage with a new bitmap, so the visible view is
					// re-bound to it. The PhotoView also gets a new attacher so its tag rectangle
					// matches the rotated image.
					turnRight();
					if(mjj_pic_edit_show.getVisibility() == View.VISIBLE){
						mjj_pic_edit_show.setImageBitmap(mOrigImage);
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);
						mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
							@Override
							public void onMatrixChanged(RectF rect) {
								mjj_pic_edit_show.setTag(rect);
							}
						});
						mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}else{
						mjj_pic_edit_or_show.setImageBitmap(mOrigImage);
					}
				}
			});

			dialog.show();
		}
	}
	
	/**
	 * Bitmap being edited in the dialog. It is replaced on each rotation and recycled before each
	 * new load.
	 */
	private Bitmap mOrigImage;

	/**
	 * Reset on each turn, so each call adds exactly 90 degrees to the current bitmap and rotations
	 * do not pile up in the matrix.
	 */
	private Matrix mMatrix = new Matrix();

	/**
	 * 向右转90度
	 */
	private void turnRight() {
		if (mOrigImage == null || mOrigImage.isRecycled()) {
			return;
		}
		mMatrix.reset();
		// Rotating about the center with createBitmap yields a bitmap with width and height
		// swapped, for example 1333x1000 becomes 1000x1333.
		mMatrix.postRotate(90, mOrigImage.getWidth() / 2, mOrigImage.getHeight() / 2);
		updateImage();
	}
	
	/**
	 * 图片转动后刷新视图
	 */
	private void updateImage() {
		int w = mOrigImage.getWidth();
		int h = mOrigImage.getHeight();
		Bitmap newb = Bitmap.createBitmap(mOrigImage, 0, 0, w, h, mMatrix, false);
		// The old bitmap is recycled only after createBitmap has read from it.
		recycleBmp(mOrigImage);
		mOrigImage = newb;
	}
	
	/**
	 * 释放bitmap资源
	 */
	private void recycleBmp(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * 按当前显示区域裁剪原图并保存，返回保存路径
	 */
	private String savepic(int givenwidth,View mCurrMatrixTv)
	{
		MyApplication.getInstance_2().getDensity();
		float scale = 1;
		int h;
		// The crop side is the screen width in pixels, so the saved area is a square as wide as
		// the screen.
		h = MyApplication.getInstance_2().getWidthPixels();
		RectF currRect = (RectF) mCurrMatrixTv.getTag();
		float cm = currRect.width();
		currRect.height();
		// a converts screen pixels into bitmap pixels. With a 1000 px bitmap shown 2160 px wide at
		// left -540 and top -200 on a 1080 px screen, a is about 0.463, giving the crop 250,92 to
		// 750,592, a 500x500 square.
		float a = givenwidth / cm;
		// abs turns the negative offset of a zoomed image into the distance scrolled into it.
		float left = Math.abs(currRect.left);
		float top = Math.abs(currRect.top);
		RectF newRect = new RectF(a * left * scale, a * top * scale, a * (h / scale + left)
				* scale, a * (h / scale + top) * scale);
		Rect newRect2 = new Rect((int) newRect.left, (int) newRect.top,
				(int) newRect.right, (int) newRect.bottom);
		Bitmap bmp = Bitmap.createBitmap(newRect2.width(), newRect2.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		Rect rect = new Rect(0, 0, newRect2.width(), newRect2.height());
		// Copies the cropped source region into a new bitmap, which is recycled after saving; only
		// the saved path is returned.
		canvas.drawBitmap(mOrigImage, newRect2, rect, null);
		final String saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(this, bmp, "");
		recycleBmp(bmp);
		return saveBitmapForLocalPath;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Back in the title bar first closes an open folder list and leaves the screen only if
			// the list is closed.
			if(list_layout.getVisibility()==View.VISIBLE){
				hintListLayout();
			}else{
				finish();
			}
			break;
		case R.id.tv_title:
			if(list_layout.getVisibility()==View.VISIBLE){
				hintListLayout();
			}else{
				showListLayout();
			}
			break;
			//完成按钮
		case R.id.btn_right:
			if(selectList.size()==0) {
				Toast.makeText(ImageGridActivity.this, "请选择照片", Toast.LENGTH_SHORT).show();
				return;
			}
			// In formjj mode, done opens the edit screen; otherwise the selected paths are
			// returned under "result".
			if(formjj){ //到图片编辑页面
				startMjj();
			}else{
				ArrayList<String> list = new ArrayList<String>();
				for (int i =0;i<selectList.size();i++) {
					list.add(selectList.get(i).getImagePath());
				}
				Intent i = new Intent();
				i.putStringArrayListExtra("result", list);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
			
			break;
		case R.id.list_layout_bg:
			hintListLayout();
			break;
		case R.id.btn_priview: //预览图片
			if(selectList==null||selectList.size()==0)
				return;
			Intent intent_preview= new Intent(getApplicationContext(), PriviewPagerActivity.class);
			// The preview screen gets selectList both as the full list and as the selection,
			// starting at index 0; changes come back under request code 1008.
			intent_preview.putParcelableArrayListExtra("imageItemList",selectList);
			intent_preview.putParcelableArrayListExtra("imageItemSelectList",selectList);
			intent_preview.putExtra("image_position", 0);
			startActivityForResult(intent_preview, activity_result_priview_with_data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 展示listview
	 */
	private void showListLayout() {
		// Title and backdrop clicks are off until the animation ends, so a second tap cannot start
		// a hide halfway through the show.
		tv_title.setClickable(false);
		list_layout_bg.setClickable(false);
		Animation showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.VISIBLE);
				tv_title.setClickable(true);
				list_layout_bg.setClickable(true);
			}
		});
		showAnimation.setDuration(300);
		list_layout.startAnimation(showAnimation);
		Animation alpPhaIntoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		alpPhaIntoAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		alpPhaIntoAnimation.setDuration(300);
		list_layout_bg.startAnimation(alpPhaIntoAnimation);
	}

	/**
	 * 隐藏listview
	 */
	private void hintListLayout() {
		// The folder list is disabled while it slides out so that no folder can be picked during
		// the 200 ms hide.
		listview.setEnabled(false);
		tv_title.setClickable(false);
		list_layout_bg.setClickable(false);
		Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_top);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.INVISIBLE);
				tv_title.setClickable(true);
				list_layout_bg.setClickable(true);
				listview.setClickable(true);
				listview.setEnabled(true);
			}
		});
		hideAnimation.setDuration(200);
		list_layout.startAnimation(hideAnimation);
		Animation alpPhaOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		alpPhaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.INVISIBLE);
			}
		});
		alpPhaOutAnimation.setDuration(200);
		list_layout_bg.startAnimation(alpPhaOutAnimation);
	}
	
	
	/* 按键监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open folder list first instead of leaving the screen.
			if(list_layout.getVisibility()==View.VISIBLE){
				hintListLayout();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("SdCardPath")
	private void takePicture() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// 创建一个路径
		fireDir = new File(path + "/DCIM/Camera/");

		if (!fireDir.exists()) {
			fireDir.mkdirs();
		}
		//创建一个图片文件的路径
		imageFileByThere = new File(fireDir, "samplestudio" + System.currentTimeMillis() + ".jpg");
		if (!imageFileByThere.exists()) {
			try {
				imageFileByThere.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Uri imageFileUri = Uri.fromFile(imageFileByThere);
		// 调用相机拍照应用程序的action名。
		Intent intentCapturePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 把imageFileUri传给相机拍照应用程序
		intentCapturePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			startActivityForResult(intentCapturePhoto,	activity_result_camara_with_data);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without mounted external storage, every result, camera or preview, is dropped after a
		// toast.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			ToastUtils.showShort(ImageGridActivity.this, "sd卡已满");
			return;
		}
		if(resultCode!=Activity.RESULT_OK){
			System.out.println("resultCode!=Activity.RESULT_OK");
			//如果照片没有拍成功，则删除该文件
			if (imageFileByThere!=null) {
				imageFileByThere.delete();
			}
			return;
		}
		switch (requestCode) {
		case 1001:
			// The camera result follows the same modes as a grid tap: edit screen, avatar return,
			// upload prompt, or adding the photo to the grid.
			if(forMode){
				Intent intent = new Intent(ImageGridActivity.this, DynamicPhotosEdit.class);
				intent.putExtra("picPath", newCapturePhotoPath);
				startActivity(intent);
				ImageGridActivity.this.finish();
			}else if(formMyHeadPic){ //选择我的头像
				Intent i = new Intent();
				i.putExtra("result", newCapturePhotoPath);
				setResult(Activity.RESULT_OK, i);
				finish();
			}else if(forUpload){
				Dialogs.showDialog(ImageGridActivity.this,"上传提示", "确定要上传该图片",
						new Dialogs.DialogClickListener() {
					
					@Override
					public void confirm() {
					//上传
						new upLoad(new File(newCapturePhotoPath)).execute();
					}
					@Override
					public void cancel() {}
				},"上传","取消");
				
			}else{
				// The result is set, but the screen stays open, so the user can keep picking.
				Intent i = new Intent();
				i.putExtra("isCameraCallback", true);
				i.putExtra("result", newCapturePhotoPath);
				setResult(Activity.RESULT_OK, i);
				// 扫描图片
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.parse("file://" + newCapturePhotoPath));
				sendBroadcast(intent);
				//图片加到集合中显示
				ImageItem imageItem2 = new ImageItem();
				imageItem2.setImagePath(newCapturePhotoPath);
				// The new photo goes to index 1, just after the camera cell, and is then selected
				// through opearteSelect, which respects the limit of 9.
				dataList.add(1, imageItem2);
				//刷新界面显示
				opearteSelect(dataList.get(1));
				adapter.notifyDataSetChanged();
			}
			break;
		case UPLOADING:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case activity_result_priview_with_data:
			// clickComplete means the user pressed done in the preview. With a non-empty list, the
			// preview's paths are returned; with an empty one, the selection is cleared.
			boolean clickComplete = data.getBooleanExtra("clickComplete", false);
			//预览界面传过来的预览图片集合
			ArrayList<ImageItem> selectPreviewList = data.getParcelableArrayListExtra("imageItemSelectList");
			if(clickComplete){
				if(selectPreviewList!=null&&selectPreviewList.size()!=0){
				//list转换
				ArrayList<String> list = new ArrayList<String>();
				for (int i =0;i<selectPreviewList.size();i++) {
					list.add(selectPreviewList.get(i).getImagePath());
				}
				Intent i = new Intent();
				i.putStringArrayListExtra("result", list);
				setResult(Activity.RESULT_OK, i);
				finish();
				}else{
					//把所有预览图片删除，改变选取集合的个数
					selectList.clear();
					btn_right.setText("完成(" + selectList.size() + ")");
					adapter.notifyDataSetChanged();
					if(selectList.size()==0){
						btn_priview.setEnabled(false);
						btn_right.setEnabled(false);
					}else{
						btn_priview.setEnabled(true);
						btn_right.setEnabled(true);
					}
				}
			}else{
				//如果选中集合手动删除了，或者通过预览界面添加了
				if(selectPreviewList!=null&&selectPreviewList.size()!=0){
					// Without done, the preview's list replaces selectList, so removals or
					// additions made in the preview carry over.
					selectList.clear();
					for(int x=0; x<selectPreviewList.size(); x++) 
					{ 
						selectList.add(selectPreviewList.get(x)); 
					} 
					btn_right.setText("完成(" + selectList.size() + ")");
					adapter.notifyDataSetChanged();
				}else{
					selectList.clear();
					btn_right.setText("完成(" + selectList.size() + ")");
					adapter.notifyDataSetChanged();
				}
				if(selectList.size()==0){
					btn_priview.setEnabled(false);
					btn_right.setEnabled(false);
				}else{
					btn_priview.setEnabled(true);
					btn_right.setEnabled(true);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * On any message, this handler reloads the folders, puts the camera cell back at the head of
	 * the first folder, selects the item after it, and rebuilds the grid adapter.
	 */
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			helper.getFirdtImagesBucketList();
			bucketList = helper.getImagesBucketList(true);
			// 默认第一个是加号
			ImageBucket bucket = bucketList.get(0);
			ImageItem item = new ImageItem();
			item.setImageId("-1");
			dataList = bucket.imageList;
			dataList.add(0, item);
			opearteSelect(dataList.get(1));
			adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,selectList, single);
			gridView.setAdapter(adapter);
		}
		
	};
	
	
	
	/**
	 * 
	 * 上传图片的异步请求
	 * 
	 */
	class upLoad extends AsyncTask<RequestVo, Integer, String>{
		
		private File file;
		private Dialog showProgressDialog;
		private List<String> pathList;
		
		public upLoad(File file){
			this.file = file;
		}
		
		@Override
		protected void onPreExecute(){
			// Runs on the main thread before the background work, so the progress dialog is up
			// while the upload runs.
			showProgressDialog = BaseDialogs.alertProgress(ImageGridActivity.this);
			showProgressDialog.show();
		}
		@Override
		protected String doInBackground(RequestVo... params) {
			String result = null;
			pathList = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			Uri mUri = Uri.fromFile(file);
			// Decodes the file capped near 1280 px and writes a resized copy, whose path is the
			// only entry in pathList.
			Bitmap bmp = ImageUtils.scaleDecode(MyApplication.getInstance_2().getContentResolver(), mUri,
					1280, 1280, 1, sb);
			
			if (bmp != null) {
				File saveBitmapForLocalPath = ImageUtils.saveBitmapForLocalPath(true,file, bmp, 0, false);
				pathList.add(saveBitmapForLocalPath.getAbsolutePath());
				try {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
					// With no network, result stays null, and onPostExecute shows the
					// empty-response toast.
					if (NetUtil.hasNetwork(ImageGridActivity.this)) {
						result = NetUtil.formSubmitForFiles("image",pathList,hashMap,
								"https://api.upload-service.example/app//HairMobileImgInfo/commonImageUpload/");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(String result){
			// Results are ignored once the activity is finishing, so no dialog is shown on a
			// closing screen.
			if(ImageGridActivity.this!=null&&!ImageGridActivity.this.isFinishing()){
				if(showProgressDialog!=null)
					showProgressDialog.dismiss();
				if (result!=null&&!"".equals(result.trim())) {
					try {
						JSONObject jsonobject = new JSONObject(result);
						String data = jsonobject.getString("data");
						String status = jsonobject.getString("status");
						// On status "200", the "key" inside "data" is shown, and the resized
						// copies in pathList are deleted.
						if("200".equals(status)){
							JSONObject jso = new JSONObject(data);
							final String key = jso.getString("key");
							for(int i=0;i<pathList.size();i++){
								File file = new File(pathList.get(i));
								if(file.exists())
									file.delete();
							}
							//上传完成
							Dialog dialog = Dialogs.showDialog(ImageGridActivity.this,"上传完成", key,
									new Dialogs.DialogClickListener() {
								
								@Override
								public void confirm() {
									//上传完成，返回结果
									Intent i = new Intent();
									i.putExtra("forUpload", true);
									setResult(Activity.RESULT_OK, i);
									finish();
								}
								
								@Override
								public void cancel() {}
							},true,false);
							// Dismissing the dialog, not only confirming it, returns
							// forUpload=true and closes the picker.
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									//上传完成，返回结果
									Intent i = new Intent();
									i.putExtra("forUpload", true);
									setResult(Activity.RESULT_OK, i);
									finish();
								}
							});
							
						}else{
							// Any other status shows "errorMsg" from the nested "error" object;
							// JSON errors are only printed, after the progress dialog has already
							// closed.
							String error = jsonobject.getString("error");
							JSONObject jso = new JSONObject(error);
							String errorStr = jso.getString("errorMsg");
							if (error!=null) {
								ToastUtils.showShort(ImageGridActivity.this, errorStr);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastUtils.showShort(ImageGridActivity.this, R.string.back_null_note);
				}
			}
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera path so onCreate can restore it.
		outState.putString("newCapturePhotoPath", newCapturePhotoPath);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears DynamicActivity's static isClick flag when that activity has an instance.
		if(DynamicActivity.getInstance()!=null){
			if(DynamicActivity.isClick){
				DynamicActivity.isClick = false;
			}
		}
	}
	
}
