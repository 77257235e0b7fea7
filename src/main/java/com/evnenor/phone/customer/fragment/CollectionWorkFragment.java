/*
 * Shows the signed-in user's collected works as a paged pull-to-refresh list, and opens a detail
 * screen for a tapped item. The `RequestDataByPull` helper, built in `onActivityCreated`, drives
 * each load. It calls back `onpre`, then `doInBackground` (which posts to
 * "/WorkCollect/findCollects/" and parses the reply with `CollectionWorkParser`), then `onPost`
 * with a tag that picks how the list is refreshed. A tapped item is kept in `detailWorkVo` so that
 * `onActivityResult` can update that same object when the detail screen returns under request code
 * 100.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.CollectionWorkDetailActivity;
import com.evnenor.phone.customer.adapter.CollectionWorkAdapter;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.CollectionWorkParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

public class CollectionWorkFragment extends BaseFragment implements
	OnClickListener, RequestDataCallBack<CollectionWorkVo>
{
	private PullToRefreshListView list_detial_work;
	private CollectionWorkAdapter adapter;
	private RequestDataByPull<CollectionWorkVo> pull;
	/**
	 * Host screen cast in `onAttach`; it is also the context for requests, toasts and intents.
	 */
	private CollectionActivity activity;
	/**
	 * Created with the fragment and handed to each new `CollectionWorkParser`.
	 */
	Handler handler = new Handler();
	/**
	 * The item last opened from the list; `onActivityResult` edits this object in place, so the
	 * adapter shows the change without reloading.
	 */
	private CollectionWorkVo detailWorkVo ;
	
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach(activity);
		// Throws `ClassCastException` if the fragment is attached to any activity other than
		// `CollectionActivity`.
		this.activity = (CollectionActivity) activity ;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState )
	{
		super.onCreateView(inflater, container, savedInstanceState);
		load_body_bg = inflater.inflate(R.layout.fragment_collection,
		    container, false);
		load_body_bg.setBackgroundColor(getResources().getColor(R.color.white));
		// Must run before `setListener`, which uses the list view this assigns.
		findViewById(load_body_bg);
		setListener();
		return load_body_bg;
	}

	private void setListener()
	{
		list_detial_work
				.setOnRefreshListener(new OnRefreshListener<ListView>()
				{
					@Override
					public void onRefresh( PullToRefreshBase<ListView> refreshView )
					{
						pull.requestDataByPullDown(list_detial_work, true);
					}
				});
		list_detial_work
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener()
				{
					@Override
					public void onLastItemVisible()
					{
						// Reaching the last visible row asks `pull` for the pull-up load.
						pull.requestDataByPullUp();
					}
				});
		
		list_detial_work.setOnItemClickListener(new OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
				List<CollectionWorkVo> toAdapterPageItems = pull.getToAdapterPageItems();
				// The pull-to-refresh list counts its refresh header as a row, so position 1 maps
				// to index 0 of the page items.
				detailWorkVo = toAdapterPageItems.get(position - 1 ) ;
				String deleteStatus = detailWorkVo.getDeleteStatus() ;
				// A null or empty status is handled like status "1": only the "expired" toast is
				// shown.
				if( !TextUtils.isEmpty(deleteStatus) )
				{
					if( "1".equals(deleteStatus) )
					{
						//1 是删除
						ToastUtils.showShort(activity, "该信息已失效");
					}else{
						String workImages = detailWorkVo.getWorkImages();
						// An item with null images opens nothing and shows no message.
						if( workImages != null )
						{
							// For example "a.jpg,b.jpg" gives the two-element array
							// {"a.jpg","b.jpg"}.
							String[] split = workImages.split(",");
							Intent intent = new Intent(activity,CollectionWorkDetailActivity.class) ;
							intent.putExtra("image_urls", split) ;
							intent.putExtra("detailWorkVo", detailWorkVo ) ;
							// Request code 100 is the one `onActivityResult` handles.
							startActivityForResult(intent,100) ;
						}
					}
				}else{
					ToastUtils.showShort(activity, "该信息已失效");
				}
            }
        });
	}

	private void findViewById( View view )
	{
		list_detial_work = (PullToRefreshListView) view
				.findViewById(R.id.list_detial_work);
		// Starts with both pull directions; `onPost` narrows this to pull-down only on short or
		// empty pages.
		list_detial_work.setMode(Mode.BOTH);
		list_detial_work.setEmptyView(empty);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		app_defeat_toast.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Tapping the failure view retries the load, with false where the pull-down
				// gesture passes true.
				pull.requestDataByPullDown(list_detial_work, false);
			}
		});
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);
		// `pull` is first assigned here, and `RequestData` starts the first load through the
		// callbacks below.
		pull = new RequestDataByPull<CollectionWorkVo>(activity, this, pageSize);
		pull.RequestData();
	}

	@Override
	public void onpre()
	{
		requesting();
	}

	@Override
	public Object doInBackground()
	{
		// Form fields are all strings, e.g. pageNo "2", type "2", pageSize "10" when `pageSize` is
		// 10.
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("pageNo", pull.getPageNo() + "");
		// Sends an empty userId when none is stored.
		requestDataMap.put("userId", sp.getString("userId", ""));
		requestDataMap.put("type", "2");
		requestDataMap.put("pageSize", pageSize+"");
		requestVo.context = activity;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/WorkCollect/findCollects/";
		requestVo.jsonParser = new CollectionWorkParser(activity, handler);
		Object result = null;
		try
		{
			// 15 * 1000 gives a 15000 ms timeout; any exception is swallowed, so the caller
			// receives null.
			result = NetUtil.post(requestVo, 15 * 1000);
		}
		catch ( Exception e )
		{
		}
		return result;
	}

	@Override
	public void onPost( int pageDataTag )
	{
		// Skips every view update when the reply arrives after the fragment has closed.
		if (!isRequestBackOnFragmentClose(CollectionWorkFragment.this))
		{
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_detial_work.onRefreshComplete();
			list_detial_work.setVisibility(View.VISIBLE);
			switch ( pageDataTag )
			{
				// Tag 0: a new adapter is built over `pull`'s list. A first page under 10 items
				// (e.g. 7) turns off pull-up, since there is nothing further to fetch.
				case 0:
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					List<CollectionWorkVo> adapterPageItems = pull.getToAdapterPageItems();
					adapter = new CollectionWorkAdapter(activity,
							adapterPageItems);
					list_detial_work.setAdapter(adapter);
					if( adapterPageItems.size() < 10 )
					{
						list_detial_work.setMode(Mode.PULL_FROM_START);
					}
					break;
				// Tag 1: the shared list grew in place, so only a redraw is needed.
				case 1:
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
					break;
				// Tags 2, 3 and 4 pass codes 0, 3 and 4 to `noDate` and leave only pull-down
				// enabled.
				case 2:
					noDate(0, pull_empty_toast);
					list_detial_work.setMode(Mode.PULL_FROM_START);
					break;
				case 3:
					noDate(3, pull_empty_toast);
					list_detial_work.setMode(Mode.PULL_FROM_START);
					break;
				case 4:
					noDate(4, pull_empty_toast);
					list_detial_work.setMode(Mode.PULL_FROM_START);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onLastByPull()
	{
		requestComplete();
	}

	@Override
	public void onClick( View v )
	{
		
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Cancelled or other results are ignored; `super` is then never called.
		if( resultCode != Activity.RESULT_OK ) return ;
		switch ( requestCode )
		{
			case 100:
				boolean sup = data.getBooleanExtra("sup", false) ;
				// `collection` is only printed; it changes no data.
				boolean collection = data.getBooleanExtra("collection", false) ;
				System.out.println("sup="+sup+"   collection="+collection);
				if( sup ) 
				{
					String supportNum = detailWorkVo.getSupportNum();
					// Throws if `supportNum` is null or not an integer; "5" becomes 6.
					int sNum = Integer.parseInt(supportNum)+1 ;
					detailWorkVo.setSupportStatus("1");
					detailWorkVo.setSupportNum(sNum+"");
				}
				// Runs whether or not `sup` was set.
				adapter.notifyDataSetChanged() ;
				break;
			default:
				break;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
}
