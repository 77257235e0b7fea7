/*
 * Shows a paged, pull-to-refresh list of designers that can be filtered by city and sorted by
 * distance or by reputation. onCreate builds the views, wires the listeners, creates the paging
 * helper and then starts location updates. The first location fix triggers the first load. After
 * that, a pull-down, a sort tab, a city pick or the retry view reloads the list, and reaching the
 * last row loads the next page. Every request is built in doInBackground from the shared fields
 * city, type, latitude and longitude, so whatever they hold at that moment decides what the server
 * returns.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师选择
 *
 */
public class DesignerActivity extends BaseActivity implements View.OnClickListener,RequestDataByPull.RequestDataCallBack<OrderDesignerVo> {

    
    private DesignerActivity activity;
    private OrderDesignerAdapter orderDesignerAdapter;
    
    private PullToRefreshListView list_store;
    /**
     * Paging helper that calls back into this class's onpre, doInBackground, onPost and
     * onLastByPull. It also supplies the current page number and the accumulated items that the
     * adapter shows.
     */
    private RequestDataByPull<OrderDesignerVo> pull;
    
    private View more_header_setting;
    private TextView store_city_select;
    private View desinger_back;
    
    //筛选
    private TextView store_length_button;
    private TextView store_good_button;
    
    /**
     * An empty value means no city filter: doInBackground leaves the "city" parameter out of the
     * request.
     */
    private String city = "";
    Handler handler = new Handler();
    
    /**
     * Created in onShowCityPopw and kept, so a repeated tap can tell whether the popup is already
     * on screen.
     */
    private PopupWindow pop;
    private String[] cityArrays;
    
    /**
     * Sent as the request's "type" parameter: "2" sorts by distance and "1" by reputation,
     * following the tab comments below.
     */
    private String type = "2";//默认按距离
    
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // This id comes from the shared library's R class, not the app's. The current city is
        // passed on so the search screen can use it.
        case com.example.customerjxlibrary.R.id.more_header_setting:
            intent = new Intent(activity,SearchDesingerActivity.class);
            intent.putExtra("city", city);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            break;
        
        case R.id.desinger_back:
            finish();
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            break;
            
        case R.id.store_city_select:
            onShowCityPopw();
            break;
        // Tapping the failure view retries by reloading the list.
        case R.id.app_defeat_toast:
            pull.requestDataByPullDown(list_store, false);
            break;
        //距离排序
        case R.id.store_length_button:
            // Acts only when the sort really changes, so tapping the active tab sends no request.
            // It moves the blue underline and selected colour to this tab, grays out the other
            // one, then reloads.
            if(!"2".equals(type)){
                Drawable nav_left05 = getResources().getDrawable(R.drawable.line_long);
                nav_left05.setBounds(0, 0, nav_left05.getMinimumWidth(), nav_left05.getMinimumHeight());
                store_good_button.setCompoundDrawables(null, null, null, nav_left05);
                store_good_button.setTextColor(getResources().getColor(R.color.button_line_normal_color));
                
                Drawable nav = getResources().getDrawable(R.drawable.line_blue);
                nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
                store_length_button.setCompoundDrawables(null, null, null, nav);
                store_length_button.setTextColor(getResources().getColor(R.color.button_line_select_color));
                
                type = "2";
                pull.requestDataByPullDown(list_store, false);
            }
            break;
            
            //口碑好
        case R.id.store_good_button:
            // Mirror of the distance case: the underline and colour move to the reputation tab,
            // and a reload follows.
            if(!"1".equals(type)){
                Drawable nav_left06 = getResources().getDrawable(R.drawable.line_long);
                nav_left06.setBounds(0, 0, nav_left06.getMinimumWidth(), nav_left06.getMinimumHeight());
                store_length_button.setCompoundDrawables(null, null, null, nav_left06);
                Drawable nav_right = getResources().getDrawable(R.drawable.line_blue);
                store_length_button.setTextColor(getResources().getColor(R.color.button_line_normal_color));
                nav_right.setBounds(0, 0, nav_right.getMinimumWidth(), nav_right.getMinimumHeight());
                store_good_button.setCompoundDrawables(null, null, null, nav_right);
                store_good_button.setTextColor(getResources().getColor(R.color.button_line_select_color));
                
                type = "1";
                pull.requestDataByPullDown(list_store, false);
            }
            break;
            default:
                break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        // initUI must run before initListeners, because the listeners are attached to the views
        // that initUI looks up.
        initUI();
        initListeners();
        // The helper is created before location starts, because the location callback calls
        // pull.RequestData().
        pull = new RequestDataByPull<OrderDesignerVo>(activity, this, pageSize);
        
