/*
 * Shows the user's cart with per-item selection, quantity changes and deletion, plus a footer with
 * the selected total and count. sList holds the items, and chosen holds one selection flag per
 * item at the same index. getData, the delete path of change, and the select-all toggle keep the
 * two lists the same length and order. refresh recomputes the footer from both lists after each
 * change. Buying turns the selected items into ConfirmBean objects and opens MStoreConfirmBillUI
 * with type 2. When an order placed from the cart sets the billfromcar flag, onResume reloads the
 * cart.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.utils.TypeTransition;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 购物车：列出加入购物车的商品，可改数量、删除、勾选，勾选的商品去结算（订单确认，type=2）。
 * 从购物车下单后（billfromcar）回到这里时重新加载。
 */
public class MStoreShopCarUI extends BaseActivity implements View.OnClickListener {

	/**
	 * Base path shared by the list, change-amount and delete requests.
	 */
	private static final String HOST = "http://api.shop.example/evnenor//mall/";
	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_shopcar;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_shopcar_netmessage;
	private View ll_shopcar_bottom;
	private ImageView iv_shopcar_all;
	private TextView tv_shopcar_price, tv_shopcar_buy;
	private List<ShopCarBean> sList = new ArrayList<ShopCarBean>();
	/**
	 * Parallel to sList: chosen.get(i) is the check state of sList.get(i). Every reload marks all
	 * items selected.
	 */
	private List<Boolean> chosen = new ArrayList<Boolean>();
	private CarAdapter adapter;
	/**
	 * Thumbnails are subsampled by an integer factor rather than scaled exactly as in the
	 * full-screen viewer; caching and placeholders match it.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_shopcarui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购物车");
		lv_shopcar = (ListView) findViewById(R.id.lv_shopcar);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_shopcar_netmessage = (NetMessageView) findViewById(R.id.view_shopcar_netmessage);
		ll_shopcar_bottom = findViewById(R.id.ll_shopcar_bottom);
		iv_shopcar_all = (ImageView) findViewById(R.id.iv_shopcar_all);
		tv_shopcar_price = (TextView) findViewById(R.id.tv_shopcar_price);
		tv_shopcar_buy = (TextView) findViewById(R.id.tv_shopcar_buy);
		adapter = new CarAdapter();
		lv_shopcar.setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		iv_shopcar_all.setOnClickListener(this);
		tv_shopcar_buy.setOnClickListener(this);
		view_shopcar_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				getData();
			}
		});
		// The first load happens here, so onResume reloads only when the flag is set.
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从购物车下单后，已下单的商品已不在购物车里
		if (SPUtils.getSharePreBoolean(this, "billfromcar", false)) {
			// The flag is cleared before reloading so that each order causes only one reload.
			SPUtils.putSharePre(this, "billfromcar", false);
			getData();
		}
	}

	private void getData() {
		view_shopcar_netmessage.setVisibility(View.GONE);
		if (!NetUtils.hasNetwork(this)) {
			showMessage(true, null);
			return;
		}
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams(HOST + "getShopCardInfoListForUser");
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					// Both lists are cleared together to keep their indexes aligned.
					sList.clear();
					chosen.clear();
					// data is parsed as a ShopCarBean array; an empty array makes refresh show the
					// empty-cart message.
					sList.addAll(FastJsonTools.getBeans(obt.optString("data"), ShopCarBean.class));
					for (int i = 0; i < sList.size(); i++) {
						chosen.add(true);
					}
					refresh();
				} else {
					showMessage(true, "获取数据失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showMessage(true, "获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
		});
	}

	/**
	 * error false shows the empty-cart text and ignores msg. error true with a null msg shows the
	 * default network error; otherwise it shows msg. The list and footer are hidden in all three
	 * cases.
	 */
	private void showMessage(boolean error, String msg) {
		lv_shopcar.setVisibility(View.GONE);
		ll_shopcar_bottom.setVisibility(View.GONE);
		view_shopcar_netmessage.setVisibility(View.VISIBLE);
		if (!error) {
			view_shopcar_netmessage.showEmpty("购物车还是空的");
		} else if (msg == null) {
			view_shopcar_netmessage.showNetError();
		} else {
			view_shopcar_netmessage.showNetError(msg);
		}
	}

