/*
 * Renders each ConfirmBean of an order-confirmation list as a row with photo, name, price, color
 * and quantity, reusing inflated rows through a Holder stored in the view tag. The isShow flag,
 * fixed at construction, puts every row in one of two modes: an add/reduce stepper, or a read-only
 * "X" count shown with the tip view. Taps on the stepper buttons are not applied here. They report
 * the row position to the ConfirmCallBack, so a count changes on screen only when the owner edits
 * cList and the rows are bound again.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ConfirmBillAdapter extends BaseAdapter {

	private List<ConfirmBean> cList;
	private boolean isShow;
	private Context mContext;
	private DisplayImageOptions mOptions;

	public ConfirmBillAdapter(Context mContext, List<ConfirmBean> cList,
			boolean isShow, ConfirmCallBack mCallBack) {
		// One option set is shared by all rows. The same placeholder covers empty URIs and
		// loading, and a separate drawable marks failures. RGB_565 with integer downsampling keeps
		// decoded bitmaps at 2 bytes per pixel and close to the view size.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnLoading(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		this.mContext = mContext;
		this.cList = cList;
		this.isShow = isShow;
		this.mCallBack = mCallBack;
	}

	public interface ConfirmCallBack {

		void AddCallBack(int position);

		void ReduceCallBack(int position);
	}

	private ConfirmCallBack mCallBack;

	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mstore_item_bill_sp,
					null);
			holder = new Holder();
			holder.iv_item_bill_spphoto = (ImageView) convertView
					.findViewById(R.id.iv_item_bill_spphoto);
			holder.tv_item_bill_spname = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spname);
			holder.tv_item_bill_spprice = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spprice);
			holder.tv_item_bill_spcolor = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spcolor);
			holder.tv_item_bill_spnum = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spnum);
			holder.ll_shopcar_item_ar = (LinearLayout) convertView
					.findViewById(R.id.ll_shopcar_item_ar);
			holder.tv_shopcar_item_reduce = (TextView) convertView
					.findViewById(R.id.tv_shopcar_item_reduce);
			holder.et_shopcar_item_numcolor = (TextView) convertView
					.findViewById(R.id.et_shopcar_item_numcolor);
			holder.tv_shopcar_item_add = (TextView) convertView
					.findViewById(R.id.tv_shopcar_item_add);
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			// The position is kept in each button's tag so the click listener reads the row the
			// view currently shows, not a value captured when the listener was made.
			holder.tv_shopcar_item_reduce.setTag(position);
			holder.tv_shopcar_item_add.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Recycled rows move to new positions, so the tags are rewritten on every bind;
			// without this a tap would report the row this view first held.
			holder.tv_shopcar_item_reduce.setTag(position);
			holder.tv_shopcar_item_add.setTag(position);
		}
		// Both branches set all three views, so a recycled row never keeps the other mode's
		// visibility.
		if (isShow) {
			holder.ll_shopcar_item_ar.setVisibility(View.VISIBLE);
			holder.tv_item_bill_spnum.setVisibility(View.GONE);
			holder.tv_tip.setVisibility(View.GONE);
		} else {
			holder.ll_shopcar_item_ar.setVisibility(View.GONE);
			holder.tv_tip.setVisibility(View.VISIBLE);
			holder.tv_item_bill_spnum.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(cList.get(position).getPhoto(),
				holder.iv_item_bill_spphoto, mOptions);
		holder.tv_item_bill_spname.setText(cList.get(position).getName());
		holder.tv_item_bill_spprice.setText("￥"
				+ cList.get(position).getPrice());
		holder.tv_item_bill_spcolor.setText("颜色分类："
				+ cList.get(position).getColor());
		// The same count is shown two ways: a count of 3 gives "X3" in read-only mode and "3" in
		// the stepper, and only one of the two is visible.
		holder.tv_item_bill_spnum.setText("X" + cList.get(position).getCount());
		holder.et_shopcar_item_numcolor.setText(cList.get(position).getCount()
				+ "");
		// mCallBack is called without a null check, so a non-null callback is needed whenever
		// isShow makes the stepper visible; the position comes from the tag at tap time.
		holder.tv_shopcar_item_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				mCallBack.AddCallBack(position);
			}
		});
		holder.tv_shopcar_item_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				mCallBack.ReduceCallBack(position);
			}
		});
		return convertView;
	}

	static class Holder {
		ImageView iv_item_bill_spphoto;
		TextView tv_item_bill_spname, tv_item_bill_spprice,
				tv_item_bill_spcolor, tv_item_bill_spnum, tv_shopcar_item_add,
				et_shopcar_item_numcolor, tv_shopcar_item_reduce, tv_tip;
		LinearLayout ll_shopcar_item_ar;
	}
}
