/*
 * Shows saved drafts, each with its first image loaded from a local file, that image's text, the
 * image count and a republish button. Republish checks the network and deletes the draft's cached
 * folder under the upload data directory. It then starts MJJUploadService with the draft's images
 * and folder name, and removes the draft from the list. The adapter changes the list the caller
 * passed in.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.domain.ReUploadVo;
import com.evnenor.phone.customer.service.MJJUploadService;
import com.evnenor.phone.customer.utils.NetUtil;
import com.example.photo.ImageItem;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.mjj.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 草稿箱：每条显示第一张图、文字和张数；"重新发布"把这条草稿交给MJJUploadService重新上传
 * （沿用原来的文件夹名，失败时又回到草稿箱）
 */
public class UploadForReAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ReUploadVo> list;
	private LayoutInflater inflater;
	/**
	 * A loading placeholder, plus an icon for empty or failed images; no caching options are set.
	 */
	private DisplayImageOptions options;

	public UploadForReAdapter(Activity activity, ArrayList<ReUploadVo> list) {
		this.activity = activity;
		this.list = list;
		inflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_item_reupload, parent, false);
		}
		final ReUploadVo vo = list.get(position);
		ArrayList<ImageItem> items = vo.getItems();
		// A draft with no items shows the empty-URI icon, blank text and "0张".
		ImageItem first = items == null || items.isEmpty() ? null : items.get(0);
		ImageLoader.getInstance().displayImage(first == null ? null : "file://" + first.getMjjCompletePath(),
				(ImageView) convertView.findViewById(R.id.iv_image), options);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(first == null || first.getContent() == null ? "" : first.getContent());
		((TextView) convertView.findViewById(R.id.tv_count)).setText((items == null ? 0 : items.size()) + "张");
		// A new listener is set on each bind, so a recycled button always acts on the draft its
		// row shows now.
		convertView.findViewById(R.id.btn_reupload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network nothing changes: the draft stays in the list and no service is
				// started.
				if (!NetUtil.hasNetwork(activity)) {
					Toast.makeText(activity, "当前网络不可用，请检查您的网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if (vo.getItems() == null || vo.getItems().isEmpty()) {
					return;
				}
				// 上传中的记录由服务重新写入；失败时服务再把它放回草稿箱
				MJJUploadService.clearCacheFolder(new File(ImageUtils.getMjjUploadDataFileDir(activity),
						MJJUploadService.uploadedDataPath + vo.getPathName()));
				Intent intent = new Intent(activity, MJJUploadService.class);
				intent.putParcelableArrayListExtra(MJJUploadService.PICLSIT, vo.getItems());
				// The draft's own folder name is passed on, so the service works in the same
				// folder that was just cleared.
				intent.putExtra(MJJUploadService.PICPATH, vo.getPathName());
				activity.startService(intent);
				// The row is removed as soon as the service starts, and notifyDataSetChanged
				// redraws the remaining drafts.
				list.remove(position);
				notifyDataSetChanged();
				Toast.makeText(activity, "正在重新发布", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
}
