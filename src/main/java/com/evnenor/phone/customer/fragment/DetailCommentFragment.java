/*
 * Shows one tab of a designer's detail pager: a paged list of comments for one designer and
 * branch. `RequestDataByPull` drives the loads; `doInBackground` posts to "/RemarkInfo/findList/"
 * with group "AEW", the designer and branch ids, and the page number. The list begins with a
 * placeholder header row under the shared tab header. `onPost` may add a padded footer so that a
 * short list can still scroll far enough to move that header. Scroll positions go to
 * `mScrollTabHolder`, tagged with this tab's position, and `adjustScroll` receives the opposite
 * adjustment from the holder.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.kmshack.newsstand.ScrollTabHolderFragment;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.adapter.DetailCommentAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.DetailCommentParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

public class DetailCommentFragment extends ScrollTabHolderFragment implements
        OnClickListener, RequestDataCallBack<DetailCommentVo>, OnScrollListener
{
	private static final String ARG_POSITION = "position";
	private ListView list_detial_work;
	private DetailCommentAdapter adapter;
	private RequestDataByPull<DetailCommentVo> pull;
	private DesignerDetailActivity activity;
	Handler handler = new Handler();
	private int mPosition;
	private String designerUserId;
	/**
	 * Last first-visible index seen in `onScroll`, reused by `adjustScroll` to restore the
	 * position.
	 */
	private int firstVisibleItem;
	private String branchId;
	/**
	 * The padding footer now in the list, or null; at most one is kept, since each rebuild removes
	 * the old one first.
	 */
	private View paddingFooter;

	/**
	 * Values go into the arguments bundle rather than fields, and `onCreate` reads them back from
	 * there.
	 */
	public static Fragment newInstance( int position, String designerUserId, String branchId )
	{
		DetailCommentFragment detailCommentFragment = new DetailCommentFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("designerUserId", designerUserId);
		b.putString("branchId", branchId);
		detailCommentFragment.setArguments(b);
		return detailCommentFragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(ARG_POSITION);
		designerUserId = getArguments().getString("designerUserId", "");
		// A missing id becomes "" and is sent to the server as is.
		branchId = getArguments().getString("branchId", "");
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach(activity);
		// Throws `ClassCastException` unless the host is `DesignerDetailActivity`.
		this.activity = (DesignerDetailActivity) activity;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState )
	{
		View view = inflater.inflate(R.layout.fragment_detail_work, container,
		        false);
		findViewById(view, inflater);
		setListener();
		return view;
	}

	private void setListener()
	{
		list_detial_work.setOnScrollListener(this);
	}

	private void findViewById( View view, LayoutInflater inflater )
	{
		list_detial_work = (ListView) view.findViewById(R.id.list_detial_work);
		View placeHolderView = inflater.inflate(
		        R.layout.view_header_placeholder, list_detial_work, false);
		// The placeholder takes list position 0, which is why `adjustScroll` targets position 1 as
		// the first comment.
		list_detial_work.addHeaderView(placeHolderView);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		app_defeat_toast.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Tapping the failure view retries the load through `pull`.
				pull.requestDataByPullDown(list_detial_work, false);
			}
		});
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);
		// `pull` exists only from here on; `RequestData` triggers `onpre`, `doInBackground` and
		// `onPost` in turn.
		pull = new RequestDataByPull<DetailCommentVo>(activity, this, pageSize);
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
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("groupCode", "AEW");
		requestDataMap.put("designerUserId", designerUserId);
		requestDataMap.put("branchId", branchId);
		requestDataMap.put("pageNo", pull.getPageNo() + "");
		requestVo.context = activity;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/RemarkInfo/findList/";
		requestVo.jsonParser = new DetailCommentParser(activity, handler);
		Object result = null;
		try
		{
			// Uses a 15000 ms timeout; exceptions are swallowed and null is returned.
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
		// Replies that arrive after the fragment closed change nothing.
		if (!isRequestBackOnFragmentClose(DetailCommentFragment.this))
		{
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_detial_work.setVisibility(View.VISIBLE);
			switch ( pageDataTag )
			{
				case 0:
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					List<DetailCommentVo> adapterPageItems = pull.getToAdapterPageItems();
					adapter = new DetailCommentAdapter(activity,
					        adapterPageItems);

					// The usable list height is the screen height minus 144 density units; e.g.
					// 1920 px at density 3 gives 1920 - 432 = 1488.
					int listViewHeight = (int) (MyApplication.getInstance_2()
					        .getHeightPixels() - (MyApplication
					        .getInstance_2().getDensity() * 144));

					// Rows are taken as 60 density units each, so 1488 / 180 = 8.26 truncates to
					// 8, plus 1 gives 9 rows needed to fill the list.
					int maxSize = (int) (listViewHeight / (MyApplication
					        .getInstance_2().getDensity() * 60)) + 1;

					// pad a footer so a short list can still scroll under the header
					removePaddingFooter();
					// The earlier footer was removed just above. With 4 items against 9 rows, the
					// padding is (9 - 4) * 180 = 900 px.
					if (adapterPageItems.size() < maxSize)
					{
						int adjustFooterHeight = (int) ((maxSize - adapterPageItems
						        .size()) * (MyApplication.getInstance_2()
						        .getDensity() * 60));
						View placeHolderView = getActivity()
						        .getLayoutInflater()
						        .inflate(R.layout.view_header_placeholder,
						                list_detial_work, false);
						placeHolderView.setPadding(0, 0, 0, adjustFooterHeight);
						// Stores and adds the footer in one step, before `setAdapter` below;
						// `ListView` requires footers to be added before the adapter on older
						// platform versions.
						list_detial_work.addFooterView(paddingFooter = placeHolderView);
					}

					list_detial_work.setAdapter(adapter);
					break;
				// Tag 1 only redraws; the existing footer stays unchanged.
				case 1:
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
					break;
				// Tag 2 rebuilds like tag 0, but the padding footer also shows its `holder_toast`
				// view.
				case 2:

					List<DetailCommentVo> adapterPageItems_0 = pull.getToAdapterPageItems();
					adapter = new DetailCommentAdapter(activity,
					        adapterPageItems_0);

					int listViewHeight_0 = (int) (MyApplication.getInstance_2()
					        .getHeightPixels() - (MyApplication
					        .getInstance_2().getDensity() * 144));

					int maxSize_0 = (int) (listViewHeight_0 / (MyApplication
					        .getInstance_2().getDensity() * 60)) + 1;

					removePaddingFooter();
					if (adapterPageItems_0.size() < maxSize_0)
					{
						int adjustFooterHeight = (int) ((maxSize_0 - adapterPageItems_0
						        .size()) * (MyApplication.getInstance_2()
						        .getDensity() * 60));
						View placeHolderView = getActivity()
						        .getLayoutInflater()
						        .inflate(R.layout.view_header_placeholder,
						                list_detial_work, false);
						placeHolderView.findViewById(R.id.holder_toast)
						        .setVisibility(View.VISIBLE);
						placeHolderView.setPadding(0, 0, 0, adjustFooterHeight);
						list_detial_work.addFooterView(paddingFooter = placeHolderView);
					}

					list_detial_work.setAdapter(adapter);
					break;
				// Tags 3 and 4 share the same rebuild as tag 2.
				case 3:
				case 4:

					List<DetailCommentVo> adapterPageItems_3 = pull.getToAdapterPageItems();
					adapter = new DetailCommentAdapter(activity,
					        adapterPageItems_3);

					int listViewHeight_3 = (int) (MyApplication.getInstance_2()
					        .getHeightPixels() - (MyApplication
					        .getInstance_2().getDensity() * 144));

					int maxSize_3 = (int) (listViewHeight_3 / (MyApplication
					        .getInstance_2().getDensity() * 60)) + 1;

					removePaddingFooter();
					if (adapterPageItems_3.size() < maxSize_3)
					{
						int adjustFooterHeight = (int) ((maxSize_3 - adapterPageItems_3
						        .size()) * (MyApplication.getInstance_2()
						        .getDensity() * 60));
						View placeHolderView = getActivity()
						        .getLayoutInflater()
						        .inflate(R.layout.view_header_placeholder,
						                list_detial_work, false);
						placeHolderView.findViewById(R.id.holder_toast)
						        .setVisibility(View.VISIBLE);
						placeHolderView.setPadding(0, 0, 0, adjustFooterHeight);
						list_detial_work.addFooterView(paddingFooter = placeHolderView);
					}

					list_detial_work.setAdapter(adapter);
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

	/**
	 * Null-safe, and it clears the field, so calling it twice is harmless.
	 */
	private void removePaddingFooter()
	{
		if (paddingFooter != null)
		{
			list_detial_work.removeFooterView(paddingFooter);
			paddingFooter = null;
		}
	}

	@Override
	public void onClick( View v )
	{

	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{

	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem,
	        int visibleItemCount, int totalItemCount )
	{
		// Without a holder, the position is neither forwarded nor stored.
		if (mScrollTabHolder != null)
		{
			this.firstVisibleItem = firstVisibleItem;
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
			        totalItemCount, mPosition);
		}
	}

	@Override
	public void adjustScroll( int scrollHeight, int maxH )
	{
		// When the holder asks for zero offset and the list is already past the header, the
		// current position is kept.
		if (scrollHeight == 0 && list_detial_work.getFirstVisiblePosition() >= 1)
		{
			return;
		}
		System.out.println("adjustScroll  -->scrollHeight = " + scrollHeight);
		// When the header is fully collapsed (`scrollHeight` equals `maxH`) and this tab had
		// scrolled, the saved row is restored. Otherwise, the first comment row is placed
		// `scrollHeight` px from the top.
		if (maxH == scrollHeight && firstVisibleItem > 0)
		{
			list_detial_work.setSelection(firstVisibleItem);
		}
		else
		{
			list_detial_work.setSelectionFromTop(1, scrollHeight);
		}
	}
}
