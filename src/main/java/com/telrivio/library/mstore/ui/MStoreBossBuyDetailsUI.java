/*
 * Shows the full details of one purchase order and lets the user cancel it or go on to confirm
 * payment. The order id, the status the caller last saw and the caller's list position come in
 * through the Intent in bindEvent, and getData then fetches the order and hands it to
 * procressData. procressData fills the header, the product list and the footer, and records the
 * latest status in backstatus. A cancel request or a payment result can change that status later.
 * On leaving, the back handler compares backstatus with the starting status and returns it to the
 * caller only if it changed.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillDetailsAdapter;
import com.telrivio.library.mstore.bean.BillDetailsBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 采购订单的详情页
 */
public class MStoreBossBuyDetailsUI extends BaseActivity implements View.OnClickListener{
	/** 顶部控件 */
	private View base_top;
	private ImageButton btn_back;
	private TextView tv_title;
	
	/** 中间prtg控件 */
	private PullToRefreshListView ptrg_base;
	
	/** 进度条控件 */
	private View base_progress;
	private ImageView progress_image;
	
	/** 无网络时的控件显示 */
	private NetMessageView view_base_netmessage;
	
	/** headview的控件 */
	private TextView tv_kcdd_state;
	private TextView tv_kcdd_getcode;
	private TextView tv_kcdd_buyer;
	private TextView tv_kcdd_fact_price;
	private TextView tv_kcdd_getstore;
	private TextView tv_kcdd_md_phone;
	private TextView tv_kcdd_md_address;
	
	/** footview的控件 */
	private TextView tv_kcdd_liuyan;
	private TextView tv_kcdd_fapiao;
	private TextView tv_kcdd_mobile;
	private TextView tv_kcdd_dingdanhao;
	private TextView tv_kcdd_dingdantime;
	private LinearLayout ll_kcdd_cancelreason;
	private TextView tv_kcdd_cancelreason;
	
	/** 确认交易相关控件 */
	private RelativeLayout rl_bossdetails_deal;
	private ImageView iv_bossdetails_bill_cancel;//取消订单
	private ImageView iv_bossdetails_bill_getmoney;//确认收款
	
	/** 数据相关 */
	private List<ShopCarBean> list;
	/**
	 * Holds the last order loaded by getData; the confirm-payment click reads its cost, pickup
	 * branch and address, so that click assumes a load has already succeeded.
	 */
	private BillDetailsBean bean;
	private String orderId;//订单id
	/**
	 * The status passed in by the caller, or -1 if none was given; it is compared with backstatus
	 * when leaving to decide whether to return a result.
	 */
	private int status;//订单状态
	/**
	 * The latest status shown on screen. It is set by procressData and by a successful payment
	 * result, and it is sent back to the caller when it differs from status.
	 */
	private int backstatus;//返回值
	/**
	 * The caller's list position, echoed back in the result so the caller can update that one row.
	 */
	private int position;//点击的item
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_bossbilldetailsui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		base_top = findViewById(R.id.base_top);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		base_top.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("购货订单详情");
		
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Pull-to-refresh is turned off; reloading happens only through the retry action of the
		// network message view.
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		rl_bossdetails_deal = (RelativeLayout) findViewById(R.id.rl_bossdetails_deal);
		iv_bossdetails_bill_cancel = (ImageView) findViewById(R.id.iv_bossdetails_bill_cancel);
		iv_bossdetails_bill_getmoney = (ImageView) findViewById(R.id.iv_bossdetails_bill_getmoney);
		
		View headView = View.inflate(this, R.layout.mstore_kcdd_details_headview, null);
		View footView = View.inflate(this, R.layout.mstore_kcdd_details_footview, null);
		// The header goes through the pull-to-refresh wrapper, but the footer is added to the
		// inner ListView directly; the position checks in the item click listener rely on this
		// layout.
		ptrg_base.addHeaderView(headView);
		ptrg_base.getRefreshableView().addFooterView(footView);
		
