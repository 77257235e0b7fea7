/*
 * Lets the user pick a pickup store. It fetches one page of 100 recommended branches for the
 * user's group code and lists each name and address. On a tap it returns name, address and
 * branchId with RESULT_OK to the caller. mList holds the raw JSON objects that both the adapter
 * and the click handler read. getData fills it, and the message view's refresh action reruns
 * getData. Loading, list, empty and error states are shown by toggling lv_md and
 * view_md_netmessage.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择取货门店：列出门店，选中后把 name、address、branchId 交回订单确认。
 */
public class MStoreMDUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_md;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_md_netmessage;
	/**
	 * Refilled only after a successful reply; its indexes match list rows, which the item click
	 * relies on to find the tapped store.
	 */
	private List<JSONObject> mList = new ArrayList<JSONObject>();
	private MDAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_mdui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择门店");
		lv_md = (ListView) findViewById(R.id.lv_md);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_md_netmessage = (NetMessageView) findViewById(R.id.view_md_netmessage);
		adapter = new MDAdapter();
		lv_md.setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		lv_md.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// optString returns an empty string for a missing key, so the caller always
				// receives all three extras, possibly empty.
				JSONObject md = mList.get(position);
				Intent data = new Intent();
				data.putExtra("name", md.optString("name"));
				data.putExtra("address", md.optString("address"));
				data.putExtra("branchId", md.optString("branchId"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		view_md_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				getData();
			}
		});
		getData();
	}

	private void getData() {
		// Hides any earlier empty or error message before retrying, so a refresh starts from a
		// clean state.
		view_md_netmessage.setVisibility(View.GONE);
		// With no connection, the default network error is shown (null message) and no request is
		// made.
		if (!NetUtils.hasNetwork(this)) {
			showError(null);
			return;
		}
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.service.example/evnenor//PartyBranchInfo/findRecommendBranch");
		params.addBodyParameter("groupCode", SPUtils.getSharePreStr(this, "userGroupCode"));
		params.addBodyParameter("pageNo", "0");
		params.addBodyParameter("pageSize", "100");
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				JSONObject data = obt.optJSONObject("data");
				// Only status 200 together with a data object replaces the list; any other reply
				// keeps the old rows and shows the failure text in place of the list.
				if (obt.optInt("status") == 200 && data != null) {
					mList.clear();
					JSONArray items = data.optJSONArray("pageItems");
					// A missing pageItems array leaves mList empty, which leads to the "no stores"
					// message below.
					for (int i = 0; items != null && i < items.length(); i++) {
						mList.add(items.optJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					if (mList.size() < 1) {
						lv_md.setVisibility(View.GONE);
						view_md_netmessage.setVisibility(View.VISIBLE);
						view_md_netmessage.showEmpty("暂无门店");
					} else {
						lv_md.setVisibility(View.VISIBLE);
					}
				} else {
					showError("获取数据失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showError("获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// onFinished follows success, error or cancel, so the spinner is hidden in every
				// case.
				hideLoading(base_progress, progress_image);
			}
		});
	}

	/**
	 * A null msg shows the view's default network-error text; otherwise the given text is shown.
	 * The list is hidden in both cases.
	 */
	private void showError(String msg) {
		lv_md.setVisibility(View.GONE);
		view_md_netmessage.setVisibility(View.VISIBLE);
		if (msg == null) {
			view_md_netmessage.showNetError();
		} else {
			view_md_netmessage.showNetError(msg);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private class MDAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused through convertView. Both text fields are
				// overwritten on every bind, so a recycled row never keeps another store's text.
				convertView = View.inflate(MStoreMDUI.this, R.layout.mstore_item_md, null);
			}
			((TextView) convertView.findViewById(R.id.tv_item_md_name)).setText(mList.get(position).optString("name"));
			((TextView) convertView.findViewById(R.id.tv_item_md_address)).setText(mList.get(position).optString("address"));
			return convertView;
		}
	}
}
