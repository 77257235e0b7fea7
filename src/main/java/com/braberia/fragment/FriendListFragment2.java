/*
 * Shows the signed-in user's friend list in a pull-to-refresh list with a letter index beside it,
 * and opens a private chat when a row is tapped. With a network connection it posts the stored
 * userId to the friends endpoint. It parses the JSON with Gson, gives each friend a pinyin sort
 * key, sorts the list and caches it through FriendsDao. Without a network it loads the cached list
 * from FriendsDao instead. MuserList is the single list shared by the adapter, the letter
 * indicator and the click handler. It is refilled in place, after which the adapter is notified
 * and noData switches between the list, the empty text and the error view.
 */
package com.braberia.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.db.MUser2;
import com.telrivio.library.utils.NetUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;
import com.braberia.bean.FriendsBean;
import com.braberia.utils.ChatInit;
import com.braberia.utils.PinyinTool;
import com.braberia.view.ListViewLetterIndicator;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class FriendListFragment2 extends Fragment {

	private ProgressBar pb_myfriends;
	private View error;

	private TextView tv_myfridend_no;
	private Button btn_refresh;
	// 分页设置
	private int PageNo = 0;
	/**
	 * Refilled with clear and addAll, never replaced, so the adapter and the letter indicator
	 * holding this object keep seeing the current data.
	 */
	private ArrayList<MUser2> MuserList;
	private FriendListAdapter adapter;
	private Handler handler;
	private PullToRefreshListView ptrg_myfriends;
	private ListViewLetterIndicator lvli;
	private String math = "^[a-zA-Z]{1}";
	/**
	 * On message 0 it shows a "no more data" toast and ends the pull-to-refresh animation.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getActivity(), "暂无更多数据",
						Toast.LENGTH_SHORT).show();
				ptrg_myfriends.onRefreshComplete();
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.friendlist_fragment, container, false);
		// initView must run first because fillData and the network callbacks use the views it
		// looks up.
		initView(view);
		fillData();
		return view;
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		PageNo = 0;
		// The list survives view recreation and is only created once, while the adapter is rebuilt
		// for each new view.
		if (MuserList == null) {
			MuserList = new ArrayList<MUser2>();
		}
		adapter = new FriendListAdapter();
		ptrg_myfriends.setAdapter(adapter);
		pb_myfriends.setVisibility(View.VISIBLE);
		//消息列表
		getDataFromNet();
		// Receives the same list object the request later fills, so the index reflects the data
		// once the list is refilled.
		lvli.setData(ptrg_myfriends.getRefreshableView(), MuserList);
	}
	
	private void getDataFromNet() {
		// When the fragment is detached nothing is requested, and the refresh animation is left
		// running.
		if(getActivity() != null){
			if (NetUtils.hasNetwork(getActivity())) {
				// 有网络
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				// The userId comes from shared preferences and defaults to an empty string when
				// none is stored.
				params.addBodyParameter("userId", MyApplication.getInstance_2()
						.getSp().getString("userId", ""));
				// 一次只加载999
				params.addBodyParameter("pageSize", "999");
				// jason请求
				String getfriends_url = "http://api.example/app/Friend/findFriends2";
				httpUtils.send(HttpRequest.HttpMethod.POST, getfriends_url,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException e, String msg) {
								// A request failure hides the list, spinner and empty text and
								// shows the error view, whose button retries.
								System.out.println(msg);
								ptrg_myfriends.setVisibility(View.GONE);
								pb_myfriends.setVisibility(View.GONE);
								tv_myfridend_no.setVisibility(View.GONE);
								error.setVisibility(View.VISIBLE);
								ptrg_myfriends.onRefreshComplete();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								error.setVisibility(View.GONE);
								ptrg_myfriends.onRefreshComplete();
								pb_myfriends.setVisibility(View.GONE);
								// Parsing decides what happens next: if the status is not 200 it
								// shows the error view again.
								procressData(responseInfo.result);
								
							}
						});
			} else {
				// 没网络
				ptrg_myfriends.onRefreshComplete();
				// Without a network the cached copy saved by procressData is shown instead.
				getDataFromDB();
			}
		}
		
	}

	/**
	 * 没网络时读取数据库数据
	 */
	private void getDataFromDB() {
		pb_myfriends.setVisibility(View.GONE);
		// The handler is created on the calling thread, so the posted query and the list update
		// run there rather than on the new thread.
		handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				if(getActivity() != null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 查询数据库
							List<MUser2> mList = new FriendsDao(
									getActivity())
									.queryUserInfoList();
							// A null query result leaves the current list and views unchanged.
							if (mList != null) {
								MuserList.clear();
								MuserList.addAll(mList);
								// Each friend gets a pinyin key so Chinese and Latin names sort
								// together; if conversion fails, that entry keeps its previous
								// pinyin value.
								for (int i = 0; i < MuserList.size(); i++) {
									// 根据规格生成特定字符
									try {
										if (MuserList.get(i).getName().equals(math)) {
											MuserList.get(i).setPinyin(
													MuserList.get(i).getName());
										} else {
											MuserList.get(i)
													.setPinyin(
															new PinyinTool()
																	.toPinYin(MuserList
																			.get(i)
																			.getName()));
										}
									} catch (BadHanyuPinyinOutputFormatCombination e) {
										e.printStackTrace();
									}
								}

								// Uses MUser2's own ordering, which the letter indicator relies on
								// to find where each letter starts.
								Collections.sort(MuserList);

								adapter.notifyDataSetChanged();
								noData();
							}
						}

					});

				}else {
					pb_myfriends.setVisibility(View.GONE);
					ptrg_myfriends.setVisibility(View.GONE);
				}
				
			}
		}.start();
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		FriendsBean friendsBean = gson.fromJson(result, FriendsBean.class);
		// Only status 200 with a data block counts as success; any other status, or a missing data
		// block, shows the error view.
		if (friendsBean != null && friendsBean.status == 200 && friendsBean.data != null) {
			ptrg_myfriends.setVisibility(View.VISIBLE);
			// Gson builds an ArrayList for a List field, so this cast holds for parsed data.
			ArrayList<MUser2> mList = (ArrayList<MUser2>) friendsBean.data.pageItems;
			if (mList != null) {
				MuserList.clear();
				MuserList.addAll(mList);
				for (int i = 0; i < MuserList.size(); i++) {
					// 根据规格生成特定字符
					try {
						if (MuserList.get(i).getName().equals(math)) {
							MuserList.get(i).setPinyin(
									MuserList.get(i).getName());
						} else {
							MuserList.get(i)
									.setPinyin(
											new PinyinTool()
													.toPinYin(MuserList
															.get(i)
															.getName()));
						}
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
				}

				// Sorting happens before saving, so the offline path reads a list already in
				// display order.
				Collections.sort(MuserList);

				if(getActivity() != null){
					// 存入数据库
					new FriendsDao(getActivity())
							.insertListData(MuserList,

									0);
				}
				

				// The adapter is notified only after the list is fully rebuilt, so the list view
				// never draws a half-filled list.
				adapter.notifyDataSetChanged();
				noData();
			}
		} else {
			error.setVisibility(View.VISIBLE);
			tv_myfridend_no.setVisibility(View.GONE);
			ptrg_myfriends.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * 判断是否有数据,并设置提示
	 */
	private void noData() {
		// An empty list hides the list and the letter index and shows the "no friends" text;
		// otherwise the list and the index are shown.
		if (MuserList.size() < 1) {
			ptrg_myfriends.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
			tv_myfridend_no.setVisibility(View.VISIBLE);
			lvli.setVisibility(View.GONE);
		} else {
			ptrg_myfriends.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
			tv_myfridend_no.setVisibility(View.GONE);
			lvli.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化界面
	 * @param view 
	 */
	private void initView(View view) {
		ptrg_myfriends = (PullToRefreshListView) view.findViewById(R.id.ptrg_myfriends);
		pb_myfriends = (ProgressBar) view.findViewById(R.id.pb_myfriends);
		tv_myfridend_no = (TextView) view.findViewById(R.id.tv_myfridend_no);
		error = view.findViewById(R.id.fridends_error);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		lvli = (ListViewLetterIndicator) view.findViewById(R.id.lvli);
		// 设置只有下拉系在
		ptrg_myfriends.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 下拉加载刷新
		ptrg_myfriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh reloads the whole list (pageSize 999); PageNo is only reset here.
				PageNo = 0;
				getDataFromNet();
			}
		});

		// 设置item点击监听
		ptrg_myfriends.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {

						// Click positions are one ahead of MuserList indices because the
						// refreshable list counts a header row first, e.g. position 1 reads index
						// 0.
						String targetUserId = MuserList.get(position - 1)
								.getUserId();
						String targetName = MuserList.get(position - 1)
								.getName();

						// Rows without a userId do nothing when tapped.
						if (targetUserId != null && !"".equals(targetUserId)) {
							if(getActivity() != null){
								if (RongIM.getInstance() != null) {
									// 更新UserInfo提供者内的信息
									ChatInit.refreshUserInfo(new UserInfo(targetUserId,
											targetName,Uri.parse(!TextUtils.isEmpty(MuserList.get(
													position - 1).getPhoto()) ? MuserList.get(
													position - 1).getPhoto() : "")));
									
									RongIM.getInstance().startPrivateChat(
											getActivity(), targetUserId,targetName);

								} else {
									// A null RongIM instance means chat cannot start, so only a
									// toast is shown.
									Toast.makeText(getActivity(),
											"抱歉连接服务器失败,聊天功能不可用",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				});
		//设置无数据重新刷新点击
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same reload as a pull-down refresh, started from the error view's button.
				PageNo = 0;
				getDataFromNet();
			}
		});
		
	}

	/**
	 * 定义适配器
	 */
	class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads MuserList directly, so counts change only after a notifyDataSetChanged call.
			return MuserList.size();
		}

		@Override
		public Object getItem(int position) {
			return MuserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder vHolder;
			if (convertView == null) {
				vHolder = new ViewHolder();
				// Inflated without a parent, so the root attributes of the row layout are not
				// applied against the list.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.chat_item_friennd_list, null);
				vHolder.fl_branchName = (FrameLayout) convertView
						.findViewById(R.id.fl_branchName);
				vHolder.photo = (AsyncImageView) convertView
						.findViewById(R.id.friend_photo);
				vHolder.name = (TextView) convertView
						.findViewById(R.id.friend_name);
				vHolder.branchName = (TextView) convertView
						.findViewById(R.id.friend_branchName);
				vHolder.level = (TextView) convertView
						.findViewById(R.id.friend_level);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.name.setText(MuserList.get(position).getName());
			// 根据规格显示职级
			setLevel(position, vHolder);

			// 融云头像显示
			setPhoto(position, vHolder);
			// 设置门店名称相关信息
			String branchName = MuserList.get(position).getBranchName();
			// Rows without a branch name hide the branch frame and clear its text, so a recycled
			// row cannot show another friend's branch.
			if (branchName != null && !"".equals(branchName)) {
				vHolder.fl_branchName.setVisibility(View.VISIBLE);
				vHolder.branchName.setText(branchName);
			} else {
				vHolder.fl_branchName.setVisibility(View.GONE);
				vHolder.branchName.setText("");
			}
			return convertView;
		}

		private void setLevel(int position, ViewHolder vHolder) {
			// Role "1" and "4" get fixed labels, "2" shows the level or a default label when the
			// level is null, and "3" is blank; any other role leaves the recycled row's text.
			String role = MuserList.get(position).getRole();
			if ("1".equals(role)) {
				vHolder.level.setText("店长");
			} else if ("2".equals(role)) {
				String level = MuserList.get(position).getLevel();
				if (level != null) {
					vHolder.level.setText(MuserList.get(position).getLevel());
				} else {
					vHolder.level.setText("造型师");
				}
			} else if ("3".equals(role)) {
				vHolder.level.setText("");
			} else if ("4".equals(role)) {
				vHolder.level.setText("前台");
			}
		}

		/**
		 * 融云头像显示
		 * 
		 * @param position
		 * @param vHolder
		 */
		private void setPhoto(int position, ViewHolder vHolder) {
			String imageUrl = MuserList.get(position).getPhoto();
			// A new BitmapUtils is built on every bind, with memory and disk caching, five loader
			// threads and icon_pic as both loading and failure image.
			BitmapUtils bUtils = new BitmapUtils(getActivity());
			bUtils.configMemoryCacheEnabled(true);
			bUtils.configThreadPoolSize(5);
			bUtils.configDiskCacheEnabled(true);
			bUtils.configDefaultLoadingImage(R.drawable.icon_pic);
			bUtils.configDefaultLoadFailedImage(R.drawable.icon_pic);
			bUtils.display(vHolder.photo, imageUrl);
		}

	}

	/**
	 * Caches the child views of one friend row; it is stored as the row's tag and reused whenever
	 * that row is recycled.
	 */
	class ViewHolder {
		// 级别
		TextView level;
		// 名称
		TextView name;
		// 头像
		AsyncImageView photo;
		// 支店
		FrameLayout fl_branchName;
		// 支店名称
		TextView branchName;
	}

}
