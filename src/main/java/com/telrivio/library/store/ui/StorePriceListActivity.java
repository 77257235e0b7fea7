/*
 * Shows a price list as pages: onCreate reads the ids from the intent, binds the views, then
 * requests the list from the server. The request sends userId when one is given and branchId only
 * otherwise. The answer's data array becomes one MDPriceInfo per page, each shown by a
 * FragmentStorePriceList. A page change updates the position indicator, and tapping the failure
 * view requests the list again.
 */
package com.telrivio.library.store.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.BaseActivity;
import com.evnenor.phone.customer.domain.MDPriceInfo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.fragment.FragmentStorePriceList;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 价格表：门店（"branchId"）或造型师（"userId"）的服务分类，每个分类一页 FragmentStorePriceList
 */
public class StorePriceListActivity extends BaseActivity {

	private String branchId;
	private String userId;
	private View price_back;
	private TextView price_title;
	private TextView price_indicator;
	private ViewPager price_pager;
	private List<MDPriceInfo> priceList = new ArrayList<MDPriceInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		branchId = getIntent().getStringExtra("branchId");
		userId = getIntent().getStringExtra("userId");
		initUI();
		initListeners();
		requestData();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_store_price_list);
		price_back = findViewById(R.id.price_back);
		price_title = (TextView) findViewById(R.id.price_title);
		price_indicator = (TextView) findViewById(R.id.price_indicator);
		price_pager = (ViewPager) findViewById(R.id.price_pager);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		// The title follows the same userId test as requestData.
		price_title.setText(TextUtils.isEmpty(userId) ? "门店价格表" : "造型师价格表");
	}

	@Override
	protected void initListeners() {
		price_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		price_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.price_back:
			finish();
			break;
		case R.id.app_defeat_toast:
			requestData();
			break;
		default:
			break;
		}
	}

	private void showIndicator(int position) {
		// Example: page index 0 of 3 reads "1/3"; with no pages the text is empty.
		price_indicator.setText(priceList.isEmpty() ? "" : (position + 1) + "/" + priceList.size());
	}

	private void requestData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEW");
		if (!TextUtils.isEmpty(userId)) {
			map.put("userId", userId);
		} else {
			map.put("branchId", branchId);
		}
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/ConfigInfo/findPriceList/";
		// Without a network the task never starts, and noDate(4) is shown.
		if (!NetUtil.hasNetwork(this)) {
			noDate(4);
			return;
		}
		new NetTask<String>(false, this) {
			@Override
			protected void onPre() {
				requesting();
			}

			@Override
			protected void onPost(String result) {
				// A null or blank body goes to requestError; a status other than "200" shows the
				// server's errorMsg, when there is one, and then noDate(1).
				if (result == null || "".equals(result.trim())) {
					requestError();
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!"200".equals(jsonObject.optString("status"))) {
						JSONObject error = jsonObject.optJSONObject("error");
						if (error != null) {
							ToastUtils.showShort(StorePriceListActivity.this, error.optString("errorMsg"));
						}
						noDate(1);
						return;
					}
					// A missing data key parses as "[]", which gives noDate(0); any exception in
					// parsing gives noDate(2).
					List<MDPriceInfo> list = JSON.parseArray(jsonObject.optString("data", "[]"), MDPriceInfo.class);
					if (list == null || list.isEmpty()) {
						noDate(0);
						return;
					}
					requestComplete();
					// The field is replaced before the adapter is set, because both adapter
					// methods read priceList on every call.
					priceList = list;
					price_pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
						@Override
						public Fragment getItem(int position) {
							return FragmentStorePriceList.newInstance(priceList.get(position));
						}

						@Override
						public int getCount() {
							return priceList.size();
						}
					});
					// The indicator starts on the first page, as "1/N".
					showIndicator(0);
				} catch (Exception e) {
					noDate(2);
				}
			}
		}.execute(vo);
	}
}
