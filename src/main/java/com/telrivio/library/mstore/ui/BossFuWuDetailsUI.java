/*
 * Loads one appointment by appointmentId and shows its number, the member or walk-in guest, the
 * services, the total and the paid state. The pay area appears only when the caller opened the
 * screen as pending and the server does not report it paid. Card payment goes to BossMemberCardUI
 * for a result and reloads on OK, while other payment hands the total to BossOtherPayUI without
 * waiting for a result. A static reference to the live instance is kept for other code to reach
 * it.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.ItemFuWuAdapter;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开好的单（appointmentId）：服务项目与合计；待收银（isDaiShouYin）时可用会员卡或其他方式结账
 */
public class BossFuWuDetailsUI extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points to this activity, so a
	 * newer instance is not wiped when an older one is destroyed.
	 */
	private static BossFuWuDetailsUI instance;

	private ImageButton btn_back;
	private TextView tv_title, tv_number, tv_member, tv_total, tv_status;
	private MyListView mlv_services;
	private View ll_pay;

	private String appointmentId;
	private boolean isDaiShouYin;
	private String userId;
	private String monetary;
	private List<ServiceListItem> sList = new ArrayList<ServiceListItem>();

	public static BossFuWuDetailsUI getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.boss_fuwu_details);
		appointmentId = getIntent().getStringExtra("appointmentId");
		// Defaults to false, so the pay area stays hidden unless the caller asks for it.
		isDaiShouYin = getIntent().getBooleanExtra("isDaiShouYin", false);
		initUI();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("服务详情");
		tv_number = (TextView) findViewById(R.id.tv_fuwu_details_number);
		tv_member = (TextView) findViewById(R.id.tv_fuwu_details_member);
		tv_total = (TextView) findViewById(R.id.tv_fuwu_details_total);
		tv_status = (TextView) findViewById(R.id.tv_fuwu_details_status);
		mlv_services = (MyListView) findViewById(R.id.mlv_fuwu_details);
		ll_pay = findViewById(R.id.ll_fuwu_details_pay);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		findViewById(R.id.tv_fuwu_details_card).setOnClickListener(this);
		findViewById(R.id.tv_fuwu_details_other).setOnClickListener(this);
		// Hidden until data arrives, so payment cannot start before userId and monetary are set.
		ll_pay.setVisibility(View.GONE);
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams("http://api.salon.example/evnenor//Appointment/queryDetail");
		params.addBodyParameter("appointmentId", appointmentId);
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// On a non-200 status only a toast is shown, and the earlier content stays.
				if (result.optInt("status") != 200) {
					ToastUtils.showShort(BossFuWuDetailsUI.this, "获取数据失败");
					return;
				}
				JSONObject data = result.optJSONObject("data");
				// An empty userId marks a walk-in guest: the guest's name is shown instead and the
				// card button is hidden, so only members get it.
				userId = data.optString("userId");
				monetary = data.optString("monetary");
				sList = FastJsonTools.getBeans(data.optString("serviceList"), ServiceListItem.class);
				mlv_services.setAdapter(new ItemFuWuAdapter(BossFuWuDetailsUI.this, sList));
				tv_number.setText("服务编号：" + data.optString("reservationNumber"));
				tv_member.setText(TextUtils.isEmpty(userId) ? "散客：" + data.optString("userName") : "会员：" + userId);
				tv_total.setText("合计：￥" + monetary);
				// Status 3 counts as paid. For example, a screen opened as pending that gets
				// status 3 shows the paid text and keeps the pay area hidden.
				boolean paid = data.optInt("status") == 3;
				tv_status.setText(paid ? "已结账" : "待收银");
				ll_pay.setVisibility(isDaiShouYin && !paid ? View.VISIBLE : View.GONE);
				findViewById(R.id.tv_fuwu_details_card).setVisibility(TextUtils.isEmpty(userId) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(BossFuWuDetailsUI.this, "获取数据失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_fuwu_details_card) {
			Intent intent = new Intent(this, BossMemberCardUI.class);
			Bundle bundle = new Bundle();
			bundle.putString("appointmentId", appointmentId);
			bundle.putString("userId", userId);
			// The service list travels as a Serializable extra, so its elements must be
			// serializable for the bundle to be written.
			bundle.putSerializable("serviceList", (Serializable) sList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.tv_fuwu_details_other) {
			Intent intent = new Intent(this, BossOtherPayUI.class);
			intent.putExtra("appointmentId", appointmentId);
			// The full total is passed as the remaining amount.
			intent.putExtra("remainingMoney", monetary);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the card screen's OK result triggers a reload.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			getData();
		}
	}
}
