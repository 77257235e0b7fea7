/*
 * Searches members by phone number or member number and lists the matches; when opened with flag
 * 1, tapping a row returns that member to the caller. The search sends the trimmed keyword with
 * the saved user id, fills two parallel lists from the reply and shows an empty or error message
 * when needed, with a loading view up until the request finishes.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.utils.FastJsonTools;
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
 * 搜索会员（手机号或会员号）；flag 1（开单）时点一行把该会员（bean）交回
 */
public class MemberSearchUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private EditText et_member_search;
	private TextView tv_member_search;
	private ListView lv_member_search;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;

	/**
	 * Read from the intent once; only 1 makes row taps return a member, and any other value,
	 * including the default 0, leaves taps doing nothing.
	 */
	private int flag;
	private List<MemberBean> mList = new ArrayList<MemberBean>();
	/**
	 * Display strings for the rows, kept index-aligned with mList so that a tapped position picks
	 * the matching member; the ArrayAdapter holds this very list, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_member_search);
		flag = getIntent().getIntExtra("flag", 0);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("搜索会员");
		et_member_search = (EditText) findViewById(R.id.et_member_search);
		tv_member_search = (TextView) findViewById(R.id.tv_member_search);
		lv_member_search = (ListView) findViewById(R.id.lv_member_search);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_member_search.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, R.layout.boss_item_member, R.id.tv_item_member, names);
		lv_member_search.setAdapter(adapter);
		lv_member_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (flag == 1) {
					Intent intent = new Intent();
					// Returns the member as a Serializable extra named bean with RESULT_OK, then
					// closes the page.
					intent.putExtra("bean", mList.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_member_search) {
			String keyword = et_member_search.getText().toString().trim();
			// The keyword is trimmed first, so one made only of spaces is refused with a toast and
			// sends no request.
			if (TextUtils.isEmpty(keyword)) {
				ToastUtils.showShort(this, "请输入会员手机号或会员号");
			} else {
				search(keyword);
			}
		}
	}

	private void search(String keyword) {
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.salon.example/evnenor//member/searchMember");
		// The user id comes from shared preferences under the key userUsreid.
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("keyword", keyword);
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if (result.optInt("status") == 200) {
					// Both lists are cleared together and refilled in the same order, which keeps
					// them index-aligned; a reply with any other status keeps the previous rows.
					mList.clear();
					names.clear();
					mList.addAll(FastJsonTools.getBeans(result.optString("data"), MemberBean.class));
					// Each label is the nickname, or the user id when the nickname is empty, then
					// two spaces and the phone number; userId 42 with no nickname and mobile
					// 5550100 reads 42  5550100.
					for (MemberBean bean : mList) {
						names.add((TextUtils.isEmpty(bean.getNickName()) ? bean.getUserId() : bean.getNickName()) + "  " + bean.getMobile());
					}
					adapter.notifyDataSetChanged();
					if (mList.isEmpty()) {
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("没有找到该会员");
					} else {
						view_base_netmessage.setVisibility(View.GONE);
					}
				} else {
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancellation alike, so the loading view is hidden
				// in every case.
				hideLoading(base_progress, progress_image);
			}
		});
	}
}
