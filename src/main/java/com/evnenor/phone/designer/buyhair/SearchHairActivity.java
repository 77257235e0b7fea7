/*
 * An Android screen searches products by keyword, sends the keyword and a page number to a remote
 * endpoint, and shows the results in a pull-to-refresh list. onCreate finds the views and then
 * wires the listeners and an adapter over the shared shopList. The search buttons and pull
 * gestures set SearchStr and PageNo and call getDataFromNet, whose callback hands the JSON to
 * procressData. procressData replaces or appends list contents and stores the paging figures that
 * the next pull-up uses, and noData then chooses whether the list, the empty text or the error
 * view is shown. A running request is cancelled before a new one starts and when the screen is
 * destroyed.
 */
package com.evnenor.phone.designer.buyhair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.HairShopGoodBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchHairActivity extends Activity implements View.OnClickListener {

    private ImageButton ib_search_back;
    private EditText et_hair_search;
    private ImageButton ib_hair_search;
    private PullToRefreshListView ptrg_hair_search;
    private TextView tv_hair_search_no;
    private MyHairShopAdapter hairadapter;
    /**
     * Backing list for the adapter, the item click and the paging check; it is only cleared and
     * appended to, so the adapter always reads the same instance.
     */
    private List<HairShopGoodBean.ShopItems> shopList;
    /**
     * Zero-based page to request next; procressData reads it to decide between replacing and
     * appending results.
     */
    private int PageNo = 0;
    /**
     * Last request handle, kept so an unfinished request can be cancelled.
     */
    private HttpHandler<String> httpHandler = null;
    /**
     * Paging figures from the last successful response; totalPage starts at 1 so a check made
     * before any response allows only page 0.
     */
    private int pageSize = 0;
    private int totalPage = 1;
    private Dialog mdialog;
    /**
     * Last accepted keyword; the pull gestures reuse it and do nothing until a search button has
     * set it.
     */
    private String SearchStr;
    private View search_error;
    private Button btn_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jf_activity_search_hair);
        // 初始化控件
        initView();
        // Must run after initView, because it attaches listeners and the adapter to views found
        // there.
        fillData();
    }

    private void fillData() {
        // Created before any request, because getDataFromNet dismisses it on success and when
        // there is no network without checking for null.
        mdialog = BaseDialogs.alertProgress(this);
        PageNo=0;
        ib_hair_search.setOnClickListener(this);
        ib_search_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        if (shopList == null) {
            shopList = new ArrayList<HairShopGoodBean.ShopItems>();
        }
        hairadapter = new MyHairShopAdapter();
        ptrg_hair_search.setAdapter(hairadapter);
    }

    private void initView() {
        ib_search_back= (ImageButton) findViewById(R.id.ib_search_back);
        et_hair_search = (EditText)findViewById(R.id.et_hair_search);
        ib_hair_search = (ImageButton)findViewById(R.id.ib_hair_search);
        ptrg_hair_search = (PullToRefreshListView)findViewById(R.id.ptrg_hair_search);
        tv_hair_search_no = (TextView)findViewById(R.id.tv_hair_search_no);
        search_error = findViewById(R.id.search_error);
        btn_refresh = (Button)findViewById(R.id.btn_refresh);
        // Hidden until a successful response; noData makes it visible when results exist.
        ptrg_hair_search.setVisibility(View.GONE);
        ptrg_hair_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (SearchStr != null && !SearchStr.equals("")){
                    // Page 0 makes procressData clear the list before adding the fresh results.
                    PageNo = 0;
                    getDataFromNet(SearchStr);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (SearchStr != null && !SearchStr.equals("")){
                    // Derives the next page from how many items are loaded and the page size of
                    // the last response.
                    PageNo = PageUtil.getPage(shopList.size(), pageSize);
                    // Past the last zero-based page index no request is sent; for example, with
                    // totalPage 3, a PageNo of 3 exceeds 2.
                    if (PageNo > (totalPage - 1)){
                        // Message 0 shows a no-more-data toast and calls onRefreshComplete, which
                        // ends the pull-up indicator when no request follows.
                        mHandler.sendEmptyMessage(0);
                        return;
                    } else {
                        getDataFromNet(SearchStr);
                    }
                }

            }
        });
        ptrg_hair_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchHairActivity.this, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The position includes the header view that the pull-to-refresh list adds to its
                // inner ListView, so the first product arrives as 1.
                bundle.putString("productID",shopList.get(position - 1).productId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_refresh:
                // The error view's retry button reads the text field again instead of reusing
                // SearchStr, then hides the error view and restarts at page 0.
                String words1 = et_hair_search.getText().toString().trim();
                if (words1 != null && !words1.equals("")){
                    SearchStr = words1;
                    mdialog.show();
                    PageNo = 0;
                    search_error.setVisibility(View.GONE);
                    getDataFromNet(words1);
                } else {
                    ToastUtils.showShort(getApplicationContext(),"关键字不能为空");
                }
                break;
            case R.id.ib_search_back:
                finish();
                break;
            case R.id.ib_hair_search:
                String words = et_hair_search.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is rejected with a toast
                // saying the keyword cannot be empty.
                if (TextUtils.isEmpty(words)){
                    ToastUtils.showShort(getApplicationContext(),"关键字不能为空");
                } else {
                    SearchStr = words;
                    mdialog.show();
                    PageNo = 0;
                    getDataFromNet(words);
                }
                break;
        }
    }
    private void getDataFromNet(String keyword) {
        if (NetUtils.hasNetwork(getApplicationContext())){
            // FAILURE, SUCCESS and CANCELLED are finished states; any other state means the
            // request is still running and is cancelled so its result cannot overwrite the new
            // search.
            if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                httpHandler.cancel();
            }
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("groupCode","AEW");
            // The user id is read from the application's shared preferences, and an empty string
            // is sent if none is stored.
            params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId",""));
            // The page number goes out zero-based, exactly as held in PageNo.
            params.addBodyParameter("pageNo",String.valueOf(PageNo));
            params.addBodyParameter("keyword",keyword);
            String hairshop_good_url = "http://api.shop-backend.example/evnenor/ProductInfo/findProducts";
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // The dialog is dismissed only if it is showing, because a pull-triggered
                    // request never shows it.
                    if (mdialog != null && mdialog.isShowing()){
                        mdialog.dismiss();
                    }
                    ptrg_hair_search.setVisibility(View.GONE);
                    search_error.setVisibility(View.VISIBLE);
                    tv_hair_search_no.setVisibility(View.GONE);
                    // Ends the pull animation so the list can be pulled again after a failure.
                    ptrg_hair_search.onRefreshComplete();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mdialog.dismiss();
                    // The response is parsed and the views updated before the pull animation is
                    // ended.
                    procressData(responseInfo.result);
                    ptrg_hair_search.onRefreshComplete();
                }
            });
        } else {
            mdialog.dismiss();
            ptrg_hair_search.setVisibility(View.GONE);
            search_error.setVisibility(View.VISIBLE);
            tv_hair_search_no.setVisibility(View.GONE);
        }
    }

    protected void procressData(String result) {
        Gson gson = new Gson();
        HairShopGoodBean hairShopGoodBean = null;
        try {
            // Malformed JSON is caught and leaves the bean null, which falls through to the error
            // view below.
            hairShopGoodBean = gson.fromJson(result, HairShopGoodBean.class);
        } catch (JsonParseException e) {
            hairShopGoodBean = null;
        }
        // Only a parsed body with status 200 and a data section counts as success; anything else
        // shows the error view.
        if (hairShopGoodBean != null && hairShopGoodBean.status == 200 && hairShopGoodBean.data != null){
            pageSize = hairShopGoodBean.data.pageSize;
            totalPage = hairShopGoodBean.data.totalPage;
            List<HairShopGoodBean.ShopItems> sList = hairShopGoodBean.data.pageItems;
            // Page 0 replaces earlier results; later pages are appended, and an empty later page
            // shows a no-more-data toast.
            if (PageNo == 0){
                shopList.clear();
            } else {
                if (sList.size() == 0){
                    ToastUtils.showShort(this,"暂无更多数据");
                }
            }
            shopList.addAll(sList);
            //当店铺数量改变，刷新数据
            hairadapter.notifyDataSetChanged();
            // Called after every successful parse so that the visible view matches the list size.
            noData();
        } else {
            ptrg_hair_search.setVisibility(View.GONE);
            tv_hair_search_no.setVisibility(View.GONE);
            search_error.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 控制tv_hair_search_no是否显示
     */
    private void noData() {
        // An empty result shows the no-result text instead of an empty list.
        if (shopList.size() < 1){
            ptrg_hair_search.setVisibility(View.GONE);
            tv_hair_search_no.setVisibility(View.VISIBLE);
            search_error.setVisibility(View.GONE);
        } else {
            ptrg_hair_search.setVisibility(View.VISIBLE);
            tv_hair_search_no.setVisibility(View.GONE);
            search_error.setVisibility(View.GONE);
        }
    }
    /**
     * Reads shopList directly; the item click also reads shopList rather than calling getItem.
     */
    public class MyHairShopAdapter extends BaseAdapter{
        /**
         * Shows a placeholder while loading and for an empty URL, and a separate image on failure.
         * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
         * pixel instead of four.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showStubImage(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small_shibai)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        @Override
        public int getCount() {
            return shopList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHairShopViewHolder holder;
            // A fresh row is inflated only when no recycled one is given; recycled rows get their
            // child views back from the tag.
            if (convertView == null){
                convertView = View.inflate(getApplicationContext(), R.layout.jf_item_hairshop,null);
                holder = new MyHairShopViewHolder();
                holder.iv_hairshop_goods_photo = (ImageView)convertView.findViewById(R.id.iv_hairshop_goods_photo);
                holder.tv_hairshop_goods_name = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_name);
                holder.tv_hairshop_goods_paynum = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_paynum);
                holder.tv_hairshop_goods_price = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_price);
                holder.iv_hairshop_nogoods = (ImageView)convertView.findViewById(R.id.iv_hairshop_nogoods);
                holder.tv_hairshop_goods_kucun = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_kucun);
                convertView.setTag(holder);
            } else {
                holder = (MyHairShopViewHolder)convertView.getTag();
            }
            if (shopList.get(position).listPicture != null && !shopList.get(position).listPicture.equals("")){
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(shopList.get(position).listPicture,holder.iv_hairshop_goods_photo,mOptions);
            } else {
                // Cancelling any pending load stops a recycled row from later receiving the image
                // of the product it showed before.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_hairshop_goods_photo);
                holder.iv_hairshop_goods_photo.setImageResource(R.drawable.img_moren_picture_small);
            }
            // A stock of zero shows the out-of-stock mark and changes the price colour.
            if (shopList.get(position).productStorage == 0){
                holder.iv_hairshop_nogoods.setVisibility(View.VISIBLE);
                holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#504f49"));
            } else {
                holder.iv_hairshop_nogoods.setVisibility(View.GONE);
                holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#fd3057"));
            }
            holder.tv_hairshop_goods_name.setText(shopList.get(position).productName);
            holder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);
            // The price is prefixed with a yen sign, and the stock line reads "库存" followed by the
            // count and the unit "件".
            holder.tv_hairshop_goods_price.setText("￥ "+shopList.get(position).productPrice);
            holder.tv_hairshop_goods_kucun.setText("库存 "+shopList.get(position).productStorage + "件");
            return convertView;
        }
    }

    /**
     * Holds the child views of one row so getView skips findViewById on recycled rows.
     */
    class MyHairShopViewHolder{
        ImageView iv_hairshop_goods_photo,iv_hairshop_nogoods;
        TextView tv_hairshop_goods_name,tv_hairshop_goods_kucun,tv_hairshop_goods_price,tv_hairshop_goods_paynum;
    }

    /**
     * Handles only message 0, sent from the pull-up listener when no further page exists.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showShort(getApplicationContext(), "暂无更多数据");
                    ptrg_hair_search.onRefreshComplete();
                    break;
            }

        };
    };


    @Override
    protected void onDestroy() {
        //停止访问网络
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED){
            // Uses the same finished-state check as getDataFromNet, so a callback cannot update
            // this screen's views after it is destroyed.
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    //不跟随系统改变字体
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A new Configuration set to defaults is applied on every call, so the returned resources
        // always use the default font scale.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
