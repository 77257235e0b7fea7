/*
 * Lets the user pick a tag for the hosting MJJPhotosUploading screen, in one of two modes chosen
 * by the boolean argument stored under ISSTORE. In store mode, every non-empty edit of the text
 * box posts a keyword search and lists the matching branches, with up to three recommended
 * branches placed first. In message mode, the list shows earlier tags kept in shared preferences
 * as a single "~"-joined string. Picking a row or pressing the right button records the typed text
 * in that history, passes the tag to the activity through addTag, and then closes the fragment.
 * The one in-flight search is held in httpHandler and is cancelled when a newer search starts or
 * the fragment is destroyed.
 */
package com.evnenor.phone.boss.mjj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.telrivio.library.utils.FastJsonTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.MJJPhotosUploading;
import com.evnenor.phone.customer.adapter.SearchKeywordAdapter;
import com.evnenor.phone.customer.adapter.SearchStoreAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.StoreListVo;
import com.evnenor.phone.customer.fragment.BaseFragment;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJTagAddFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Argument key read in bindEvent; when there are no arguments, or the key is absent, the
	 * fragment runs in message mode.
	 */
	public static final String ISSTORE = "istore";
    /**
     * totalPage and pageSize are overwritten from each successful search response; page is sent as
     * pageNo and keeps its default of 0 unless something else sets it.
     */
    protected int totalPage;
    protected int page;
    protected int pageSize;

	/**
	 * The host must be an MJJPhotosUploading, because onAttach casts to it and any other activity
	 * throws ClassCastException there.
	 */
	private MJJPhotosUploading activity;
	private View tag_history, btn_left,clear_button;
	private EditText et_content;
	private Button btn_right;
	private PullToRefreshListView tag_list;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private ArrayList<String> historyList;
	private SearchKeywordAdapter adapter_history;
	private boolean isStore;
	/**
	 * Latest search request; getData and onDestroy cancel it while it is still running.
	 */
	private HttpHandler<String> httpHandler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MJJPhotosUploading) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mjj_activity_tag_add, null);
		v.setOnClickListener(this);
		initView(v);
		bindEvent();
		return v;
	}

	private void initView(View v) {
		tag_history = v.findViewById(R.id.tag_history);
		clear_button = v.findViewById(R.id.clear_button);
		btn_left = v.findViewById(R.id.btn_left);
		et_content = (EditText) v.findViewById(R.id.et_content);
		btn_right = (Button) v.findViewById(R.id.btn_right);
		tag_list = (PullToRefreshListView) v.findViewById(R.id.tag_list);
		// Pull gestures are turned off, so the list only shows rows and never refreshes by
		// dragging.
		tag_list.setMode(PullToRefreshBase.Mode.DISABLED);
		// Stays disabled until the text watcher sees at least one character.
		btn_right.setEnabled(false);
	}

	private void bindEvent() {
		sp = MyApplication.getInstance().getSp();
		edit = sp.edit();
		// isStore must be decided before the mode-specific setup below, and the text watcher reads
		// it on every change.
		isStore = getArguments() != null ? getArguments().getBoolean(ISSTORE, false) : false;
		if (isStore) {
			initStoreTag();
		}else{
			initMessageTag();
		}
		btn_left.setOnClickListener(this);
		clear_button.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		et_content.addTextChangedListener(new EditChangedListener());
	}
	
	private void initStoreTag(){
		// Store mode has no free-text submit, so only a tapped branch can become the tag.
		btn_right.setVisibility(View.GONE);
		pageItems = new ArrayList<StoreListVo>();
		adapter = new SearchStoreAdapter(getActivity(),pageItems,true);
		tag_list.setAdapter(adapter);
		tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before indexing pageItems, so position
				// 1 selects the first loaded branch.
				StoreListVo storeListVo = pageItems.get(position-1);
				saveStoreTag(storeListVo);
			}
		});
	}
	
	private void initMessageTag(){
		String historyString = sp.getString("tag_message_history", "");
		// Entries are split on "~", and empty pieces are dropped, so an empty stored string gives
		// an empty list.
		String[] historys = historyString.split("~");
		historyList =new ArrayList<String>();
		for (int i = 0; i < historys.length; i++) {
			if (!TextUtils.isEmpty(historys[i])) {
				historyList.add(historys[i]);
			}
		}
		int len = historyList.size();
		adapter_history = new SearchKeywordAdapter(getActivity(), historyList,
				true);
		tag_list.setAdapter(adapter_history);
		tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonUtil.log(MJJTagAddFragment.class, "historyList.size() = "+historyList.size());
				CommonUtil.log(MJJTagAddFragment.class, "position = "+position);
				// The position is counted back from the end of the list: with three entries,
				// position 1 picks index 2 (the most recently stored) and position 3 picks index
				// 0.
				saveMessageTag(historyList.get(historyList.size()-position));
			}
		});
	}

	private void recordHistory() {

		StringBuilder sb = new StringBuilder();
		// This local list shadows the field and keeps empty pieces from the split, so "" yields
		// one empty entry.
		ArrayList<String> historyList = new ArrayList<String>();
		String history = sp.getString("tag_message_history", "");
		String[] historys = history.split("~");
		for (String str : historys) {
			historyList.add(str);
		}

		// Only the text in the edit box is recorded, not the tag passed to saveMessageTag, so a
		// picked history row stores whatever is currently typed.
		if (!"".equals(et_content.getText().toString())) {
			if (historyList.size() == 0
					|| !historyList.contains(et_content.getText().toString())) {
				// History is capped at ten entries: with a through j stored and k typed, a is
				// dropped and "b~c~...~j~k" is written back.
				if (historyList.size() >= 10) {
					historyList.remove(0);
					historyList.add(et_content.getText().toString());
					for (int i = 0; i < historyList.size(); i++) {

						sb.append(historyList.get(i));

						if (i != historyList.size() - 1) {
							sb.append("~");
						}
					}
					edit.putString("tag_message_history", sb.toString());
					edit.commit();

				} else {
					// Under the cap, the new text is appended to the raw stored string; for
					// example "a~b" plus "c" becomes "a~b~c".
					if ("".equals(history)) {

						sb.append(et_content.getText().toString());
					} else {
						sb.append(history).append("~")
								.append(et_content.getText().toString());
					}
					edit.putString("tag_message_history", sb.toString());
					edit.commit();
				}
			} else {// 为避免历史记录中增加重复的关键字，故在此执行此操作
				// A repeated entry is moved to the end: with "a~b~c" stored and "a" typed, the
				// result is "b~c~a".
				historyList.remove(et_content.getText().toString());
				historyList.add(et_content.getText().toString());
				for (int i = 0; i < historyList.size(); i++) {
					sb.append(historyList.get(i));

					if (i != historyList.size() - 1) {
						sb.append("~");
					}
				}
				edit.putString("tag_message_history", sb.toString());
				edit.commit();
				return;
			}
		}
		// Reached only when the text was not a duplicate, because the duplicate branch returns
		// before this assignment and leaves the field unchanged.
		this.historyList = historyList;
	}
	private Handler handler =new Handler(){
		// Runs 100 ms after each resume, focuses the text box, and asks the input method to show
		// the keyboard; the flag value 2 is InputMethodManager.SHOW_FORCED.
		public void handleMessage(android.os.Message msg) {
			et_content.setFocusableInTouchMode(true);
			et_content.requestFocus();
			InputMethodManager inputManager =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_content,2);
		};
	};
	@Override
	public void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(0, 100);
	}

	private List<StoreListVo> pageItems;
	private SearchStoreAdapter adapter;
	private void getData(String content) {
		// A request that is not yet in a finished state is cancelled, so only the search for the
		// newest text can refill the list.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		// Empty text clears the results locally and sends no request.
		if (TextUtils.isEmpty(content)) {
			pageItems.clear();
			adapter.updateToList(pageItems);
			return;
		}
		String url = "http://api.tagservice.example/app//PhotoInfo/findBranchByKeyWord/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", String.valueOf(page));
		// The request always asks for 100 items, whatever pageSize the previous response returned.
		params.addBodyParameter("pageSize", "100");
		params.addBodyParameter("keyword", content);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// This empties the backing list as soon as a request starts, and the adapter is
				// refreshed with it.
				pageItems.clear();
				adapter.updateToList(pageItems);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result);
					int status = resultJson.optInt("status");
					// Any status other than 200 leaves the list empty after onStart cleared it.
					if (status == 200) {
						List<StoreListVo> pts = null;
						JSONObject data = resultJson.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItem = data.optString("pageItems");
						// pageItems arrives as a JSON array holding one object; stripping the
						// first and last characters turns "[{...}]" into "{...}" so it can be
						// parsed as an object.
						pageItem = pageItem.substring(1, pageItem.length() - 1);
						JSONObject pageObject = new JSONObject(pageItem);
						// On the first page, up to three recommended branches with non-empty ids
						// are added ahead of the ordinary branchList results.
						if (page == 0) {
							pageItems.clear();
							
							String recommendationBranchId01= pageObject.optString("recommendationBranchId01");
							String recommendationBranchName01= pageObject.optString("recommendationBranchName01");
							String recommendationBranchId02= pageObject.optString("recommendationBranchId02");
							String recommendationBranchName02= pageObject.optString("recommendationBranchName02");
							String recommendationBranchId03= pageObject.optString("recommendationBranchId03");
							String recommendationBranchName03= pageObject.optString("recommendationBranchName03");
							
							if (!TextUtils.isEmpty(recommendationBranchId01)) {
								StoreListVo storeListVo =new StoreListVo();
								storeListVo.setBranchId(recommendationBranchId01);
								storeListVo.setBranchName(recommendationBranchName01);
								pageItems.add(storeListVo);
							}
							if (!TextUtils.isEmpty(recommendationBranchId02)) {
								StoreListVo storeListVo =new StoreListVo();
								storeListVo.setBranchId(recommendationBranchId02);
								storeListVo.setBranchName(recommendationBranchName02);
								pageItems.add(storeListVo);
							}
							if (!TextUtils.isEmpty(recommendationBranchId03)) {
								StoreListVo storeListVo =new StoreListVo();
								storeListVo.setBranchId(recommendationBranchId03);
								storeListVo.setBranchName(recommendationBranchName03);
								pageItems.add(storeListVo);
							}
							
							String branchList = pageObject.optString("branchList");
							pts = FastJsonTools.getBeans(branchList, StoreListVo.class);
							LogUtils.i("pts  =  "+pts);
						} else {
							String branchList = pageObject.optString("branchList");
							pts = FastJsonTools.getBeans(branchList, StoreListVo.class);
						}
						if (pts != null) {
							pageItems.addAll(pts);
						}
						adapter.updateToList(pageItems);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a running search so its callbacks do not update pageItems or the adapter after
		// the fragment is destroyed.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	/**
	 * 关闭Fragment
	 */
	public void finishFragmet() {
		// Hiding the keyboard can fail, for example if the view has no window; any exception is
		// swallowed so the fragment still closes.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The back stack is popped first, and then this fragment is also removed with the close
		// animation for every transition slot.
		activity.getSupportFragmentManager().popBackStack();
		activity.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.mjj_activity_close,
						R.anim.mjj_activity_close,R.anim.mjj_activity_close,R.anim.mjj_activity_close).remove(this).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finishFragmet();
			break;
		case R.id.btn_right:
			String keyword = et_content.getText().toString();
			// The button is disabled while the box is empty, so the toast covers only the case
			// where it is clicked anyway.
			if (keyword != null && !keyword.equals("")) {
				saveMessageTag(keyword);
			} else {
				Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
			}

			break;
			case R.id.clear_button://清空历史记录
				cleanHistory();
				// In store mode initMessageTag never ran and adapter_history is null, so only the
				// stored preference is cleared.
				if (historyList != null && adapter_history != null) {
					historyList.clear();
					adapter_history.notifyDataSetChanged();
				}
				break;
		default:
			break;
		}
	}

	/**
	 * 清除记录
	 */
	public void cleanHistory() {
		edit.putString("tag_message_history", "");
		edit.commit();
	}
	class EditChangedListener implements TextWatcher {

		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		/**
		 * Length limit enforced in afterTextChanged.
		 */
		private final int charMaxNum = 128;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_content.getSelectionStart();
			editEnd = et_content.getSelectionEnd();
			CommonUtil.log(MJJTagAddFragment.class, " text = "+s.toString());
			// In store mode every change triggers getData, and empty text clears the results
			// without a request.
			if (isStore) {
				getData(s.toString());
			}
			int langth = s.length();
			if (langth > 0) {
				btn_right.setEnabled(true);
			}else{
				btn_right.setEnabled(false);
			}
			// 超过最大字数时删除刚输入的字符
			if (temp.length() > charMaxNum) {
				// When the text held in temp is longer than 128 characters, the character just
				// before the cursor is deleted and the text and cursor are reset.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_content.setText(s);
				et_content.setSelection(tempSelection);
			}
		}
	}
	public void saveMessageTag(String tag){
		// History is written before the fragment closes, since finishFragmet removes the fragment
		// that owns the preferences editor and the edit box.
		recordHistory();
		activity.addTag(tag);
		finishFragmet();
	}
	public void saveStoreTag(StoreListVo storeListVo){
		recordHistory();
		activity.addTag(storeListVo);
		finishFragmet();
	}
}
