/*
 * Shows the signed-in user's reminder list in a pull-to-refresh list, loads it one page at a time
 * by POST, and lets the user delete reminders one by one or in bulk. Each item's flag drives
 * delete mode: 0 is the normal view, 1 means delete mode but not selected, and 2 means selected.
 * The adapter callback and the select-all button change these flags, and the delete button sends
 * every item with flag 2 to the server. Results from the detail screen, started with request code
 * 100, remove an item or mark it as read.
 */
package com.evnenor.phone.customer.wyx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.wyx.adapter.WarnAdapter;
import com.evnenor.phone.customer.wyx.bean.LoginErrorBean;
import com.evnenor.phone.customer.wyx.bean.WarnBean;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

public class WarnActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrg_warn;

	private TextView tv_no_warn;
	private View error_warn;
	private Button btn_refresh;
	private View loaing_warn;
	private AnimationDrawable animationDrawable;

	private RelativeLayout ll_warn_delete;
	private TextView tv_wanr_selectall;
	private TextView tv_warn_delete;
	/**
	 * Holds every item loaded so far across all pages. The adapter is built on this same list, and
	 * each change is pushed to it with updateDate.
	 */
	private List<WarnBean.WarnItems> mList;
	private WarnAdapter warnAdapter;
	private TextView tv_right;
	/**
	 * Filled from the flag-2 items each time the delete button is pressed. After a successful
	 * delete, these same objects are removed from mList.
	 */
	private List<WarnBean.WarnItems> deleteList=new ArrayList<>();
	/**
	 * True while delete mode is on. It decides whether the right title button enters delete mode
	 * or cancels it.
	 */
	private boolean isDelete=false;
	
	//分页变量
	private int PageNo = 0;// 请求的页码
	/**
	 * Stays 0 until the first successful response sets it, so paging math before then has no real
	 * page size.
	 */
	private int pageSize = 0;// 页面的大小
	private int totalPage = 1;// 总页数
	// 消息提醒的http
	private HttpHandler<String> httpHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_activity_warn);
		initView();
		bindEvent();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right=(TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("提醒");
		tv_right.setText("删除");
		ptrg_warn = (PullToRefreshListView) findViewById(R.id.ptrg_warn);

		tv_no_warn = (TextView) findViewById(R.id.tv_no_warn);
		error_warn = findViewById(R.id.error_warn);

		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		loaing_warn = findViewById(R.id.loaing_warn);
		ImageView imageView=(ImageView) loaing_warn.findViewById(R.id.progress_image);
		animationDrawable=(AnimationDrawable) imageView.getBackground();
		
		ll_warn_delete=(RelativeLayout) findViewById(R.id.rl_warn_delete);
		tv_wanr_selectall=(TextView) findViewById(R.id.tv_wanr_selectall);
		tv_warn_delete=(TextView) findViewById(R.id.tv_warn_delete);

		
		// Pull-down always reloads from page 0, and procressData then replaces the list. Pull-up
		// asks for the next page.
		ptrg_warn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PageNo = 0;
				getDataFromNet();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page number is derived from how many items are already held and the
				// server's page size.
				PageNo = PageUtil.getPage(mList.size(), pageSize);
				
				// Pages are zero-based. With totalPage 3, the last valid PageNo is 2, so PageNo 3
				// sends no request and only shows "no more data" through mHandler.
				if(PageNo > totalPage -1){
					mHandler.sendEmptyMessage(0);
					}else{
						getDataFromNet();
					}
			}
		});
		
		ListView view = ptrg_warn.getRefreshableView();
		view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
 
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Toast.makeText(getApplicationContext(), "么么哒，你按疼我了", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		ptrg_warn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			
				// Click positions are offset by one from mList, so position-1 is the item index.
				// The raw position is passed on and returned by the detail screen, where
				// onActivityResult takes one off again.
				String modelId=String.valueOf(mList.get(position-1).getModelId());
				if (!TextUtils.isEmpty(modelId)) {
					Intent intent=new Intent(WarnActivity.this,DynamicDetailsActivity.class);
					intent.putExtra("modelId", modelId);
					intent.putExtra("messageId", mList.get(position-1).getMessageId());
					intent.putExtra("position", position);
					startActivityForResult(intent, 100);
				}else{
					Toast.makeText(WarnActivity.this, "造型详情ID为空，请稍后再试!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	/**
	 * 是否全选
	 */
	private boolean isAll(){
		// Returns false as soon as any item has flag 0 or 1, so true means every item is selected.
		// An empty list also returns true.
		boolean isAll=true;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getFlag()==0||mList.get(i).getFlag()==1) {
				isAll=false;
			}
		}
		return isAll;
	}
	private void bindEvent() {
		// The list is created here, before the adapter, so the adapter and the paging code share
		// one non-null list from the start.
		PageNo = 0;
		btn_back.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_wanr_selectall.setOnClickListener(this);
		tv_warn_delete.setOnClickListener(this);

		if (mList == null) {
			mList = new ArrayList<WarnBean.WarnItems>();
		}

		warnAdapter = new WarnAdapter(this, mList,callback);
		ptrg_warn.setAdapter(warnAdapter);
		// The full-screen loading view is shown only for the first load. The onSuccess and
		// onFailure callbacks hide it again.
		loaing_warn.setVisibility(View.VISIBLE);
		animationDrawable.start();
		getDataFromNet();
	}

	/**
	 * Sends userId and the current PageNo. The response is handled by procressData, which reads
	 * PageNo again to decide between replacing and appending.
	 */
	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String userId = MyApplication.getInstance_2().getSp()
				.getString("userId", "");
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", String.valueOf(PageNo));
		String warn_url = "http://api.service.example/evnenor/MyModel/findMyModelDetailsMessage";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, warn_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println(arg1);
						loaing_warn.setVisibility(View.GONE);
						animationDrawable.stop();
						// The pull-to-refresh spinner must be stopped on failure as well as on
						// success, or the list stays in its refreshing state.
						ptrg_warn.onRefreshComplete();

						error_warn.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						ptrg_warn.onRefreshComplete();
						loaing_warn.setVisibility(View.GONE);
						animationDrawable.stop();
						procressData(arg0.result);
					}
				});
	}

	/**
	 * 处理数据
	 */
	protected void procressData(String result) {

		Gson gson = new Gson();
		WarnBean warnBean = null;
		try {
			warnBean = gson.fromJson(result, WarnBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// Any parse error, a non-200 status or missing data falls through to the error view, which
		// offers a refresh button.
		if (warnBean != null && warnBean.status == 200 && warnBean.data != null) {
			tv_right.setVisibility(View.VISIBLE);
			totalPage = warnBean.data.totalPage;
			pageSize = warnBean.data.pageSize;
			List<WarnBean.WarnItems> Wlist = warnBean.data.pageItems;

			if (Wlist != null) {
				// Page 0 replaces the old items and later pages are appended. An empty later page
				// only shows a toast and leaves the list as it is.
				if (PageNo == 0) {
					mList.clear();
				} else {
					if (Wlist.size() == 0) {
						Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					}
				}
				mList.addAll(Wlist);
				warnAdapter.updateDate(mList);
				noData();
			} else {
					ptrg_warn.setVisibility(View.GONE);
					error_warn.setVisibility(View.GONE);
					tv_no_warn.setVisibility(View.VISIBLE);
			}
		} else {
			error_warn.setVisibility(View.VISIBLE);
			ptrg_warn.setVisibility(View.GONE);
			tv_no_warn.setVisibility(View.GONE);
		}

	}
	/**
	 * Switches between the list and the empty-state text based on whether any items are held. It
	 * also hides the error view in both cases.
	 */
	private void noData(){
		if(mList.size() < 1){
			ptrg_warn.setVisibility(View.GONE);
			error_warn.setVisibility(View.GONE);
			tv_no_warn.setVisibility(View.VISIBLE);
		}
		else{
			ptrg_warn.setVisibility(View.VISIBLE);
			error_warn.setVisibility(View.GONE);
			tv_no_warn.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_right:
			// Delete mode cannot be toggled while the loading view is visible, so flags are not
			// changed during a load or a delete request.
			if (loaing_warn==null||loaing_warn.getVisibility()!=View.VISIBLE) {
				if (mList.size()>0) {
					// Entering delete mode sets every flag to 1 (unselected). Cancelling resets
					// every flag to 0 and hides the bottom delete bar.
					if (!isDelete) {//点击是删除的逻辑
						isDelete=true;
						tv_right.setText("取消");
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).setFlag(1);
						}
						warnAdapter.updateDate(mList);
						ll_warn_delete.setVisibility(View.VISIBLE);
						tv_wanr_selectall.setText("全选");
					} else {
						isDelete = false;
						tv_right.setText("删除");
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).setFlag(0);
						}
						warnAdapter.updateDate(mList);
						ll_warn_delete.setVisibility(View.GONE);
					}
				}else{
					ToastUtils.showShort(this, "无可用提醒");
				}
			}
			break;
		case R.id.btn_refresh:
			loaing_warn.setVisibility(View.VISIBLE);
			animationDrawable.start();
			error_warn.setVisibility(View.GONE);
			getDataFromNet();

			break;
		case R.id.tv_wanr_selectall:
			// When every item is already selected, all are set back to 1 and the label shows
			// select-all. Otherwise all are set to 2 and the label offers to clear the selection.
			if (isAll()) {
				tv_wanr_selectall.setText("全选");
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setFlag(1);
				}
				warnAdapter.updateDate(mList);
			}else{
				tv_wanr_selectall.setText("全不选");
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setFlag(2);
				}
				warnAdapter.updateDate(mList);
			}
			break;
		case R.id.tv_warn_delete://删除数据
			// Cleared first so that items left over from an earlier press are not deleted again.
			deleteList.clear();
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getFlag()==2) {
					deleteList.add(mList.get(i));
				}
			}
			if (deleteList!=null) {
				if (deleteList.size()<=0) {
					ToastUtils.showShort(this, "请选择要删除的数据");
				} else {
					// The request is sent only after the user confirms in the dialog. Cancelling
					// leaves the selection as it is.
					Dialogs.showTwoBtnDialog(this, "温馨提示", "确认删除提醒?",
							new Dialogs.DialogClickListener() {

								@Override
								public void confirm() {
									deleteList(deleteList);
								}

								@Override
								public void cancel() {
								}
							});
				}
			}

			break;

		default:
			break;
		}
	}
	/**
	 * 删除数据
	 */
	private void deleteList(List<WarnBean.WarnItems> list){
		// Joins the message IDs with commas. For IDs 5 and 9 the buffer becomes "5,9," and the
		// substring drops the last comma to give "5,9". This is only reached with a non-empty
		// list, so the buffer always ends with a comma.
		StringBuffer sb=new StringBuffer();
		for (int i = 0 ; i < list.size() ; i++) {
			sb.append(list.get(i).getMessageId()+",");
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("messageId",sb.substring(0, sb.length()-1));
		String delete_url = "http://api.service.example/evnenor/MessageInfo/deleteMessageInfos";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, delete_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The loading view shown here also blocks the delete-mode toggle until the
						// request ends.
						loaing_warn.setVisibility(View.VISIBLE);
						animationDrawable.start();;
						super.onStart();
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loaing_warn.setVisibility(View.GONE);
						animationDrawable.stop();
						Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						animationDrawable.stop();
						loaing_warn.setVisibility(View.GONE);
						Gson gson = new Gson();
						LoginErrorBean errorBean = null;
						try {
							errorBean = gson.fromJson(arg0.result, LoginErrorBean.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						// Only status 200 removes items on the client. A failed parse or any other
						// status keeps the list and shows a failure toast.
						if (errorBean!=null&&errorBean.status==200) {
								mList.removeAll(deleteList);
								warnAdapter.updateDate(mList);
							// When nothing is left, the list is replaced by the empty-state text
							// and the delete bar is hidden.
							if (mList.size()<=0) {
								tv_right.setText("删除");
								ptrg_warn.setVisibility(View.GONE);
								tv_no_warn.setVisibility(View.VISIBLE);
								ll_warn_delete.setVisibility(View.GONE);
								
							}
						}else{
							ToastUtils.showShort(WarnActivity.this, "删除失败");
						}
					}
				});
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//浏览及删除状态值
		if (requestCode==100&&resultCode==DynamicDetailsActivity.RESULT_OK&&data!=null) {
			// The detail screen returns the same one-based click position it was given. Isdelete
			// true means the reminder was deleted there, so it is dropped locally. Otherwise the
			// item is marked with browse status 1.
			int position = data.getIntExtra("position", 0);
			boolean b = data.getBooleanExtra("Isdelete", false);
			if (b) {
				mList.remove(position-1);
				if (mList.size()<=0) {
					tv_warn_delete.setVisibility(View.GONE);
					ptrg_warn.setVisibility(View.GONE);
					tv_no_warn.setVisibility(View.VISIBLE);
				}else{
					warnAdapter.updateDate(mList);
				}
			}else{
				mList.get(position-1).setBrowseStatus(1);
				warnAdapter.updateDate(mList);
			}
			
		}
	}
	/**
	 * Message 0 comes from pull-up when no pages are left. It shows the toast and ends the refresh
	 * animation.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(WarnActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
				ptrg_warn.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Called by the adapter with a zero-based index when an item's checkbox is tapped in delete
	 * mode.
	 */
	WarnAdapter.WarnCallBack callback=new WarnAdapter.WarnCallBack() {
		
		@Override
		public void deleteCallback(int position) {
			// Flag 1 becomes 2 and any other value becomes 1. So one tap selects an item and a
			// second tap clears it.
			if ((mList.get(position)).getFlag()==1) {
				(mList.get(position)).setFlag(2);
			}else{
				(mList.get(position)).setFlag(1);
			}
			warnAdapter.updateDate(mList);
			// Keeps the select-all label in step with the selection: once every item is selected
			// it offers to clear them all.
			if (isAll()) {
				tv_wanr_selectall.setText("全不选");
			}else{
				tv_wanr_selectall.setText("全选");
			}
		}
	};
}
