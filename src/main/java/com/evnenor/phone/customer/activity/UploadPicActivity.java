/*
 * Lets the user pick photos, choose a store and a designer and add a short remark, then either
 * uploads a new style with those photos or submits changes to an existing one. onCreate reads the
 * edit flag and the style being edited from the intent; in add mode it opens the photo picker at
 * once, and onActivityResult rebuilds picList from what the picker returns. Store and designer
 * choices are made in a ModeEditFragment shown in the order_body container, and setOrderStoreVo
 * and setOrderDesignerVo keep the two labels in step with the chosen values. The commit button
 * runs commitModeEdit in edit mode or the upLoad task otherwise; both read orderStoreVo,
 * orderDesignerVo and the remark field, and both finish the activity when the server status is
 * "200".
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.photo.ImageGridActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.UploadPicAdapter;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.StoreListVo;
import com.evnenor.phone.customer.domain.UploadPicture;
import com.evnenor.phone.customer.fragment.ModeEditFragment;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.normerex.phone.customer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private ModeEditFragment cityFragment;
	private FragmentTransaction beginTransaction;
	private NoScrollGridView gridview;
	private View feedback_back, order_store_button, order_moder_button;
	private TextView feedback_commit_button, order_store_text_edit, order_moder_text_edit, mode_title;
	private TextView order_messag_edit;
	private UploadPicAdapter adapter;
	/**
	 * Holds picked pictures (state 1), followed by one add tile (state 0) while there are fewer
	 * than 9 entries. The adapter is built on this same list, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<UploadPicture> picList = new ArrayList<UploadPicture>();
	public File picFile;
	/**
	 * Both start non-null so that update and the setters can write into them before the user has
	 * chosen anything.
	 */
	private StoreListVo orderStoreVo = new StoreListVo();
	private OrderDesignerVo orderDesignerVo = new OrderDesignerVo();
	// 编辑内容
	private boolean isEdit;
	// 进入编辑模式 当前编辑的造型
	private ModeVo currentMode;
	/**
	 * Becomes true once an upload is started; the back key and the back button then finish with
	 * RESULT_OK instead of the default result.
	 */
	private boolean isOperate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		// May be null outside edit mode; commitModeEdit reads it without a check, so edit mode
		// relies on this extra being present.
		currentMode = getIntent().getParcelableExtra("currentMode");
		fragmentManager = getSupportFragmentManager();
		// initUI must run first because it sets the layout and finds the views that initListeners
		// attaches to.
		initUI();
		initListeners();

		if (isEdit) {
			feedback_commit_button.setText("完成");
			// In edit mode the picture grid is hidden, so only the store, the designer and the
			// remark can change.
			gridview.setVisibility(View.GONE);
			mode_title.setText("编辑造型");
		} else {
			// 默认直接进相册
			Intent intent = new Intent(UploadPicActivity.this, ImageGridActivity.class);
			// onActivityResult does not check the request code; it decides only on the result code
			// and the isCameraCallback extra.
			startActivityForResult(intent, 1011);
		}

		if (currentMode != null)
			update(currentMode);
	}

	/** 进入编辑模式 刷新界面 */
	public void update(ModeVo currentMode) {
		// 门店id
		orderStoreVo.setBranchId(currentMode.getBranchId());
		orderStoreVo.setBranchName(currentMode.getBranchName());
		// The store is applied before the designer because setOrderStoreVo clears the designer's
		// user id when the branch name differs from the label; setting the designer first would
		// lose that id.
		setOrderStoreVo(orderStoreVo);

		// 设计师id
		orderDesignerVo.setUserId(currentMode.getDesignerUserId());
		orderDesignerVo.setName(currentMode.getDesignerName());
		setOrderDesignerVo(orderDesignerVo);

		// An empty remark leaves the field's current text untouched instead of clearing it.
		if (!TextUtils.isEmpty(currentMode.getRemarks())) {
			order_messag_edit.setText(currentMode.getRemarks());
		}
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_uploadpic);
		feedback_back = findViewById(R.id.feedback_back);
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		feedback_commit_button = (TextView) findViewById(R.id.feedback_commit_button);
		mode_title = (TextView) findViewById(R.id.mode_title);
		order_store_button = findViewById(R.id.order_store_button);
		order_moder_button = findViewById(R.id.order_moder_button);
		order_store_text_edit = (TextView) findViewById(R.id.order_store_text_edit);
		order_moder_text_edit = (TextView) findViewById(R.id.order_moder_text_edit);
		order_messag_edit = (EditText) findViewById(R.id.order_messag_edit);
		// 设置编辑框字符格式的监听器
		order_messag_edit.addTextChangedListener(new TextWatcher() {
			// 设置最多能输入的字符长度
			private int maxLen = 32;

			// When the text grows past 32 characters it is cut to the first 32 and the cursor is
			// restored, capped at the new length. Example: pasting 5 characters at the end of 30
			// gives length 35 and cursor 35; the text becomes 32 long and the cursor moves to 32.
			// The setText call re-enters this watcher, but the new length no longer exceeds the
			// limit, so it stops after one pass.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Editable msgeditable = (Editable) order_messag_edit.getText();
				int len = msgeditable.length();
				if (len > maxLen) {
					ToastUtils.showShort(context, "最多能输入32个字");
					int selEndIndex = Selection.getSelectionEnd(msgeditable);
					String str = msgeditable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxLen);
					order_messag_edit.setText(newStr);
					// Read again because setText replaced the content; the old Editable no longer
					// backs the field.
					msgeditable = (Editable) order_messag_edit.getText();

					// 新字符串的长度
					int newLen = msgeditable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = msgeditable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(msgeditable, selEndIndex);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		order_store_button.setOnClickListener(this);
		order_moder_button.setOnClickListener(this);
		adapter = new UploadPicAdapter(context, picList);
		// The grid starts with a single add tile, so there is something to tap even before any
		// photo is chosen.
		UploadPicture picI = new UploadPicture();
		picI.setState(0);
		picList.add(picI);
		gridview.setAdapter(adapter);

	}

	public StoreListVo getOrderStoreVo() {
		return orderStoreVo;
	}

	public void setOrderStoreVo(StoreListVo orderStoreVo) {
		// If the new branch name is empty, the store label only turns grey and keeps whatever text
		// it had. The designer reset changes only the user id of the current designer object; its
		// name is kept.
		this.orderStoreVo = orderStoreVo;
		// 重新选了门店 清空设计师
		if (!TextUtils.isEmpty(orderStoreVo.getBranchName())
				&& !orderStoreVo.getBranchName().equals(order_store_text_edit.getText().toString())) {
			order_moder_text_edit.setTextColor(Color.GRAY);
			order_moder_text_edit.setText("请选择");
			orderDesignerVo.setUserId("");
		}

		if (!TextUtils.isEmpty(orderStoreVo.getBranchName())) {
			order_store_text_edit.setTextColor(Color.BLACK);
			order_store_text_edit.setText(orderStoreVo.getBranchName());
		} else {
			order_store_text_edit.setTextColor(Color.GRAY);
		}
	}

	public OrderDesignerVo getOrderDesignerVo() {
		return orderDesignerVo;
	}

	public void setOrderDesignerVo(OrderDesignerVo orderDesignerVo) {
		this.orderDesignerVo = orderDesignerVo;
		// The first block shows the placeholder when the name is empty or equals the current
		// label; the second then writes a non-empty name in black. Net effect: a non-empty name
		// always ends up shown in black, and an empty name leaves the grey placeholder.
		if ((!TextUtils.isEmpty(orderDesignerVo.getName())
				&& orderDesignerVo.getName().equals(order_moder_text_edit.getText().toString()))
				|| TextUtils.isEmpty(orderDesignerVo.getName())) {
			order_moder_text_edit.setTextColor(Color.GRAY);
			order_moder_text_edit.setText("请选择");
		}

		if (!TextUtils.isEmpty(orderDesignerVo.getName())) {
			order_moder_text_edit.setTextColor(Color.BLACK);
			order_moder_text_edit.setText(orderDesignerVo.getName());
		} else {
			order_moder_text_edit.setTextColor(Color.GRAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// On RESULT_OK the returned intent is used without a null check.
			boolean isCameraCallback = data.getBooleanExtra("isCameraCallback", false);
			if (isCameraCallback) {
				// The camera branch drops the last entry, which is the add tile, appends the photo
				// and adds the tile back only while the list has fewer than 9 entries. Example: 7
				// photos plus a tile is 8 entries; removing the tile gives 7, adding the photo
				// gives 8, and since 8 is under 9 the tile returns, for 9 entries.
				picList.remove(picList.size() - 1);
				// 照相
				String path = data.getStringExtra("result");
				UploadPicture pic = new UploadPicture();
				pic.setState(1);
				pic.setPath(path);
				picList.add(pic);
				if (picList.size() < 9) {
					UploadPicture picI = new UploadPicture();
					picI.setState(0);
					picList.add(picI);
				}
				adapter.notifyDataSetChanged();
			} else {
				// 相册
				List<String> data1 = data.getStringArrayListExtra("result");
				if (data1 == null || data1.size() == 0) {
					return;
				}
				// The gallery result replaces the whole list rather than being appended. Example:
				// 3 paths give 3 photos plus a tile, 4 entries; 9 paths give 9 entries and no
				// tile.
				picList.clear();
				for (int i = 0; i < data1.size(); i++) {
					UploadPicture pic = new UploadPicture();
					pic.setState(1);
					pic.setPath(data1.get(i));
					picList.add(pic);
				}
				if (picList.size() < 9) {
					UploadPicture picI = new UploadPicture();
					picI.setState(0);
					picList.add(picI);
				}
				adapter.notifyDataSetChanged();

			}
		} else {
			// A cancel that leaves at most the add tile closes the activity; in add mode this
			// covers cancelling the picker that opened on start.
			if (picList != null && picList.size() <= 1)
				// 如果没有图片了 activity也不要了
				finish();

			setResult(Activity.RESULT_CANCELED);
		}
	}

	@Override
	protected void initListeners() {

		feedback_back.setOnClickListener(this);
		feedback_commit_button.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only the add tile (state 0) reacts; tapping a photo does nothing.
				UploadPicture picture = picList.get(position);
				int state = picture.getState();
				switch (state) {
				case 0:
					// 相册
					Intent intent = new Intent(UploadPicActivity.this, ImageGridActivity.class);
					ArrayList<String> arrayList = new ArrayList<String>();
					// Paths of the current photos are passed as the "result" extra; the add tile
					// has no path, so it is skipped.
					for (int i = 0, size = picList.size(); i < size; i++) {
						String path = picList.get(i).getPath();
						if (!TextUtils.isEmpty(path)) {
							arrayList.add(path);
						}
					}
					intent.putStringArrayListExtra("result", arrayList);
					startActivityForResult(intent, 1011);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After an upload has started, back finishes with RESULT_OK and an empty intent;
			// otherwise the default key handling applies.
			if (isOperate) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				setIntent(intent);
				finish();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before any click is handled.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.feedback_back:
			if (isOperate) {
				intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				setIntent(intent);
			}
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.feedback_commit_button:
			if (isEdit) {
				commitModeEdit();
			} else {
				// A size of 1 means only the add tile is present, so no photo has been chosen yet.
				if (picList.size() == 1) {
					ToastUtils.showShort(context, "至少要添加一张图片");
				} else {
					// Set before the task starts, so leaving during the upload still reports
					// RESULT_OK.
					isOperate = true;
					new upLoad().execute();
				}
			}
			break;
		// 点击门店
		case R.id.order_store_button:
			beginTransaction = fragmentManager.beginTransaction();
			cityFragment = new ModeEditFragment(1, orderStoreVo.getBranchId());
			beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in,
					R.anim.push_right_out);
			// The fragment replaces the order_body content and is added to the back stack, so the
			// back key returns to this form.
			beginTransaction.replace(R.id.order_body, cityFragment).addToBackStack(null).commit();

			break;
		case R.id.order_moder_button:
			// The designer picker opens only after the store label no longer shows the placeholder
			// text.
			if ("请选择".equals(order_store_text_edit.getText().toString())) {
				ToastUtils.showShort(context, "请先选择门店");
				break;
			}
			beginTransaction = fragmentManager.beginTransaction();
			cityFragment = new ModeEditFragment(2, orderDesignerVo.getUserId());
			beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in,
					R.anim.push_right_out);
			beginTransaction.replace(R.id.order_body, cityFragment).addToBackStack(null).commit();

			break;
		}
	}

	/**
	 * 修改编辑后的内容提交
	 */
	public void commitModeEdit() {
		// The id is sent only when it is non-zero, and designer, branch and remark only when
		// non-empty, so cleared values are left out rather than sent blank. Without a network the
		// request is not sent and only a toast is shown.
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		if (currentMode.getId() != 0l)
			requestDataMap.put("id", currentMode.getId() + "");
		requestVo.requestUrl = "/HairstyleDisplay/editStyle/";

		if (orderDesignerVo != null && !TextUtils.isEmpty(orderDesignerVo.getUserId()))
			requestDataMap.put("designerUserId", orderDesignerVo.getUserId());
		if (orderStoreVo != null && !TextUtils.isEmpty(orderStoreVo.getBranchId()))
			requestDataMap.put("branchId", orderStoreVo.getBranchId());
		if (!TextUtils.isEmpty(order_messag_edit.getText().toString()))
			requestDataMap.put("remarks", order_messag_edit.getText().toString());

		requestVo.context = this;
		requestVo.requestDataMap = requestDataMap;
		if (NetUtil.hasNetwork(this)) {
			new NetTask<String>(false, this) {
				private Dialog showProgressDialog;

				@Override

				protected void onPre() {
					// 一般是显示进度对话框
					showProgressDialog = BaseDialogs.alertProgress(UploadPicActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A null result is treated as a timeout.
					if (null == result) {
						ToastUtils.showShort(UploadPicActivity.this.context, "请求超时,请重试");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								// On "200" the edited style is updated from the current choices
								// and returned to the caller as "updateModeVo" with RESULT_OK.
								currentMode.setBranchId(orderStoreVo.getBranchId());
								currentMode.setBranchName(orderStoreVo.getBranchName());
								currentMode.setDesignerName(orderDesignerVo.getName());
								currentMode.setDesignerUserId(orderDesignerVo.getUserId());
								currentMode.setRemarks(order_messag_edit.getText().toString());
								Intent intent = new Intent();
								intent.putExtra("updateModeVo", currentMode);
								setResult(RESULT_OK, intent);
								ToastUtils.showShort(UploadPicActivity.this.context, "修改成功");
								finish();
							}

							else if ("400".equals(status)) {
								// On "400" the error field holds a JSON string, which is parsed
								// again to get errorMsg. Other statuses are ignored, and JSON
								// errors are only printed.
								String error = jsonObject.getString("error");
								JSONObject jsonObject2 = new JSONObject(error);
								String errorStr = jsonObject2.getString("errorMsg");
								if (error != null) {
									ToastUtils.showShort(UploadPicActivity.this.context, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute(requestVo);

		} else {
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
		}

	}

	class upLoad extends AsyncTask<RequestVo, Integer, String> {

		private List<String> pathList;
		private Dialog showProgressDialog;

		@Override
		protected void onPreExecute() {
			// 一般是显示进度对话框
			showProgressDialog = BaseDialogs.alertProgress(UploadPicActivity.this);
			showProgressDialog.show();
		}

		@Override
		protected String doInBackground(RequestVo... params) {
			// Collects the temp path of each picked picture. If any picture has no temp path yet,
			// i is set to -1 so the loop's increment restarts at 0, the list is cleared, and the
			// thread sleeps 100 ms; the loop ends only once every picked picture has one.
			pathList = new ArrayList<String>();
			for (int i = 0; i < picList.size(); i++) {
				UploadPicture pic = picList.get(i);
				if (pic.getState() != 1)
					continue;

				String tempPath = pic.getTempPath();
				if (TextUtils.isEmpty(tempPath)) {
					// 临时文件尚未生成，等待后从第一张重新收集
					i = -1;
					pathList.clear();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				} else {
					pathList.add(tempPath);
				}
			}

			String back = null;
			try {
				HashMap<String, String> dataMap = new HashMap<String, String>();
				// The user id comes from the shared preferences and is empty if none is stored.
				// Without a network no request is made and back stays null.
				dataMap.put("groupCode", "AEW");
				dataMap.put("userId", sp.getString("userId", ""));
				if (orderDesignerVo != null && !TextUtils.isEmpty(orderDesignerVo.getUserId()))
					dataMap.put("designerUserId", orderDesignerVo.getUserId());
				if (orderStoreVo != null && !TextUtils.isEmpty(orderStoreVo.getBranchId()))
					dataMap.put("branchId", orderStoreVo.getBranchId());
				if (!TextUtils.isEmpty(order_messag_edit.getText().toString()))
					dataMap.put("remarks", order_messag_edit.getText().toString());
				if (NetUtil.hasNetwork(UploadPicActivity.this)) {
					back = NetUtil.formSubmitForFiles("website", pathList, dataMap,
							"http://api.photoshare.example/evnenor//HairstyleDisplay/addStyle/");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return back;
		}

		@Override
		protected void onPostExecute(String result) {
			// Results that arrive after the activity has started finishing are ignored.
			if (UploadPicActivity.this != null && !UploadPicActivity.this.isFinishing()) {
				if (showProgressDialog != null) {
					showProgressDialog.dismiss();
				}
				if (result != null && !"".equals(result.trim())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getString throws JSONException when "data" is missing, which skips the
						// status handling entirely.
						jsonObject.getString("data");
						String status = jsonObject.getString("status");
						if ("200".equals(status)) {
							ToastUtils.showShort(UploadPicActivity.this.context, "上传成功");
							// After a successful upload the temp files that were sent are deleted.
							for (int i = 0; i < pathList.size(); i++) {
								File file = new File(pathList.get(i));
								if (file.exists())
									file.delete();
							}
							if (isOperate) {
								Intent intent = new Intent();
								setResult(Activity.RESULT_OK, intent);
								setIntent(intent);
							}
							finish();
						}

						else {
							String error = jsonObject.getString("error");
							JSONObject jsonObject2 = new JSONObject(error);
							String errorStr = jsonObject2.getString("errorMsg");
							if (error != null) {
								ToastUtils.showShort(UploadPicActivity.this.context, errorStr);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null or blank result shows the back_null_note message.
					ToastUtils.showShort(UploadPicActivity.this.context, R.string.back_null_note);
				}
			}
		}
	}
}
