/*
 * Lists a designer's works in a paged ListView placed behind a placeholder header. Pages are
 * loaded through RequestDataByPull: onActivityCreated creates the helper and starts loading, and
 * the helper calls back onpre, doInBackground and onPost with a result tag. onPost rebuilds or
 * refreshes the adapter from the helper's item list and adds a filler footer so that short lists
 * still fill the screen. Tapping a work opens ImagePagerActivity with request code 100, and
 * onActivityResult updates the support and collect counts on that same item. Scroll events are
 * forwarded to mScrollTabHolder together with this tab's position.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kmshack.newsstand.ScrollTabHolderFragment;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.adapter.DetailWorkAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.DetailWorkParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.work.ImagePagerActivity;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

/**
 * @description : 设计师作品的fragment
 */
public class DetailWorkFragment extends ScrollTabHolderFragment implements View.OnClickListener, RequestDataByPull.RequestDataCallBack<DetailWorkVo>, AbsListView.OnScrollListener {

  /**
   * Bundle key for the tab index; newInstance also stores the designer id under "designerUserId".
   */
  private static final String ARG_POSITION = "position";

  private DesignerDetailActivity activity;
  private DetailWorkAdapter adapter;
  /**
   * Bound to the thread that constructs the fragment and handed to DetailWorkParser for each
   * request.
   */
  Handler handler = new Handler();// 处理主线程操作
  private ListView list_detial_work;
  private int mPosition;
  private RequestDataByPull<DetailWorkVo> pull;
  private String branchId;
  /**
   * The item last tapped. onActivityResult mutates this same object, so its changes show up in the
   * adapter's list.
   */
  private DetailWorkVo detailWorkVo;
  private String designerUserId;
  /**
   * At most one filler footer exists at a time; removeFillerFooter detaches it before onPost adds
   * a new one.
   */
  private View fillerFooter;// 当前的底部占位视图

  public static Fragment newInstance(int position, String userId) {
    DetailWorkFragment f = new DetailWorkFragment();
    Bundle b = new Bundle();
    b.putInt(ARG_POSITION, position);
    b.putString("designerUserId", userId);
    f.setArguments(b);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPosition = getArguments().getInt(ARG_POSITION);
    // Falls back to an empty string when no designer id was passed.
    designerUserId = getArguments().getString("designerUserId", "");
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (DesignerDetailActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_detail_work, container, false);
    findViewById(rootView, inflater);
    setListener();
    return rootView;
  }

