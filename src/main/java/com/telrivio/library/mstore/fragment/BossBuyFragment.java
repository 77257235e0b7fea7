/*
 * Shows a paged list of pickup orders that a server returns for the stored user id and the
 * fragment's "type" argument, with pull-down reload, pull-up paging and a retry panel for errors
 * or empty results. The host activity is captured in onAttach; onCreateView then runs initUI,
 * which reads the arguments and wires listeners, and bindEvent, which creates BBBList and the
 * adapter and starts the first load, so the listeners may touch BBBList only after that. BBBList
 * is shared with BillListAdapter and is mutated in place, then pushed back through updateList. Row
 * actions open detail, payment and rating screens for a result, and onActivityResult patches a
 * row's status or reloads.
 */
package com.telrivio.library.mstore.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mjj.utils.TipsDialog.TipsDialogClickListener;
import com.telrivio.library.mstore.adapter.BillListAdapter;
import com.telrivio.library.mstore.adapter.BillListAdapter.BillCallBack;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.mstore.ui.MStoreBillPJUI;
import com.telrivio.library.mstore.ui.MStoreBossBuyDetailsUI;
import com.telrivio.library.mstore.ui.MStoreBossBuyUI;
import com.telrivio.library.mstore.ui.MStorePayStyleUI;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("HandlerLeak")
public class BossBuyFragment extends BaseFragment {
	/**
	 * Set in onAttach; a host that is not an MStoreBossBuyUI fails that cast.
	 */
	private MStoreBossBuyUI mActivity;
	private View mView;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	/**
	 * pageNo is zero-based and is sent as the request's page; totalPage comes from each successful
	 * response, and 1 is only its value before the first reply.
	 */
	private int pageNo=0,totalPage=1,pageSize=12;
	private BillListAdapter adapter;
	private String type;
	/**
	 * Backing list for the adapter; indexes from adapter callbacks and activity results point into
	 * it.
	 */
	private List<BillItemBean> BBBList;
	/**
	 * Message 0 shows the no-more-data toast and ends the pull-up spinner; it falls through to the
	 * empty default case.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(mActivity, "暂无更多数据");
				ptrg_base.onRefreshComplete();
			default:
				break;
			}
		};
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=(MStoreBossBuyUI) activity;
	}
	public static BossBuyFragment newInstance(String type){
		BossBuyFragment f=new BossBuyFragment();
		Bundle bundle=new Bundle();
		bundle.putString("type", type);
		f.setArguments(bundle);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.base_listview,container,false);
		initUI();
		bindEvent();
		return mView;
	}
	@Override
	protected void initUI() {
		// With no arguments the type is empty, which also makes a successful payment result patch
		// one row instead of reloading.
		type=getArguments()!=null?getArguments().getString("type"):"";
		ptrg_base=(PullToRefreshListView) mView.findViewById(R.id.ptrg_base);
		// BOTH enables pull-down to reload from page 0 and pull-up to load further pages.
		ptrg_base.setMode(Mode.BOTH);
		base_progress=mView.findViewById(R.id.base_progress);
		progress_image=(ImageView) mView.findViewById(R.id.progress_image);
		view_base_netmessage=(NetMessageView) mView.findViewById(R.id.view_base_netmessage);
		ptrg_base.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNo=0;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// PageUtil derives the next page from the loaded row count and pageSize. Pages run
				// 0 to totalPage-1, so with totalPage 3 a result of 3 stops here and only ends the
				// refresh.
				pageNo=PageUtil.getPage(BBBList.size(), pageSize);
				if(pageNo>totalPage-1){
					mHandler.sendEmptyMessage(0);
				}else{
					getData();
				}
			}
		});
		view_base_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retry restarts from page 0 and shows the progress view in place of the error
				// panel.
				pageNo=0;
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}
		});
		ptrg_base.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position is one higher than the list index, so it is shifted before
				// indexing. The unshifted position is passed on and comes back with request code
				// 0.
				String orderId = BBBList.get(position-1).getOrderId();
				Intent intent = new Intent(mActivity,MStoreBossBuyDetailsUI.class);
				intent.putExtra("status", BBBList.get(position-1).getStatus());
				intent.putExtra("orderId", orderId);
				intent.putExtra("position", position);
				startActivityForResult(intent, 0);
			}
		});
	}
	/**
	 * Without a network it shows the error panel at once; otherwise it performs a GET with the
	 * current pageNo and pageSize. A successful page replaces or extends BBBList depending on
	 * whether pageNo is 0.
	 */
	protected void getData() {
		if(NetUtils.hasNetwork(mActivity)){
			String url ="http://api.store-service.example/mstore//mall/findPickupOrderListForBoss";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity,"userUsreid"));
			params.addBodyParameter("type", type);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// On a transport failure the list is hidden and the error panel offers a retry
					// that reloads from page 0.
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");
				}
				@Override
				public void onFinished() {
					// Runs after success or error, so the progress view and the pull spinner
					// always stop.
					hideLoading(base_progress, progress_image);
					ptrg_base.onRefreshComplete();
				}
				@Override
				public void onSuccess(JSONObject obt) {
					// Only status 200 counts as success; any other value shows the server's
					// errorMsg, or a generic failure text when it is empty.
					if(obt.optInt("status")==200){
						JSONObject object =obt.optJSONObject("data");
						// Refreshed on every page, so a pull-up is limited by the latest reported
						// page count.
						totalPage=object.optInt("totalPage");
						String pageItems=object.optString("pageItems");
						List<BillItemBean> bl=FastJsonTools.getBeans(pageItems, BillItemBean.class);
						// Page 0 replaces the list; later pages append, and an empty later page
						// only shows a toast.
						if(pageNo==0){
							BBBList.clear();
						}else{
							if(bl.size()<1)
								ToastUtils.showShort(mActivity, "暂无更多数据");
						}
						BBBList.addAll(bl);
						// The adapter receives the same list instance it was built with.
						adapter.updateList(BBBList);
						nodata();
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						String errorMsg=obt.optJSONObject("error").optString("errorMsg");
						if(!TextUtils.isEmpty(errorMsg)){
							view_base_netmessage.showNetError(errorMsg);
						}else{
							view_base_netmessage.showNetError("获取数据失败");
						}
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
	 * Switches between the list and the empty panel based solely on whether BBBList is empty.
	 */
	protected void nodata() {
		if(BBBList.size()<1){
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty();
		}else{
			ptrg_base.setVisibility(View.VISIBLE);
			view_base_netmessage.setVisibility(View.GONE);
		}
	}
	@Override
	protected void bindEvent() {
		pageNo=0;
		// Keeps an existing list when the view is recreated, but the adapter is always rebuilt and
		// data is reloaded from page 0.
		if(BBBList==null){
			BBBList=new ArrayList<>();
		}
		// Positions that the adapter passes to callBack index BBBList directly, without the header
		// offset used by row clicks.
		adapter=new BillListAdapter(mActivity,BBBList,callBack,true,0);
		ptrg_base.setAdapter(adapter);
		showLoading(base_progress, progress_image);
		getData();
	}
	/**
	 * Row actions: payment uses request code 2, cancel goes through a reason dialog and DoCancel,
	 * rating uses request code 1, and the last callback does nothing.
	 */
	BillCallBack callBack = new BillCallBack() {
		@Override
		public void zfCallBack(int position) {
			Intent intent = new Intent(mActivity,MStorePayStyleUI.class);
			Bundle b = new Bundle();
			b.putString("orderId", BBBList.get(position).getOrderId());
			b.putBoolean("isFromList", true);
			b.putInt("position", position);
			// Both price keys carry the order's product cost as a string.
			b.putString("productCost", BBBList.get(position).getProductCost()+"");
			b.putString("totalClearingPrrice", BBBList.get(position).getProductCost()+"");
			b.putInt("flag", 0);
			b.putBoolean("isShow", true);
			b.putInt("type", 0);
			// Order products are converted to ConfirmBean for the payment screen; a null product
			// list passes null.
			b.putSerializable("conList", (Serializable)getList(BBBList.get(position).getProductList()));
			b.putString("message", "");
			b.putString("pickupBranchId", BBBList.get(position).getPickupBranchId());
			b.putString("userAddress", BBBList.get(position).getPickupBranchName());
			b.putString("userTel", "");
			b.putString("invoice", "0");
			b.putString("isCoupon", "0");
			intent.putExtras(b);
			startActivityForResult(intent, 2);
		}
		@Override
		public void qxCallBack(final int position) {
			TipsDialog.getInstance().showCancelDialog(mActivity, new TipsDialogClickListener() {
				@Override
				public void confirm(int flag,String errorMsg) {
					// The dialog's flag selects the cancel reason; errorMsg holds free text for
					// flag 2.
					DoCancel(position,BBBList.get(position).getOrderId(),flag,errorMsg);
				}
				@Override
				public void cancel() {
				}
			});
		}
		@Override
		public void pjCallBack(int position) {
			Intent intent = new Intent(mActivity,MStoreBillPJUI.class);
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 0);
			bundle.putString("orderId", BBBList.get(position).getOrderId());
			bundle.putSerializable("List",(Serializable)BBBList.get(position).getProductList());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		@Override
		public void shCallBack(int position) {
		}
	};
	/**
	 * Copies each ShopCarBean into a ConfirmBean in the same order, with the price turned into a
	 * string; returns null for a null list and an empty list for an empty one.
	 */
	public List<ConfirmBean> getList(List<ShopCarBean> list){
		List<ConfirmBean> conList = null;
		if(list==null){
			return null;
		}else{
			conList = new ArrayList<ConfirmBean>();
			for(int i= 0;i < list.size();i++){
				ConfirmBean bean = new ConfirmBean(list.get(i).getProductId(),
						list.get(i).getListPicture(),
						list.get(i).getProductName(),
						list.get(i).getProductAttrName(),
						list.get(i).getProductAttrId(),
						list.get(i).getProductPrice()+"",
						list.get(i).getProductAmount());
				conList.add(bean);
			}
		}
		return conList;
	}
	/**
	 * Requests status 3 for the order and, on success, sets the row at position to 3 locally
	 * instead of reloading. The progress dialog is dismissed in onFinished whatever the outcome.
	 */
	protected void DoCancel(final int position,String orderId,int flag,String errorMsg) {
		final Dialog dialog=BaseDialogs.alertProgress(mActivity);
		dialog.show();
		String url="http://api.store-service.example/mstore//mall/changeOrderInfoStatus";
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("targetStatus", "3");
		// Flags 0 and 1 send fixed reasons; flag 2 sends the typed text or a default; any other
		// flag sends no cancelReason.
		if(flag==0)
			params.addBodyParameter("cancelReason", "信息填写错误");
		else if(flag==1)
			params.addBodyParameter("cancelReason", "此商品无货");
		else if(flag==2){
			if(TextUtils.isEmpty(errorMsg))
				params.addBodyParameter("cancelReason", "其他原因");
			else
				params.addBodyParameter("cancelReason", errorMsg);
		}
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(mActivity, "取消订单失败");
			}
			@Override
			public void onFinished() {
				dialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject obt) {
				if(obt.optInt("status")==200){
					ToastUtils.showShort(mActivity, "取消订单成功");
					// Status 3 matches the targetStatus sent to the server.
					BBBList.get(position).setStatus(3);
					adapter.updateList(BBBList);
				}else{
					String errorMsg=obt.optJSONObject("error").optString("errorMsg");
					if(!TextUtils.isEmpty(errorMsg)){
						ToastUtils.showShort(mActivity, errorMsg);
					}else{
						ToastUtils.showShort(mActivity, "取消订单失败");
					}
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch needs RESULT_OK and a non-null intent.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0 && data !=null) {
				int backstatus = data.getIntExtra("status", -1);
				int position = data.getIntExtra("position", 0);
				// The detail screen returns the raw click position, so the same minus-one offset
				// applies; a missing position defaults to 0 and becomes index -1.
				BBBList.get(position-1).setStatus(backstatus);
				adapter.updateList(BBBList);
			}
			if(requestCode ==1 && data !=null){
				boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
				if(IsRefresh){
					pageNo=0;
					showLoading(base_progress, progress_image);
					getData();
				}
			}
			if(requestCode ==2 && data !=null){
				boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
				int position = data.getIntExtra("position", 0);
				if(IsRefresh){
					// With a type set, the list reloads from page 0. Otherwise the paid row is set
					// to status 1 in place at the adapter index that was sent.
					if(!TextUtils.isEmpty(type)){
						pageNo=0;
						showLoading(base_progress, progress_image);
						getData();
					}else if(BBBList!=null && adapter!=null){
						BBBList.get(position).setStatus(1);
						adapter.updateList(BBBList);
					}
				}
			}
		}
		// The superclass call runs for every result, including ones not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
