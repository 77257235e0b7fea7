/*
 * Shows a user's card purchase records in a pull-to-refresh list and opens a detail screen for a
 * tapped record. initUI wires the views and listeners, then bindEvent creates gkList and its
 * adapter and starts the first load. Each call to getData asks for everything in one request and
 * replaces gkList with the result. Startup, pull-down and the retry view therefore all perform the
 * same full reload, after which nodata chooses between the list and the empty or error view.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.telrivio.library.mclass.bean.MingXiBean;
import com.telrivio.library.member.adapter.GoKaAdapter;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GouKaActivity extends BaseActivity implements View.OnClickListener {

    private View base_top;
    private ImageButton btn_back;
    private TextView tv_title;
    private PullToRefreshListView ptrg_bill;
    private ImageView progress_image;
    private View bill_progress;
    private NetMessageView view_bill_netmessage;

    /**
     * Backing list shared by the adapter, the click handler and getData; its contents change only
     * in getData.
     */
    private List<MingXiBean> gkList;
    private String userId;

    private GoKaAdapter goKaAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_listview);
        initUI();
        bindEvent();
    }

    protected void initUI() {
        userId = getIntent().getStringExtra("userId");

        base_top = findViewById(R.id.base_top);
        base_top.setVisibility(View.VISIBLE);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("购卡记录");
        ptrg_bill = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // Only pull-down is enabled because there is no paging: each refresh reloads the full
        // list.
        ptrg_bill.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        bill_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_bill_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);

        ptrg_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });

        // Retry hides the message view and shows the spinner; the list becomes visible again only
        // through nodata after a successful load.
        view_bill_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            public void onRefreshDeal() {
                view_bill_netmessage.setVisibility(View.GONE);
                showLoading(bill_progress, progress_image);
                getData();
            }
        });

        ptrg_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refresh header takes row 0, so the tapped position is one ahead of the
                // matching gkList index.
                MingXiBean bean = gkList.get(position - 1);
                Intent intent = new Intent(GouKaActivity.this,GouKaDetailsActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        // The null checks keep one list and one adapter for the activity's lifetime, and the
        // adapter is built on the same list that getData later clears and refills.
        if (gkList == null) {
            gkList = new ArrayList<>();
        }
        if (goKaAdapter == null) {
            goKaAdapter = new GoKaAdapter(GouKaActivity.this, gkList);
        }
        ptrg_bill.setAdapter(goKaAdapter);
        showLoading(bill_progress, progress_image);
        getData();
    }

    //获取数据
    private void getData() {
        if (NetUtils.hasNetwork(GouKaActivity.this)) {
            String url = "http://api.service-host.example/evnenor//member/getUserRefillInfoList";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", userId);
            // A type of 1 and a pageSize of 9999 are sent with no page number, so the full record
            // set is requested in a single response.
            params.addBodyParameter("type", "1");
            params.addBodyParameter("pageSize", String.valueOf(9999));
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                public void onSuccess(JSONObject obt) {
                    if (obt.optInt("status") == 200) {
                        String pageItems = obt.optJSONObject("data").optString("pageItems");
                        List<MingXiBean> mlist = FastJsonTools.getBeans(pageItems, MingXiBean.class);
                        // Clearing before adding makes each load a full replacement, so repeated
                        // refreshes never duplicate rows.
                        gkList.clear();
                        gkList.addAll(mlist);
                        goKaAdapter.updateList(gkList);
                        nodata();
                    } else {
                        ptrg_bill.setVisibility(View.GONE);
                        view_bill_netmessage.setVisibility(View.VISIBLE);
                        view_bill_netmessage.showNetError("获取数据失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ptrg_bill.setVisibility(View.GONE);
                    view_bill_netmessage.setVisibility(View.VISIBLE);
                    view_bill_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    hideLoading(bill_progress, progress_image);
                    ptrg_bill.onRefreshComplete();
                }

            });
        } else {
            // With no network no request is sent and onFinished won't run, so the spinner is
            // hidden here before the error view is shown.
            ptrg_bill.setVisibility(View.GONE);
            hideLoading(bill_progress, progress_image);
            view_bill_netmessage.setVisibility(View.VISIBLE);
            view_bill_netmessage.showNetError();
        }
    }

    /**
     * An empty result shows the no-records message in place of the list. Otherwise the list is
     * shown and the message view hidden, which clears any earlier error state.
     */
    protected void nodata() {
        if (gkList.size() < 1) {
            ptrg_bill.setVisibility(View.GONE);
            view_bill_netmessage.setVisibility(View.VISIBLE);
            view_bill_netmessage.showEmpty("暂无购卡记录");
        } else {
            ptrg_bill.setVisibility(View.VISIBLE);
            view_bill_netmessage.setVisibility(View.GONE);
        }
    }

    /**
     * The back button is the only view registered with this listener, so its id is the only case
     * handled.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
