/*
 * Shows a designer's zodiac sign and memo, taken from the hosting DesignerDetailActivity, in a
 * ListView footer that sits below a placeholder header, and forwards list scrolling to
 * mScrollTabHolder along with this tab's position. onCreateView inflates the list, header and
 * footer and looks up the footer's views. onActivityCreated fills those views and adds up, in
 * padding, the pixel height of the sections it shows. showListView then pads the footer so the
 * content area reaches at least the usable screen height. adjustScroll and onScroll move the list
 * position and the shared header offset in step with each other.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kmshack.newsstand.ScrollTabHolderFragment;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.adapter.DetailCommentAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.DesignerDetailVo;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细介绍的fragment
 */
public class DetailIntroduceFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

  /**
   * Bundle key under which newInstance stores the tab index that onCreate reads back.
   */
  private static final String ARG_POSITION = "position";

  private ListView list_detial_introduce;

  /**
   * Tab index passed with every scroll event forwarded to mScrollTabHolder.
   */
  private int mPosition;

  private DesignerDetailActivity activity;
  private View footerLayout;
  /**
   * Copied from the activity in onActivityCreated, so it is null before that callback runs.
   */
  public DesignerDetailVo designerDetailVo;

  private View detail_introduce_constellation_lin;
  private TextView detail_introduce_constellation_name;
  private TextView detail_introduce_content_name;
  private NoScrollGridView gridview;
  private List<DetailCommentVo> toAdapterPageItems;
  private View detail_introduce_content_lin;
  private View detail_introduce_price;
  private TextView detail_introduce_no;
  /**
   * Running pixel height of the visible content sections; reset to 0 and summed in
   * onActivityCreated, then read by showListView.
   */
  private int padding;

  public static Fragment newInstance(int position) {
    DetailIntroduceFragment f = new DetailIntroduceFragment();
    Bundle b = new Bundle();
    b.putInt(ARG_POSITION, position);
    f.setArguments(b);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPosition = getArguments().getInt(ARG_POSITION);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the fragment is attached to any other activity type;
    // onActivityCreated later reads that activity's designerDetailVo.
    this.activity = (DesignerDetailActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_detail_introduce, container, false);
    list_detial_introduce = (ListView) rootView.findViewById(R.id.list_detial_introduce);
    // The placeholder header occupies list position 0, which is why adjustScroll positions the
    // list at index 1.
    View headerView = inflater.inflate(R.layout.view_header_placeholder, list_detial_introduce, false);
    list_detial_introduce.addHeaderView(headerView);
    // All content lives in this footer, which showListView adds to the list only when the measured
    // padding is below the usable screen height.
    footerLayout = inflater.inflate(R.layout.fragment_detail_introduce_layout, list_detial_introduce, false);
    findViewById(footerLayout);
    // 设置监听器
    setListener();
    return rootView;
  }

  private void setListener() {
    list_detial_introduce.setOnScrollListener(this);
  }

  private void findViewById(View view) {
    detail_introduce_constellation_lin = view.findViewById(R.id.detail_introduce_constellation_lin);
    detail_introduce_constellation_name = (TextView) view.findViewById(R.id.detail_introduce_constellation_name);
    detail_introduce_content_name = (TextView) view.findViewById(R.id.detail_introduce_content_name);
    detail_introduce_content_lin = view.findViewById(R.id.detail_introduce_content_lin);
    detail_introduce_price = view.findViewById(R.id.detail_introduce_price);
    gridview = (NoScrollGridView) view.findViewById(R.id.gridview);
    detail_introduce_no = (TextView) view.findViewById(R.id.detail_introduce_no);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    padding = 0;
    // Relies on onAttach having stored the activity; a null designerDetailVo here would throw.
    designerDetailVo = activity.designerDetailVo;// 设计师的详细资料
    // 星座
    String constellation = designerDetailVo.getConstellation();
    if (!TextUtils.isEmpty(constellation)) {
      // 如果设计师有设置星座则显示
      detail_introduce_constellation_lin.setVisibility(View.VISIBLE);
      // 48 dp converted to pixels and narrowed back into the int field; at density 2.0 this adds
      // 96 px.
      padding += 48.0f * MyApplication.getInstance_2().getDensity();
      // The value must be a numeric string; a non-numeric one makes parseInt throw, and numbers
      // outside 1–12 leave the label with its inflated text.
      int parseInt = Integer.parseInt(constellation);
      switch (parseInt) {
        case 1:
          detail_introduce_constellation_name.setText("白羊座");
          break;
        case 2:
          detail_introduce_constellation_name.setText("金牛座");
          break;
        case 3:
          detail_introduce_constellation_name.setText("双子座");
          break;
        case 4:
          detail_introduce_constellation_name.setText("巨蟹座");
          break;
        case 5:
          detail_introduce_constellation_name.setText("狮子座");
          break;
        case 6:
          detail_introduce_constellation_name.setText("处女座");
          break;
        case 7:
          detail_introduce_constellation_name.setText("天秤座");
          break;
        case 8:
          detail_introduce_constellation_name.setText("天蝎座");
          break;
        case 9:
          detail_introduce_constellation_name.setText("射手座");
          break;
        case 10:
          detail_introduce_constellation_name.setText("魔羯座");
          break;
        case 11:
          detail_introduce_constellation_name.setText("水瓶座");
          break;
        case 12:
          detail_introduce_constellation_name.setText("双鱼座");
          break;
        default:
          break;
      }
    } else {
      detail_introduce_constellation_lin.setVisibility(View.GONE);
    }

    String memo = designerDetailVo.getMemo();
    if (!TextUtils.isEmpty(memo)) {
      detail_introduce_content_lin.setVisibility(View.VISIBLE);
      detail_introduce_content_name.setText("  " + memo);
      // 78 dp converted to pixels; at density 3.0 this adds 234 px.
      padding += 78.0f * MyApplication.getInstance_2().getDensity();
    } else {
      detail_introduce_content_lin.setVisibility(View.GONE);
    }

    // The "no information" text is shown only when both the zodiac and memo sections are hidden.
    if (detail_introduce_constellation_lin.getVisibility() == View.GONE && detail_introduce_content_lin.getVisibility() == View.GONE) {
      detail_introduce_no.setVisibility(View.VISIBLE);
    } else {
      detail_introduce_no.setVisibility(View.GONE);
    }
    showListView();
  }

  private void showListView() {
    // The adapter gets an empty list that nothing in this class fills, so the only rows are the
    // header and the footer.
    toAdapterPageItems = new ArrayList<DetailCommentVo>();
    DetailCommentAdapter adapter = new DetailCommentAdapter(activity, toAdapterPageItems);
    // Usable height is the screen height minus 144 dp; for example, 1920 px at density 3.0 gives
    // 1920 − 432 = 1488.
    final int ScreenHeight = (int) (MyApplication.getInstance_2().getHeightPixels() - 144.0f * MyApplication.getInstance_2().getDensity());
    if (padding < ScreenHeight) {
      // The bottom padding tops the footer up to the usable height. With both sections at density
      // 3.0, padding is 144 + 234 = 378, so 1110 px is added. The footer is added before
      // setAdapter, which older ListView versions require.
      footerLayout.setPadding(0, 0, 0, ScreenHeight - padding + 0);
      list_detial_introduce.addFooterView(footerLayout);
    }
    list_detial_introduce.setAdapter(adapter);
  }

  @Override
  public void adjustScroll(final int scrollHeight, final int maxH) {
    // Acts only when the holder reports a nonzero header offset or when the list still shows the
    // header row.
    if (scrollHeight != 0 || list_detial_introduce.getFirstVisiblePosition() < 1) {
      // If the header is fully collapsed and the list was scrolled past it, the last recorded row
      // is restored. Otherwise, item 1 is placed scrollHeight pixels from the top.
      if (scrollHeight == maxH && firstVisibleItem > 0) {
        list_detial_introduce.setSelection(firstVisibleItem);
      } else {
        list_detial_introduce.setSelectionFromTop(1, scrollHeight);
      }
    }
  }


  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  /**
   * Last first-visible position seen by onScroll; it is recorded only while a holder is attached.
   */
  private int firstVisibleItem;

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (mScrollTabHolder != null) {
      this.firstVisibleItem = firstVisibleItem;
      mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }
  }
}
