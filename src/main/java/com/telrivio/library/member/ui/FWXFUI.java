/*
 * Shows a paged, pull-to-refresh list of a user's service records loaded over HTTP, and opens a
 * detail screen for a tapped record. onCreate builds the views in initUI, then bindEvent creates
 * the shared list and adapter and starts the first load. getData handles every load, whether from
 * startup, pull-down, pull-up or the retry view. bList is shared by the adapter, the click handler
 * and the paging check, and each successful response either replaces it (pageNo 0) or appends to
 * it. nodata then chooses between the list and the empty or error view.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.FuWuAdapter;
import com.telrivio.library.member.bean.ItemFuWuBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FWXFUI extends BaseActivity {

    private PullToRefreshListView ptrg_base;
    private View base_progress;
    private ImageView progress_image;
    private NetMessageView view_base_netmessage;

    /**
     * Zero-based page index sent to the server; any full reload resets it to 0, which getData
     * treats as a signal to replace the list rather than append.
     */
    private int pageNo = 0;
    private int pageSize = 12;
    /**
     * Page count from the last successful response; it starts at 1 so that page 0 passes the
     * totalPage - 1 check before any response has arrived.
     */
    private int totalPage = 1;

    private List<ItemFuWuBean> bList;
    private FuWuAdapter adapter;

    private String userId;

    private View base_top;
    private ImageButton btn_back;
    private TextView tv_title;

    /**
     * Message 0 ends a pull-up that has nothing more to load. No request runs in that case, so
     * onFinished never fires, and this handler must call onRefreshComplete itself to reset the
     * header.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showShort(FWXFUI.this, "暂无更多数据");
                ptrg_base.onRefreshComplete();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_listview);
        initUI();
        bindEvent();
    }

    protected void initUI() {
        userId = getIntent().getStringExtra("userId");
        base_top = findViewById(R.id.base_top);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        base_top.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("服务记录");

        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // BOTH enables pull-down (reload from page 0) and pull-up (next page), which go to the two
        // OnRefreshListener2 callbacks below.
        ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);

        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);

        ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 0;
                getData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The next page index comes from the number of rows already loaded. If it is past
                // the last valid index totalPage - 1 (with totalPage 3, anything above 2), the
                // handler reports no more data instead of sending a request.
                pageNo = PageUtil.getPage(bList.size(), pageSize);

                if (pageNo > totalPage - 1) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    getData();
                }
            }
        });

        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            public void onRefreshDeal() {
                // Retry always restarts at page 0 and shows the spinner, because the list was
                // hidden when the message view appeared.
                pageNo = 0;
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getData();
            }
        });

        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its refresh header as row 0, so row positions
                // are one ahead of bList indexes.
                ItemFuWuBean bean = bList.get(position - 1);
                Intent intent = new Intent(FWXFUI.this,FuWuDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取服务消费记录
     */
    protected void getData() {
        // Without a network no request is made and onFinished won't run, so the spinner is hidden
        // and the error view shown directly in the else branch.
        if (NetUtils.hasNetwork(FWXFUI.this)) {
            String url = "http://api.service-host.example/evnenor//member/getAppointmentServiceList";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            params.addBodyParameter("pageNo", String.valueOf(pageNo));
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                public void onSuccess(JSONObject obt) {
                    // Only status 200 counts as success; any other status hides the list and shows
                    // the failure message, the same as a transport error in onError.
                    if (obt.optInt("status") == 200) {
                        JSONObject object = obt.optJSONObject("data");
                        // totalPage is refreshed on every successful response, so later pull-ups
                        // check against the server's current count.
                        totalPage = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        List<ItemFuWuBean> bl = FastJsonTools.getBeans(pageItems, ItemFuWuBean.class);
                        // Page 0 means a full reload, so old rows are dropped before the new ones
                        // are added. For later pages, an empty result shows the no-more-data toast
                        // and appends nothing.
                        if (pageNo == 0) {
                            bList.clear();
                        } else {
                            if (bl.size() < 1) {
                                ToastUtils.showShort(FWXFUI.this, "暂无更多数据");
                            }
                        }
                        bList.addAll(bl);
                        // The adapter gets the changed bList so it can redraw; nodata then decides
                        // whether the list or the empty view is visible.
                        adapter.updateList(bList);
                        nodata();
                    } else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError("获取数据失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                    ptrg_base.onRefreshComplete();
                }
            });
        } else {
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    /**
     * Shows the empty message when bList has no rows after a load. Otherwise it makes the list
     * visible again, which also clears an earlier error state that hid it.
     */
    protected void nodata() {
        if (bList.size() < 1) {
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showEmpty("暂无服务记录");
        } else {
            ptrg_base.setVisibility(View.VISIBLE);
            view_base_netmessage.setVisibility(View.GONE);
        }
    }

    protected void bindEvent() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // bList and adapter must exist before getData runs, because onSuccess, the pull-up check
        // and the click handler all read bList.
        pageNo = 0;
        if (bList == null) {
            bList = new ArrayList<>();
        }
        adapter = new FuWuAdapter(FWXFUI.this, bList);
        ptrg_base.setAdapter(adapter);
        showLoading(base_progress, progress_image);
        getData();
    }
}
