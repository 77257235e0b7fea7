/*
 * Fills a ListView of orders: each row shows the order number, a status label from getStatusText,
 * the first product's name and picture, and a count and total line. Action buttons are shown or
 * hidden from the order status and the isBoss flag. Each click hands only the row position to the
 * BillCallBack, which does the paying, cancelling, reviewing or signing. updateList swaps in a new
 * list and redraws.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 订单列表：订单号、状态、第一件商品、件数和金额，按状态显示付款、取消、评价、签收按钮。
 * isBoss 为老板进货单（取货门店发货后可签收），否则为用户订单。
 */
public class BillListAdapter extends BaseAdapter {

	/**
	 * Each method gets only the clicked row's position, not the order bean.
	 */
	public interface BillCallBack {
		/** 付款 */
		void zfCallBack(int position);
		/** 取消订单 */
		void qxCallBack(int position);
		/** 评价 */
		void pjCallBack(int position);
		/** 签收 */
		void shCallBack(int position);
	}

	private Context mContext;
	private List<BillItemBean> mList;
	private BillCallBack mCallBack;
	private boolean isBoss;
	private int type;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public BillListAdapter(Context mContext, List<BillItemBean> mList,
			BillCallBack mCallBack, boolean isBoss, int type) {
		this.mContext = mContext;
		this.mList = mList;
		this.mCallBack = mCallBack;
		this.isBoss = isBoss;
		this.type = type;
	}

	/**
	 * A null list is ignored and the current rows stay; otherwise the new list replaces the old
	 * one by reference.
	 */
	public void updateList(List<BillItemBean> list) {
		if (list != null) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 订单状态文字 */
	public static String getStatusText(int status) {
		// Maps the status codes used in this adapter to labels; any code outside 0 to 6 gives an
		// empty string, so an unknown status shows a blank label.
		switch (status) {
		case 0:
			return "待付款";
		case 1:
			return "已付款";
		case 2:
			return "待取货";
		case 3:
			return "已取消";
		case 4:
			return "退款中";
		case 5:
			return "已退款";
		case 6:
			return "已完成";
		default:
			return "";
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mstore_item_bill, null);
			holder = new Holder();
			holder.tv_item_bill_orderid = (TextView) convertView.findViewById(R.id.tv_item_bill_orderid);
			holder.tv_item_bill_state = (TextView) convertView.findViewById(R.id.tv_item_bill_state);
			holder.iv_item_bill_photo = (ImageView) convertView.findViewById(R.id.iv_item_bill_photo);
			holder.tv_item_bill_name = (TextView) convertView.findViewById(R.id.tv_item_bill_name);
			holder.tv_item_bill_total = (TextView) convertView.findViewById(R.id.tv_item_bill_total);
			holder.tv_item_bill_pay = (TextView) convertView.findViewById(R.id.tv_item_bill_pay);
			holder.tv_item_bill_cancel = (TextView) convertView.findViewById(R.id.tv_item_bill_cancel);
			holder.tv_item_bill_pj = (TextView) convertView.findViewById(R.id.tv_item_bill_pj);
			holder.tv_item_bill_sh = (TextView) convertView.findViewById(R.id.tv_item_bill_sh);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BillItemBean bean = mList.get(position);
		holder.tv_item_bill_orderid.setText("订单号：" + bean.getOrderId());
		holder.tv_item_bill_state.setText(getStatusText(bean.getStatus()));
		// Only the first product is shown; with no products the name is cleared and the image is
		// given null, which brings up the empty-URL placeholder instead of a recycled row's old
		// picture.
		List<ShopCarBean> pl = bean.getProductList();
		if (pl != null && pl.size() > 0) {
			holder.tv_item_bill_name.setText(pl.get(0).getProductName());
			ImageLoader.getInstance().displayImage(pl.get(0).getListPicture(), holder.iv_item_bill_photo, mOptions);
		} else {
			holder.tv_item_bill_name.setText("");
			ImageLoader.getInstance().displayImage(null, holder.iv_item_bill_photo, mOptions);
		}
		// For example, 3 products costing 120 read 共3件商品 合计：￥120.
		holder.tv_item_bill_total.setText("共" + bean.getProductNum() + "件商品 合计：￥" + bean.getProductCost());
		int status = bean.getStatus();
		// Pay shows only while unpaid (0), and cancel while unpaid (0) or awaiting pickup (2).
		// Every button's visibility is set on each bind, because a recycled row keeps the
		// visibility it had for the order it showed before.
		holder.tv_item_bill_pay.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		holder.tv_item_bill_cancel.setVisibility(status == 0 || status == 2 ? View.VISIBLE : View.GONE);
		// Review shows only for customer orders that are finished (6) and whose getIsRemark is 0.
		holder.tv_item_bill_pj.setVisibility(!isBoss && status == 6 && bean.getIsRemark() == 0 ? View.VISIBLE : View.GONE);
		// Sign-for shows only for boss orders whose pickup branch delivery status is 1 and whose
		// user receiving state is 0; the order status plays no part here.
		holder.tv_item_bill_sh.setVisibility(isBoss && bean.getFirstApplyBranchIdDeliveryStatus() == 1
				&& bean.getUserReceivingState() == 0 ? View.VISIBLE : View.GONE);
		// The listeners are replaced on every bind, so a recycled button reports this row's
		// position. The position parameter is final so the anonymous classes can capture it.
		holder.tv_item_bill_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.zfCallBack(position);
			}
		});
		holder.tv_item_bill_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.qxCallBack(position);
			}
		});
		holder.tv_item_bill_pj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.pjCallBack(position);
			}
		});
		holder.tv_item_bill_sh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.shCallBack(position);
			}
		});
		return convertView;
	}

	static class Holder {
		TextView tv_item_bill_orderid, tv_item_bill_state, tv_item_bill_name, tv_item_bill_total,
				tv_item_bill_pay, tv_item_bill_cancel, tv_item_bill_pj, tv_item_bill_sh;
		ImageView iv_item_bill_photo;
	}
}