        getLaLoFromBD();
       
    }
   
    /**
     * 从百度地图得到经纬度
     */
    protected void getLaLoFromBD() {
        // Configures a repeating, high-accuracy GPS fix in bd09ll coordinates and registers the
        // listener before start(). requestLocation() asks for a fix right away instead of waiting
        // for the first interval.
        locationClient = new LocationClient(this);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);        // 是否打开GPS
        option.setCoorType("bd09ll");       // 设置返回值的坐标类型。
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        // A fix is delivered every UPDATE_TIME ms. Each one refreshes the stored coordinates, but
        // only the first one triggers a load; later fixes only affect requests made afterwards.
        option.setScanSpan(UPDATE_TIME);   // 设置定时定位的时间间隔。单位ms
        option.setAddrType("all");  //返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        //注册位置监听器
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is ignored and leaves the previous coordinates in place. Until the
                // first non-null fix arrives, no designer list is requested at all.
                if (location == null) return;
                DesignerActivity.this.latitude = location.getLatitude();
                DesignerActivity.this.longitude = location.getLongitude();
                if(isFirstLocation){
                    isFirstLocation = false;
                    pull.RequestData();
                }
            }    
        });
        locationClient.start();
        locationClient.requestLocation();
    }
    
    /**
     * Only the bottom of the list triggers paging: the refresh listener handles pull-downs from
     * the start, and the last-item listener asks the helper for the next page.
     */
    private void setListener(){
        more_header_setting.setOnClickListener(this);
        desinger_back.setOnClickListener(this);
        store_city_select.setOnClickListener(this);
        app_defeat_toast.setOnClickListener(this);
        store_length_button.setOnClickListener(this);
        store_good_button.setOnClickListener(this);
        app_progressbar_layout.setOnClickListener(this);
        // Runs the same pull-down reload as the sort and city actions; here the flag is true.
        list_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pull.requestDataByPullDown(list_store, true);
            }
        });
        list_store.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pull.requestDataByPullUp();
            }
        });
        
        // Looks up the tapped designer in the helper's item list and opens its detail screen with
        // "designerUserId".
        list_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                List<OrderDesignerVo> toAdapterPageItems = pull.getToAdapterPageItems();
                // The position is reduced by one because the pull-to-refresh list counts its
                // header row as position 0. For example, the first designer arrives as position 1
                // and maps to index 0.
                OrderDesignerVo orderDesignerVo = toAdapterPageItems.get(position - 1);
                String userId = orderDesignerVo.getUserId();
                Intent intent = new Intent(getApplicationContext(), DesignerDetailActivity.class);
                intent.putExtra("designerUserId", userId);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            }
        });
    }
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_designer);
        list_store = (PullToRefreshListView) findViewById(R.id.list_store);
        // Assigns the empty view. Pull-from-start mode allows refresh by dragging down only.
        list_store.setEmptyView(empty);
        list_store.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        more_header_setting = findViewById(com.example.customerjxlibrary.R.id.more_header_setting);
        store_length_button = (TextView) findViewById(R.id.store_length_button);
        store_good_button = (TextView) findViewById(R.id.store_good_button);
        store_city_select = (TextView) findViewById(R.id.store_city_select);
        app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
        app_progressbar = findViewById(R.id.app_progressbar);
        app_toast = (TextView) findViewById(R.id.app_toast);
        app_defeat_toast = findViewById(R.id.app_defeat_toast);
        desinger_back = findViewById(R.id.desinger_back);
    }
    
    /**
     * 获取可选城市列表
     */
    private void requestCityData() {
        // Fetches the cities available for the group and caches them in the application object. On
        // success it reopens onShowCityPopw, which now finds the cache filled and builds the
        // popup.
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        requestDataMap.put("groupCode", "AEW");
        requestVo.context = activity;
        requestVo.requestDataMap = requestDataMap;
        requestVo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";
        // Without a network only a toast is shown and no request is made.
        if (NetUtil.hasNetwork(activity)) {
            new NetTask<String>(false, this){
                @Override
                protected void onPre() {
                    requesting();
                }
                @Override
                protected void onPost(String result) {
                    app_progressbar_layout.setVisibility(View.INVISIBLE);
                    // A null or blank response goes to requestError(). So does a JSONException,
                    // which includes a missing "data" or "status" key.
                    if (result != null && !"".equals(result.trim())) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.getString("data");
                            String status = jsonObject.getString("status");
                            if ("200".equals(status)) {
                                // The "data" value is parsed as a JSON array of strings. An empty
                                // array returns without caching anything and without showing the
                                // popup.
                                List<String> cityList = JSON.parseArray(data, String.class);
                                if(cityList==null || cityList.size()==0){
                                    return;
                                }
                                int size = cityList.size();
                                String[] cityArray = new String[size];
                                for (int i = 0; i < size; i++) {
                                    cityArray[i] = cityList.get(i);
                                }
                                MyApplication.getInstance_2().setCityArrays(cityArray);
                                onShowCityPopw();
                            }else{
                                // On a non-200 status, the message from the top-level "errorMsg"
                                // field is shown. If either key is missing, getString throws and
                                // control goes to the catch block.
                                String error = jsonObject.getString("error");
                                String errorStr = jsonObject.getString("errorMsg");
                                if(error!=null){
                                    ToastUtils.showShort(activity, errorStr);
                                }
                            }
                            
                        } catch (JSONException e) {
                            requestError();
                            e.printStackTrace();
                        }
                    } else {
                        requestError();
                    }
                }
            }.execute(requestVo);
        }else {
            ToastUtils.showShort(this, "当前无网络连接，请检查网络");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the saved city on every resume. A city stored with SpUtil.storeCity, for
        // example by the popup below, therefore appears in the selector when the user comes back.
        String cityTemp = SpUtil.getCity(sp);
        if(!TextUtils.isEmpty(cityTemp)){
            city = cityTemp;
            store_city_select.setText(city);
        }
    }

    /**
     * Shows the city dropdown under the city selector. If no cities are cached yet, it fetches
     * them first, and that fetch calls this method again on success.
     */
    public void onShowCityPopw(){
        cityArrays = MyApplication.getInstance_2().getCityArrays();
        if(cityArrays==null || cityArrays.length==0){
            requestCityData();
        }else{
            // A popup that is already showing makes this call return. A popup that exists but is
            // hidden is updated, and then a new one is built and shown anyway.
            if (pop != null && !pop.isShowing()) {
                pop.update();
            } else if (pop != null) {
                return;
            }
            // 初始化城市弹窗
            View budled = getLayoutInflater().inflate(R.layout.view_city_popw, null, false);
            ListView gridView = (ListView) budled.findViewById(R.id.citylist);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(0));
            
            // Created as focusable (the last argument) and drawn on a light gray background. The
            // -1 y offset places it one pixel higher than directly below the selector.
            pop = new PopupWindow(budled, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
            pop.setBackgroundDrawable(new ColorDrawable(0xefefefef));
            pop.showAsDropDown(store_city_select, 0, -1);
            
            // The selector's current text is handed to the adapter together with the city list.
            OrderCityAdapter adapter_head = new OrderCityAdapter(activity,cityArrays,store_city_select.getText().toString());
            gridView.setAdapter(adapter_head);
            
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    //选择另的城市
                    city = cityArrays[position];
                    // Stores the chosen city in the field and in preferences, so doInBackground
                    // and onResume both use it. The list is then reloaded and the popup closed.
                    store_city_select.setText(city);
                    
                    SpUtil.storeCity(sp, city);
                    ToastUtils.showShort(activity, "当前搜索城市已定位到" + city);
                    pull.requestDataByPullDown(list_store, true);
                    pop.dismiss();
                }
            });
        }
    }

    @Override
    public void onpre() {
        requesting();
    }

    @Override
    public Object doInBackground() {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        requestDataMap.put("pageSize", pageSize + "");
        requestDataMap.put("pageNo", pull.getPageNo() + "");
        requestDataMap.put("groupCode", "AEW");
        // The city is only sent when one is set. Otherwise the server receives no city filter.
        if(!TextUtils.isEmpty(city)){
            requestDataMap.put("city", city);
        }
        requestDataMap.put("type", type);
        // Before the first fix, these are whatever values the fields start with. Normally the
        // first request waits for a fix, so real coordinates are sent.
        requestDataMap.put("longitude",longitude + "");
        requestDataMap.put("latitude", latitude + "");
        requestVo.context = activity;
        requestVo.requestDataMap = requestDataMap;
        requestVo.requestUrl = "/StyleDesigner/findDesignerList/";
        requestVo.jsonParser = new OrderDesigerParser(activity, handler);
        Object object = null;
        try {
            // Posts with a timeout of 15*1000 = 15000 ms and parses the reply with
            // OrderDesigerParser. Any exception leaves the result null, and the helper receives
            // that null.
            object = NetUtil.post(requestVo,15*1000);
        } catch (Exception e) {
        }
        return object;
    }

    @Override
    public void onPost(int tag) {
        list_store.onRefreshComplete();
        list_store.setVisibility(View.VISIBLE);
        list_store.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        switch (tag) {
        // Tag 0 builds a new adapter over the helper's item list.
        case 0:
            requestComplete();
            List<OrderDesignerVo> toAdapterPageItems = pull.getToAdapterPageItems();
            System.out.println("toAdapterPageItems       ===   " + toAdapterPageItems);
            orderDesignerAdapter = new OrderDesignerAdapter(activity, toAdapterPageItems ,"");
            list_store.setAdapter(orderDesignerAdapter);
            break;
        // Tag 1 only refreshes the existing adapter, so it requires an adapter created by an
        // earlier tag 0.
        case 1:
            app_progressbar_layout.setVisibility(View.INVISIBLE);
            orderDesignerAdapter.notifyDataSetChanged();
            break;
        // Tags 2, 3 and 4 each pass their own code to noDate together with pull_empty_toast.
        case 2:
            noDate(0, pull_empty_toast);
            list_store.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            break;
        case 3:
            noDate(3, pull_empty_toast);
            list_store.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            break;
        case 4:
            noDate(4, pull_empty_toast);
            list_store.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLastByPull() {
        //没有更多数据
        requestComplete();
    }
    @Override
    protected void initListeners() {
        setListener();
    }

}
