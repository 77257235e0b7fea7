/*
 * Shows a paged, pull-to-refresh list of notices for the stored user, fetched by POST from a
 * notice service and parsed with Gson. onCreateView binds the views in initView, then fillData
 * starts the first load. The initial load, both pull directions and the retry button each set
 * PageNo before calling getDataFromNet, whose success path hands the body to procressData.
 * procressData replaces or extends the shared mSyList, then noData picks whether the list, the
 * empty text or the error view is shown. A long press asks for confirmation, then deletes one
 * notice on the server before removing it locally.
 */
package com.braberia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.wyx.bean.LoginErrorBean;
import com.normerex.phone.customer.R;
import com.braberia.adapter.SystemAdapter;
import com.braberia.bean.SystemBean;
import com.braberia.view.ListViewLetterIndicator;

import java.util.ArrayList;
import java.util.List;

public class SystemFragment extends Fragment {

    private View error;
    private PullToRefreshListView ptrg_systems;
    private ProgressBar pb_systems;
    private TextView tv_systems_no;
    private Button btn_refresh;
    private ListViewLetterIndicator lvli;

    /**
     * PageNo is the zero-based page sent with the next request. pageSize and totalPage come from
     * the last successful response and are only read when loading more. totalPage starts at 1, so
     * before any response only page 0 counts as available.
     */
    private int PageNo = 0;
    private int pageSize = 0;
    private int totalPage = 1;

    private SystemAdapter systemAdapter;
    private List<SystemBean.SystemItem> mSyList;

    /**
     * Handles message 0, which is posted when no further page exists: it tells the user and ends
     * the pull-up refresh so the indicator stops.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                ptrg_systems.onRefreshComplete();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before fillData runs, because fillData touches the list and the
        // progress bar.
        View view = inflater.inflate(R.layout.friendlist_fragment, null, false);
        initView(view);
        fillData();
        return view;
    }

    /**
     * Starts again from page 0 but keeps any existing list object, so a recreated view shows the
     * loaded items until a response replaces them. The adapter is only attached while an activity
     * is present.
     */
    private void fillData() {
        PageNo = 0;
        if (mSyList == null) {
            mSyList = new ArrayList<SystemBean.SystemItem>();
        }
        if (getActivity() != null) {
            systemAdapter = new SystemAdapter(getActivity(), mSyList);
            ptrg_systems.setAdapter(systemAdapter);
        }
        pb_systems.setVisibility(View.VISIBLE);
        getDataFromNet();
    }

