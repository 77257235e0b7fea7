/*
 * Shows a paged, pull-to-refresh grid of store goods fetched over HTTP, and opens search and
 * detail screens from it. onCreateView inflates the layout, initUI finds views and wires the
 * refresh, retry and item-click listeners, and bindEvent attaches the adapter to gList and loads
 * page 0. getData requests one 16-item page for the current PageNo, then replaces or extends gList
 * before noData chooses between the grid and the message view. PageNo and totalPage are the shared
 * paging state: pull-down and retry reset PageNo to 0, while pull-up derives it from the loaded
 * count and stops past totalPage.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.adapter.GoodsListAdapter;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.ui.MStoreSearchUI;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHairShopFragment extends BaseFragment implements OnClickListener{

	private View mView;

	private ImageButton btn_back;

	private TextView tv_title;

	private PullToRefreshGridView ptrgv_myhairshop;

	private GoodsListAdapter adapter;

	private List<GoodsBean> gList;

	/**
	 * Zero-based page index sent as pageNo; 0 also tells onSuccess to clear gList instead of
	 * appending.
	 */
	private int PageNo = 0;

	/**
	 * Page count from the last successful response; starts at 1 so only page 0 is allowed before
	 * any data arrives.
	 */
	private int totalPage = 1;

	private View textloading;

	private ImageView progress_image;

	private NetMessageView view_myhairshop_no;

	private ImageButton btn_right1;

	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for requests, preferences, toasts and intents.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mstore_hairshopui, null);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI(){
		btn_back = (ImageButton)mView.findViewById(R.id.btn_back);
		tv_title = (TextView)mView.findViewById(R.id.tv_title);
		btn_right1 = (ImageButton)mView.findViewById(R.id.btn_right1);
		tv_title.setText("买买买");
		btn_right1.setVisibility(View.VISIBLE);  
		btn_right1.setImageResource(R.drawable.new_icon_search);

		ptrgv_myhairshop = (PullToRefreshGridView)mView.findViewById(R.id.ptrgv_myhairshop);

		view_myhairshop_no = (NetMessageView)mView.findViewById(R.id.view_myhairshop_no);

		textloading = mView.findViewById(R.id.textloading);

		progress_image = (ImageView)mView.findViewById(R.id.progress_image);

		ptrgv_myhairshop.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				PageNo = 0;
				getData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// PageUtil turns the loaded item count and the 16-item page size (matching the
				// pageSize parameter) into the next PageNo.
				PageNo = PageUtil.getPage(gList.size(), 16);
				// Valid indices run from 0 to totalPage-1; with totalPage 3, a computed PageNo of
				// 3 skips the request and only toasts through mHandler.
				if(PageNo>totalPage-1){
					mHandler.sendEmptyMessage(0);
				}else{
					getData();
				}

			}
		});

		// Retry from the error or empty view reloads from page 0 with the loading indicator shown.
		view_myhairshop_no.setOnRefreshDealListener(new OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				view_myhairshop_no.setVisibility(View.GONE);
				PageNo = 0;
				showLoading(textloading, progress_image);
				getData();

			}
		});
		
		ptrgv_myhairshop.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes gList directly, which holds because the adapter is given this same
				// list.
				String productId = gList.get(arg2).getProductId();
				Intent intent = new Intent(mActivity,MStoreGoodDetailsUI.class);
				intent.putExtra("productId", productId);
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void bindEvent(){
		PageNo=0;
		btn_back.setOnClickListener(this);
		btn_right1.setOnClickListener(this);

		// gList is created only if absent, so a list left from an earlier view is reused and
		// cleared by the next page-0 success.
		if(gList==null){
			gList = new ArrayList<GoodsBean>();
		}
		
		adapter = new GoodsListAdapter(mActivity,gList);
		ptrgv_myhairshop.setAdapter(adapter);
		showLoading(textloading, progress_image);
		getData();
	}

	private void getData(){
		// Without a network no request is made, so this method hides the loader itself, which
		// onFinished would otherwise do.
		if(NetUtils.hasNetwork(mActivity)){
			String url                = "http://api.service.example/evnenor//mall/getProductInfoListForMobile";
			RequestParams params      = new RequestParams(url);

			params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(mActivity, "userGroupCode"));
			params.addBodyParameter("pageSize", "16");
			params.addBodyParameter("pageNo", String.valueOf(PageNo));

			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ptrgv_myhairshop.setVisibility(View.GONE);
					view_myhairshop_no.setVisibility(View.VISIBLE);
					view_myhairshop_no.showNetError("获取数据失败");
				}

				@Override
				public void onFinished() {
					// Runs after both onSuccess and onError, so the loader and pull animation are
					// stopped on either outcome.
					hideLoading(textloading, progress_image);
					ptrgv_myhairshop.onRefreshComplete();
				}

				@Override
				public void onSuccess(JSONObject obt) {
					// A reply with any status other than 200 is shown the same way as a transport
					// error.
					if(obt.optInt("status") == 200){
						ptrgv_myhairshop.setVisibility(View.VISIBLE);
						JSONObject object = obt.optJSONObject("data");
						// Refreshes the page limit that the pull-up check compares against.
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");

						List<GoodsBean> gl = FastJsonTools.getBeans(pageItems, GoodsBean.class);
						
						List<GoodsBean> gl1 = new ArrayList<GoodsBean>();
						List<GoodsBean> gl2 = new ArrayList<GoodsBean>();
						
						// Page 0 replaces the list; later pages append, and an empty later page
						// only shows a toast.
						if(PageNo==0){
							gList.clear();
						} else{
							if(gl.size()==0){
								ToastUtils.showShort(mActivity, "暂无更多数据");
							}
						}
						// pinned goods are listed before the others
						for(int i=0;i<gl.size();i++){
							if(gl.get(i).getIsTop()==1){
								gl1.add(gl.get(i));
							}else{
								gl2.add(gl.get(i));
							}
						}
						
						// Pinning is sorted within each page only: a pinned item on page 1 still
						// comes after the unpinned items of page 0.
						gList.addAll(gl1);
						gList.addAll(gl2);
						adapter.updateList(gList);
						// Chooses the view after the list is rebuilt, so a page-0 reply with no
						// items shows the empty state.
						noData();
					}else{
						ptrgv_myhairshop.setVisibility(View.GONE);
						view_myhairshop_no.setVisibility(View.VISIBLE);
						view_myhairshop_no.showNetError("获取数据失败");
					}
				}
			});
		}else{
			hideLoading(textloading, progress_image);
			ptrgv_myhairshop.setVisibility(View.GONE);
			view_myhairshop_no.setVisibility(View.VISIBLE);
			view_myhairshop_no.showNetError();
		}
	}

	private void noData(){
		// An empty list hides the grid and shows the empty message; otherwise the message view is
		// hidden.
		if(gList.size()<=0){
			ptrgv_myhairshop.setVisibility(View.GONE);
			view_myhairshop_no.setVisibility(View.VISIBLE);
			view_myhairshop_no.showEmpty();
		}else{
			ptrgv_myhairshop.setVisibility(View.VISIBLE);
			view_myhairshop_no.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		// Only the search button has a case here.
		switch (v.getId()) {
		case R.id.btn_right1:
			Intent intent=new Intent(mActivity,MStoreSearchUI.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	/**
	 * What 0 handles is the pull-up past the last page; ending the refresh through a posted
	 * message lets it run after the pull listener has returned.
	 */
	private Handler  mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				ToastUtils.showShort(mActivity, "暂无更多数据");
				ptrgv_myhairshop.onRefreshComplete();
			}
		}
	};
}
