/*
 * Shows one image full-screen in a zoomable PhotoView, loaded with Universal Image Loader from the
 * "imgUrl" intent extra. A tap on the view or the photo closes the screen. Once loading finishes,
 * the bitmap is also encoded as PNG into an in-memory buffer. A long press opens a two-button
 * dialog: confirm writes that buffer to external storage through saveImage2, and cancel closes the
 * screen. A missing or empty URL, or a failed load, shows a toast and finishes.
 */
package com.braberia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.utils.Dialogs;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowDownImage extends Activity implements View.OnClickListener {

	private String imgUrl;
	/**
	 * PNG bytes of the loaded image; null until onLoadingComplete, so a confirm before then saves
	 * nothing and shows no toast.
	 */
	private ByteArrayOutputStream baos;
	private PhotoView img;
	private ProgressBar progressBar;
	/**
	 * Wraps img and must be created in initView before fillData adds its tap listener, which fixes
	 * the call order in onCreate.
	 */
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_activity__show_down_image);

		initView();
		fillData();
	}

	private void fillData() {
		img.setOnClickListener(this);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}

	private void initView() {
		img = (PhotoView) findViewById(R.id.iv_image);
		progressBar = (ProgressBar) findViewById(R.id.progress_textview);
		mAttacher = new PhotoViewAttacher(img);
		// getExtras() must be non-null here; ConversationActivity always supplies "imgUrl" when it
		// starts this screen.
		imgUrl = getIntent().getExtras().getString("imgUrl");
		if (imgUrl != null && !imgUrl.equals("")) {
			loadImage(imgUrl);
		} else {
			ToastUtils.showShort(ShowDownImage.this, "图片路径为空");
			// finish() does not end this method, so the long-press listener below is still
			// attached.
			finish();
		}
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Dialogs.showTwoBtnDialogForMessage(ShowDownImage.this, new Dialogs.DialogClickListener() {
					@Override
					public void confirm() {
						if (baos != null) {
							if (saveImage2(imgUrl, baos.toByteArray(), ShowDownImage.this)) {
								ToastUtils.showShort(ShowDownImage.this, "保存图片成功");
							} else {
								ToastUtils.showShort(ShowDownImage.this, "保存图片失败");
							}
						}
					}
					@Override
					public void cancel() {
						finish();
					}
				});
				return false;
			}
		});
	}

	private void loadImage(String imgUrl) {
		// No target view is given; the callbacks swap visibility between the progress bar and the
		// image themselves.
		ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
			@Override  
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
			}  
			@Override  
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ToastUtils.showShort(ShowDownImage.this, "显示图片详情失败");
				progressBar.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
				finish();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the bytes.
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
				progressBar.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img.setImageBitmap(loadedImage);
			}  
			@Override  
			public void onLoadingCancelled(String imageUri, View view) {  
			}
		}); 
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (baos != null) {
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image:
			finish();
			break;

		default:
			break;
		}
	}
	/**保存图片到sd卡，返回是否保存成功*/
	public static boolean saveImage2(String bitName, byte[] bytes,Context context) {
		boolean isSuccess = true;
		if(!isUsable() || null==bitName || bitName.length()<6){
			isSuccess = false;
		}else{
			File sdcardPath = Environment.getExternalStorageDirectory();
			// Files go to <external storage>/evnenor_designer/chat/, and the folders are created
			// on first use.
			String path=sdcardPath.getAbsolutePath()+File.separator+"evnenor_designer"+File.separator+"chat"+File.separator;
			File file =new File(path,getFileName(bitName));
			if(!file.exists()){
				File filePath=new File(path);
				if(!filePath.exists()){
					filePath.mkdirs();
				}
				try {
					file.createNewFile();
					FileOutputStream fout = new FileOutputStream(file);
					fout.write(bytes);
					fout.flush();
					fout.close();
					// The media-scan broadcast makes the new file visible to media apps.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}
	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount counts as unusable.
	 */
	public static boolean isUsable(){
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	public static String getFileName(String path){
		// The path argument is ignored. Two saves in the same millisecond get the same name, and
		// saveImage2 then skips the second because the file exists.
		String fileName = System.currentTimeMillis()+".jpg";
		return fileName;
	}
}
