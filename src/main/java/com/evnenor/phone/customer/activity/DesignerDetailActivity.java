/*
 * Shows a designer's profile page. On create it reads the designer id from the launching intent
 * and posts a detail request. On a 200 status it parses the data into designerDetailVo, inflates
 * the view stub once, and fills the header, counters and a three-page ViewPager of introduction,
 * works and comment fragments. One onClick handles the views registered with this activity: it
 * switches tabs, opens the order, store, price or chat screens, and posts support or collect
 * requests that bump the on-screen counters. The fragments report list scrolling through onScroll,
 * which slides the shared header up to maxScrollY, and onPageSelected asks the newly shown page to
 * match that header offset.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kmshack.newsstand.ScrollTabHolder;
import com.kmshack.newsstand.ScrollTabHolderFragment;
import com.telrivio.library.store.ui.StorePriceListActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.DesignerDetailVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.fragment.DetailCommentFragment;
import com.evnenor.phone.customer.fragment.DetailIntroduceFragment;
import com.evnenor.phone.customer.fragment.DetailWorkFragment;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.NoScrollViewPager;
import com.normerex.phone.customer.R;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师详情页
 */
public class DesignerDetailActivity extends BaseActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener {

    /**
     * Tab and price labels taken from the inflated stub; they stay null until
     * showDesignerInterface runs, and it is also the only place their click listeners are set, so
     * their onClick cases can only fire after a successful load.
     */
    private TextView button_detail, button_works, button_comment, button_price;

    // 设计师用户Id
    private String designerUserId;

    /**
     * Back control from the activity layout, wired in initListeners so it works even while the
     * detail is still loading or has failed.
     */
    private View designer_detail_back;

    /**
     * Hint inside the header, shown by onScroll while the header is not fully collapsed and hidden
     * once it is.
     */
    private View designer_body_up_hint;

    /**
     * Holds the whole detail body; it is inflated on the first successful load only, since a
     * ViewStub can be inflated just once.
     */
    private ViewStub detail_designer_stub;

    protected List<OrderDesignerVo> pageItemsDesigner;

    /**
     * Pager from the stub; the tab cases in onClick switch it with setCurrentItem without
     * animation.
     */
    private ViewPager mViewPager;

    /**
     * Parsed detail from the last 200 response, null until then; the click cases that read it
     * belong to views whose listeners are only attached after it is set.
     */
    public DesignerDetailVo designerDetailVo;

    /**
     * Header block whose translationY onScroll changes; onPageSelected adds its height and
     * translation to get the visible header bottom.
     */
    private View mHeader;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /**
     * Largest upward header shift in pixels, computed lazily in onPageSelected or onScroll while
     * it is 0; with a 300px header dimension and density 2 it becomes 300 - 96*2 = 108.
     */
    private int maxScrollY;

    /**
     * Rebuilt on every successful load; onPageSelected reads its holder map to reach the fragment
     * of the selected page.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Besides the avatar, its null value marks that the stub has not been inflated yet.
     */
    private ImageView designer_user_image;

    private TextView desinger_level;

    /**
     * Shown only when operationStatus is "1"; it opens the order screen for this designer.
     */
    private View designer_bottom_order_button;

    private TextView desinger_name;

    private RatingBar ratingBar1;

    private TextView designer_store_name;

    private ImageView desinger_support_image;

    private ImageView desinger_collection_image;

    private TextView desinger_header_text;

    private TextView desinger_support;

    private TextView desinger_collection;

    /**
     * Chat entry; like the support and collect images it is looked up on the activity rather than
     * on the inflated stub view.
     */
    private LinearLayout ll_designer_chat;

    // Viewpager的fragmentManager
    private FragmentManager fragmentManager;

    // 顶部高度
    private int mHeaderHeight;

