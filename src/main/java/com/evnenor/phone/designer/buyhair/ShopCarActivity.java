/*
 * Shows the user's hair-shop shopping cart, lets each line be deleted, and places one order for
 * every cart line at once. onCreate wires the views and calls getData. Every request goes through
 * send, which posts to Config.HOST plus a path and, on a JSON status of 200, stores the response's
 * "data" in lastData before running the caller's Runnable. getData fills cars from lastData, and
 * show recomputes the total and toggles the empty view. The adapter reads cars directly, so cars
 * must be changed before show is called.
 */
package com.evnenor.phone.designer.buyhair;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.application.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美发商城购物车：列出加入购物车的商品和合计，可删除，结算时把全部商品下单。
 */
public class ShopCarActivity extends FragmentActivity implements View.OnClickListener {

	private ListView lv_shopcar;
	private TextView tv_shopcar_no, tv_shopcar_total, tv_shopcar_settle;
	/**
	 * Raw cart lines from the server, shared by the adapter, show, settlement and delete.
	 */
	private List<JSONObject> cars = new ArrayList<JSONObject>();
	private CarAdapter adapter = new CarAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_shopcar);
		lv_shopcar = (ListView) findViewById(R.id.lv_shopcar);
		tv_shopcar_no = (TextView) findViewById(R.id.tv_shopcar_no);
		tv_shopcar_total = (TextView) findViewById(R.id.tv_shopcar_total);
		tv_shopcar_settle = (TextView) findViewById(R.id.tv_shopcar_settle);
		lv_shopcar.setAdapter(adapter);
		findViewById(R.id.ib_shopcar_back).setOnClickListener(this);
		tv_shopcar_settle.setOnClickListener(this);
		getData();
	}

	/**
	 * Reads userId from the app's shared preferences; an empty string is sent when none is stored.
	 */
	private String userId() {
		return MyApplication.getInstance_2().getSp().getString("userId", "");
	}

	/**
	 * onOk runs only when the body parses as JSON with status 200; any other status or an
	 * unparseable body toasts failText, while a network failure toasts the generic link-error text
	 * instead.
	 */
	private void send(String url, RequestParams params, final Runnable onOk, final String failText) {
		new HttpUtils().send(HttpMethod.POST, Config.HOST + url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showShort(ShopCarActivity.this, R.string.error_link);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obt = new JSONObject(responseInfo.result);
					if (obt.optInt("status") == 200) {
						// onOk takes its payload from this field rather than a parameter, so it is
						// assigned right before run.
						lastData = obt.opt("data");
						onOk.run();
						return;
					}
				} catch (Exception e) {
					// 按失败处理
				}
				ToastUtils.showShort(ShopCarActivity.this, failText);
			}
		});
	}

	/**
	 * The "data" value of the latest successful response, read by the Runnable passed to send.
	 */
	private Object lastData;

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId());
		// On success the returned array replaces cars; if "data" is missing or not an array, the
		// cart is shown as empty.
		send(Config.ALL_CAR_PRODUCT_URL, params, new Runnable() {
			@Override
			public void run() {
				cars.clear();
				JSONArray list = lastData instanceof JSONArray ? (JSONArray) lastData : new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					cars.add(list.optJSONObject(i));
				}
				show();
			}
		}, "获取数据失败");
	}

	private void show() {
		adapter.notifyDataSetChanged();
		// The total is the sum of price × amount, e.g. 12.5 × 3 plus 4.99 × 1 gives 42.49; a
		// missing price or amount counts as 0.
		double total = 0;
		for (JSONObject c : cars) {
			total += c.optDouble("productPrice", 0) * c.optInt("amount");
		}
		// Rounds to two decimals, e.g. 42.4899 × 100 = 4248.99 rounds to 4249 and shows as 42.49;
		// a whole total such as 40 shows as "40.0".
		tv_shopcar_total.setText("合计：￥" + Math.round(total * 100) / 100.0);
		tv_shopcar_no.setVisibility(cars.isEmpty() ? View.VISIBLE : View.GONE);
		lv_shopcar.setVisibility(cars.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_shopcar_back) {
			finish();
		} else if (v.getId() == R.id.tv_shopcar_settle) {
			// Settlement on an empty cart is refused locally and no request is sent.
			if (cars.isEmpty()) {
				ToastUtils.showShort(this, "购物车还是空的");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId());
			// Adds one "cartId" body parameter per line, so the server gets the key repeated once
			// for each cart id.
			for (JSONObject c : cars) {
				params.addBodyParameter("cartId", c.optString("cartId"));
			}
			send(Config.ADD_BILL_URL, params, new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShort(ShopCarActivity.this, "下单成功");
					// After a successful order the cart is reloaded from the server instead of
					// being cleared locally.
					getData();
				}
			}, "下单失败");
		}
	}

	/**
	 * Row views are recycled through convertView, and the delete listener is rebound on every
	 * getView so it always captures the row's current object.
	 */
	private class CarAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public Object getItem(int position) {
			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ShopCarActivity.this, R.layout.jf_item_shopcar, null);
			}
			// The delete callback captures this object and removes it by reference, so the right
			// line goes even if positions shift before the response arrives.
			final JSONObject c = cars.get(position);
			ImageLoader.getInstance().displayImage(c.optString("listPicture"), (ImageView) convertView.findViewById(R.id.iv_shopcar_photo));
			((TextView) convertView.findViewById(R.id.tv_shopcar_name)).setText(c.optString("productName"));
			((TextView) convertView.findViewById(R.id.tv_shopcar_color)).setText("颜色：" + c.optString("attrName"));
			((TextView) convertView.findViewById(R.id.tv_shopcar_price)).setText("￥" + c.optString("productPrice") + " X" + c.optInt("amount"));
			convertView.findViewById(R.id.tv_shopcar_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", userId());
					params.addBodyParameter("cartId", c.optString("cartId"));
					send(Config.CAR_DELETE_URL, params, new Runnable() {
						@Override
						public void run() {
							// The line is removed locally only after the server confirms, and show
							// then refreshes the list and total without a refetch.
							cars.remove(c);
							show();
						}
					}, "删除失败");
				}
			});
			return convertView;
		}
	}
}
