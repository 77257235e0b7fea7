/*
 * Binds ServiceListItem entries to card rows that show a photo, a name, the content with its
 * quantity and the original price. Each row holds a nested MyListView listing that entry's cards
 * through BossItemItemAdapter. A tap on a nested card reports two indices to BossMemberCallBack:
 * the outer row, read from the nested list's tag, and the card's index inside it.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BossMemberAdapter extends BaseAdapter {
	private Context mContext;
	private List<ServiceListItem> serviceList;
	private BossMemberCallBack mCallBack;

	public BossMemberAdapter(Context context,
			List<ServiceListItem> serviceList, BossMemberCallBack mCallBack) {
		this.mContext = context;
		this.serviceList = serviceList;
		this.mCallBack = mCallBack;
	}

	/**
	 * A null list is ignored; otherwise the list is swapped and the rows are rebound.
	 */
	public void updateList(List<ServiceListItem> list) {
		if (list != null) {
			serviceList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return serviceList.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext,
					R.layout.boss_member_card_item, null);
			holder = new Holder();
			holder.iv_boss_member_item_photo = (ImageView) convertView
					.findViewById(R.id.iv_boss_member_item_photo);
			holder.tv_boss_member_item_pname = (TextView) convertView
					.findViewById(R.id.tv_boss_member_item_pname);
			holder.tv_boss_member_item_sname = (TextView) convertView
					.findViewById(R.id.tv_boss_member_item_sname);
			holder.tv_boss_member_item_orignprice = (TextView) convertView
					.findViewById(R.id.tv_boss_member_item_orignprice);

			holder.mlv_boss_membercard_item_list = (MyListView) convertView
					.findViewById(R.id.mlv_boss_membercard_item_list);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Set outside the creation branch so a recycled nested list always names its current outer
		// row; the item click listener reads it at tap time.
		holder.mlv_boss_membercard_item_list.setTag(position);

		ImageLoader.getInstance().displayImage(
				serviceList.get(position).getAttrImage(),
				holder.iv_boss_member_item_photo, mOptions);
		holder.tv_boss_member_item_pname.setText(serviceList.get(position)
				.getItemName() + ":");
		// Shows the content followed by the quantity, so content "Cut" with quantity 3 reads
		// "Cut(X3)".
		holder.tv_boss_member_item_sname.setText(serviceList.get(position)
				.getServiceContent()
				+ "(X"
				+ serviceList.get(position).getQuantity()
				+ ")");
		holder.tv_boss_member_item_orignprice.setText("原价：￥"
				+ serviceList.get(position).getProjectPrice());
		// A new nested adapter is built on every bind, so the card list always matches this row's
		// getCards.
		holder.mlv_boss_membercard_item_list
				.setAdapter(new BossItemItemAdapter(mContext, serviceList.get(
						position).getCards()));

		holder.mlv_boss_membercard_item_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// The position parameter here shadows the outer row position, so the outer row
					// comes from the tag; tapping the third card in row 1 calls
					// showDialogCallBack(1, 2).
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						int num = (Integer) adapter.getTag();
						mCallBack.showDialogCallBack(num, position);
					}
				});

		return convertView;
	}

	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_small)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.img_moren_picture_small)
			.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
			// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();// 创建配置过得DisplayImageOption对象

	/**
	 * position is the outer row and pos is the card's index within it.
	 */
	public interface BossMemberCallBack {
		void showDialogCallBack(int position, int pos);
	}

	static class Holder {
		ImageView iv_boss_member_item_photo;
		TextView tv_boss_member_item_pname;
		TextView tv_boss_member_item_sname;
		TextView tv_boss_member_item_orignprice;

		MyListView mlv_boss_membercard_item_list;
	}
}