    /**
     * Order matters: the title feature must be requested before initUI calls setContentView, and
     * the intent id must be read before requestDetail puts it in the request map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 初始化ImageLoader及显示配置
        imageLoader = ImageLoader.getInstance();
        // pic_tx is shown while loading, for an empty URI and on failure; RGB_565 uses two bytes
        // per pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_tx)
                .showImageForEmptyUri(R.drawable.pic_tx).showImageOnFail(R.drawable.pic_tx).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Support fragment manager handed to each new PagerAdapter in showDesignerInterface.
        fragmentManager = getSupportFragmentManager();

        // Already in pixels (the density is applied by getDimensionPixelSize), as maxScrollY below
        // uses it. getScrollY() uses this value.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.holder_header_height);

        // initUI must run first, because initListeners attaches to views that initUI looks up.
        initUI();
        initListeners();

        // The extra goes into the request map as is; after a load it is replaced with the user id
        // from the response.
        designerUserId = getIntent().getStringExtra("designerUserId");

        // Starts the first load; the same method is reused by the retry paths in onClick and
        // noDate.
        requestDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Single click handler for the back button, the retry toast and every view wired in
     * showDesignerInterface.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.designer_detail_back:// 返回建
            finish();
            // Plays the right-slide transition for the closing screen; it must follow finish to
            // apply to this exit.
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

            break;
        case R.id.designer_bottom_order_button:// 立即下单
            // The order screen opens only when the login check returns true.
            if (LoginCheck.isLogining(sp, this)) {
                Intent intent = new Intent(this, OrderActivity.class);
                // Passes tag 1 plus city, branch id and name, designer name and user id, all taken
                // from the loaded detail.
                intent.putExtra("toOrderTag", 1);
                intent.putExtra("toOrderCity", designerDetailVo.getCity());
                intent.putExtra("toOrderStoreId", designerDetailVo.getBranchId());
                intent.putExtra("toOrderStoreName", designerDetailVo.getBranchName());
                intent.putExtra("toOrderDesingerName", designerDetailVo.getName());
                intent.putExtra("toOrderDesingerId", designerDetailVo.getUserId());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            }
            break;
        // Opens the store page for the designer's branch id.
        case R.id.designer_store_name:// 门店名称
            Intent intent1 = new Intent(this, StoreDetailActivity.class);
            intent1.putExtra("branchId", designerDetailVo.getBranchId());
            startActivity(intent1);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            break;
        // Retry after a failed load; the failure toast is wired in initListeners.
        case R.id.app_defeat_toast:// 提示加载失败
            requestDetail();
            break;
        case R.id.desinger_support_image:// 支持
            if (LoginCheck.isLogining(sp, this)) {
                // Tag 0 posts to the add-support endpoint; the count and icon change only after a
                // 200 reply.
                supportOrCollection(0);
            }
            break;
        case R.id.desinger_collection_image:// 收藏
            if (LoginCheck.isLogining(sp, this)) {
                // Tag 2 posts to the add-collect endpoint with type 1.
                supportOrCollection(2);
            }
            break;
        case R.id.ll_designer_chat:
            if (LoginCheck.isLogining(sp, this)){
                if (NetUtil.hasNetwork(getApplicationContext())) {
                    // Without a user id no chat is opened and a short failure toast is shown
                    // instead.
                    if (designerDetailVo.getUserId() != null) {

                        // Registers the designer's id, name and photo URI with the chat helper
                        // before the private conversation opens; an empty photo becomes
                        // Uri.parse("") rather than a null argument.
                        ChatInit.refreshUserInfo(new UserInfo(designerDetailVo.getUserId(), designerDetailVo
                                .getName(), Uri.parse(!TextUtils.isEmpty(designerDetailVo.getPhoto()) ? designerDetailVo
                                .getPhoto() : "")));
                        RongIM.getInstance().startPrivateChat(this, designerDetailVo.getUserId(),
                                designerDetailVo.getName());
                    } else {
                        ToastUtils.showShort(context, "服务出现故障");
                    }
                } else {
                    ToastUtils.showShort(DesignerDetailActivity.this, "当前无网络连接，请检查网络");
                }
            }
                break;
        case R.id.button_detail://显示详情界面
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first or nothing would appear.
            Drawable detailLine = getResources().getDrawable(R.drawable.line_long);
            detailLine.setBounds(0, 0, detailLine.getMinimumWidth(), detailLine.getMinimumHeight());
            
            // One unselected underline drawable is shared by both inactive tabs; only the chosen
            // tab gets the blue line and the selected color.
            button_works.setCompoundDrawables(null, null, null, detailLine);
            button_works.setTextColor(getResources().getColor(R.color.button_line_normal_color));
            
            button_comment.setCompoundDrawables(null, null, null, detailLine);
            button_comment.setTextColor(getResources().getColor(R.color.button_line_normal_color));
            
            Drawable selectLine = getResources().getDrawable(R.drawable.line_blue);
            selectLine.setBounds(0, 0, selectLine.getMinimumWidth(), selectLine.getMinimumHeight());
            button_detail.setCompoundDrawables(null, null, null, selectLine);
            
            button_detail.setTextColor(getResources().getColor(R.color.button_line_select_color));
            
            // Page 0 is the introduction fragment, matching the list order built in
            // showDesignerInterface.
            mViewPager.setCurrentItem(0, false);

            break;
        case R.id.button_works:
            Drawable detailLine2 = getResources().getDrawable(R.drawable.line_long);
            detailLine2.setBounds(0, 0, detailLine2.getMinimumWidth(), detailLine2.getMinimumHeight());

            button_comment.setCompoundDrawables(null, null, null, detailLine2);
            button_comment.setTextColor(getResources().getColor(R.color.button_line_normal_color));
            button_detail.setCompoundDrawables(null, null, null, detailLine2);
            button_detail.setTextColor(getResources().getColor(R.color.button_line_normal_color));

            Drawable selectLine2 = getResources().getDrawable(R.drawable.line_blue);
            selectLine2.setBounds(0, 0, selectLine2.getMinimumWidth(), selectLine2.getMinimumHeight());
            button_works.setCompoundDrawables(null, null, null, selectLine2);
            button_works.setTextColor(getResources().getColor(R.color.button_line_select_color));
            
            // Page 1 is the works fragment.
            mViewPager.setCurrentItem(1, false);
            break;
        case R.id.button_comment:
            Drawable detailLine3 = getResources().getDrawable(R.drawable.line_long);
            detailLine3.setBounds(0, 0, detailLine3.getMinimumWidth(), detailLine3.getMinimumHeight());
            button_works.setCompoundDrawables(null, null, null, detailLine3);
            button_works.setTextColor(getResources().getColor(R.color.button_line_normal_color));
            button_detail.setCompoundDrawables(null, null, null, detailLine3);
            button_detail.setTextColor(getResources().getColor(R.color.button_line_normal_color));
            Drawable selectLine3 = getResources().getDrawable(R.drawable.line_blue);
            selectLine3.setBounds(0, 0, selectLine3.getMinimumWidth(), selectLine3.getMinimumHeight());
            button_comment.setCompoundDrawables(null, null, null, selectLine3);
            button_comment.setTextColor(getResources().getColor(R.color.button_line_select_color));
            
            // Page 2 is the comment fragment.
            mViewPager.setCurrentItem(2, false);
            break;
        case R.id.button_price://显示价格界面
            Intent intent2 = new Intent(this, StorePriceListActivity.class);
            // After a load this is the user id returned in the detail, not just the intent extra.
            intent2.putExtra("userId", designerUserId);
            startActivity(intent2);
            break;
        default:
            break;
        }
    }

    @Override
    protected void initUI() {
        // Only activity-level views are found here; the detail body lives in the ViewStub until
        // showDesignerInterface inflates it.
        setContentView(R.layout.activity_detail_designer);

        designer_detail_back = findViewById(R.id.designer_detail_back);
        desinger_header_text = (TextView) findViewById(R.id.desinger_header_text);
        detail_designer_stub = (ViewStub) findViewById(R.id.detail_designer_stub);

        // Progress and failure views are stored in fields declared outside this class, for the
        // loading and empty-state helpers.
        app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
        app_progressbar = findViewById(R.id.app_progressbar);
        app_toast = (TextView) findViewById(R.id.app_toast);
        app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
    }

    @Override
    protected void initListeners() {
        app_defeat_toast.setOnClickListener(this);
        designer_detail_back.setOnClickListener(this);
    }

    /**
     * Builds the detail request: group code, designer id, and the viewer's user id only when one
     * is stored. It posts to the designer-detail path, or reports state 4 right away when there is
     * no network.
     */
    private void requestDetail() {
        RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupCode", "AEW");
        map.put("designerUserId", designerUserId);
        String userId = sp.getString("userId", "");
        // An empty stored id is left out of the map instead of being sent as an empty value.
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        vo.context = this;
        vo.requestDataMap = map;
        vo.requestUrl = "/StyleDesigner/findDesignerDetail/";
        // 判断网络
        if (NetUtil.hasNetwork(this)) {
            // onPre shows the loading state. onPost maps the outcomes: null result gives state 3,
            // 200 with parsed data shows the page, 200 parsing to null gives state 0, any other
            // status shows errorMsg and gives state 1, and a JSON error gives state 2.
            new NetTask<String>(false, this) {

                @Override
                protected void onPre() {
                    requesting();
                }

                @Override
                protected void onPost(String result) {
                    // Skips all view work when the activity is already finishing by the time the
                    // reply arrives.
                    if (DesignerDetailActivity.this != null && !DesignerDetailActivity.this.isFinishing()) {
                        if (result == null) {
                            noDate(3);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                // getString throws JSONException when the key is absent, which
                                // lands in the catch as state 2.
                                String data = jsonObject.getString("data");
                                if ("200".equals(status)) {// 请求到数据
                                    // The data string is parsed with fastjson into the detail
                                    // object.
                                    DesignerDetailVo parseArray = JSON.parseObject(data, DesignerDetailVo.class);
                                    designerDetailVo = parseArray;
                                    if (designerDetailVo == null) {
                                        noDate(0);// 没有数据
                                    } else {
                                        // Clears the loading state before the stub is inflated and
                                        // filled.
                                        requestComplete();
                                        // 显示设计师界面
                                        showDesignerInterface();

                                    }
                                } else {
                                    // 提示失败信息
                                    String error = jsonObject.getString("error");
                                    // The error field holds JSON text of its own, so it is parsed
                                    // again to reach errorMsg.
                                    JSONObject jsonObject2 = new JSONObject(error);
                                    String errorStr = jsonObject2.getString("errorMsg");
                                    if (error != null) {
                                        ToastUtils.showShort(DesignerDetailActivity.this, errorStr);
                                    }
                                    noDate(1);
                                }
                            } catch (JSONException e) {
                                noDate(2);
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }.execute(vo);
        } else {
            noDate(4);
        }
    }

    /**
     * 数据为空的时候
     * 
     * @param state
     */
    @Override
    protected void noDate(int state) {
        // Only state 3, an empty reply, gets its own screen with a retry click; every other state
        // is handled by the base class.
        switch (state) {
        case 3:// 请求无返回结果
            requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retrying reruns the full request, including the network check.
                    requestDetail();
                }
            });
            break;

        default:
            super.noDate(state);
            break;
        }
    }

