/*
 * Binds StorePriceService entries to rows that show a photo, names, a count, a price and an
 * editable price box, and sends every button tap to a BossKDCallBack with the row position. The
 * flag picks which price pair the rows show and store into: 1 uses getDiscount with the
 * Yhfactprice field, and any other value uses getPrice with the Nyhfactprice field. Rows are
 * recycled through Holder, so each getView rewrites the position tags before binding. The text
 * watcher and the click listeners read those tags when they fire, and the watcher writes typed
 * prices straight into the list's beans.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.store.bean.StorePriceService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BossKDAdapter extends BaseAdapter {

	private Context mContext;
	private List<StorePriceService> bList;
	private BossKDCallBack mCallBack;
	/**
	 * The flag is read again on every bind and on every text change, so changing it through
	 * updateList also changes where watchers that already exist write.
	 */
	private int flag;

	private Integer index = -1; // 初始值指向一个不存在的EditText;

	public BossKDAdapter(Context context, List<StorePriceService> list,
			BossKDCallBack callBack, int num) {
		mContext = context;
		bList = list;
		mCallBack = callBack;
		flag = num;
	}

	/**
	 * A null list is ignored and the previous rows stay; otherwise the list and the price mode are
	 * both replaced and every visible row is rebound.
	 */
	public void updateList(List<StorePriceService> list, int num) {
		if (list != null) {
			bList = list;
			flag = num;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return bList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh row is inflated, its child views are cached, and the listeners that don't depend
		// on position are attached once; a recycled row only gets new position tags.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.boss_item_kd, null);
			holder = new Holder();
			holder.iv_item_kd_photo = (ImageView) convertView
					.findViewById(R.id.iv_item_kd_photo);
			holder.iv_item_kd_delete = (ImageView) convertView
					.findViewById(R.id.iv_item_kd_delete);
			holder.tv_boss_item_selectzxs = (TextView) convertView
					.findViewById(R.id.tv_boss_item_selectzxs);
			holder.tv_boss_item_selectzl = (TextView) convertView
					.findViewById(R.id.tv_boss_item_selectzl);
			holder.tv_item_kd_pname = (TextView) convertView
					.findViewById(R.id.tv_item_kd_pname);
			holder.tv_item_kd_sname = (TextView) convertView
					.findViewById(R.id.tv_item_kd_sname);
			holder.tv_item_kd_reduce = (TextView) convertView
					.findViewById(R.id.tv_item_kd_reduce);
			holder.tv_item_kd__numcolor = (TextView) convertView
					.findViewById(R.id.tv_item_kd__numcolor);
			holder.tv_item_kd__add = (TextView) convertView
					.findViewById(R.id.tv_item_kd__add);
			holder.tv_item_kd_price = (TextView) convertView
					.findViewById(R.id.tv_item_kd_price);
			holder.et_item_kd_zhjg = (EditText) convertView
					.findViewById(R.id.et_item_kd_zhjg);
			holder.tv_boss_item_selectzxs.setTag(position);
			holder.tv_boss_item_selectzl.setTag(position);
			holder.tv_item_kd__add.setTag(position);
			holder.tv_item_kd_reduce.setTag(position);
			holder.iv_item_kd_delete.setTag(position);
			holder.et_item_kd_zhjg.setTag(position);
			// Records the row of the price box the user last lifted a finger from; returning false
			// lets the EditText still handle the touch for focus and cursor placement.
			holder.et_item_kd_zhjg.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP)
						index = (Integer) v.getTag();
					return false;
				}
			});

			holder.et_item_kd_zhjg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus marks an edit as finished; by then afterTextChanged has already
					// written the text into the bean.
					if (!hasFocus) {// not forcus
						mCallBack.updateCallBack();
					}
				}
			});

			// Keeps the Holder rather than a position, so after recycling it reads the current row
			// from the EditText tag and writes to that row's bean.
			class MyTextWatcher implements TextWatcher {
				private Holder mHolder;

				public MyTextWatcher(Holder holder) {
					mHolder = holder;
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is not stored, so clearing the box leaves the bean's previous
					// price in place.
					if (!TextUtils.isEmpty(s.toString())) {
						int i = (Integer) mHolder.et_item_kd_zhjg.getTag();
						if (flag == 1)
							bList.get(i).setYhfactprice(s.toString());
						else
							bList.get(i).setNyhfactprice(s.toString());
					}
				}
			}

			holder.et_item_kd_zhjg.addTextChangedListener(new MyTextWatcher(
					holder));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.tv_boss_item_selectzxs.setTag(position);
			holder.tv_boss_item_selectzl.setTag(position);
			holder.tv_item_kd__add.setTag(position);
			holder.tv_item_kd_reduce.setTag(position);
			holder.iv_item_kd_delete.setTag(position);
			// The tags must be refreshed before the setText below, because setText fires the
			// watcher, which writes the bound text back into whatever position the tag holds.
			holder.et_item_kd_zhjg.setTag(position);
		}

		ImageLoader.getInstance().displayImage(bList.get(position).getPhoto(),
				holder.iv_item_kd_photo, mOptions);
		// This setText triggers afterTextChanged, which stores the same value back into this row's
		// bean.
		if (flag == 1)
			holder.et_item_kd_zhjg
					.setText(bList.get(position).getYhfactprice());
		else
			holder.et_item_kd_zhjg
					.setText(bList.get(position).getNyhfactprice());
		holder.tv_item_kd_pname.setText(bList.get(position)
				.getParentservicename());
		holder.tv_item_kd_sname.setText(bList.get(position).getServiceContent());
		holder.tv_item_kd__numcolor.setText(bList.get(position)
				.getServicecount() + "");
		if (!TextUtils.isEmpty(bList.get(position).getDesignername()))
			holder.tv_boss_item_selectzxs.setText(bList.get(position)
					.getDesignername());
		else
			holder.tv_boss_item_selectzxs.setText("选择造型师");
		if (!TextUtils.isEmpty(bList.get(position).getAssentname()))
			holder.tv_boss_item_selectzl.setText(bList.get(position)
					.getAssentname());
		else
			holder.tv_boss_item_selectzl.setText("选择助理");
		if (flag == 1)
			holder.tv_item_kd_price.setText("￥"
					+ bList.get(position).getDiscount());
		else
			holder.tv_item_kd_price.setText("￥"
					+ bList.get(position).getPrice());

		// Click listeners are replaced on each bind; they read the position from the tag at click
		// time, so a recycled view reports its current row.
		holder.tv_boss_item_selectzxs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				mCallBack.selectZXSCallBack(pos);
			}
		});
		holder.tv_boss_item_selectzl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				mCallBack.selectZLCallBack(pos);
			}
		});
		holder.tv_item_kd__add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				mCallBack.addCallBack(pos);
			}
		});
		holder.tv_item_kd_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				mCallBack.reduceCallBack(pos);
			}
		});
		holder.iv_item_kd_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				mCallBack.deleteCallBack(pos);
			}
		});
		return convertView;
	}

	/**
	 * Shared by all rows: one placeholder covers loading, an empty URI and failure, RGB_565 halves
	 * bitmap memory compared with ARGB_8888, and EXACTLY scales the decoded image down to the
	 * target size.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_moren_picture_small)
			// 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.img_moren_picture_small)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_small)
			// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			// 图像将完全按比例缩小的目标大小
			.build();// 创建配置过得DisplayImageOption对象

	/**
	 * Caches a row's child views and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class Holder {
		ImageView iv_item_kd_photo;
		TextView tv_boss_item_selectzxs;
		TextView tv_boss_item_selectzl;
		TextView tv_item_kd_pname;
		TextView tv_item_kd_sname;
		TextView tv_item_kd_reduce;
		TextView tv_item_kd__numcolor;
		TextView tv_item_kd__add;
		TextView tv_item_kd_price;
		EditText et_item_kd_zhjg;
		ImageView iv_item_kd_delete;
	}

	/**
	 * Every method except updateCallBack receives the row position taken from the tapped view's
	 * tag; updateCallBack fires when a price box loses focus.
	 */
	public interface BossKDCallBack {
		void selectZXSCallBack(int position);

		void selectZLCallBack(int position);

		void addCallBack(int position);

		void reduceCallBack(int position);

		void deleteCallBack(int position);

		void updateCallBack();
	}
}