		tv_kcdd_state = (TextView) headView.findViewById(R.id.tv_kcdd_state);
		tv_kcdd_getcode = (TextView) headView.findViewById(R.id.tv_kcdd_getcode);
		tv_kcdd_buyer = (TextView) headView.findViewById(R.id.tv_kcdd_buyer);
		tv_kcdd_fact_price = (TextView) headView.findViewById(R.id.tv_kcdd_fact_price);
		tv_kcdd_getstore = (TextView) headView.findViewById(R.id.tv_kcdd_getstore);
		tv_kcdd_md_phone = (TextView) headView.findViewById(R.id.tv_kcdd_md_phone);
		tv_kcdd_md_address = (TextView) headView.findViewById(R.id.tv_kcdd_md_address);
		
		tv_kcdd_liuyan = (TextView) footView.findViewById(R.id.tv_kcdd_liuyan);
		tv_kcdd_fapiao = (TextView) footView.findViewById(R.id.tv_kcdd_fapiao);
		tv_kcdd_mobile = (TextView) footView.findViewById(R.id.tv_kcdd_mobile);
		tv_kcdd_dingdanhao = (TextView) footView.findViewById(R.id.tv_kcdd_dingdanhao);
		tv_kcdd_dingdantime = (TextView) footView.findViewById(R.id.tv_kcdd_dingdantime);
		ll_kcdd_cancelreason = (LinearLayout) footView.findViewById(R.id.ll_kcdd_cancelreason);
		tv_kcdd_cancelreason = (TextView) footView.findViewById(R.id.tv_kcdd_cancelreason);
		
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				view_base_netmessage.setVisibility(View.GONE);
				// Retry hides the error view and shows the spinner again before reloading;
				// getData's finish callback hides the spinner.
				showLoading(base_progress,progress_image);
				getData();
			}
		});
		
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as non-product rows and list.size()+2 as the
				// footer, so product i sits at position i+2. For example, with 3 products,
				// positions 2 to 4 map to indices 0 to 2 and position 5 is ignored. A null list
				// means no data has loaded yet.
				if(list==null||position==0||position==1||position==list.size()+2){
					return;
				}
				String productid = list.get(position-2).getProductId();
				Intent intent = new Intent(MStoreBossBuyDetailsUI.this, MStoreGoodDetailsUI.class);
				intent.putExtra("productId", productid);
				// The product screen gets the product id plus a false flag for this entry point.
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
	}

	/**
	 * @Description: 得到数据详情
	 */
	protected void getData() {
		// Without a network no request is made, so the spinner is hidden here directly; otherwise
		// onFinished hides it after either success or error.
		if(NetUtils.hasNetwork(this)){
			String url = "http://api.shop-service.example/evnenor//mall/getOrderDetailForUser";
			RequestParams params = new RequestParams(url);
			// Requires orderId, which bindEvent reads from the Intent before its first call.
			params.addBodyParameter("orderId", orderId);
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException cex) {
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");
				}
				
				@Override
				public void onFinished() {
					hideLoading(base_progress, progress_image);
				}
				
				@Override
				public void onSuccess(JSONObject result) {
					// Only a body status of 200 counts as success; any other value shows the same
					// error view as a transport failure.
					if(result.optInt("status") == 200){
						String data = result.optString("data");
						bean = FastJsonTools.getBean(data, BillDetailsBean.class);
						if(bean!=null){
							ptrg_base.setVisibility(View.VISIBLE);
							procressData(bean);
						}
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError("获取数据失败");
					}
				}
			});
		}else{
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

	protected void procressData(BillDetailsBean bean) {
		// The status from the server, not the starting status field, drives the view and is
		// recorded in backstatus for the back handler.
		int status = bean.getStatus();
		backstatus = status;
		
		switch(status){
		// Only status 0 makes the confirm-payment button visible. The other branches set just the
		// views they name and leave the rest as they were, so the result depends on the previous
		// render when this runs more than once.
		case 0:
			tv_kcdd_state.setText("待付款");
			rl_bossdetails_deal.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_getmoney.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_kcdd_state.setText("已付款");
			rl_bossdetails_deal.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_kcdd_state.setText("待处理");
			rl_bossdetails_deal.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_kcdd_state.setText("已取消");
			rl_bossdetails_deal.setVisibility(View.GONE);
			// The cancel-reason row is made visible only for status 3; its text is filled below
			// for every status.
			ll_kcdd_cancelreason.setVisibility(View.VISIBLE);
			//取消原因
			break;
		case 4:
			tv_kcdd_state.setText("退款中");
			rl_bossdetails_deal.setVisibility(View.GONE);
			break;
		case 5:
			tv_kcdd_state.setText("已退款");
			rl_bossdetails_deal.setVisibility(View.GONE);
			break;
		case 6:
			tv_kcdd_state.setText("已完成");
			rl_bossdetails_deal.setVisibility(View.GONE);
			iv_bossdetails_bill_cancel.setVisibility(View.GONE);
			break;
		default:
			tv_kcdd_state.setText("状态错误");
			rl_bossdetails_deal.setVisibility(View.GONE);
			break;
		}
		
		tv_kcdd_getcode.setText(bean.getPickupCode());
		tv_kcdd_buyer.setText(bean.getUserIdName());
		// The cost is shown after a currency sign; a cost of 12.5 shows as "￥12.5".
		tv_kcdd_fact_price.setText("￥"+bean.getProductCost());
		tv_kcdd_getstore.setText(bean.getBranchName());
		tv_kcdd_md_phone.setText(bean.getTelephone());
		tv_kcdd_md_address.setText(bean.getAddress());//门店的地址
		tv_kcdd_cancelreason.setText(bean.getCancelReason());//取消原因
		
		list = bean.getProductList();
		// A new adapter is built on each render, so a cancel that re-renders also rebuilds the
		// product rows from the returned order.
		BillDetailsAdapter adapter = new BillDetailsAdapter(MStoreBossBuyDetailsUI.this, list);
		ptrg_base.setAdapter(adapter);
		
		tv_kcdd_liuyan.setText(bean.getMessage());
		// An invoice value of 1 shows "title-content"; any other value shows the no-invoice text.
		if(bean.getInvoice()==1){
			tv_kcdd_fapiao.setText(bean.getInvoiceTitle()+"-"+bean.getInvoiceContent());
		}else{
			tv_kcdd_fapiao.setText("不开具发票");
		}
		
		// The prefix added here is stripped again in the phone click handler to recover the bare
		// number.
		tv_kcdd_mobile.setText("联系电话："+bean.getUserTel());
		tv_kcdd_dingdanhao.setText(bean.getOrderId());
		tv_kcdd_dingdantime.setText(bean.getOrderDate());
		
	}

	@Override
	protected void bindEvent() {
		// The extras are read before the first load because getData needs orderId and the back
		// handler needs status and position.
		status = getIntent().getIntExtra("status", -1);
		orderId = getIntent().getStringExtra("orderId");
		position = getIntent().getIntExtra("position", 0);
		btn_back.setOnClickListener(this);
		tv_kcdd_mobile.setOnClickListener(this);
		iv_bossdetails_bill_cancel.setOnClickListener(this);
		iv_bossdetails_bill_getmoney.setOnClickListener(this);
		
		showLoading(base_progress,progress_image);
		getData();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			// If the status never changed, the screen closes without a result; otherwise the
			// caller gets the new status and its own position with RESULT_OK.
			if(status==backstatus){
				finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("status", backstatus);
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if(v.getId()==R.id.iv_bossdetails_bill_cancel){
			//温馨提示
			TipsDialog.getInstance().showCancelDialog(this, new TipsDialog.TipsDialogClickListener() {
				@Override
				public void confirm(int flag,String errorMsg) {
					Docandel(flag,errorMsg);
				}
				@Override
				public void cancel() {
					
				}
			});
		}else if(v.getId()==R.id.tv_kcdd_mobile){
			// Removes the label added in procressData; for example "联系电话：13800000000" becomes
			// "13800000000".
			String phone = tv_kcdd_mobile.getText().toString().trim().replace("联系电话：", "");
			BaseDialogs.showTwoBtnDialog(this, "温馨提示", "确认拨打电话"+phone+"?", new BaseDialogs.DialogClickListener() {
				@Override
				public void confirm() {
					// ACTION_CALL dials at once without the dialer screen, which on Android needs
					// the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);
				}
				@Override
				public void cancel() {}
			});
		}else if(v.getId()==R.id.iv_bossdetails_bill_getmoney){
			//确认收款
			Intent intent = new Intent(MStoreBossBuyDetailsUI.this, MStorePayStyleUI.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			bundle.putBoolean("isFromList", true);
			bundle.putInt("position", position);
			// The same product cost goes into both the cost and the clearing total, so no discount
			// is applied on this path.
			bundle.putString("productCost", bean.getProductCost()+"");
			bundle.putString("totalClearingPrrice", bean.getProductCost()+"");
			
			bundle.putInt("flag", 0);
			bundle.putBoolean("isShow", true);
			bundle.putInt("type", 0);
			// The products are converted to ConfirmBean with getList; a null list is passed as
			// null.
			bundle.putSerializable("conList", (Serializable) getList(list));
			bundle.putString("message", "");//留言
			bundle.putString("pickupBranchId", bean.getPickupBranchId());//地址
			bundle.putString("userAddress", bean.getUserAddress());
			bundle.putString("userTel", "");
			bundle.putString("invoice", "0");//是否开具发票
			bundle.putString("isCoupon", "0");//是否打折
			intent.putExtras(bundle);
			// Request code 2 is the one onActivityResult checks to mark the order as paid.
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Copies each cart item into a ConfirmBean, turning the price into a string and keeping the
	 * item order. A null list gives null, and an empty list gives an empty list.
	 */
	public List<ConfirmBean> getList(List<ShopCarBean> list){
		if(list==null){
			return null;
		}
		List<ConfirmBean> conList = new ArrayList<ConfirmBean>();
		for(int i=0;i<list.size();i++){
			ConfirmBean bean = new ConfirmBean(list.get(i).getProductId(), 
					list.get(i).getListPicture(),
					list.get(i).getProductName(),
					list.get(i).getProductAttrName(),
					list.get(i).getProductAttrId(), 
					list.get(i).getProductPrice()+"", 
					list.get(i).getProductAmount());
			conList.add(bean);
		}
		return conList;
	}
	
	/**
	 * @Description: 进行订单取消操作
	 */
	private void Docandel(int flag, String errorMsg) {
		// The progress dialog is shown before the request and dismissed in onFinished, so it
		// closes on success and on error alike.
		final Dialog dialog = BaseDialogs.alertProgress(this);
		dialog.show();
		String url = "http://api.shop-service.example/evnenor//mall/changeOrderInfoStatus";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		// Asks for status 3, which procressData renders as cancelled.
		params.addBodyParameter("targetStatus", "3");
		// Flags 0 and 1 send fixed reasons, and flag 2 sends the user's text or a default if it is
		// empty. Any other flag sends no cancelReason at all.
		if(flag==0){
			params.addBodyParameter("cancelReason", "信息填写错误");
		}else if(flag==1){
			params.addBodyParameter("cancelReason", "此商品无货");
		}else if(flag==2){
			if(TextUtils.isEmpty(errorMsg)){
				params.addBodyParameter("cancelReason", "其他原因");
			}else{
				params.addBodyParameter("cancelReason", errorMsg);
			}
		}
		
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MStoreBossBuyDetailsUI.this, "取消订单失败");
			}
			
			@Override
			public void onFinished() {
				dialog.dismiss();
			}
			
			@Override
			public void onSuccess(JSONObject result) {
				if(result.optInt("status") == 200){
					ToastUtils.showShort(MStoreBossBuyDetailsUI.this, "取消订单成功");
					String data = result.optString("data");
					BillDetailsBean bean = FastJsonTools.getBean(data, BillDetailsBean.class);
					if(bean!=null){
						// Re-rendering with the returned order updates backstatus, so backing out
						// afterwards reports the new status to the caller.
						procressData(bean);
					}
				}else{
					// On failure the server's errorMsg is shown if present, otherwise a generic
					// failure message.
					String errorStr = result.optJSONObject("error").optString("errorMsg");
					if(!TextUtils.isEmpty(errorStr)){
						ToastUtils.showShort(MStoreBossBuyDetailsUI.this, errorStr);
					}else{
						ToastUtils.showShort(MStoreBossBuyDetailsUI.this, "取消订单失败");
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The hardware back key goes through the same handler as the title back button, so the
			// status result is returned either way.
			btn_back.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==2){
				if(data!=null){
					//确认交易返回
					int position = data.getIntExtra("position", 0);
					// A successful payment switches the screen to the paid state by hand, without
					// reloading: the cancel button stays, the payment button hides and backstatus
					// becomes 1.
					tv_kcdd_state.setText("已付款");
					rl_bossdetails_deal.setVisibility(View.VISIBLE);
					iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
					iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
					backstatus = 1;
					// The position returned by the payment screen, or 0 if it is absent, replaces
					// the one from the Intent and is sent back to this screen's caller.
					this.position = position;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