    /**
     * 显示设计师界面
     */
    protected void showDesignerInterface() {
        // 有数据时显示
        if (designer_user_image == null) {
            // Inflates the stub once; later successful loads reuse these views and only rebind the
            // data and a fresh adapter.
            View viewInflate = detail_designer_stub.inflate();

            mHeader = viewInflate.findViewById(R.id.designer_body_up);

            designer_user_image = (RoundedImageView) viewInflate
                    .findViewById(R.id.designer_user_image);

            desinger_level = (TextView) viewInflate.findViewById(R.id.desinger_level);
            desinger_support = (TextView) viewInflate.findViewById(R.id.desinger_support);
            desinger_collection = (TextView) viewInflate.findViewById(R.id.desinger_collection);
            designer_body_up_hint = viewInflate.findViewById(R.id.designer_body_up_hint);

            button_detail= (TextView) viewInflate.findViewById(R.id.button_detail);
            button_works = (TextView) viewInflate.findViewById(R.id.button_works);
            button_comment = (TextView) viewInflate.findViewById(R.id.button_comment);
            button_price = (TextView) viewInflate.findViewById(R.id.button_price);

            mViewPager = (NoScrollViewPager) viewInflate.findViewById(R.id.designer_viewpager);
            designer_bottom_order_button = viewInflate.findViewById(R.id.designer_bottom_order_button);

            desinger_name = (TextView) viewInflate.findViewById(R.id.desinger_name);

            ratingBar1 = (RatingBar) viewInflate.findViewById(R.id.ratingBar1);

            designer_store_name = (TextView) viewInflate.findViewById(R.id.designer_store_name);

            desinger_support_image = (ImageView) findViewById(R.id.desinger_support_image);
            desinger_collection_image = (ImageView) findViewById(R.id.desinger_collection_image);

            ll_designer_chat = (LinearLayout) findViewById(R.id.ll_designer_chat);

            // An empty operationStatus leaves the order button with its layout visibility; "1"
            // shows it and any other value hides it.
            String operationStatus = designerDetailVo.getOperationStatus();
            if (!TextUtils.isEmpty(operationStatus)) {
                if ("1".equals(operationStatus)) {
                    designer_bottom_order_button.setVisibility(View.VISIBLE);
                } else {
                    designer_bottom_order_button.setVisibility(View.GONE);
                }
            }

            // 点击事件
            desinger_support_image.setOnClickListener(this);
            desinger_collection_image.setOnClickListener(this);
            button_works.setOnClickListener(this);
            button_comment.setOnClickListener(this);
            button_price.setOnClickListener(this);
            designer_bottom_order_button.setOnClickListener(this);
            button_detail.setOnClickListener(this);
            designer_store_name.setOnClickListener(this);
            ll_designer_chat.setOnClickListener(this);
        }
        // Replaces the intent id with the returned one, which then feeds the works and comment
        // fragments and the price button.
        designerUserId = designerDetailVo.getUserId();
        // List order fixes the page indices: 0 introduction, 1 works, 2 comments. The tab cases in
        // onClick depend on these.
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(DetailIntroduceFragment.newInstance(0));
        fragmentsList.add(DetailWorkFragment.newInstance(1, designerUserId));
        fragmentsList.add(DetailCommentFragment.newInstance(2, designerUserId, designerDetailVo.getBranchId()));
        // Registering this activity makes getItem hand it to each fragment, so their list
        // scrolling reaches onScroll.
        mPagerAdapter = new PagerAdapter(fragmentManager, fragmentsList);
        mPagerAdapter.setTabHolderScrollingContent(this);

        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 is more than two pages on either side, so all three fragments stay alive
        // while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0, false);
        mViewPager.addOnPageChangeListener(this);

        // 设置工作室
        String branchName = designerDetailVo.getBranchName();
        // Clears the branch name when it is empty so a reload never leaves stale text.
        if (!TextUtils.isEmpty(branchName)) {
            designer_store_name.setText(branchName);
        } else {
            designer_store_name.setText("");
        }

        // 设置设计师名称
        String name = designerDetailVo.getName();
        // With a name, both the top bar and the header show it; without one the top bar shows a
        // fixed fallback and the header name keeps its text.
        if (!TextUtils.isEmpty(name)) {
            desinger_header_text.setText(name);
            desinger_name.setText(name);
        } else {
            desinger_header_text.setText("造型师");
        }
        // 设置 性别
        String gender = designerDetailVo.getGender();
        if (!TextUtils.isEmpty(gender)) {
            // 设置设计师性别图片
            if ("1".equals(gender)) {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_boy);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                desinger_name.setCompoundDrawables(null, null, leftDrawable, null);
            } else {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_nv);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                desinger_name.setCompoundDrawables(null, null, leftDrawable, null);
            }
        }

        // 设置 设计师级别
        String level = designerDetailVo.getLevel();
        // The level string is shown as is, with an empty text when it is missing.
        if (!TextUtils.isEmpty(level)) {
            desinger_level.setText(level);
        } else {
            desinger_level.setText("");
        }

        // 设置 设计师 分数
        String avgDesignerRemark = designerDetailVo.getAvgDesignerRemark();
        // The text is parsed as a float, so "4.5" shows four and a half stars; empty or unparsable
        // text gives 0.
        if (!TextUtils.isEmpty(avgDesignerRemark)) {
            try {
                ratingBar1.setRating(Float.parseFloat(avgDesignerRemark));
            } catch (Exception e) {
                ratingBar1.setRating(0);
            }
        } else {
            ratingBar1.setRating(0);
        }
        // 设置 支持数
        String supportNum = designerDetailVo.getSupportNum();
        // Defaults to "0" so the later count update in supportOrCollection always starts from a
        // number shown here.
        if (!TextUtils.isEmpty(supportNum)) {
            desinger_support.setText(supportNum);
        } else {
            desinger_support.setText("0");
        }
        // 设置 是否已支持
        String supportStatus = designerDetailVo.getSupportStatus();// 支持状态 supportStatus
        if (!TextUtils.isEmpty(supportStatus)) {
            // "0" gets the plain icon and any other non-empty value the selected one; an empty
            // status counts as not supported.
            if ("0".equals(supportStatus)) {// 0表示未支持 1表示已支持
                desinger_support_image.setImageResource(R.drawable.icon__dianz);
            } else {
                desinger_support_image.setImageResource(R.drawable.icon__dz_selected);
            }
        } else {
            desinger_support_image.setImageResource(R.drawable.icon__dianz);
        }

        // 设置 是否已收藏
        String collectStatus = designerDetailVo.getCollectStatus();// 收藏状态 0未收藏 1已收藏
        // Same rule as support: "0" or empty shows the plain icon, anything else the selected one.
        if (!TextUtils.isEmpty(collectStatus)) {
            if ("0".equals(collectStatus)) {
                desinger_collection_image.setImageResource(R.drawable.icon__shouc);
            } else {
                desinger_collection_image.setImageResource(R.drawable.icon__sc_selected);
            }
        } else {
            desinger_collection_image.setImageResource(R.drawable.icon__shouc);
        }
        // 设置收藏数
        String collectNum = designerDetailVo.getCollectNum();// 收藏数量
        // Defaults to "0", which the collect reply handler parses and increments.
        if (!TextUtils.isEmpty(collectNum)) {
            desinger_collection.setText(collectNum);
        } else {
            desinger_collection.setText("0");
        }
        // 设置头像
        String imageUrl = designerDetailVo.getPhoto();
        // An empty or failing URL falls back to pic_tx through the shared display options.
        imageLoader.displayImage(imageUrl, designer_user_image, options);
    }

    /**
     * 支持 取消支持 收藏
     * 
     * @param tag
     *            0表示支持 1表示取消支持 2表示收藏
     */
    private void supportOrCollection(final int tag) {
        // Every tag sends the viewer id and the designer id. Support and cancel use type 2 and tag
        // 2 overwrites type with 1. The tag also picks the endpoint and, after a 200 reply, which
        // counter and icon change.
        RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", sp.getString("userId", ""));
        // 支持和取消支持时 type 传 2
        map.put("type", "2");
        map.put("designerUserId", designerDetailVo.getUserId());

        // onClick passes tags 0 and 2; tag 1 posts to the cancel-support endpoint.
        if (tag == 0) {
            vo.requestUrl = "/WorkSupport/addSupport/";
        } else if (tag == 1) {
            vo.requestUrl = "/WorkSupport/cancelSupport/";
        } else if (tag == 2) {
            // 收藏时 type 传 1
            map.put("type", "1");
            vo.requestUrl = "/WorkCollect/addCollect/";
        }
        vo.context = this;
        vo.requestDataMap = map;
        // Without network only a toast appears and no request is sent.
        if (NetUtil.hasNetwork(context)) {

            new NetTask<String>(false, this) {
                // Created in onPre and dismissed first thing in onPost, so every reply closes it.
                private Dialog showProgressDialog;

                @Override
                protected void onPre() {
                    showProgressDialog = BaseDialogs.alertProgress(DesignerDetailActivity.this);
                    showProgressDialog.show();
                }

                @Override
                protected void onPost(String result) {
                    if (showProgressDialog != null) {
                        showProgressDialog.dismiss();
                    }
                    // A null or whitespace-only reply shows the empty-reply toast and changes
                    // nothing.
                    if (result == null || "".equals(result.trim())) {
                        ToastUtils.showShort(DesignerDetailActivity.this, R.string.back_null_note);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if ("200".equals(status)) {// 请求到数据
                                // The counters are updated from their current text instead of a
                                // new server count; for example, support text "12" becomes "13"
                                // with the selected icon.
                                if (tag == 0) {// 0表示支持
                                    String string = desinger_support.getText().toString();
                                    int parseInt = Integer.parseInt(string);
                                    desinger_support.setText((parseInt + 1) + "");
                                    desinger_support_image.setImageResource(R.drawable.icon__dz_selected);
                                } else if (tag == 1) {// 1表示取消支持
                                    String string = desinger_support.getText().toString();
                                    int parseInt = Integer.parseInt(string);
                                    // Cancel subtracts one from the shown support count and
                                    // restores the plain icon.
                                    desinger_support.setText((parseInt - 1) + "");
                                    desinger_support_image.setImageResource(R.drawable.icon__dianz);
                                } else if (tag == 2) { // 2表示收藏
                                    String string = desinger_collection.getText().toString();
                                    int parseInt = Integer.parseInt(string);
                                    desinger_collection.setText((parseInt + 1) + "");
                                    desinger_collection_image.setImageResource(R.drawable.icon__sc_selected);
                                }
                            } else {
                                // 提示失败信息
                                String error = jsonObject.getString("error");
                                // As in requestDetail, the error field is parsed again as JSON to
                                // read errorMsg.
                                JSONObject jsonObject2 = new JSONObject(error);
                                String errorStr = jsonObject2.getString("errorMsg");
                                if (error != null) {
                                    ToastUtils.showShort(DesignerDetailActivity.this, errorStr);
                                }
                            }
                        } catch (JSONException e) {
                            // JSON errors are only logged; the dialog is already dismissed and the
                            // counters stay as they were.
                            e.printStackTrace();
                        }
                    }
                }

            }.execute(vo);
        } else {
            ToastUtils.showShort(DesignerDetailActivity.this, "当前无网络连接，请检查网络");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onPageSelected is needed; scroll-state and offset callbacks do nothing.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders= mPagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        if (maxScrollY == 0) {
            maxScrollY = (int) (getResources().getDimensionPixelSize(R.dimen.holder_header_height) - 96 * MyApplication.getInstance_2().getDensity());
        }
        currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)), maxScrollY);
    }

    /**
     * Only the list of the current page moves the header, so offscreen fragments reporting their
     * own scrolling are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
            int pagePosition) {

        if (mViewPager.getCurrentItem() == pagePosition) {
            // Converted to a pixel offset by getScrollY, which includes the header height once the
            // first row has scrolled away.
            int scrollY = getScrollY(view);

            if (maxScrollY == 0) {
                int y = getResources().getDimensionPixelSize(R.dimen.holder_header_height);
                float density = MyApplication.getInstance_2().getDensity();
                maxScrollY = (int) (y - 96 * density);
            }
            // The translation follows the list but stops at the cap: with maxScrollY 108, scrollY
            // 50 gives -50 and scrollY 200 gives -108.
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, -maxScrollY));
            // While the header is not fully collapsed, the hint stays and the top title is hidden.
            // Past that point the name shows in the top bar instead.
            if (Math.abs(scrollY) <= Math.abs(maxScrollY)) {
                designer_body_up_hint.setVisibility(View.VISIBLE);
                desinger_header_text.setVisibility(View.INVISIBLE);
            } else {
                desinger_header_text.setVisibility(View.VISIBLE);
                designer_body_up_hint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Empty here; the activity only drives the header through onScroll and onPageSelected.
     */
    @Override
    public void adjustScroll(int scrollHeight, int maxH) {
    }

    /**
     * Estimates the list's scroll offset from the first visible child, assuming all rows have that
     * child's height. For example, first visible 2, row height 100, top -30 and a 300px header
     * give 30 + 200 + 300 = 530. An empty list returns 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        // The header height is added only once position 0 has left the screen.
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Serves the prebuilt fragment list and remembers each fragment handed out by getItem under
     * its position, which lets onPageSelected reach the current page's scroll holder.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        private ScrollTabHolder mListener;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            this.fragmentsList = fragmentsList;
        }

        public void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The cast requires every listed fragment to extend ScrollTabHolderFragment.
            ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) fragmentsList.get(position);
            mScrollTabHolders.put(position, fragment);
            if (mListener != null) {
                // The listener set through setTabHolderScrollingContent is passed on to each
                // fragment as it is handed out.
                fragment.setScrollTabHolder(mListener);
            }

            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }

    /**
     * Computes max(min(value, min), max): clamp(15, 0, 10) gives 10, clamp(-3, 0, 10) gives 0 and
     * clamp(5, 0, 10) gives 5.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }
}
