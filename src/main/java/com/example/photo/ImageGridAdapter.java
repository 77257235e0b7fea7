/*
 * Shows picture items as grid cells, loading each thumbnail from its local file through the shared
 * image loader. An item whose image id is "-1" becomes the camera cell with no selection box. In
 * multi-select mode every other cell shows a box whose state comes from whether the selection list
 * contains the item, and a tap on that box passes the item to the hosting ImageGridActivity. The
 * adapter holds the caller's own lists, so changes the caller makes to them show on the next bind.
 */
package com.example.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择图片的九宫格：id为"-1"的项是拍照格；多选时每张图右上角有勾选框，点击交给ImageGridActivity.opearteSelect
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectList;
	private boolean single;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public ImageGridAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectList,
			boolean single) {
		this.context = context;
		this.dataList = dataList;
		this.selectList = selectList;
		this.single = single;
		inflater = LayoutInflater.from(context);
		// Shows a placeholder while loading and a fallback icon for an empty path or a failed
		// decode; IN_SAMPLE_INT decodes at an integer fraction of full size, which keeps
		// thumbnails small in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic)
				.cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_item_image_grid, parent, false);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
		final ImageItem item = dataList.get(position);
		if ("-1".equals(item.getImageId())) {
			// A recycled cell may still have a photo load pending, and cancelling it keeps that
			// photo from replacing the camera icon.
			ImageLoader.getInstance().cancelDisplayTask(iv_image);
			iv_image.setImageResource(R.drawable.upload_camera);
			iv_select.setVisibility(View.GONE);
			return convertView;
		}
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), iv_image, options);
		if (single) {
			iv_select.setVisibility(View.GONE);
		} else {
			iv_select.setVisibility(View.VISIBLE);
			// contains relies on ImageItem.equals, which matches by original path, so an item
			// rebuilt from an Intent still shows as selected.
			iv_select.setImageResource(selectList.contains(item) ? R.drawable.btn_choose_selected
					: R.drawable.btn_choose_default);
			// The listener is set again on every bind, so a recycled box always acts on the item
			// it now shows.
			iv_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ImageGridActivity) context).opearteSelect(item);
				}
			});
		}
		return convertView;
	}
}