	/** 刷新列表、全选图标和合计 */
	private void refresh() {
		adapter.notifyDataSetChanged();
		if (sList.size() < 1) {
			showMessage(false, null);
			return;
		}
		lv_shopcar.setVisibility(View.VISIBLE);
		ll_shopcar_bottom.setVisibility(View.VISIBLE);
		view_shopcar_netmessage.setVisibility(View.GONE);
		// Sums price times amount over the selected items only. For example, "12.5" x2 and "3" x1,
		// both selected, give 28.0, shown rounded to two places, and the button reads "结算(3)". Any
		// unselected item turns the select-all icon off.
		double price = 0;
		int num = 0;
		boolean all = true;
		for (int i = 0; i < sList.size(); i++) {
			if (chosen.get(i)) {
				price = TypeTransition.add(price, TypeTransition.stringToDouble(sList.get(i).getProductPrice())
						* sList.get(i).getProductAmount());
				num += sList.get(i).getProductAmount();
			} else {
				all = false;
			}
		}
		iv_shopcar_all.setImageResource(all ? R.drawable.btn_choose_selected : R.drawable.btn_choose_normal);
		tv_shopcar_price.setText("合计：￥" + TypeTransition.round(price, 2));
		tv_shopcar_buy.setText("结算(" + num + ")");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.iv_shopcar_all) {
			// If every item is selected, the tap clears all of them; otherwise it selects all. For
			// example, [true, false] becomes [true, true].
			boolean all = !chosen.contains(false);
			for (int i = 0; i < chosen.size(); i++) {
				chosen.set(i, !all);
			}
			refresh();
		} else if (v.getId() == R.id.tv_shopcar_buy) {
			List<ConfirmBean> conList = new ArrayList<ConfirmBean>();
			// Only the selected items go to checkout, in cart order.
			for (int i = 0; i < sList.size(); i++) {
				if (chosen.get(i)) {
					ShopCarBean b = sList.get(i);
					conList.add(new ConfirmBean(b.getProductId(), b.getListPicture(), b.getProductName(),
							b.getProductAttrName(), b.getProductAttrId(), b.getProductPrice(), b.getProductAmount()));
				}
			}
			if (conList.size() < 1) {
				ToastUtils.showShort(this, "请选择要结算的商品");
				return;
			}
			Intent intent = new Intent(this, MStoreConfirmBillUI.class);
			Bundle bundle = new Bundle();
			// The list travels as one Serializable. type 2 marks a cart checkout, which is the
			// value MStoreMemberCardUI tests before setting billfromcar.
			bundle.putSerializable("conlist", (Serializable) conList);
			bundle.putInt("type", 2);
			bundle.putBoolean("isShow", false);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/** 改数量（amount>0）或删除（amount==0） */
	private void change(final int position, final int amount) {
		final ShopCarBean bean = sList.get(position);
		// An amount above 0 calls the change-amount endpoint with the new quantity; 0 calls delete
		// and sends no amount.
		RequestParams params = new RequestParams(HOST + (amount > 0 ? "changeShopCardAmount" : "deleteShopCardInfo"));
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("productId", bean.getProductId());
		params.addBodyParameter("productAttrId", String.valueOf(bean.getProductAttrId()));
		if (amount > 0) {
			params.addBodyParameter("productAmount", String.valueOf(amount));
		}
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					// The bean is looked up again because the position captured at bind time can
					// be stale by the time the reply arrives, for example after a reload or an
					// earlier delete. If the item is gone, the reply is ignored.
					int index = sList.indexOf(bean);
					if (index < 0) {
						return;
					}
					// The local list changes only after the server confirms, so a failed request
					// leaves the shown quantity unchanged.
					if (amount > 0) {
						bean.setProductAmount(amount);
					} else {
						// Removes from both lists at the same index to keep them aligned.
						sList.remove(index);
						chosen.remove(index);
					}
					refresh();
				} else {
					ToastUtils.showShort(MStoreShopCarUI.this, amount > 0 ? "修改数量失败" : "删除失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MStoreShopCarUI.this, amount > 0 ? "修改数量失败" : "删除失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private class CarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			return sList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MStoreShopCarUI.this, R.layout.mstore_item_shopcar, null);
			}
			ShopCarBean bean = sList.get(position);
			ImageView choose = (ImageView) convertView.findViewById(R.id.iv_shopcar_item_choose);
			// Every field is rewritten on each bind because rows are recycled.
			choose.setImageResource(chosen.get(position) ? R.drawable.btn_choose_selected : R.drawable.btn_choose_normal);
			ImageLoader.getInstance().displayImage(bean.getListPicture(),
					(ImageView) convertView.findViewById(R.id.iv_shopcar_item_photo), mOptions);
			((TextView) convertView.findViewById(R.id.tv_shopcar_item_name)).setText(bean.getProductName());
			((TextView) convertView.findViewById(R.id.tv_shopcar_item_color)).setText("颜色分类：" + bean.getProductAttrName());
			((TextView) convertView.findViewById(R.id.tv_shopcar_item_price)).setText("￥" + bean.getProductPrice());
			((TextView) convertView.findViewById(R.id.tv_shopcar_item_num)).setText(String.valueOf(bean.getProductAmount()));
			// Listeners are attached again on each bind so that they capture this row's current
			// position.
			choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chosen.set(position, !chosen.get(position));
					refresh();
				}
			});
			convertView.findViewById(R.id.tv_shopcar_item_reduce).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int amount = sList.get(position).getProductAmount();
					// This button never takes the quantity below 1; removing an item goes through
					// delete. For example, amount 1 shows a toast, and amount 3 requests 2.
					if (amount <= 1) {
						ToastUtils.showShort(MStoreShopCarUI.this, "购买数量不能小于1");
					} else {
						change(position, amount - 1);
					}
				}
			});
			convertView.findViewById(R.id.tv_shopcar_item_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requests one more than the current amount; the displayed number changes only
					// after the server confirms.
					change(position, sList.get(position).getProductAmount() + 1);
				}
			});
			convertView.findViewById(R.id.tv_shopcar_item_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Amount 0 selects the delete path in change.
					change(position, 0);
				}
			});
			return convertView;
		}
	}
}
