/*
 * Builds a full-screen, focusable popup that lists image buckets through MJJPhotoAlbumAdapter and
 * reports the chosen row to a caller-supplied callback. The method only creates and wires the
 * PopupWindow; the caller positions and shows it. A tap on the content outside the list closes the
 * popup. Picking a row closes it before the callback receives the row position.
 */
package com.evnenor.phone.boss.mjj.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.photo.ImageBucket;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotoAlbumAdapter;
import com.normerex.phone.customer.R;

import java.util.List;

public class MJJPhotoPopus {

	public static PopupWindow popup(Context mContext, List<ImageBucket> dataList, final PhotoPopusCallBack callBack) {

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.mjj_photo_image, null);

		final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView lv = (ListView) contentView.findViewById(R.id.lv_image);

		lv.setAdapter(new MJJPhotoAlbumAdapter(mContext, dataList));

		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				// The callback must be non-null; position is the ListView row index.
				callBack.clickItem(position);
			}
		});

		popup.setBackgroundDrawable(new ColorDrawable(0xbfbfbfbf));
		popup.setFocusable(true);
		return popup;

	}

	public interface PhotoPopusCallBack {
		public void clickItem(int position);
	}
}
