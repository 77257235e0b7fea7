/*
 * Shows picture cells for an upload form. State-1 cells load the picked file, and any other state
 * shows the add-picture image. notifyDataSetChanged is overridden so that every refresh first
 * starts background compression for state-1 pictures with no tempPath. A null tempPath means
 * compression hasn't started. An empty one means it is running, or failed while the original still
 * exists. A path means the file is ready.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.domain.UploadPicture;
import com.evnenor.phone.customer.manager.ImageLoadTask;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 上传造型的图片格：state 1 显示选好的图片，并为它压一份待上传的临时文件（tempPath）；state 0 是"添加图片"格
 */
public class UploadPicAdapter extends BaseAdapter {
	private List<UploadPicture> picList;
	private LayoutInflater inflater;
	/**
	 * Memory cache only; every image comes from a local file path.
	 */
	private DisplayImageOptions options;

	public UploadPicAdapter(Context context, List<UploadPicture> picList) {
		this.picList = picList;
		this.inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		for (final UploadPicture pic : picList) {
			// Only pictures never queued before are compressed, so calling notifyDataSetChanged
			// repeatedly doesn't start duplicate tasks.
			if (pic.getState() == 1 && pic.getTempPath() == null) {
				// 先占位，免得同一张图压两次；压好后填上临时文件的路径
				pic.setTempPath("");
				// Runs on the thread-pool executor, so several pictures can compress in parallel
				// instead of waiting on AsyncTask's serial default.
				new ImageLoadTask(new File(pic.getPath()), false) {
					@Override
					protected void onPostExecute(File result) {
						super.onPostExecute(result);
						// onPostExecute runs on the main thread, so tempPath is always written
						// from there.
						if (result != null) {
							pic.setTempPath(result.getAbsolutePath());
						} else if (!new File(pic.getPath()).exists()) {
							// 原图已不在：交给上传去报错；原图还在时不拿它当临时文件（上传成功后临时文件会被删掉）
							pic.setTempPath(pic.getPath());
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		// Called without waiting for the tasks, so the grid redraws with the current list whatever
		// the compression progress.
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_upload_pic, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.upload_pic_image);
		UploadPicture pic = picList.get(position);
		if (pic.getState() == 1) {
			ImageLoader.getInstance().displayImage("file://" + pic.getPath(), image, options);
		} else {
			// Cancels any pending load on a recycled ImageView, so a late result can't overwrite
			// the add-picture icon.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.collect_add_pic);
		}
		return convertView;
	}
}
