/*
 * Shows one order's details to the shop owner and lets them cancel it, collect payment, message
 * the buyer or call them. bindEvent reads orderId, position and status from the launching intent,
 * then getData fetches the order over HTTP and procressData fills the header, the product list and
 * the footer. procressData also sets which action buttons show for the current status. backstatus
 * holds the latest fetched status. On back it is compared with the status passed in, and the
 * caller gets a result only when they differ. initUI must run before bindEvent, because bindEvent
 * and getData use the views it finds.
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
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillDetailsAdapter;
import com.telrivio.library.mstore.adapter.BossSelfGoodsAdapter;
import com.telrivio.library.mstore.bean.BillDetailsBean;
import com.telrivio.library.mstore.bean.BossBillBean;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 老板收款策划单详情
 */
public class MStoreBossDetailsUI extends BaseActivity implements
		View.OnClickListener {
	private View base_top;
	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	/**
	 * Read from the intent extra "orderId" in bindEvent and sent by both the detail request and
	 * the cancel request.
	 */
	private String orderId;
	private TextView tv_billdetails_fact_dingdantime;
	private TextView tv_billdetails_fact_dingdanhao;
	private TextView tv_billdetails_fapiao;
	private TextView tv_billdetails_tosay;
	private MyListView mlv_boss_details;
	private TextView tv_boss_member_fact_price;
	private TextView tv_boss_member_phone;
	private TextView tv_boss_member_ask;
	private TextView tv_boss_buyer;
	private RelativeLayout rl_bossdetails_deal;
	private ImageView iv_bossdetails_bill_cancel;
	private ImageView iv_bossdetails_bill_getmoney;
	private TextView tv_billdetails_get_code;
	private TextView tv_billdetails_state;
	/**
	 * Set only by a successful getData; stays null until then, which is why the collect and chat
	 * handlers check it first. Docandel parses into its own local variable, so this field is not
	 * updated by a cancel.
	 */
	private BillDetailsBean bean;
	/**
	 * Status the caller passed in, or -1 when absent; compared with backstatus on back to decide
	 * whether to return a result.
	 */
	private int status;
	/**
	 * Row position from the caller, handed back unchanged in the result intent.
	 */
	private int position;
	/**
	 * Products shown as list rows; the item click handler maps a clicked position to an index
	 * here.
	 */
	private List<ShopCarBean> list;
	/**最新获取到的订单状态*/
	private int backstatus=-1;
	/**线上还是线下*/
	private boolean isOnline=false;
	private LinearLayout ll_kcdd_cancelreason;
	private TextView tv_kcdd_cancelreason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_bossbilldetailsui);
		// initUI runs first so the views exist before bindEvent attaches listeners and starts
		// loading.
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
		tv_title.setText("订单详情");
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Pull-to-refresh is turned off, so the widget only acts as a scrolling container for the
		// header, rows and footer; reloading goes through the error view's retry instead.
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		rl_bossdetails_deal = (RelativeLayout) findViewById(R.id.rl_bossdetails_deal);
		iv_bossdetails_bill_cancel = (ImageView) findViewById(R.id.iv_bossdetails_bill_cancel);
		iv_bossdetails_bill_getmoney = (ImageView) findViewById(R.id.iv_bossdetails_bill_getmoney);
		iv_bossdetails_bill_getmoney.setImageResource(R.drawable.btn_boss_bill_getmoney);

		View headView = View.inflate(this,R.layout.mstore_billdetails_headview,null);
		View footView = View.inflate(this,R.layout.mstore_boss_member_footview,null);
		// The header is added through the pull-to-refresh view, while the footer goes on its inner
		// ListView; the click handler below treats positions 0 and 1 as header rows.
		ptrg_base.addHeaderView(headView);
		ptrg_base.getRefreshableView().addFooterView(footView);
		tv_billdetails_state = (TextView) headView.findViewById(R.id.tv_billdetails_state);
		tv_billdetails_get_code = (TextView) headView.findViewById(R.id.tv_billdetails_get_code);
		LinearLayout ll_boss_head = (LinearLayout) headView.findViewById(R.id.ll_boss_head);
		ll_boss_head.setVisibility(View.VISIBLE);
		tv_boss_buyer = (TextView) headView.findViewById(R.id.tv_boss_buyer);
		tv_boss_member_ask = (TextView) headView.findViewById(R.id.tv_boss_member_ask);
		tv_boss_member_phone = (TextView) headView.findViewById(R.id.tv_boss_member_phone);
		tv_boss_member_fact_price = (TextView) headView.findViewById(R.id.tv_boss_member_fact_price);

		tv_billdetails_tosay = (TextView) footView.findViewById(R.id.tv_billdetails_tosay);
		tv_billdetails_fapiao = (TextView) footView.findViewById(R.id.tv_billdetails_fapiao);
		tv_billdetails_fact_dingdanhao = (TextView) footView.findViewById(R.id.tv_billdetails_fact_dingdanhao);
		tv_billdetails_fact_dingdantime = (TextView) footView.findViewById(R.id.tv_billdetails_fact_dingdantime);
		mlv_boss_details = (MyListView) footView.findViewById(R.id.mlv_boss_details);

		ll_kcdd_cancelreason = (LinearLayout) footView.findViewById(R.id.ll_kcdd_cancelreason);
		tv_kcdd_cancelreason = (TextView) footView.findViewById(R.id.tv_kcdd_cancelreason);

		// Retry from the error view: hides the error, shows the loading indicator again and
		// refetches.
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress,progress_image);
				getData();
			}
		});

		/*添加商品详情点击事件*/
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//pos 0、1 为头部，最后一项为尾部
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Example with three products: positions 0 and 1 are ignored, positions 2 to 4 map
				// to list indexes 0 to 2, and position 5 (list.size()+2) is the footer. A null
				// list ignores every click.
				if(list!=null){
					if(pos==0||pos==1||pos==(list.size()+2))return;
				}else {
					return;
				}
				String goodid=list.get(pos-2).getProductId();
				Intent intent = new Intent(MStoreBossDetailsUI.this,MStoreGoodDetailsUI.class);
				intent.putExtra("productId",goodid);
				//标识从老板策划单进入
				intent.putExtra("flag",false);
				startActivity(intent);
			}
		});

	}

	/**
	 * Without a network no request is made, so loading is hidden and the error shown right here.
	 * With a network, onFinished hides loading after either success or error.
	 */
	protected void getData() {
		if(NetUtils.hasNetwork(this)){
			String imageUrl="http://api.shop.example/evnenor//mall/getOrderDetailForUser";

			RequestParams params = new RequestParams(imageUrl);
			params.addBodyParameter("orderId",orderId);
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");

				}

				@Override
				public void onFinished() {
					hideLoading(base_progress,progress_image);
				}

				@Override
				public void onSuccess(JSONObject arg0) {
					// Only status 200 with data that parses into a bean renders the page. If
					// parsing yields null, nothing on screen changes. Any other status shows the
					// error view.
					if(arg0.optInt("status")==200){
						String data=arg0.optString("data");
						bean= FastJsonTools.getBean(data,BillDetailsBean.class);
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
			hideLoading(base_progress,progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();

		}
	}

	/**
	 * Stores the status in backstatus first, so a later back press can report the change. The
	 * switch then sets the label and the actions. Status 0 shows only cancel. Statuses 1 and 2
	 * show cancel and collect. Statuses 3 to 6 and unknown values hide the whole action panel.
	 * Status 3 also reveals the cancel-reason row.
	 */
	protected void procressData(BillDetailsBean bean) {
		//0:待付款 1：已付款 2:待处理 3：已取消 4:退款中 5:已退款 6:已完成
		int tempStatus=bean.getStatus();
		backstatus=tempStatus;
		switch (tempStatus) {
			case 0:
				tv_billdetails_state.setText("待付款");
				rl_bossdetails_deal.setVisibility(View.VISIBLE);
				iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
				iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
				break;
			case 1:
				tv_billdetails_state.setText("已付款");
				rl_bossdetails_deal.setVisibility(View.VISIBLE);
				iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
				iv_bossdetails_bill_getmoney.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_billdetails_state.setText("待处理");
				rl_bossdetails_deal.setVisibility(View.VISIBLE);
				iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
				iv_bossdetails_bill_getmoney.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_billdetails_state.setText("已取消");
				rl_bossdetails_deal.setVisibility(View.GONE);
				//显示取消原因
				ll_kcdd_cancelreason.setVisibility(View.VISIBLE);
				break;
			case 4:
				tv_billdetails_state.setText("退款中");
				rl_bossdetails_deal.setVisibility(View.GONE);
				break;
			case 5:
				tv_billdetails_state.setText("已退款");
				rl_bossdetails_deal.setVisibility(View.GONE);
				break;
			case 6:
				tv_billdetails_state.setText("已完成");
				rl_bossdetails_deal.setVisibility(View.GONE);
				iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
				iv_bossdetails_bill_cancel.setVisibility(View.GONE);
				break;
			default:
				tv_billdetails_state.setText("状态错误");
				rl_bossdetails_deal.setVisibility(View.GONE);
				break;
		}
		// These fields are written for every status. The cancel reason is set even when its row
		// stays hidden.
		tv_billdetails_get_code.setText(bean.getPickupCode());
		tv_boss_buyer.setText("购买者："+bean.getUserIdName());
		tv_boss_member_phone.setText(bean.getUserTel());
		tv_boss_member_fact_price.setText("￥"+bean.getProductCost());
		tv_billdetails_tosay.setText(bean.getMessage());

		tv_kcdd_cancelreason.setText(bean.getCancelReason());

		// A new adapter is built on each call, so re-rendering after a cancel replaces both the
		// rows and the list used by item clicks.
		list=bean.getProductList();
		BillDetailsAdapter adapter = new BillDetailsAdapter(MStoreBossDetailsUI.this,list);
		//老板自有商品列表
		List<BossSelfBean> selfList=bean.getSelfProductList();
		// The owner's own goods list is hidden when it is null or empty.
		if(selfList==null||selfList.size()<=0){
			mlv_boss_details.setVisibility(View.GONE);
		}else {
			mlv_boss_details.setVisibility(View.VISIBLE);
			BossSelfGoodsAdapter selfgoodadapter=new BossSelfGoodsAdapter(getApplicationContext(),selfList);
			mlv_boss_details.setAdapter(selfgoodadapter);
		}

		ptrg_base.setAdapter(adapter);
		// Invoice value 1 shows title and content joined by a dash; any other value shows the
		// no-invoice text.
		if(bean.getInvoice()==1){
			tv_billdetails_fapiao.setText(bean.getInvoiceTitle()+"-"+bean.getInvoiceContent());
		}else {
			tv_billdetails_fapiao.setText("不开具发票");
		}

		tv_billdetails_fact_dingdanhao.setText(bean.getOrderId());
		tv_billdetails_fact_dingdantime.setText(bean.getOrderDate());
	}

	@Override
	protected void bindEvent() {
		// Status defaults to -1, the same as backstatus's starting value. If no status was passed
		// and nothing loaded, back just finishes without a result.
		orderId = getIntent().getStringExtra("orderId");
		position = getIntent().getIntExtra("position",0);
		status = getIntent().getIntExtra("status",-1);
		btn_back.setOnClickListener(this);
		iv_bossdetails_bill_getmoney.setOnClickListener(this);
		iv_bossdetails_bill_cancel.setOnClickListener(this);
		tv_boss_member_ask.setOnClickListener(this);
		tv_boss_member_phone.setOnClickListener(this);
		showLoading(base_progress,progress_image);
		getData();
	}

	@Override
	public void onClick(View v) {
		// Handles back, cancel, collect, chat and phone clicks, chosen by the view id.
		if(v.getId()==R.id.btn_back){
			//订单状态有变化时将结果返回
			if(status==backstatus){
				finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("status",backstatus);
				intent.putExtra("position",position);
				intent.putExtra("IsRefresh",true);
				setResult(RESULT_OK,intent);
				finish();
			}

		}else if(v.getId()==R.id.iv_bossdetails_bill_cancel){
			//老板策划单取消
			TipsDialog.getInstance().showCancelDialog(MStoreBossDetailsUI.this, new TipsDialog.TipsDialogClickListener() {
				@Override
				public void confirm(int flag, String extraBundle) {
					// The dialog passes the chosen reason type and any typed text straight to
					// Docandel.
					Docandel(flag,extraBundle);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(v.getId()==R.id.iv_bossdetails_bill_getmoney){
			//老板策划单收款
			if(bean!=null) {
				//选择线上或者线下
                int tempstatus = bean.getStatus();
				// Status 1 selects online collection and status 2 offline. Any other status keeps
				// the previous isOnline value, which starts as false. procressData shows this
				// button only for statuses 1 and 2.
				if(tempstatus==1){
					isOnline=true;
				}else if(tempstatus==2){
					isOnline=false;
				}
				if(isOnline){
					// The online path opens the money screen with request code 0, which
					// onActivityResult checks for.
					BossBillBean bossbean= new BossBillBean(orderId,bean.getUserIdName(),bean.getStatus(),bean.getPayMethod(),bean.getOrderDate());
					Intent intent=new Intent(this,MStoreGetMoneyUI.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("bean",bossbean);
					intent.putExtras(bundle);
					startActivityForResult(intent,0);
				}else{
					// The offline path sends the product cost as both cost and total, converts the
					// products with getList, and leaves message, phone, invoice and coupon empty
					// or zero.
					Intent intent = new Intent(this,MStorePayStyleUI.class);
					Bundle bundle=new Bundle();
					bundle.putString("orderId", bean.getOrderId());
					bundle.putInt("flag", 0);
					bundle.putBoolean("isShow", false);
					bundle.putString("productCost", bean.getProductCost()+"");
					bundle.putString("totalClearingPrrice", bean.getProductCost()+"");
					bundle.putInt("type",0);
					bundle.putSerializable("conList", (Serializable)getList(bean.getProductList()));
					bundle.putString("message","");
					bundle.putString("userTel","");
					bundle.putString("invoice","0");
					bundle.putString("isCoupon","0");
					// Pickup branch comes from the shared preference "userBranchid"; isFromGM
					// marks the request as coming from this screen.
					bundle.putString("pickupBranchId", SPUtils.getSharePreStr(MStoreBossDetailsUI.this, "userBranchid"));
					//是否来自老板策划单
					bundle.putBoolean("isFromGM",true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{
				ToastUtils.showShort(this,"获取数据失败");
			}
		}else if(v.getId()==R.id.tv_boss_member_ask){
			//私信
			if(bean!=null){
				String uName =bean.getUserIdName();
				String uSoucrId=bean.getUserId();
				String uIcon="";
				// Chat needs a non-empty buyer id and a RongIM instance; otherwise the click does
				// nothing. The buyer is first saved to the local friends table with an empty icon
				// and the role from preferences, then a private chat opens.
				if(!TextUtils.isEmpty(uSoucrId)&&RongIM.getInstance()!=null){
					FriendsDao friendsDao = new FriendsDao(this);
					friendsDao.insertData(uSoucrId, uName, "", uIcon, "", SPUtils.getSharePreStr(this,"userRole"), 0);
					RongIM.getInstance().startPrivateChat(MStoreBossDetailsUI.this, uSoucrId, uName);
				}

			}

		}else if(v.getId()==R.id.tv_boss_member_phone){
			//电话
			final String phone = tv_boss_member_phone.getText().toString().trim();
			if(!TextUtils.isEmpty(phone)){
				BaseDialogs.showTwoBtnDialog(this, "温馨提示", "是否确认呼叫"+phone+"?", new BaseDialogs.DialogClickListener() {
					@Override
					public void confirm() {
						// ACTION_CALL dials directly after the confirm dialog rather than opening
						// the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
						startActivity(intent);
					}

					@Override
					public void cancel() {

					}
				});
			}else{
				ToastUtils.showShort(this, "暂无联系人电话");
			}

		}
	}

	/**
	 * Maps each ShopCarBean to a ConfirmBean, turning the price into a string and keeping order. A
	 * null input returns null, and an empty input returns an empty list.
	 */
	public List<ConfirmBean> getList(List<ShopCarBean> list) {
		List<ConfirmBean> conList = null;
		if (list == null) {
			return null;
		}else{
			conList  = new ArrayList<ConfirmBean>();
			for (int i = 0;i<list.size();i++) {
				ConfirmBean bean = new ConfirmBean(list.get(i).getProductId(), list.get(i).getListPicture(),list.get(i).getProductName(), list.get(i).getProductAttrName(),list.get(i).getProductAttrId(), list.get(i).getProductPrice()+"",list.get(i).getProductAmount());
				conList.add(bean);
			}
		}
        return conList;
	}

	/**
	 * 取消订单
	 *
	 * @param flag 取消类型 (0：信息填写错误  1：此商品无货   2：其他原因)
	 * @param extraBundle 取消原因的输入框
	 */
	private void Docandel(int flag,String extraBundle) {

        // A progress dialog covers the request and is dismissed in onFinished, after either
        // success or error.
        final Dialog dialog = BaseDialogs.alertProgress(this);
        dialog.show();

		String imageUrl="http://api.shop.example/evnenor//mall/changeOrderInfoStatus";

		RequestParams params = new RequestParams(imageUrl);
		// The user id comes from the shared preference "userUsreid".
		params.addBodyParameter("userId",SPUtils.getSharePreStr(this,"userUsreid"));
		params.addBodyParameter("orderId",orderId);
		//3代表取消订单
		params.addBodyParameter("targetStatus","3");
		// Flag 0 and flag 1 send fixed reasons. Flag 2 sends the typed text, or a generic reason
		// if the text is empty. Any other flag sends no cancelReason.
		if (flag==0)
			params.addBodyParameter("cancelReason","信息填写错误");

		else if (flag==1)
			params.addBodyParameter("cancelReason","此商品无货");
        else if (flag==2) {
			if(TextUtils.isEmpty(extraBundle))
				params.addBodyParameter("cancelReason","其他原因");
			else
				params.addBodyParameter("cancelReason",extraBundle);
        }
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStoreBossDetailsUI.this,"取消订单失败");

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(JSONObject arg0) {
				// On success the returned data is re-rendered through procressData, which updates
				// backstatus, the label and the buttons, so back will report the change.
				if (arg0.optInt("status") == 200) {
					ToastUtils.showShort(MStoreBossDetailsUI.this,"取消订单成功");
					String data=arg0.optString("data");
					//重新刷新一遍取消订单之后的头部状态
					BillDetailsBean bean = FastJsonTools.getBean(data, BillDetailsBean.class);
					if(bean!=null){
						procressData(bean);
					}
				} else {
					// Shows the server's errorMsg when the error object has one, otherwise a
					// generic failure message.
					JSONObject error = arg0.optJSONObject("error");
					String errorMsg = error != null ? error.optString("errorMsg") : "";
					if(!TextUtils.isEmpty(errorMsg)){
						ToastUtils.showShort(MStoreBossDetailsUI.this,errorMsg);
					}else{
						ToastUtils.showShort(MStoreBossDetailsUI.this,"取消订单失败");
					}

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back is routed through the back button's click, so it returns the same result;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btn_back.performClick();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the money screen (request 0) reports RESULT_OK, the collect button is hidden and
		// the label set to paid. backstatus is not changed here.
		if(resultCode==RESULT_OK&&requestCode==0){
			iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
			tv_billdetails_state.setText("已付款");
		}
	}
}
