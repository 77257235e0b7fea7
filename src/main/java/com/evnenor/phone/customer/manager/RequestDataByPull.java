/*
 * Drives paged loading into one shared list, toAdapterPageItems, which the caller's adapter
 * displays. Each load runs a GetDataFromServer AsyncTask that calls RequestDataCallBack to perform
 * the request and reports the outcome through onPost tags. pageNo, isPull, isLast and isLoading
 * carry state between calls. A pull-down resets to page 0 and replaces the rows, a pull-up derives
 * the next page from the row count and appends, and isLast stops further pull-ups.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class RequestDataByPull<T> {

	private GetDataFromServer getDataFromServer;

	private int pageNo;

	private Activity activity;

	private int pageSize;

	private boolean isLoading;

	private int pageNum=0;

	private boolean isPull;

	private boolean isLast;

	protected boolean isOnclick=false;

	private RequestDataCallBack<T> requestDataCallBack;

	protected List<T> toAdapterPageItems=new ArrayList<T>();
	
	
	public List<T> getToAdapterPageItems() {
		return toAdapterPageItems;
	}

	public void setToAdapterPageItems(List<T> toAdapterPageItems) {
		this.toAdapterPageItems = toAdapterPageItems;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public RequestDataByPull(Activity context,
			RequestDataCallBack<T> requestDataCallBack, int pageSize2) {
		activity = context;
		this.requestDataCallBack = requestDataCallBack;
		pageNo = 0;
		pageNum = 0;
		pageSize = pageSize2;
	}

	public void RequestData() {
		// Without network no task is started, and the caller gets tag 4 directly.
		if(!NetUtil.hasNetwork(activity)){
			requestDataCallBack.onPost(4);
			return;
		}
		getDataFromServer = new GetDataFromServer();
		getDataFromServer.execute();
	}
	
	public boolean isCancel(){
		if(getDataFromServer!=null)
			return getDataFromServer.isCancelled();
		return false;
	}

	public void requestDataByPullDown(View view, boolean Pull) {
		// Pull=false hides the given view and empties the list before reloading; Pull=true keeps
		// the rows visible until the new page replaces them.
		if (!Pull) {
			view.setVisibility(View.INVISIBLE);
			toAdapterPageItems.clear();
		}
		isPull = true;
		isLast = false;
		if (isLoading) {
			// A running load is cancelled so that its onPostExecute does not run and its rows are
			// not merged into the reload.
			getDataFromServer.cancel(true);
		}
		requestDataByPull();
	}

	public void requestDataByPullUp() {
		if (isLoading) {
			getDataFromServer.cancel(true);
		}
		if (!isLoading || isCancel()) {
			isLoading = true;
			// Once isLast is set, reaching the end only reports onLastByPull, and no request is
			// sent.
			if (isLast) {
				requestDataCallBack.onLastByPull();
			} else {
				isPull = false;
				requestDataByPull();
			}
		}
	}

	private void requestDataByPull() {
		if (!NetUtil.hasNetwork(activity)) {
			ToastUtils.showShort(activity, "当前无网络连接，请检查网络");
			isLoading = false;
			requestDataCallBack.onPost(4);
		} else {
			if (isPull) {
				pageNo = 0;
				pageNum = 0;
			} else {
				// The next page comes from the number of rows already held and pageSize, via
				// PageUtil.getPage; a pull-down resets pageNo to 0 instead.
				pageNo=PageUtil.getPage(toAdapterPageItems.size(), pageSize);
			}
			RequestData();
		}
	}

	public interface RequestDataCallBack<T> {
		void onpre();

		Object doInBackground();

		/**
		 * @param tag 0 第一页加载成功，1 加载更多成功，2 无数据，3 请求失败且无数据，4 无网络或请求失败但已有数据
		 */
		void onPost(int tag);

		void onLastByPull();
	}

	public class GetDataFromServer extends AsyncTask<Integer, Void, PageVo<T>> {

		@Override
		protected PageVo<T> doInBackground(Integer... params) {
			// isLoading is set here on the worker thread and cleared in onPostExecute.
			isLoading=true;
			return (PageVo<T>) requestDataCallBack.doInBackground();
		}

		@Override
		protected void onPreExecute() {
			// The progress callback runs only for a first load with no rows; pull-down and
			// load-more keep the list on screen.
			if (toAdapterPageItems.size() == 0 && !isPull) {
				requestDataCallBack.onpre();
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(PageVo<T> result) {
			// Results are discarded if the activity is finishing, and isLoading is left as it was.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			isLoading = false;
			if (result == null) {
				if (toAdapterPageItems.size() == 0) {
					requestDataCallBack.onPost(3);
				} else {// 本地之前已有数据
					requestDataCallBack.onPost(4);
				}
			} else if (result != null) {
				List<T> pageItems = result.getPageItems();
				// Example: page 0 with no items clears the list, reports tag 2 and sets isLast. A
				// later empty page only shows a toast and reports onLastByPull, keeping the
				// existing rows.
				if (pageItems.size() == 0 && pageNo == 0) {// 第一次请求后台数据无数据时
					toAdapterPageItems.clear();
					requestDataCallBack.onPost(2);
					isLast = true;
				} else if (pageItems.size() == 0 && pageNo != 0) {//加载最后一页后台数据
					Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT)
							.show();
					requestDataCallBack.onLastByPull();
					isLast = true;
				} else {//加载后台数据
					if (isPull) {
						toAdapterPageItems.clear();
						isLast = false;
						int size = pageItems.size();
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					} else {
						int size = pageItems.size();
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					}
					if (pageNo == 0) {
						// A first page with fewer than 10 rows, for example 7, is treated as the
						// only page, so a pull-up will not request page 1. The limit is a fixed
						// 10, not pageSize.
						if (toAdapterPageItems.size()<10) {
							isLast = true;
						}
						requestDataCallBack.onPost(0);
					} else {
						requestDataCallBack.onPost(1);
					}
				}
			}
		}
	}
}
