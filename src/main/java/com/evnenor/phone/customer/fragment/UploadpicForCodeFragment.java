/*
 * Shows a pull-to-refresh list of the current user's uploaded pictures, paged through a
 * RequestDataByPull that this fragment serves as its callback. The pager calls doInBackground to
 * post userId, pageNo and pageSize to the list endpoint. It then calls onPost with a tag that
 * selects binding a fresh adapter, refreshing it, or showing an empty or error state. Pulling
 * down, reaching the last row, tapping the failure toast and a successful return from
 * ImageGridActivity each reload or extend the list. A long press asks for confirmation, deletes
 * the row on the server, and removes it locally only when the reply status is "200".
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.adapter.UploadForCodeAdapter;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.UploadForCodeVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.UploadForCodeParser;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadpicForCodeFragment extends BaseFragment implements
		View.OnClickListener,
		RequestDataByPull.RequestDataCallBack<UploadForCodeVo> {

	private PullToRefreshListView list_detial_work;

	private List<UploadForCodeVo> toAdapterPageItems;

	private RequestDataByPull<UploadForCodeVo> pull;

	private HomeActivity activity;

	Handler handler=new Handler();

	private View upload_button;

	private View feedback_back;

	private UploadForCodeAdapter adapter;
	
	/**
	 * Row chosen in the last delete confirmation; deleteData's reply removes this object from the
	 * list, so it must stay set until that reply arrives.
	 */
	private UploadForCodeVo item;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any other activity hosts this fragment; isFinish
		// is false while attached and is set back to true in onDetach.
		this.activity = (HomeActivity) activity;
		this.activity.isFinish=false;
	}

	@Override
	public void onDetach() {
		activity.isFinish=true;
		super.onDetach();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Making the root clickable keeps touches from reaching views under this fragment; those
		// clicks fall to the default branch of onClick.
		load_body_bg=inflater.inflate(R.layout.fragment_uploadpic_forcode, container,false);
		load_body_bg.setBackgroundColor(getResources().getColor(R.color.white));
		load_body_bg.setOnClickListener(this);
		// Views must be looked up before setListener, which attaches its listeners to
		// list_detial_work.
		findViewById(load_body_bg);
		setListener();
		return load_body_bg;
	}

	@SuppressWarnings("deprecation")
	private void setListener() {

		list_detial_work
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down keeps the current rows visible (Pull=true) and reloads from
						// page 0.
						pull.requestDataByPullDown(list_detial_work, true);
					}
				});

		list_detial_work.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		
		list_detial_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		list_detial_work.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row is removed only if the dialog is confirmed; returning false below leaves
				// the long press unconsumed.
				Dialogs.showDialog(activity, "删除提示","确定要删除该纪录",new Dialogs.DialogClickListener() {
					
					@Override
					public void confirm() {
						// 列表带有下拉刷新头部，位置需减一
						item = (UploadForCodeVo) adapter.getItem(position-1);
						deleteData(item.getMobileImgId());
					}
					
					@Override
					public void cancel() {
						
					}
				}, "删除", "取消");
				return false;
			}
		});
	}

	private void findViewById(View view) {
		list_detial_work = (PullToRefreshListView)view. findViewById(R.id.list_detial_work);
		list_detial_work.setEmptyView(empty);//关键步骤
		// PULL_FROM_START allows only pull-down refresh; further pages load through the
		// last-item-visible listener, not a pull-up gesture.
		list_detial_work.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar_layout.setOnClickListener(this);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast =  view.findViewById(R.id.app_defeat_toast);
		upload_button =  view.findViewById(R.id.upload_button);
		feedback_back = view.findViewById(R.id.feedback_back);
		feedback_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying from the failure toast hides the list and clears the rows (Pull=false)
				// before reloading page 0.
				pull.requestDataByPullDown(list_detial_work, false);
			}
		});
		upload_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, ImageGridActivity.class);
				// The extras ask the picker for a single image to upload; onActivityResult does
				// not check request code 0 and reacts to any RESULT_OK.
				intent.putExtra("single",true);
				intent.putExtra("forUpload", true);
				startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pull is assigned only here, after the views and listeners exist; RequestData starts the
		// first page load.
		pull = new RequestDataByPull<UploadForCodeVo>(activity,this, pageSize);
		pull.RequestData();
	}

	@Override
	public void onpre() {
		requesting();
	}

	@Override
	public Object doInBackground() {
		// Runs on the AsyncTask worker thread. Any exception from NetUtil.post is swallowed and
		// null is returned, which the pager reports as tag 3 with an empty list or tag 4 when rows
		// are already shown.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		map.put("pageNo", pull.getPageNo() + "");
		map.put("pageSize", pageSize + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/HairMobileImgInfo/list/";
		vo.jsonParser = new UploadForCodeParser(activity,handler);
		Object pagevo = null;
		try {
			pagevo = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return pagevo;
	}

	@Override
	public void onPost(int tag) {
		// Replies that arrive after the fragment has closed are dropped before any view is
		// touched.
		if (isRequestBackOnFragmentClose(this)) {
			return;
		}
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_detial_work.onRefreshComplete();
		list_detial_work.setVisibility(View.VISIBLE);
		switch (tag) {
		case 0:// 第一页加载成功
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			// Tag 0 binds a new adapter over the pager's accumulated list; tag 1 only notifies,
			// because the new rows were appended to that same list object.
			toAdapterPageItems = pull.getToAdapterPageItems();
			adapter = new UploadForCodeAdapter(activity,toAdapterPageItems);
			list_detial_work.setAdapter(adapter);
			break;
		case 1:// 加载更多成功
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case 2:// 无数据
			noDate(0, pull_empty_toast);
			break;
		// Tags 3 and 4 mean request failure and no network; noDate below turns 3 into 4 when the
		// network is down.
		case 3:
			noDate(3, pull_empty_toast);
			break;
		case 4:
			noDate(4, pull_empty_toast);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLastByPull() {
		requestComplete();
	}

	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		// Example: a null reply with no rows gives tag 3; if hasNetwork is false at that point the
		// no-network state 4 is shown, otherwise state 3.
		switch (state) {
		case 3:
			if(!NetUtil.hasNetwork(getActivity())){
				super.noDate(4, pull_empty_toast);
			}else{
				super.noDate(state, pull_empty_toast);
			}
			break;
		default:
			super.noDate(state, pull_empty_toast);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			// Popping the back stack and then removing this fragment with the push animations
			// closes the screen.
			activity.getSupportFragmentManager().popBackStack();
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out).remove(this).commit();
			break;
		case R.id.app_defeat_toast:
			pull.RequestData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result, for example after an upload, clears the list and reloads page 0
		// so the new picture appears.
		if(resultCode==Activity.RESULT_OK){
			pull.requestDataByPullDown(list_detial_work, false);
		}
	}
	/**
	 * Posts the id to the delete endpoint with a NetTask. On success the row removed is whatever
	 * the item field holds when the reply arrives, not a value captured here.
	 */
	private void deleteData(String mobileImgId){
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobileImgId", mobileImgId);
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/HairMobileImgInfo/delete/";
		new NetTask<String>(false,activity) {

			@Override
			protected void onPre() {
			}
			
			@Override
			protected void onPost(String result) {
				if (isRequestBackOnFragmentClose(UploadpicForCodeFragment.this)) {
					return;
				}
				// A blank reply, a status other than "200" or unparsable JSON each end in the same
				// failure toast and leave the list unchanged.
				if (result != null && !"".equals(result.trim())) {
					try {
						JSONObject jo = new JSONObject(result);
						String status = jo.getString("status");
						if ("200".equals(status)) {
							toAdapterPageItems.remove(item);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showShort(activity, "删除失败,请重试");
						}
					} catch (JSONException e) {
						ToastUtils.showShort(activity, "删除失败,请重试");
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(activity, "删除失败,请重试");
				}
				
			}
		}.execute(vo);
	}
	
}
