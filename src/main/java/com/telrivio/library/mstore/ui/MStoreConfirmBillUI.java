/*
 * Runs the order-confirmation screen: it shows the items passed in through the intent extras, lets
 * the user pick a store, contact phone, coupon, payment method and invoice, then either hands the
 * order to MStorePayStyleUI or uploads it directly. Much of the order state lives in the text of
 * footer views, and the submit path reads those texts back. The placeholder store name, "添加" on
 * the phone row and "不开具发票" on the invoice row serve as the "not chosen" markers. The tempprice,
 * couponId and isYHQ fields are kept in step by updateTextView and the coupon dialog. Store and
 * invoice choices come back from other screens through onActivityResult with request codes 0 and
 * 1.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.YHQItem;
import com.telrivio.library.mstore.adapter.ConfirmBillAdapter;
import com.telrivio.library.mstore.adapter.ConfirmYhqAdapter;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.utils.TypeTransition;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStoreConfirmBillUI extends BaseActivity implements OnClickListener {
	/**
	 * Static handle to the most recently created instance, set in onCreate and returned by
	 * getInstance; it is not cleared when the activity finishes.
	 */
	private static MStoreConfirmBillUI myActivity;
	private ImageButton btn_back;
	private TextView tv_title;
	private ConfirmBillAdapter adapter;
	/** 当前界面显示不显示图片 */
	private boolean isShow;
	private ListView lv_confirm_bill;
	/** 去购买的按钮 */
	private ImageView iv_confirm_buy;
	private TextView tv_confirm_price, tv_confirm_num;
	private List<ConfirmBean> conList = new ArrayList<ConfirmBean>();
	private List<YHQItem> yList = new ArrayList<YHQItem>();
	private View view_view1, view_view2;
	private RelativeLayout rl_confirm_bill_mendian, rl_confirm_bill_lianxi,
			rl_confirm_bill_youhuiquan, rl_confirm_bill_pay,
			rl_confirm_bill_fapiao, rl_confirm_liuyan;
	private TextView tv_confirm_bill_mdname, tv_confirm_bill_mdaddress;
	private TextView tv_confirm_bill_lxphone;
	private TextView tv_confirm_bill_youhuiquan;
	private TextView tv_confirm_bill_pay;
	private TextView tv_confirm_bill_fptt, tv_confirm_bill_fplx;
	private EditText et_confirm_liuyan;
	private TextView tv;
	// 验证手机号的正则表达式
	private String phoneMatch = "[1][3-9]\\d{9}";
	// 所有商品的总价格
	float tempprice = 0;
	private Dialog mDialog;
	/**
	 * Id of the chosen coupon, sent only when JudgeisYHQ sees a coupon label; null until one is
	 * picked and reset when quantities change.
	 */
	private String couponId;
	// 优惠金额超过总价时为true，此时只能到店支付
	private boolean isYHQ = false;
	// 支付方式，默认支付方式为到店支付
	private int payStyle = 0;
	/**
	 * Store id returned by MStoreMDUI through onActivityResult; null until a store is picked, and
	 * sent as-is with the coupon query and the order.
	 */
	private String branchId;
	/**
	 * Order type read from the extras; the upload sends it only when isShow is false, and a value
	 * of 2 sets the "billfromcar" preference after a successful upload.
	 */
	private int type;

	@SuppressWarnings("static-access")
	public static MStoreConfirmBillUI getInstance() {
		return myActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must run before initData, which writes into footer views, and initData before
		// bindEvent, which builds the adapter from the conList and isShow it loads.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mstore_confirmbillui);
		myActivity = this;
		
		
		initUI();
		initData();
		bindEvent();
	}

	/**
	 * Loads the extras, adapts labels to the user role, and computes the item count and total
	 * shown above the list.
	 */
	private void initData() {
		// Progress dialog shown before UploadBill and dismissed in its onFinished.
		mDialog = BaseDialogs.alertProgress(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		isShow = bundle.getBoolean("isShow");
		// Replaces the empty list with the one passed in; the adapter, the callbacks and the
		// upload all work on this list.
		conList = (List<ConfirmBean>) bundle.getSerializable("conlist");
		type = bundle.getInt("type");
		String userRole = SPUtils.getSharePreStr(myActivity, "userRole");
		// Role "1" gets the receiving-store wording, other roles get the pickup-store wording.
		// onClick tests both placeholder texts to detect that no store has been picked yet.
		if (userRole.equals("1")) {
			tv.setText("选择收货门店");
			tv_confirm_bill_mdname.setText("请选择收货门店");
			tv_confirm_bill_mdaddress.setText("收货门店");
		} else {
			tv.setText("选择取货门店");
			tv_confirm_bill_mdname.setText("请选择取货门店");
			tv_confirm_bill_mdaddress.setText("取货门店");

		}
		if (isShow) {
			rl_confirm_liuyan.setVisibility(View.GONE);
			view_view1.setVisibility(View.GONE);
		} else {
			rl_confirm_liuyan.setVisibility(View.VISIBLE);
			view_view1.setVisibility(View.VISIBLE);
		}
		int totalNum = 0;
		BigDecimal total = BigDecimal.ZERO;
		// BigDecimal keeps string prices exact. For example, "12.50"×2 plus "3"×1 gives 28.00,
		// shown as "￥ 28.00" with "共3件"; tempprice becomes 28.0.
		for (int i = 0; i < conList.size(); i++) {
			total = total.add(new BigDecimal(conList.get(i).getPrice())
					.multiply(BigDecimal.valueOf(conList.get(i).getCount())));
			totalNum += conList.get(i).getCount();

		}
		tempprice = total.floatValue();
		tv_confirm_num.setText("共" + totalNum + "件");
		tv_confirm_price.setText("￥ " + total.toPlainString());
		// 获取用户电话号码
		String mobile = SPUtils.getSharePreStr(this, "userPhone");
		// An empty stored phone leaves the layout's own text in place, which the submit check
		// compares with "添加".
		if (!TextUtils.isEmpty(mobile)) {
			tv_confirm_bill_lxphone.setText(mobile);
		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("订单确认");
		lv_confirm_bill = (ListView) findViewById(R.id.lv_confirm_bill);
		iv_confirm_buy = (ImageView) findViewById(R.id.iv_confirm_buy);
		// 总价格文字
		tv_confirm_price = (TextView) findViewById(R.id.tv_confirm_price);
		// 商品数量文字
		tv_confirm_num = (TextView) findViewById(R.id.tv_confirm_num);
		// 将列表的底部布局加载出来
		View footView = View.inflate(this, R.layout.mstore_confirmbill_footview,
				null);
		// The footer occupies the position right after the last item, so item clicks at index
		// conList.size() must be ignored.
		lv_confirm_bill.addFooterView(footView);

		view_view2 = footView.findViewById(R.id.view_view2);
		// 两个部分之间的那条线，如果界面带文字输入框，就显示
		view_view1 = footView.findViewById(R.id.view_view1);
		// 门店
		rl_confirm_bill_mendian = (RelativeLayout) footView
				.findViewById(R.id.rl_confirm_bill_mendian);
		// 门店名字
		tv_confirm_bill_mdname = (TextView) footView
				.findViewById(R.id.tv_confirm_bill_mdname);
		// 门店名字下面的地址
		tv_confirm_bill_mdaddress = (TextView) footView
				.findViewById(R.id.tv_confirm_bill_mdaddress);
		// 重要的联系方式
		rl_confirm_bill_lianxi = (RelativeLayout) footView
				.findViewById(R.id.rl_confirm_bill_lianxi);
		// 选择门店的标题
		tv = (TextView) footView.findViewById(R.id.tv);
		// 联系方式的手机号码
		tv_confirm_bill_lxphone = (TextView) footView
				.findViewById(R.id.tv_confirm_bill_lxphone);
		// 文字留言的输入框
		et_confirm_liuyan = (EditText) footView
				.findViewById(R.id.et_confirm_liuyan);
		// 优惠券
		tv_confirm_bill_youhuiquan = (TextView) footView
				.findViewById(R.id.tv_confirm_bill_youhuiquan);
		// 支付方式标题后面的文字提示如到店支付
		tv_confirm_bill_pay = (TextView) footView
				.findViewById(R.id.tv_confirm_bill_pay);

		rl_confirm_bill_youhuiquan = (RelativeLayout) footView
				.findViewById(R.id.rl_confirm_bill_youhuiquan);
		rl_confirm_bill_pay = (RelativeLayout) footView
				.findViewById(R.id.rl_confirm_bill_pay);
		// 发票
		rl_confirm_bill_fapiao = (RelativeLayout) footView
				.findViewById(R.id.rl_confirm_bill_fapiao);
		// 发票抬头
		tv_confirm_bill_fptt = (TextView) footView
				.findViewById(R.id.tv_confirm_bill_fptt);
		// 发票类型
		tv_confirm_bill_fplx = (TextView) footView
				.findViewById(R.id.tv_confirm_bill_fplx);
		// 整条留言
		rl_confirm_liuyan = (RelativeLayout) footView
				.findViewById(R.id.rl_confirm_liuyan);
		// 设置EditText的最大输入值

		et_confirm_liuyan.addTextChangedListener(new TextWatcher() {
			// 最大输入字数
			private final int charMaxNum = 50;
			// Text captured before each edit; afterTextChanged checks its length against the
			// limit.
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				// Clearing the field skips the limit check entirely.
				if (TextUtils.isEmpty(s.toString())) {
					return;
				}
				editStart = et_confirm_liuyan.getSelectionStart();
				editEnd = et_confirm_liuyan.getSelectionEnd();

				// Over the limit, the characters from just before the caret start up to the caret
				// end are removed and the caret is put back. For example, typing a 51st character
				// at the end gives start = end = 51, and delete(50, 51) drops it. The setText that
				// follows fires the watcher again, but by then the text is within the limit.
				if (temp.length() > charMaxNum) {
					ToastUtils.showShort(MStoreConfirmBillUI.this,
							"你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_confirm_liuyan.setText(s);
					et_confirm_liuyan.setSelection(tempSelection);
				}
			}

		});

		// lv_confirm_bill设置点击事件
		lv_confirm_bill.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 底部布局不对应商品
				if (position < conList.size()) {

					String productId = conList.get(position).getProductId();

					Intent intent = new Intent(MStoreConfirmBillUI.this,
							MStoreGoodDetailsUI.class);
					intent.putExtra("productId", productId);
					// 设置是不是从购物车进入的详情界面
					intent.putExtra("isTop", 0);
					intent.putExtra("flag", false);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		rl_confirm_bill_mendian.setOnClickListener(this);
		rl_confirm_bill_lianxi.setOnClickListener(this);
		rl_confirm_bill_youhuiquan.setOnClickListener(this);
		rl_confirm_bill_pay.setOnClickListener(this);
		rl_confirm_bill_fapiao.setOnClickListener(this);
		iv_confirm_buy.setOnClickListener(this);

		// The flag passed to ConfirmBillAdapter follows isShow, and both adapters share the same
		// callBack and conList.
		if (isShow) {
			adapter = new ConfirmBillAdapter(this, conList, true, callBack);
			lv_confirm_bill.setAdapter(adapter);
		} else {
			adapter = new ConfirmBillAdapter(this, conList, false, callBack);
			lv_confirm_bill.setAdapter(adapter);

		}

	}

	// 加减少的回调
	ConfirmBillAdapter.ConfirmCallBack callBack = new ConfirmBillAdapter.ConfirmCallBack() {
		@Override
		public void ReduceCallBack(int position) {
			// A count of 1 stays at 1 with a toast, so no line can drop to zero. Only a real
			// change rebinds the adapter and recomputes the totals.
			if ((conList.get(position).getCount() - 1) < 1) {
				conList.get(position).setCount(1);
				ToastUtils.showShort(getApplicationContext(), "购买数量不能小于1");
			} else {
				conList.get(position).setCount(
						conList.get(position).getCount() - 1);
				// Setting the same adapter again makes the list redraw with the changed counts.
				lv_confirm_bill.setAdapter(adapter);
				updateTextView();
			}
		}

		@Override
		public void AddCallBack(int position) {
			// Increments have no upper bound here.
			conList.get(position).setCount(conList.get(position).getCount() + 1);
			lv_confirm_bill.setAdapter(adapter);
			updateTextView();
		}
	};

	@Override
	public void onClick(View v) {
		// Routes clicks from the back button, the footer rows and the buy image to their actions.
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.rl_confirm_bill_mendian) {
			Intent intent = new Intent(this, MStoreMDUI.class);
			// Request code 0 is handled in onActivityResult, which fills the store name, address
			// and branchId.
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.rl_confirm_bill_lianxi) {
			showPhoneEdit();
		} else if (v.getId() == R.id.rl_confirm_bill_youhuiquan) {
			// A coupon cannot be chosen until a store is picked, because the coupon query is
			// scoped to branchId.
			if (tv_confirm_bill_mdname.getText().toString().trim()
					.equals("请选择取货门店")
					|| tv_confirm_bill_mdname.getText().toString().trim()
							.equals("请选择收货门店")) {
				ToastUtils.showShort(this, "请先选择取货门店");
				return;
			}
			if (NetUtils.hasNetwork(this)) {
				// 点击进入优惠券
				showYouHuiQuan();
			} else {
				ToastUtils.showShort(this, "当前无网络连接，请检查网络");
			}
		} else if (v.getId() == R.id.rl_confirm_bill_pay) {
			// 点击进入支付方式
			showPayStyle();
		} else if (v.getId() == R.id.rl_confirm_bill_fapiao) {
			Intent intent = new Intent(this, MStoreFaPiaoUI.class);
			String nameStr = tv_confirm_bill_fptt.getText().toString().trim();
			// Flag 1 tells MStoreFaPiaoUI that no invoice is set, and flag 2 passes the current
			// title and content. An empty title sends no flag at all. The result comes back under
			// request code 1.
			if (!TextUtils.isEmpty(nameStr)) {
				if (nameStr.equals("不开具发票")) {
					intent.putExtra("flag", 1);
				} else {
					intent.putExtra("flag", 2);
					intent.putExtra("fptt", nameStr);
					intent.putExtra("fpmx", tv_confirm_bill_fplx.getText()
							.toString().trim());
				}
			}

			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.iv_confirm_buy) {
			
			// Submission needs a picked store and a phone other than the "添加" placeholder.
			if (tv_confirm_bill_mdname.getText().toString().trim()
					.equals("请选择取货门店")
					|| tv_confirm_bill_mdname.getText().toString().trim()
							.equals("请选择收货门店")) {
				ToastUtils.showShort(this, "请先选择门店");
				return;
			}
			if(tv_confirm_bill_lxphone.getText().toString().trim().equals("添加")){
				ToastUtils.showShort(this, "您的联系方式不能为空");
				return;
			}
			// Online payment forwards the whole order to MStorePayStyleUI in a bundle; in-store
			// payment uploads it from here. Both paths use the same invoice and coupon rules.
			if (isOnLine()) {
				Intent intent = new Intent(this, MStorePayStyleUI.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShow", isShow);
				bundle.putInt("type", type);
				bundle.putString("allPrice", tv_confirm_price.getText()
						.toString().replace("￥", ""));
				bundle.putSerializable("conList", (Serializable) conList);
				bundle.putString("message", et_confirm_liuyan.getText()
						.toString().trim());
				bundle.putString("pickupBranchId", branchId);
				bundle.putString("userAddress", tv_confirm_bill_mdaddress
						.getText().toString().trim());
				bundle.putString("userTel", tv_confirm_bill_lxphone.getText()
						.toString().trim());
				if (JudgeisFP()) {
					bundle.putString("invoice", "1");
					bundle.putString("invoiceTitle", tv_confirm_bill_fptt
							.getText().toString().trim());
					bundle.putString("invoiceContent", tv_confirm_bill_fplx
							.getText().toString().trim());
				} else {
					bundle.putString("invoice", "0");
				}
				if (JudgeisYHQ()) {
					bundle.putString("isCoupon", "1");
					bundle.putString("couponId", couponId);
				} else {
					bundle.putString("isCoupon", "0");
				}
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			} else {
				// 是到店支付
				mDialog.show();
				UploadBill();
				return;
			}

		}
	}

	/** 是否是在线支付 */
	public boolean isOnLine() {
		boolean isBoolean = false;
		if (tv_confirm_bill_pay != null) {
			if (tv_confirm_bill_pay.getText().toString().trim()
					.equals("到店支付")) {
				isBoolean = false;
			} else if (tv_confirm_bill_pay.getText().toString().trim()
					.equals("在线支付")) {
				isBoolean = true;
			}
		}
		return isBoolean;
	}

	// 当加减之后，更新最上面那条信息的文字显示。
	protected void updateTextView() {
		int num = 0;
		double price = 0.00;
		for (int i = 0; i < conList.size(); i++) {
			num += conList.get(i).getCount();
			price = TypeTransition.add(price,
					TypeTransition.stringToDouble(conList.get((i)).getPrice())
							* conList.get((i)).getCount());
		}
		tv_confirm_num.setText("共" + num + "件");
		tv_confirm_price.setText("￥ " + TypeTransition.round(price, 2));
		tempprice = (float) price;
		// 数量变化后需要重新选择优惠券
		couponId = null;
		// Clearing isYHQ makes online payment selectable again, since the over-discount state no
		// longer applies.
		isYHQ = false;
		tv_confirm_bill_youhuiquan.setText("请选择优惠券");
	}

	/**
	 * Uploads an in-store-payment order directly. The caller must have shown mDialog, because
	 * onFinished dismisses it.
	 */
	private void UploadBill() {
		String url = null;
		// The isShow flag picks between two order endpoints, and only the non-isShow request
		// carries type.
		if (isShow) {
			url = "https://api.shop.example/evnenor//mall/addPickupOrderInfoForBoss";
		} else {
			url = "https://api.shop.example/evnenor//mall/addProductInfoOrderForUser";
		}
		RequestParams params = new RequestParams(url);
		if (!isShow) {
			params.addBodyParameter("type", String.valueOf(type));
		}
		params.addBodyParameter("userId",
				SPUtils.getSharePreStr(this, "userUsreid"));
		if (conList != null) {
			// Each line item adds its own productId, productAttrId, productAmount and productPrice
			// values, so the server receives repeated keys in list order, one group per item.
			for (int i = 0; i < conList.size(); i++) {
				params.addBodyParameter("productId",
						conList.get(i).getProductId());
				params.addBodyParameter("productAttrId", conList.get(i)
						.getColorId() + "");
				params.addBodyParameter("productAmount", conList.get(i)
						.getCount() + "");
				params.addBodyParameter("productPrice",
						conList.get(i).getPrice());
			}
		}
		// The message is sent only when non-blank; branchId is sent even if it is null.
		if (!TextUtils.isEmpty(et_confirm_liuyan.getText().toString().trim()))
			params.addBodyParameter("message", et_confirm_liuyan.getText()
					.toString().trim());
		// 放入分店id
		params.addBodyParameter("pickupBranchId", branchId);
		// 到店支付
		params.addBodyParameter("payMethod", "2");
		// 就是收货门店或者取货门店的地址
		params.addBodyParameter("userAddress", tv_confirm_bill_mdaddress
				.getText().toString().trim());
		// 联系方式电话
		params.addBodyParameter("userTel", tv_confirm_bill_lxphone.getText()
				.toString().trim());
		if (JudgeisFP()) {
			params.addBodyParameter("invoice", "1");
			params.addBodyParameter("invoiceTitle", tv_confirm_bill_fptt
					.getText().toString().trim());
			params.addBodyParameter("invoiceContent", tv_confirm_bill_fplx
					.getText().toString().trim());
		} else {
			params.addBodyParameter("invoice", "0");
		}
		if (JudgeisYHQ()) {
			params.addBodyParameter("isCoupon", "1");
			params.addBodyParameter("couponId", couponId);
		} else {
			params.addBodyParameter("isCoupon", "0");
		}

		// Parameters are attached as body parameters but the call is made with xUtils get.
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStoreConfirmBillUI.this, "订单提交失败");
			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				int status = obt.optInt("status");
				// Status 200 with a non-empty orderId opens the matching detail screen and closes
				// this one. A 200 response without an orderId leaves the user here with no
				// message.
				if (status == 200) {
					JSONObject data = obt.optJSONObject("data");
					String orderId = data.optString("orderId");
					// 直接跳到订单详情界面
					if (!TextUtils.isEmpty(orderId)) {
						Intent intent;
						if (isShow) {
							intent = new Intent(MStoreConfirmBillUI.this,
									MStoreBossBuyDetailsUI.class);
						} else {
							intent = new Intent(MStoreConfirmBillUI.this,
									MStoreBillDetailsUI.class);
						}
						intent.putExtra("orderId", orderId);
						startActivity(intent);
						// Type 2 orders leave the "billfromcar" preference set to true for another
						// screen to read.
						if (type == 2) {
							SPUtils.putSharePre(MStoreConfirmBillUI.this, "billfromcar", true);
						}
						finish();
					}

				} else {
					// Non-200 responses show the server's errorMsg when present, otherwise a
					// generic failure toast.
					String error = obt.optJSONObject("error").optString(
							"errorMsg");
					if (!TextUtils.isEmpty(error)) {
						ToastUtils.showShort(MStoreConfirmBillUI.this, error);
					} else {
						ToastUtils
								.showShort(MStoreConfirmBillUI.this, "订单提交失败");
					}

				}
			}
		});
	}

	/**
	 * Reports a coupon in use whenever the coupon label is neither the placeholder "请选择优惠券" nor
	 * "不使用"; selecting a coupon writes "优惠金额：…" there.
	 */
	private boolean JudgeisYHQ() {
		boolean isbER = false;
		if (tv_confirm_bill_youhuiquan != null) {
			if (tv_confirm_bill_youhuiquan.getText().toString().trim()
					.equals("请选择优惠券")
					|| tv_confirm_bill_youhuiquan.getText().toString().trim()
							.equals("不使用")) {
				isbER = false;
			} else {
				isbER = true;
			}
		}
		return isbER;
	}

	/**
	 * Reports an invoice request whenever the title text is anything other than "不开具发票", so an
	 * empty title also counts as requested.
	 */
	private boolean JudgeisFP() {
		boolean isbER = false;
		if (tv_confirm_bill_fptt != null) {
			if (tv_confirm_bill_fptt.getText().toString().trim()
					.equals("不开具发票")) {
				isbER = false;
			} else {
				isbER = true;
			}
		}
		return isbER;
	}

	/**
	 * Opens a dialog to edit the contact phone, prefilled with the current number unless it is the
	 * "添加" placeholder.
	 */
	private void showPhoneEdit() {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_phone, null);
		dialog.setContentView(view);
		final EditText et_cb_phonenum = (EditText) view
				.findViewById(R.id.et_cb_phonenum);
		if (!TextUtils.isEmpty(tv_confirm_bill_lxphone.getText().toString()
				.trim())) {
			if (!tv_confirm_bill_lxphone.getText().toString().trim()
					.equals("添加"))
				et_cb_phonenum.setText(tv_confirm_bill_lxphone.getText()
						.toString().trim());
		}
		ImageView iv_cb_phonenum = (ImageView) view
				.findViewById(R.id.iv_cb_phonenum);
		iv_cb_phonenum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String input = et_cb_phonenum.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					ToastUtils.showShort(MStoreConfirmBillUI.this, "请输入您的手机号码");
					return;
				} else {
					// matches() needs the whole input to be 11 digits: 1, then 3–9, then nine
					// more. "13812345678" passes and "12812345678" fails. Only a valid number
					// updates the row and closes the dialog.
					if (!input.matches(phoneMatch)) {
						ToastUtils.showShort(MStoreConfirmBillUI.this,
								"您输入的手机号码不符合规则");
						return;
					} else {
						tv_confirm_bill_lxphone.setText(input);
						dialog.dismiss();
						return;
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Opens the payment-method picker; payStyle records the choice and the label text is what
	 * isOnLine reads.
	 */
	private void showPayStyle() {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_paystyle,
				null);
		dialog.setContentView(view);
		LinearLayout ll_pay_store = (LinearLayout) view
				.findViewById(R.id.ll_pay_store);
		LinearLayout ll_pay_online = (LinearLayout) view
				.findViewById(R.id.ll_pay_online);
		TextView tv_pay_store = (TextView) view.findViewById(R.id.tv_pay_store);
		TextView tv_pay_online = (TextView) view
				.findViewById(R.id.tv_pay_online);
		// 优惠金额超过总价时只能到店支付，隐藏在线支付
		if (isYHQ) {
			ll_pay_online.setVisibility(View.GONE);
		} else {
			ll_pay_online.setVisibility(View.VISIBLE);
		}
		// 当前支付方式是到店支付
		if (payStyle == 0) {
			tv_pay_store.setTextColor(getResources()
					.getColor(R.color.black_333333));
			tv_pay_online.setTextColor(getResources().getColor(
					R.color.mstore_billdetails_color));
		} else {
			tv_pay_store.setTextColor(getResources().getColor(
					R.color.mstore_billdetails_color));
			tv_pay_online.setTextColor(getResources().getColor(
					R.color.black_333333));
		}
		// 到店支付
		ll_pay_store.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payStyle = 0;
				tv_confirm_bill_pay.setText("到店付款");
				dialog.dismiss();
			}
		});
		// 在线支付
		ll_pay_online.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payStyle = 1;
				tv_confirm_bill_pay.setText("在线支付");
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/** 展示优惠券 */
	private void showYouHuiQuan() {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_youhuiquan,
				null);
		dialog.setContentView(view);
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.dialogAnimation;
		// The fields are changed on the window's attribute object before the dialog is shown.
		lp.width = LayoutParams.MATCH_PARENT;  
	    showDataView(dialog, view);
		dialog.show();
	}
	/**
	 * 获取优惠券的数据
	 * 
	 * @param dialog
	 * @param view
	 */
	private void showDataView(final Dialog dialog, View view) {
		final ListView lv_confirmbill_youhuiquan = (ListView) view.findViewById(R.id.lv_confirmbill_youhuiquan);
	
		TextView tv_confirmbill_youhuiquan_use = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_use);
		final View confirmbill_yhq_progress = view.findViewById(R.id.confirmbill_yhq_progress);
		final ImageView progress_image = (ImageView) view.findViewById(R.id.progress_image);
		
		final NetMessageView view_confirmbill_yhq_netmessage = (NetMessageView) view.findViewById(R.id.view_confirmbill_yhq_netmessage);
	
		tv_confirmbill_youhuiquan_use.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Declining a coupon restores the undiscounted total, written without the currency
				// sign.
				tv_confirm_price.setText(tempprice + "");
				// 显示用户不使用优惠券
				tv_confirm_bill_youhuiquan.setText("不使用");
				dialog.dismiss();

			}
		});
		lv_confirmbill_youhuiquan.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// yList is filled by the request below, so positions here index the list last
				// loaded.
				couponId = yList.get(position).getCouponId();
				// 这里显示优惠券
				tv_confirm_bill_youhuiquan.setText("优惠金额："
						+ yList.get(position).getBanknote());
				// Discount is tempprice minus the coupon value. For example, 28.0 − 10 shows 18.0,
				// while 28.0 − 30 is negative, so the price shows "0.0" and isYHQ restricts
				// payment to in-store.
				float s = tempprice
						- Float.valueOf(yList.get(position).getBanknote());
				if (s < 0) {
					isYHQ = true;
					tv_confirm_price.setText("0.0");
				} else {
					isYHQ = false;
					tv_confirm_price.setText(s + "");
				}
				dialog.dismiss();
			
			}
		});
		// The loading view stays up until onFinished, which runs after either success or error.
		showLoading(confirmbill_yhq_progress, progress_image);
		String url = "https://api.shop.example/evnenor//member/getMemberCouponList";
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("userId",
				SPUtils.getSharePreStr(this, "userUsreid"));
		// 优惠券状态
		params.addBodyParameter("couponStatus", "0");
		params.addBodyParameter("branchId", branchId);
		// 所选择商品的总价格的参数
		params.addBodyParameter("minimumConsumption", tempprice + "");
		// The store and current total go with the request so the coupon list matches this order.
		params.addBodyParameter("limitation", "1,2");
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				lv_confirmbill_youhuiquan.setVisibility(View.GONE);
				view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
				view_confirmbill_yhq_netmessage.showNetError("获取数据失败");
				
			}

			@Override
			public void onFinished() {
				hideLoading(confirmbill_yhq_progress, progress_image);
			}

			@Override
			public void onSuccess(JSONObject obt) {
				int status = obt.optInt("status");
				if (status == 200) {
					JSONObject data = obt.optJSONObject("data");
					String couponList = data.optString("couponList");
					List<YHQItem> yhqList = FastJsonTools
							.getBeans(couponList, YHQItem.class);
					// The shared list is replaced in place, so the item listener above sees the
					// new entries; an empty result shows the "暂无优惠券" message instead of the list.
					yList.clear();
					yList.addAll(yhqList);
					ConfirmYhqAdapter adapter = new ConfirmYhqAdapter(
							MStoreConfirmBillUI.this, yList, tempprice,
							branchId);
					lv_confirmbill_youhuiquan.setAdapter(adapter);
					if (yList.size() < 1) {
						lv_confirmbill_youhuiquan.setVisibility(View.GONE);
						view_confirmbill_yhq_netmessage
								.setVisibility(View.VISIBLE);
						view_confirmbill_yhq_netmessage.showEmpty("暂无优惠券");
					}else {
						lv_confirmbill_youhuiquan.setVisibility(View.VISIBLE);
						view_confirmbill_yhq_netmessage.setVisibility(View.GONE);
					}
			} else {
				// A non-200 status is shown the same way as a network error.
				lv_confirmbill_youhuiquan.setVisibility(View.GONE);
				view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
				view_confirmbill_yhq_netmessage.showNetError("获取数据失败");
			}
			
		}
		});
		
	
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Results are ignored unless RESULT_OK.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 0:
					if (data != null) {
						String name = data.getStringExtra("name");
						String address = data.getStringExtra("address");
						// branchId is taken even when absent; name and address change only when
						// non-empty, so an empty result keeps the placeholder and the store checks
						// still block submission.
						branchId = data.getStringExtra("branchId");
						if (!TextUtils.isEmpty(name)) {
							tv_confirm_bill_mdname.setText(name);

						}
						if (!TextUtils.isEmpty(address)) {
							tv_confirm_bill_mdaddress.setText(address);
						}
					}
					break;
				case 1:
					// The invoice result either sets title and content, or writes "不开具发票", which
					// JudgeisFP treats as no invoice, and hides the content line.
					boolean isFp = data.getBooleanExtra("isFp", false);
					if (isFp) {
						String fapiaott = data.getStringExtra("fapiaott");
						String fapiaomx = data.getStringExtra("fapiaomx");
						tv_confirm_bill_fplx.setVisibility(View.VISIBLE);
						tv_confirm_bill_fptt.setText(fapiaott);
						tv_confirm_bill_fplx.setText(fapiaomx);
					} else {
						tv_confirm_bill_fplx.setVisibility(View.GONE);
						tv_confirm_bill_fptt.setText("不开具发票");
					}
					break;
				default:
					break;
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}
