/*
 * Supplies gallery images from an array of URLs; each row is one ImageView filled by the shared
 * ImageLoader. getCount reports the array length, getItem and getItemId wrap the position with a
 * modulo, and getView indexes the array directly. The length is captured once in size, so the
 * array is expected not to change size afterwards.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.customerjxlibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StroeGalleryAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private String[] pageItems;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Array length copied at construction; a zero value makes getItem, getItemId and getView skip
	 * the array.
	 */
	private int size;
	
	public StroeGalleryAdapter(Activity context, String[] PageItems) {
		this.pageItems = PageItems;
		// Reading the length here requires a non-null array.
		size = PageItems.length;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, at the cost of alpha; the
		// store placeholder covers loading, empty URLs and failures.
		options = new DisplayImageOptions.Builder()			
				.showImageForEmptyUri(R.drawable.pic_store_moren)
				.showImageOnFail(R.drawable.pic_store_moren)
				.showImageOnLoading(R.drawable.pic_store_moren)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// Null or empty arrays both give 0 rows.
		return pageItems== null?0:(pageItems.length == 0?0:pageItems.length);
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position, e.g. with 3 URLs position 7 returns index 1; an empty array returns
		// the Integer 0.
		return size==0?0:pageItems[position%pageItems.length];
	}

	@Override
	public long getItemId(int position) {
		return size==0?0:position%size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			holder = new Holder();
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the view yet.
			convertView = inflater.inflate(com.normerex.phone.customer.R.layout.item_home_gallery_pic_update, parent, false);
			// The layout's root is itself the ImageView, so the row and the image are the same
			// object.
			holder.item_home_gallery_image = (ImageView) convertView;
			holder.item_home_gallery_image.setTag(null);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if (size != 0) {
			// Indexed without a modulo; getCount keeps positions below the array length.
			String picurl = pageItems[position];

			imageLoader.displayImage(picurl, holder.item_home_gallery_image, options);
		}
		return convertView;
	}

	
	class Holder {
		public ImageView item_home_gallery_image;
	}
}
