/*
 * Loads the store's price list, flattens every category's services into one list and shows a text
 * label for each service. Tapping one updates the shared Bimp.BKList: a service already there with
 * the same serviceId has its count raised by one, otherwise the tapped entry is added. Either way
 * the screen closes.
 */
package com.telrivio.library.mstore.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.store.bean.StorePriceService;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开单时添加服务：本店价目表里点一项，数量 1 加入 Bimp.BKList（已有则数量加 1）
 */
public class BossFuWuUI extends BaseActivity {

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_boss_fuwu;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;

	/**
	 * sList and names are filled in the same order, so a clicked position indexes both; they must
	 * stay in step.
	 */
	private List<StorePriceService> sList = new ArrayList<StorePriceService>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_fuwuui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("添加服务");
		lv_boss_fuwu = (ListView) findViewById(R.id.lv_boss_fuwu);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, R.layout.boss_item_member, R.id.tv_item_member, names);
		lv_boss_fuwu.setAdapter(adapter);
		lv_boss_fuwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StorePriceService s = sList.get(position);
				// Duplicates are matched by serviceId, and entries with a null id never match.
				for (StorePriceService have : Bimp.BKList) {
					if (have.getServiceId() != null && have.getServiceId().equals(s.getServiceId())) {
						have.setServicecount(have.getServicecount() + 1);
						finish();
						return;
					}
				}
				Bimp.BKList.add(s);
				finish();
			}
		});
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.salon.example/evnenor//ConfigInfo/findPriceList");
		// The branch comes from the stored user branch id.
		params.addBodyParameter("branchId", SPUtils.getSharePreStr(this, "userBranchid"));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// data is an array of categories, each holding a serviceList; any other status or
				// a missing array shows the error view.
				JSONArray attrs = result.optJSONArray("data");
				if (result.optInt("status") != 200 || attrs == null) {
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");
					return;
				}
				for (int i = 0; i < attrs.length(); i++) {
					JSONObject attr = attrs.optJSONObject(i);
					JSONArray services = attr.optJSONArray("serviceList");
					// A category without a serviceList adds nothing.
					for (int j = 0; services != null && j < services.length(); j++) {
						JSONObject o = services.optJSONObject(j);
						StorePriceService s = new StorePriceService();
						// Each service copies its category's image, id and name.
						s.setPhoto(attr.optString("attrImage"));
						s.setParentserviceid(attr.optString("attrId"));
						s.setParentservicename(attr.optString("attrName"));
						s.setServiceId(o.optString("serviceId"));
						s.setServiceContent(o.optString("serviceName"));
						s.setPrice(o.optString("price"));
						// When the service has no discount, the price is used instead: price "50"
						// with no discount gives discount "50".
						s.setDiscount(o.optString("discount", o.optString("price")));
						// New entries start at count 1, the amount added on the first tap.
						s.setServicecount(1);
						sList.add(s);
						// The label has the shape category - service  ￥price.
						names.add(s.getParentservicename() + " - " + s.getServiceContent() + "  ￥" + s.getPrice());
					}
				}
				// The adapter is notified once, after the whole response is parsed.
				adapter.notifyDataSetChanged();
				if (sList.isEmpty()) {
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showEmpty("暂无服务项目");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(BossFuWuUI.this, "获取数据失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
		});
	}
}
