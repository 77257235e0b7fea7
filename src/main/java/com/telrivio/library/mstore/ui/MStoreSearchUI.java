/*
 * Searches store products by the typed keyword, requesting one page of 100 results for a grid, and
 * opens product details on a tap. search is the single entry point, reached from the search button
 * and from the message view's refresh action. It checks the keyword and connectivity, queries the
 * product-list endpoint with the user's group code and keyword, and then switches between grid,
 * empty and error states. gList is one list shared by the adapter, the item click handler and the
 * request callback.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.GoodsListAdapter;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索商品：按关键字查商城商品（与商品列表同一接口加 keyword），点商品进商品详情。
 */
public class MStoreSearchUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private EditText et_search;
	private TextView tv_search;
	private GridView gv_search;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_search_netmessage;
	/**
	 * The same instance is given to GoodsListAdapter in initUI. The callback clears and refills it
	 * in place and never replaces it, so grid positions keep indexing it.
	 */
	private List<GoodsBean> gList = new ArrayList<GoodsBean>();
	private GoodsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_searchui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		gv_search = (GridView) findViewById(R.id.gv_search);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_search_netmessage = (NetMessageView) findViewById(R.id.view_search_netmessage);
		adapter = new GoodsListAdapter(this, gList);
		gv_search.setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		view_search_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				search();
			}
		});
		gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MStoreSearchUI.this, MStoreGoodDetailsUI.class);
				// The tapped position indexes gList directly, which matches the grid because the
				// adapter was built on this list.
				intent.putExtra("productId", gList.get(position).getProductId());
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_search) {
			search();
		}
	}

	private void search() {
		// The keyword is trimmed, so input of only spaces gets the prompt and sends no request.
		String keyword = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.showShort(this, "请输入搜索内容");
			return;
		}
		// Clears any previous message before deciding which state to show.
		view_search_netmessage.setVisibility(View.GONE);
		if (!NetUtils.hasNetwork(this)) {
			// With no connection the grid is hidden too, so old results do not sit under the
			// error.
			gv_search.setVisibility(View.GONE);
			view_search_netmessage.setVisibility(View.VISIBLE);
			view_search_netmessage.showNetError();
			return;
		}
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.service.example/evnenor//mall/getProductInfoListForMobile");
		params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(this, "userGroupCode"));
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("pageSize", "100");
		params.addBodyParameter("pageNo", "0");
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				// Both status 200 and a data object are required; anything else is shown as a load
				// failure.
				if (obt.optInt("status") == 200 && obt.optJSONObject("data") != null) {
					gList.clear();
					// pageItems is read as a string and parsed into GoodsBean objects. A new
					// search replaces the previous results rather than appending to them.
					gList.addAll(FastJsonTools.getBeans(obt.optJSONObject("data").optString("pageItems"), GoodsBean.class));
					adapter.updateList(gList);
					// An empty result hides the grid and shows the not-found text; otherwise the
					// grid is made visible again after any earlier error.
					if (gList.size() < 1) {
						gv_search.setVisibility(View.GONE);
						view_search_netmessage.setVisibility(View.VISIBLE);
						view_search_netmessage.showEmpty("没有找到相关商品");
					} else {
						gv_search.setVisibility(View.VISIBLE);
					}
				} else {
					gv_search.setVisibility(View.GONE);
					view_search_netmessage.setVisibility(View.VISIBLE);
					view_search_netmessage.showNetError("获取数据失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				gv_search.setVisibility(View.GONE);
				view_search_netmessage.setVisibility(View.VISIBLE);
				view_search_netmessage.showNetError("获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Hides the spinner after success, error or cancel.
				hideLoading(base_progress, progress_image);
			}
		});
	}
}