  private void setListener() {
    list_detial_work.setOnScrollListener(this);
    list_detial_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder header, so list position p maps to item p − 1.
        if (position != 0) {
          List<DetailWorkVo> toAdapterPageItems = pull.getToAdapterPageItems();
          // 点击底部占位视图时不处理
          if (toAdapterPageItems.size() != 0 && position - 1 < toAdapterPageItems.size()) {
            detailWorkVo = toAdapterPageItems.get(position - 1);
            String workImages = detailWorkVo.getWorkImages();
            if (workImages != null) {
              // The comma-separated image list becomes a String[] extra; the item is skipped when
              // it has no images at all.
              String[] split = workImages.split(",");
              Intent intent = new Intent(activity, ImagePagerActivity.class);
              intent.putExtra("image_urls", split);
              intent.putExtra("detailWorkVo", detailWorkVo);
              startActivityForResult(intent, 100);
            }

          }
        }
      }
    });
  }

  private void findViewById(View view, LayoutInflater inflater) {
    // 作品
    list_detial_work = (ListView) view.findViewById(R.id.list_detial_work);
    View headerView = inflater.inflate(R.layout.view_header_placeholder, list_detial_work, false);
    list_detial_work.addHeaderView(headerView);
    app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
    app_progressbar = view.findViewById(R.id.app_progressbar);
    app_toast = (TextView) view.findViewById(R.id.app_toast);
    // Tapping the failure message reruns the pull-down request on the same list.
    app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
    app_defeat_toast.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pull.requestDataByPullDown(list_detial_work, false);
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Must run after onAttach, because the activity is passed in; the helper exists before any
    // onpre, doInBackground or onPost callback.
    pull = new RequestDataByPull<DetailWorkVo>(activity, this, pageSize);
    pull.RequestData();// 加载数据
  }

  @Override
  public void onpre() {
    requesting();
  }

  @Override
  public Object doInBackground() {
    // Form fields are a fixed groupCode, the designer id, the saved userId only when non-empty,
    // and the helper's current page number.
    RequestVo requestVo = new RequestVo();
    HashMap<String, String> requestDataMap = new HashMap<String, String>();
    requestDataMap.put("groupCode", "AEW");
    requestDataMap.put("designerUserId", designerUserId);
    String userId = sp.getString("userId", "");
    if (!TextUtils.isEmpty(userId)) {
      requestDataMap.put("userId", userId);
    }
    requestDataMap.put("pageNo", pull.getPageNo() + "");
    requestVo.context = activity;
    requestVo.requestDataMap = requestDataMap;
    requestVo.requestUrl = "/WorkInfo/findList/";

    requestVo.jsonParser = new DetailWorkParser(activity, handler);
    Object result = null;
    try {
      // Any exception from the post is turned into a null result that is returned to the helper.
      result = NetUtil.post(requestVo, 15000);
    } catch (Exception e) {
      result = null;
    }
    return result;
  }


  @Override
  public void onPost(int tag) {
    // Results that arrive after the fragment has closed are dropped before any view is touched.
    if (isRequestBackOnFragmentClose(this)) {
      return;
    }
    app_progressbar_layout.setVisibility(View.INVISIBLE);
    list_detial_work.setVisibility(View.VISIBLE);

    // Tags 0, 2, 3 and 4 build a new adapter and filler footer, while tag 1 only refreshes the
    // existing one. Tag 0 puts the filler height in top padding without the toast; the others show
    // holder_toast and use bottom padding.
    switch (tag) {
      case 0:
        app_progressbar_layout.setVisibility(View.INVISIBLE);
        List<DetailWorkVo> toAdapterPageItems = pull.getToAdapterPageItems();
        adapter = new DetailWorkAdapter(activity, toAdapterPageItems);
        removeFillerFooter();
        final int ScreenHeight = (int) (MyApplication.getInstance_2().getHeightPixels() - 144.0f * MyApplication.getInstance_2().getDensity());
        // Counts how many 95 dp rows fit in the usable height, plus one. At 1920 px and density
        // 3.0, 1488 / 285 gives 5, so 6 rows; with 2 items, the filler is 285 × 4 = 1140 px.
        final int leastNum = (int) (ScreenHeight / (95.0f * MyApplication.getInstance_2().getDensity())) + 1;
        if (toAdapterPageItems.size() < leastNum) {
          int num = (int) (95.0f * MyApplication.getInstance_2().getDensity() * (leastNum - toAdapterPageItems.size()));
          View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_header_placeholder, list_detial_work, false);
          headerView.setPadding(0, num, 0, 0);
          list_detial_work.addFooterView(headerView);
          fillerFooter = headerView;
        }
        // setAdapter comes after addFooterView, as older ListView versions require.
        list_detial_work.setAdapter(adapter);
        break;
      case 1:
        app_progressbar_layout.setVisibility(View.INVISIBLE);
        // Relies on an adapter created by an earlier result with tag 0, 2, 3 or 4.
        adapter.notifyDataSetChanged();// 刷新数据
        break;
      case 2:
        app_progressbar_layout.setVisibility(View.INVISIBLE);
        List<DetailWorkVo> toAdapterPageItems2 = pull.getToAdapterPageItems();
        adapter = new DetailWorkAdapter(activity, toAdapterPageItems2);
        removeFillerFooter();
        final int ScreenHeight2 = (int) (MyApplication.getInstance_2().getHeightPixels() - 144.0f * MyApplication.getInstance_2().getDensity());
        final int leastNum2 = (int) (ScreenHeight2 / (95.0f * MyApplication.getInstance_2().getDensity())) + 1;
        if (toAdapterPageItems2.size() < leastNum2) {
          int num2 = (int) (95.0f * MyApplication.getInstance_2().getDensity() * (leastNum2 - toAdapterPageItems2.size()));
          View headerView2 = getActivity().getLayoutInflater().inflate(R.layout.view_header_placeholder, list_detial_work, false);
          headerView2.findViewById(R.id.holder_toast).setVisibility(View.VISIBLE);
          headerView2.setPadding(0, 0, 0, num2);
          list_detial_work.addFooterView(headerView2);
          fillerFooter = headerView2;
        }
        list_detial_work.setAdapter(adapter);
        break;
      case 3:
      case 4:
        app_progressbar_layout.setVisibility(View.INVISIBLE);
        List<DetailWorkVo> toAdapterPageItems3 = pull.getToAdapterPageItems();
        adapter = new DetailWorkAdapter(activity, toAdapterPageItems3);
        removeFillerFooter();
        final int ScreenHeight3 = (int) (MyApplication.getInstance_2().getHeightPixels() - 144.0f * MyApplication.getInstance_2().getDensity());
        final int leastNum3 = (int) (ScreenHeight3 / (95.0f * MyApplication.getInstance_2().getDensity())) + 1;
        if (toAdapterPageItems3.size() < leastNum3) {
          int num3 = (int) (95.0f * MyApplication.getInstance_2().getDensity() * (leastNum3 - toAdapterPageItems3.size()));
          View headerView3 = getActivity().getLayoutInflater().inflate(R.layout.view_header_placeholder, list_detial_work, false);
          headerView3.findViewById(R.id.holder_toast).setVisibility(View.VISIBLE);
          headerView3.setPadding(0, 0, 0, num3);
          list_detial_work.addFooterView(headerView3);
          fillerFooter = headerView3;
        }
        list_detial_work.setAdapter(adapter);
        break;
      default:
        break;
    }


  }

  /**
   * Detaching the previous filler keeps repeated loads from stacking footers under the list.
   */
  private void removeFillerFooter() {
    if (fillerFooter != null) {
      list_detial_work.removeFooterView(fillerFooter);
      fillerFooter = null;
    }
  }

  @Override
  public void onLastByPull() {
    // 加载结束
    requestComplete();
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 100:
          // Each true flag adds one to the item's count string and sets its status to "1"; a
          // non-numeric count would make parseInt throw.
          boolean sup = data.getBooleanExtra("sup", false);
          boolean collection = data.getBooleanExtra("collection", false);
          System.out.println("sup=" + sup + "   collection=" + collection);
          if (sup) {
            String supportNum = detailWorkVo.getSupportNum();
            int sNum = Integer.parseInt(supportNum) + 1;
            detailWorkVo.setSupporStatus("1");
            detailWorkVo.setSupportNum(sNum + "");
          }
          if (collection) {
            String collectNum = detailWorkVo.getCollectNum();
            int collNum = Integer.parseInt(collectNum) + 1;
            detailWorkVo.setCollectNum(collNum + "");
            detailWorkVo.setCollectStatus("1");
          }
          adapter.notifyDataSetChanged();
          break;

        default:
          break;
      }
      // super is called only when the result is RESULT_OK.
      super.onActivityResult(requestCode, resultCode, data);
    }

  }

  @Override
  public void adjustScroll(final int scrollHeight, final int maxH) {
    if (scrollHeight != 0 || list_detial_work.getFirstVisiblePosition() < 1) {
      // The same rule as in the sibling fragments: restore the last row when the header is fully
      // collapsed; otherwise place item 1 at the header offset.
      if (firstVisibleItem > 0 && scrollHeight == maxH) {
        list_detial_work.setSelection(firstVisibleItem);
      } else {
        list_detial_work.setSelectionFromTop(1, scrollHeight);
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  /**
   * Last first-visible position, recorded only while a holder is attached.
   */
  private int firstVisibleItem;

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (mScrollTabHolder != null) {
      this.firstVisibleItem = firstVisibleItem;
    }
    // Logs every scroll event to standard output.
    System.out.println("onScroll  -->firstVisibleItem = " + firstVisibleItem + "   visibleItemCount = " + visibleItemCount + "   totalItemCount = " + totalItemCount);
    if (mScrollTabHolder != null) {
      mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }
  }
}