    /**
     * Does nothing when the fragment is detached from an activity. Without a network it shows the
     * error view instead of sending. The request carries the stored userId (an empty string if
     * none is stored) and the current PageNo, so callers must set PageNo first.
     */
    private void getDataFromNet() {
        if (getActivity() != null) {
            if (NetUtils.hasNetwork(getActivity())) {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
                params.addBodyParameter("pageNo", String.valueOf(PageNo));
                String getfriends_url = "http://api.notice-service.example/app/MessageInfo/list";
                httpUtils.send(HttpRequest.HttpMethod.POST, getfriends_url, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // A failed request hides the list and the empty text and shows the error
                        // view, whose refresh button retries from page 0.
                        pb_systems.setVisibility(View.GONE);
                        ptrg_systems.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        tv_systems_no.setVisibility(View.GONE);
                        ptrg_systems.onRefreshComplete();
                        System.out.println(message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response may arrive after the fragment has left its activity; in
                        // that case no view is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        pb_systems.setVisibility(View.GONE);
                        ptrg_systems.onRefreshComplete();
                        procressData(responseInfo.result);
                    }
                });
            } else {
                pb_systems.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                ToastUtils.showShort(getActivity(), "网络连接失败，请检查网络");
            }
        }

    }

    /**
     * Accepts the body only when status is 200 and both data and messageInfos are present. Page 0
     * replaces mSyList and any other page appends to it: with 20 items loaded, a page 1 of 20 more
     * items gives 40. An empty later page leaves the list unchanged and shows a toast.
     */
    protected void procressData(String result) {
        System.out.println(result);
        Gson gson = new Gson();
        SystemBean systemBean = gson.fromJson(result, SystemBean.class);
        if (systemBean != null && systemBean.status == 200 && systemBean.data != null && systemBean.data.messageInfos != null) {
            // These paging values drive the pull-up check in initView.
            totalPage = systemBean.data.messageInfos.totalPage;
            pageSize = systemBean.data.messageInfos.pageSize;
            List<SystemBean.SystemItem> sl = systemBean.data.messageInfos.pageItems;
            if (PageNo == 0) {
                mSyList.clear();
            } else if (sl.size() == 0) {
                ToastUtils.showShort(getActivity(), "暂无更多数据");
            }
            mSyList.addAll(sl);
            systemAdapter.updateList(mSyList);
            noData();
        } else {
            pb_systems.setVisibility(View.GONE);
            ptrg_systems.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            tv_systems_no.setVisibility(View.GONE);
            System.out.println(result);
        }
    }

    /**
     * Exactly one of the list, the empty text and the error view ends up visible, chosen by
     * whether mSyList holds any item.
     */
    private void noData() {
        if (mSyList.size() < 1) {
            ptrg_systems.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
            tv_systems_no.setVisibility(View.VISIBLE);
            tv_systems_no.setText("暂无通知");
        } else {
            ptrg_systems.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            tv_systems_no.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        ptrg_systems = (PullToRefreshListView) view.findViewById(R.id.ptrg_myfriends);
        pb_systems = (ProgressBar) view.findViewById(R.id.pb_myfriends);
        tv_systems_no = (TextView) view.findViewById(R.id.tv_myfridend_no);
        error = view.findViewById(R.id.fridends_error);
        btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
        lvli = (ListViewLetterIndicator) view.findViewById(R.id.lvli);
        lvli.setVisibility(View.GONE);

        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        ptrg_systems.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageNo = 0;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page number is derived from the loaded count and the page size. Pages
                // run from 0 to totalPage - 1, so with totalPage 3 a computed page of 3 sends no
                // request and posts message 0 instead.
                PageNo = PageUtil.getPage(mSyList.size(), pageSize);
                if (PageNo > totalPage - 1) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    getDataFromNet();
                }
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retry always starts from page 0, shows the progress bar and hides the error view
                // while loading.
                PageNo = 0;
                pb_systems.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                getDataFromNet();
            }
        });

        ptrg_systems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                getActivity();
            }
        });
        ListView lv = ptrg_systems.getRefreshableView();

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The row position is one ahead of the list index here, so position 1 reads
                // mSyList element 0; the same shifted index is passed to deleteMessage. A message
                // without an id gets no dialog, but the press is still consumed by returning true.
                final String messageId = mSyList.get(position - 1).getMessageId();
                if (!TextUtils.isEmpty(messageId)) {
                    Dialogs.showTwoBtnDialog(getActivity(), "温馨提示", "确认删除该通知？", new Dialogs.DialogClickListener() {
                        @Override
                        public void confirm() {
                            deleteMessage(messageId, position - 1);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (systemAdapter != null && mSyList != null) {
            systemAdapter.updateList(mSyList);
        }
    }

    /**
     * Posts the message id with type 2 to the status endpoint, and the progress bar shows from
     * onStart until a result arrives. index must still point to the same item in mSyList when the
     * reply comes back.
     */
    private void deleteMessage(String messageId, final int index) {
        if (getActivity() != null){
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("messageId",messageId);
            params.addBodyParameter("type","2");
            String delete_url = "http://api.notice-service.example/app/MessageInfo/setStatus";
            httpUtils.send(HttpRequest.HttpMethod.POST, delete_url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    pb_systems.setVisibility(View.VISIBLE);
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    pb_systems.setVisibility(View.GONE);
                    System.out.println(message);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (getActivity() == null) {
                        return;
                    }
                    pb_systems.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    LoginErrorBean bean = gson.fromJson(responseInfo.result,LoginErrorBean.class);
                    // A row is removed locally only on status 200. If that leaves the list empty,
                    // the empty text replaces the list view.
                    if(bean != null && bean.status == 200){
                        ToastUtils.showShort(getActivity(),"通知删除成功");
                        mSyList.remove(index);
                        systemAdapter.updateList(mSyList);
                        if(mSyList.size() <= 0){
                            ptrg_systems.setVisibility(View.GONE);
                            error.setVisibility(View.GONE);
                            tv_systems_no.setVisibility(View.VISIBLE);
                            tv_systems_no.setText("暂无通知");
                        }
                    }else {
                        System.out.println(responseInfo.result);
                        ToastUtils.showShort(getActivity(),"通知删除失败");
                    }
                }
            });
        }
    }
}
