/*
 * Pays with a stored-value member card. It loads the user's cards with cardStatus 1 and lets the
 * user pick one. On Pay it posts one of two requests, both with payMethod 8 and the chosen card
 * number: a status change for an existing order when isFromList is true, or otherwise a new order
 * built from the confirm-order extras. extras is read both for the displayed price and when
 * paying. chosen and paying carry the selection and the in-flight guard between the list, onClick
 * and the request callback. On success it opens MStoreBillDetailsUI; for a new order it also
 * finishes MStoreConfirmBillUI and MStorePayStyleUI when their getInstance returns one.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会员卡支付：列出用户可用的储值卡，选一张付款。来自订单列表（isFromList）时付已有订单，
 * 否则按订单确认带来的内容下单并用卡付款（payMethod=8）。
 */
public class MStoreMemberCardUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title, tv_membercard_price, tv_membercard_pay;
	private ListView lv_membercard;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_membercard_netmessage;
	private List<JSONObject> cards = new ArrayList<JSONObject>();
	/**
	 * Index into cards of the selected card, -1 until a row is tapped. It drives both the check
	 * icon in CardAdapter and which card number pay sends.
	 */
	private int chosen = -1;
	/**
	 * True from the Pay tap until the request's onFinished, so repeated taps cannot post a second
	 * payment while one is pending.
	 */
	private boolean paying = false;
	private CardAdapter adapter;
	/**
	 * An intent without extras gets an empty bundle, so the getters below need no null check on
	 * the bundle; absent keys give null strings, false or 0.
	 */
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_membercardui);
		extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("会员卡支付");
		tv_membercard_price = (TextView) findViewById(R.id.tv_membercard_price);
		tv_membercard_pay = (TextView) findViewById(R.id.tv_membercard_pay);
		lv_membercard = (ListView) findViewById(R.id.lv_membercard);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_membercard_netmessage = (NetMessageView) findViewById(R.id.view_membercard_netmessage);
		adapter = new CardAdapter();
		lv_membercard.setAdapter(adapter);
		tv_membercard_price.setText("应付：￥" + getPrice());
	}

	private String getPrice() {
		// An order from the list carries the amount under "totalClearingPrrice", and a new order
		// carries it under "allPrice". A missing value shows an empty amount after the currency
		// sign.
		String price = extras.getBoolean("isFromList") ? extras.getString("totalClearingPrrice") : extras.getString("allPrice");
		return price == null ? "" : price.trim();
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_membercard_pay.setOnClickListener(this);
		lv_membercard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting only stores the index and redraws, so the icon in each row follows
				// chosen.
				chosen = position;
				adapter.notifyDataSetChanged();
			}
		});
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.shop.example/evnenor//member/getMembershipCardList");
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("cardStatus", "1");
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				// A missing data object or balanceList leaves cards empty, which shows the "no
				// usable card" message.
				JSONObject data = obt.optJSONObject("data");
				JSONArray list = data == null ? null : data.optJSONArray("balanceList");
				for (int i = 0; list != null && i < list.length(); i++) {
					cards.add(list.optJSONObject(i));
				}
				adapter.notifyDataSetChanged();
				if (cards.size() < 1) {
					view_membercard_netmessage.setVisibility(View.VISIBLE);
					view_membercard_netmessage.showEmpty("暂无可用的会员卡");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				view_membercard_netmessage.setVisibility(View.VISIBLE);
				view_membercard_netmessage.showNetError("获取数据失败");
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_membercard_pay) {
			// The selection check comes before the in-flight check, so the prompt still appears
			// during a payment if nothing is chosen.
			if (chosen < 0) {
				ToastUtils.showShort(this, "请选择会员卡");
				return;
			}
			if (paying) {
				return;
			}
			paying = true;
			// The flag is set before the request is built and is cleared only in onFinished.
			pay(cards.get(chosen).optString("cardNumber"));
		}
	}

	@SuppressWarnings("unchecked")
	private void pay(String cardNumber) {
		// Declared final so the callback branches on the same mode that built the request.
		final boolean isFromList = extras.getBoolean("isFromList");
		RequestParams params;
		if (isFromList) {
			// Existing-order path: asks for target status 1 and sends the product cost and
			// remaining price taken from the extras.
			params = new RequestParams("https://api.shop.example/evnenor//mall/changeOrderInfoStatus");
			params.addBodyParameter("orderId", extras.getString("orderId"));
			params.addBodyParameter("targetStatus", "1");
			params.addBodyParameter("totalPrice", extras.getString("productCost"));
			params.addBodyParameter("remainingPrice", extras.getString("totalClearingPrrice"));
		} else {
			params = new RequestParams("https://api.shop.example/evnenor//mall/addProductInfoOrderForUser");
			// type is copied from the extras; a value of 2 also sets the billfromcar flag on
			// success.
			params.addBodyParameter("type", String.valueOf(extras.getInt("type")));
			List<ConfirmBean> conList = (List<ConfirmBean>) extras.getSerializable("conList");
			// Each ConfirmBean adds one value to each of the four repeated keys, so the i-th
			// values of those keys describe the i-th item. For example, two items send productId
			// twice, productAttrId twice, and so on.
			for (int i = 0; conList != null && i < conList.size(); i++) {
				params.addBodyParameter("productId", conList.get(i).getProductId());
				params.addBodyParameter("productAttrId", conList.get(i).getColorId() + "");
				params.addBodyParameter("productAmount", conList.get(i).getCount() + "");
				params.addBodyParameter("productPrice", conList.get(i).getPrice());
			}
			// message is sent only when it is non-empty.
			if (!TextUtils.isEmpty(extras.getString("message"))) {
				params.addBodyParameter("message", extras.getString("message"));
			}
			params.addBodyParameter("pickupBranchId", extras.getString("pickupBranchId"));
			params.addBodyParameter("userTel", extras.getString("userTel"));
			// invoice is normalised to "1" or "0". Any other or absent value counts as no invoice,
			// and title and content are sent only with "1".
			params.addBodyParameter("invoice", "1".equals(extras.getString("invoice")) ? "1" : "0");
			if ("1".equals(extras.getString("invoice"))) {
				params.addBodyParameter("invoiceTitle", extras.getString("invoiceTitle"));
				params.addBodyParameter("invoiceContent", extras.getString("invoiceContent"));
			}
			// Coupons follow the same rule: couponId goes out only when isCoupon is exactly "1".
			params.addBodyParameter("isCoupon", "1".equals(extras.getString("isCoupon")) ? "1" : "0");
			if ("1".equals(extras.getString("isCoupon"))) {
				params.addBodyParameter("couponId", extras.getString("couponId"));
			}
		}
		// These fields are common to both paths: user id, payment method 8 and the chosen card
		// number.
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("payMethod", "8");
		params.addBodyParameter("cardNumber", cardNumber);
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				// Only status 200 counts as paid. Other statuses show the server's errorMsg when
				// present.
				if (obt.optInt("status") == 200) {
					ToastUtils.showShort(MStoreMemberCardUI.this, "支付成功");
					if (isFromList) {
						Intent intent = new Intent(MStoreMemberCardUI.this, MStoreBillDetailsUI.class);
						intent.putExtra("orderId", extras.getString("orderId"));
						startActivity(intent);
					} else {
						JSONObject data = obt.optJSONObject("data");
						if (extras.getInt("type") == 2) {
							// Tells MStoreShopCarUI to reload in onResume, since the ordered items
							// came from the cart.
							SPUtils.putSharePre(MStoreMemberCardUI.this, "billfromcar", true);
						}
						Intent intent = new Intent(MStoreMemberCardUI.this, MStoreBillDetailsUI.class);
						// The new order's id comes from the reply's data object; without one, an
						// empty id is passed.
						intent.putExtra("orderId", data == null ? "" : data.optString("orderId"));
						startActivity(intent);
						// Finishing the earlier checkout screens means Back from the details
						// screen does not return to them.
						if (MStoreConfirmBillUI.getInstance() != null) {
							MStoreConfirmBillUI.getInstance().finish();
						}
						if (MStorePayStyleUI.getInstance() != null) {
							MStorePayStyleUI.getInstance().finish();
						}
					}
					// This screen closes after a successful payment on both paths.
					finish();
				} else {
					JSONObject error = obt.optJSONObject("error");
					String msg = error == null ? null : error.optString("errorMsg");
					// An empty or missing errorMsg falls back to the generic failure text.
					ToastUtils.showShort(MStoreMemberCardUI.this, TextUtils.isEmpty(msg) ? "支付失败" : msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MStoreMemberCardUI.this, "支付失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so a failed payment can be retried.
				paying = false;
			}
		});
	}

	private class CardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows get all three fields rewritten, including the check icon, so a
				// reused row never shows another card's selection.
				convertView = View.inflate(MStoreMemberCardUI.this, R.layout.mstore_item_membercard, null);
			}
			JSONObject card = cards.get(position);
			((TextView) convertView.findViewById(R.id.tv_item_membercard_number)).setText("卡号：" + card.optString("cardNumber"));
			((TextView) convertView.findViewById(R.id.tv_item_membercard_balance)).setText("余额：￥" + card.optString("balance"));
			((ImageView) convertView.findViewById(R.id.iv_item_membercard_choose)).setImageResource(
					position == chosen ? R.drawable.btn_choose_selected : R.drawable.btn_choose_normal);
			return convertView;
		}
	}
}
