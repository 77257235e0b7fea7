/*
 * Shows the current user's feedback records as a paged list inside FeedbackActivity. onCreateView
 * inflates the layout and wires the listeners. onActivityCreated then creates a RequestDataByPull
 * pager and starts the first request, and the pager calls back onpre, doInBackground and onPost.
 * doInBackground posts the user's systemId, page size and current page number to the feedback
 * endpoint and returns the parsed result. onPost either builds or refreshes the adapter from the
 * pager's accumulated items, or shows an empty or error state, chosen by its tag.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.activity.FeedbackActivity;
import com.evnenor.phone.customer.adapter.FeedbackAdapter;
import com.evnenor.phone.customer.domain.FeedbackVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.FeedbackAllParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

/**
 * 客户反馈列表
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener,RequestDataByPull.RequestDataCallBack<FeedbackVo>{

	/**
	 * Set in onAttach by casting, so attaching this fragment to any activity other than
	 * FeedbackActivity throws ClassCastException.
	 */
	private FeedbackActivity activity;
	private PullToRefreshListView list_detial_work;
	private FeedbackAdapter adapter;
	/**
	 * Holds the page number and the items passed to the adapter; it is created only in
	 * onActivityCreated, so every listener below that uses it must fire after that.
	 */
	private RequestDataByPull<FeedbackVo> pull;

	private View feedback_back;

	/**
	 * Found with an id from another library's R class; its clicks reach onClick's default branch
	 * and change nothing.
	 */
	private View order_header;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(FeedbackActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// load_body_bg is an inherited field: it is returned as this fragment's view and also
		// searched for the child views.
		load_body_bg = inflater.inflate(R.layout.fragment_feedback_list, container, false);
		load_body_bg.setBackgroundColor(this.getResources().getColor(R.color.white));
		findViewById(load_body_bg);
		setListener();

		return load_body_bg;
	}

	/**
	 * 绑定事件
	 */
	private void setListener() {
		//顶部返回
		feedback_back.setOnClickListener(this);
		order_header.setOnClickListener(this);
		
		//拉取监听器
		list_detial_work.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh asks the pager to reload from the first page, passing true here, while
				// the retry view passes false.
				pull.requestDataByPullDown(list_detial_work, true);
			}
		});
		list_detial_work.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Reaching the last visible row asks the pager for the next page.
				pull.requestDataByPullUp();
			}
		});
		//条目点击监听器
		list_detial_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * 寻找控件
	 * @param inflate
	 */
	private void findViewById(View inflate) {
		list_detial_work = (PullToRefreshListView) inflate.findViewById(R.id.list_detial_work);
		// With pulling disabled, further pages come from the last-item listener rather than a pull
		// gesture.
		list_detial_work.setMode(PullToRefreshBase.Mode.DISABLED);
		// empty is an inherited view that the list shows while its adapter has no rows.
		list_detial_work.setEmptyView(empty);

		feedback_back = inflate.findViewById(R.id.feedback_back);

		order_header = inflate.findViewById(com.example.customerjxlibrary.R.id.order_header);

		// 进度条
		this.app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		this.app_progressbar = inflate.findViewById(R.id.app_progressbar);
		this.app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		this.app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pull.requestDataByPullDown(list_detial_work, false);
			}
		});
	}

	/*
	 * Handler,异步回调
	 */
	Handler handler =new Handler();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化分页拉取数据
		pull = new RequestDataByPull<>(activity, this,pageSize);
		// 开启后台数据请求
		pull.RequestData();
	}

	@Override
	public void onpre() {
		requesting();
	}
	@Override
	public Object doInBackground() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// The user id comes from the inherited preferences; an absent key sends an empty string.
		map.put("userSystemId", sp.getString("systemId",""));
		map.put("pageSize", pageSize+"");
		// The page number is read when the background call runs, so each call fetches the page the
		// pager currently points to.
		map.put("pageNo", pull.getPageNo()+"");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/Feedback/findFeedbacks/";
		// The handler field is created when the fragment is constructed, so the parser receives a
		// handler tied to that thread's looper.
		vo.jsonParser = new FeedbackAllParser(activity,handler);
		Object result=null;
			// Any exception is swallowed and null is returned to the pager.
			try {
				result = NetUtil.post(vo,15000);
			} catch (Exception e) {
			}
		return result;
	}

	@Override
	public void onPost(int tag) {
		//判断数据是否是该fragment的
		if (!isRequestBackOnFragmentClose(this)) {
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_detial_work.onRefreshComplete();
			list_detial_work.setVisibility(View.VISIBLE);
			switch (tag) {
			// Tag 0 wraps the pager's item list in a new adapter; tag 1 only notifies, so an
			// adapter from an earlier tag 0 must already exist.
			case 0:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				List<FeedbackVo> toAdapterPageItems = pull.getToAdapterPageItems();
				adapter = new FeedbackAdapter(activity, toAdapterPageItems);
				list_detial_work.setAdapter(adapter);
				break;
			case 1:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				break;
			// Tags 2, 3 and 4 map to empty states 0, 3 and 4 of noDate.
			case 2:
				noDate(0,pull_empty_toast);
				break;
			case 3:
				noDate(3,pull_empty_toast);
				break;
			case 4:
				noDate(4,pull_empty_toast);
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		switch (state) {
		// State 3 becomes state 4 when there is no network, so an offline tag 3 looks the same as
		// tag 4.
		case 3:
			if (!NetUtil.hasNetwork(getActivity())) {
				super.noDate(4, pull_empty_toast);
			} else {
				super.noDate(state, pull_empty_toast);
			}
			break;
		default:
			super.noDate(state, pull_empty_toast);
			break;
		}
	}
	
	@Override
	public void onLastByPull() {
		// Called by the pager through the callback interface; it ends the loading display via the
		// base requestComplete.
		requestComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback_back:
				if (activity!=null){
					// Pops the back stack, then also removes this fragment with slide animations
					// in a separate transaction.
					activity.getSupportFragmentManager().popBackStack();
					activity.getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out)
							//在FragmentTransaction实例上调用的remove()、hide()、replace()或其它方法都不会产生任何效果，直到你调用了commit()。
							.remove(FeedbackFragment.this)
							.commit();
				}
			break;
		default:
			break;
		}
	}

}
