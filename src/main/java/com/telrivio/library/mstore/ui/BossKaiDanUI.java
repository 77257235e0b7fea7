/*
 * Lets staff build a service order for a member or a walk-in customer and submit it as a multipart
 * POST. The services being ordered live in the shared static list Bimp.BKList, which the row
 * adapter, the stylist and assistant picker and the submit step all read and change in place.
 * Every edit recomputes prices through doJiSuan. The price mode comes from flag: original or
 * discounted unit price. In member mode the coupon amount yhqprice and wallet amount yeprice are
 * subtracted from totalprice. Submitting flattens the list into backtick-joined fields, opens the
 * details screen with the returned appointment id, clears the list and finishes.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.YHQItem;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.member.ui.MemberSearchUI;
import com.telrivio.library.member.utils.TimeUtils;
import com.telrivio.library.mstore.adapter.BossDesignerAdapter;
import com.telrivio.library.mstore.adapter.BossKDAdapter;
import com.telrivio.library.mstore.adapter.ConfirmYhqAdapter;
import com.telrivio.library.mstore.bean.BossDZBean;
import com.telrivio.library.store.bean.StorePriceService;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.utils.TypeTransition;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开单
 */
public class BossKaiDanUI extends BaseActivity implements View.OnClickListener {

    /**
     * Also clicked programmatically from onKeyDown, so its handler is the single exit path that
     * clears Bimp.BKList before the screen closes.
     */
    private ImageButton btn_back;
    private TextView tv_title;
    /**
     * Has a header (customer section) and a footer (totals, coupon, wallet, colour number) added
     * in initUI; onResume sets or removes its adapter.
     */
    private ListView mlv_boss_kd_fuwu;
    private ImageView iv_boss_kd_buy;
    /**
     * Shows the same figure as tv_boss_kd_price; doJiSuan writes both, so they stay equal.
     */
    private TextView tv_confirm_price;
    /**
     * The buy bar is visible only while Bimp.BKList has at least one service, so a submit cannot
     * start from an empty list through this button.
     */
    private RelativeLayout rl_boss_kd_buy;

    private LinearLayout ll_boss_kd_huiyuan_title;
    private TextView tv_boss_kd_huiyuan_id;
    private TextView tv_boss_kd_huiyuan_bian;

    private LinearLayout ll_boss_kd_hyorsk_title;

    /**
     * Empty-list message; shown exactly when the service list is hidden.
     */
    private TextView tv_boss_kd_no;

    private LinearLayout ll_boss_kd_huiyuan;

    private ImageView iv_boss_kd_huiyuan;

    private LinearLayout ll_boss_kd_sanke;

    private ImageView iv_boss_kd_sanke;

    private LinearLayout ll_boss_kd_huiyuan_details;

    private LinearLayout ll_boss_kd_huiyuan_search;

    /**
     * Hidden until a member comes back from the member search in onActivityResult, which then
     * fills the avatar and name below.
     */
    private LinearLayout ll_boss_kd_sousuohy;

    private RoundedImageView riv_boss_kd_hyphoto;

    private TextView tv_boss_kd_hyname;

    private LinearLayout ll_boss_kd_add;

    /**
     * Holds the price-mode toggle iv_boss_kd_yy; hidden when no services exist, so the toggle is
     * reachable only after onResume has created bossKDAdapter.
     */
    private LinearLayout ll_boss_kd_yy;

    private ImageView iv_boss_kd_yy;
    /**
     * Dividers around the coupon and wallet rows; hidden and shown together with those rows when
     * the customer type changes.
     */
    private View view1, view2;

    private LinearLayout ll_boss_kd_sanke_details;

    /**
     * Its text carries the "消费日期：" prefix; doCommit strips that exact prefix to get lastVisit, so
     * the two strings must change together.
     */
    private TextView tv_boss_kd_pastetime;
    private EditText et_boss_kdsn_name;

    private EditText et_boss_kdsn_phone;

    private ImageView iv_boss_kd_snboy;

    private ImageView iv_boss_kd_sngirl;

    private TextView tv_boss_kdsn_style;

    private TextView tv_boss_kd_price;

    private LinearLayout ll_boss_kd_yhq;


    /**
     * The label text doubles as coupon state: UseYouHQ treats the placeholder "请选择优惠券" and "不使用"
     * as no coupon, and any other non-empty text as a coupon in use.
     */
    private TextView tv_boss_kd_youhuiquan;

    private LinearLayout ll_boss_kd_qb;

    /**
     * Same pattern as the coupon label: UseYuE compares this text with "请选择是否使用钱包余额" and "不使用余额"
     * to decide whether the balance is used.
     */
    private TextView tv_boss_kd_qianbao;

    /**
     * Optional colour-number field; doCommit sends it as chromaticNumber only when the trimmed
     * text is non-empty.
     */
    private EditText et_boss_kd_sehao;

    /**
     * True for member orders and false for walk-ins. It decides whether doJiSuan subtracts coupon
     * and wallet amounts and which customer fields doCommit sends. It starts true, matching the
     * default member chooser state.
     */
    private boolean isHuiYuan = true;


    /**
     * Filled from the launching Intent in initData; shown in the phone-booking title only.
     */
    private String appointmentId;
    /**
     * When true, bindEvent fixes the customer as the member from the Intent and hides the
     * member/walk-in chooser.
     */
    private boolean isPhoneBook;
    private String userId;
    private String userName;

    private Dialog mDialog;

    /**
     * Price mode: 0 uses each item's getPrice and Nyhfactprice and adapter mode 0; 1 uses
     * getDiscount and Yhfactprice and adapter mode 1. Every recalculation branches on it, and only
     * iv_boss_kd_yy toggles it.
     */
    private int flag = 0;

    /**
     * One list is shared by both designer adapters; showDesigner clears it and the employee fetch
     * refills it with the role that matches the dialog.
     */
    private List<BossDZBean> selectList = new ArrayList<BossDZBean>();
    /**
     * Coupons from the latest fetch; the coupon dialog's item click indexes into it by position.
     */
    private List<YHQItem> yList = new ArrayList<YHQItem>();
    /**
     * totalprice is the sum of each item's projectPrice. The amount shown in member mode is
     * totalprice − yhqprice − yeprice, floored at 0. For example, 200 − 30 − 50 shows ￥120.
     */
    private double totalprice = 0.00, yhqprice = 0.00, yeprice = 0.00;

    /**
     * Seeded from the Intent's userId and replaced by a member search result. While it is empty,
     * the coupon and wallet rows refuse to open and a member order cannot be submitted.
     */
    private String customerId = "";
    /**
     * Whole-string match used with String.matches: 11 digits, a 1 then 3–9 then nine digits.
     * "13812345678" passes; "12812345678" or a 10-digit number fails.
     */
    private String phoneMatch = "[1][3-9]\\d{9}";

    private BossKDAdapter bossKDAdapter;
    private BossDesignerAdapter adapter1, adapter2;

    /**
     * Uses the member icon for a missing, loading or failed avatar, caches in memory and on disk,
     * and decodes as RGB_565 to halve per-pixel memory.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_boss_kd_huiyuan)
            .showImageOnLoading(R.drawable.icon_boss_kd_huiyuan).showImageOnFail(R.drawable.icon_boss_kd_huiyuan)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * Set when a coupon row is tapped and cleared when a new member is picked; sent only when
     * UseYouHQ reports a coupon in use.
     */
    private String couponId;   //优惠券ID

    /**
     * These request fields are rebuilt by doForList just before each submit; each holds one value
     * per service in list order.
     */
    private String hairdressingItem = "";    //父服务ID
    private String hairdressItem = "";       //父服务名称
    private String serviceId = "";           //服务ID
    private String serviceContent = "";      //服务描述
    private String originalPrice = "";       //原价
    private String memberPrice = "";         //会员价
    private String quantity = "";            //数量
    private String projectPrice = "";        //项目价格
    private String realIncome = "";          //实际收入
    private String salesDesigner = "";       //造型师
    private String salesAssistant = "";      //助理

    /**
     * Order matters: initUI finds the views, initData reads the Intent extras, and bindEvent then
     * uses both (isPhoneBook, userId, appointmentId and the found views).
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_kaidanui);
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        appointmentId = getIntent().getStringExtra("appointmentId");
        isPhoneBook = getIntent().getBooleanExtra("isPhoneBook", false);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        // Copying userId makes the phone-booking flow start with a member already selected, so
        // getdata and the coupon and wallet rows work without a search.
        customerId = userId;
    }

    @Override
    protected void initUI() {
        // Created once and reused: doCommit's request shows it on start and dismisses it on
        // success or failure.
        mDialog = BaseDialogs.alertProgress(BossKaiDanUI.this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);

        mlv_boss_kd_fuwu = (ListView) findViewById(R.id.mlv_boss_kd_fuwu);
        iv_boss_kd_buy = (ImageView) findViewById(R.id.iv_boss_kd_buy);
        tv_confirm_price = (TextView) findViewById(R.id.tv_confirm_price);
        rl_boss_kd_buy = (RelativeLayout) findViewById(R.id.rl_boss_kd_buy);

        // Most order controls live in these two inflated views, so they scroll with the services
        // and are looked up through headView or footview rather than the activity.
        View headView = View.inflate(BossKaiDanUI.this, R.layout.boss_kd_headview, null);
        View footview = View.inflate(BossKaiDanUI.this, R.layout.boss_kd_footview, null);

        // Header and footer are added here, before onResume first calls setAdapter. Older Android
        // versions reject addHeaderView after an adapter is set.
        mlv_boss_kd_fuwu.addHeaderView(headView);
        mlv_boss_kd_fuwu.addFooterView(footview);

        ll_boss_kd_huiyuan_title = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_huiyuan_title);
        tv_boss_kd_huiyuan_id = (TextView) headView.findViewById(R.id.tv_boss_kd_huiyuan_id);
        tv_boss_kd_huiyuan_bian = (TextView) headView.findViewById(R.id.tv_boss_kd_huiyuan_bian);

        ll_boss_kd_hyorsk_title = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_hyorsk_title);

        tv_boss_kd_no = (TextView) headView.findViewById(R.id.tv_boss_kd_no);

        ll_boss_kd_huiyuan = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_huiyuan);

        iv_boss_kd_huiyuan = (ImageView) headView.findViewById(R.id.iv_boss_kd_huiyuan);

        ll_boss_kd_sanke = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_sanke);

        iv_boss_kd_sanke = (ImageView) headView.findViewById(R.id.iv_boss_kd_sanke);

        ll_boss_kd_huiyuan_details = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_huiyuan_details);

        ll_boss_kd_huiyuan_search = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_huiyuan_search);

        ll_boss_kd_sousuohy = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_sousuohy);

        riv_boss_kd_hyphoto = (RoundedImageView) headView.findViewById(R.id.riv_boss_kd_hyphoto);

        tv_boss_kd_hyname = (TextView) headView.findViewById(R.id.tv_boss_kd_hyname);

        ll_boss_kd_add = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_add);

        ll_boss_kd_yy = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_yy);

        iv_boss_kd_yy = (ImageView) headView.findViewById(R.id.iv_boss_kd_yy);

        ll_boss_kd_sanke_details = (LinearLayout) headView.findViewById(R.id.ll_boss_kd_sanke_details);

        tv_boss_kd_pastetime = (TextView) headView.findViewById(R.id.tv_boss_kd_pastetime);

        et_boss_kdsn_name = (EditText) headView.findViewById(R.id.et_boss_kdsn_name);

        et_boss_kdsn_phone = (EditText) headView.findViewById(R.id.et_boss_kdsn_phone);

        iv_boss_kd_snboy = (ImageView) headView.findViewById(R.id.iv_boss_kd_snboy);

        iv_boss_kd_sngirl = (ImageView) headView.findViewById(R.id.iv_boss_kd_sngirl);

        tv_boss_kdsn_style = (TextView) headView.findViewById(R.id.tv_boss_kdsn_style);

        tv_boss_kd_price = (TextView) footview.findViewById(R.id.tv_boss_kd_price);

        ll_boss_kd_yhq = (LinearLayout) footview.findViewById(R.id.ll_boss_kd_yhq);

        tv_boss_kd_youhuiquan = (TextView) footview.findViewById(R.id.tv_boss_kd_youhuiquan);

        ll_boss_kd_qb = (LinearLayout) footview.findViewById(R.id.ll_boss_kd_qb);

        tv_boss_kd_qianbao = (TextView) footview.findViewById(R.id.tv_boss_kd_qianbao);

        et_boss_kd_sehao = (EditText) footview.findViewById(R.id.et_boss_kd_sehao);

        view1 = footview.findViewById(R.id.view1);
        view2 = footview.findViewById(R.id.view2);

    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        ll_boss_kd_huiyuan.setOnClickListener(this);
        ll_boss_kd_sanke.setOnClickListener(this);
        ll_boss_kd_huiyuan_search.setOnClickListener(this);
        ll_boss_kd_add.setOnClickListener(this);
        iv_boss_kd_yy.setOnClickListener(this);
        ll_boss_kd_yhq.setOnClickListener(this);
        ll_boss_kd_qb.setOnClickListener(this);
        iv_boss_kd_buy.setOnClickListener(this);

        iv_boss_kd_sngirl.setOnClickListener(this);
        iv_boss_kd_snboy.setOnClickListener(this);

        // Phone booking shows a fixed member and appointment id and hides the member/walk-in
        // chooser. It forces member mode and loads the wallet balance. Otherwise the chooser and
        // member details are shown.
        if (isPhoneBook) {

            tv_title.setText("手机预约");

            ll_boss_kd_huiyuan_title.setVisibility(View.VISIBLE);

            ll_boss_kd_hyorsk_title.setVisibility(View.GONE);
            ll_boss_kd_huiyuan_details.setVisibility(View.GONE);

            tv_boss_kd_huiyuan_id.setText("会员：" + userId);

            tv_boss_kd_huiyuan_bian.setText("服务编号：" + appointmentId);

            isHuiYuan = true;

            // Uses customerId, which initData has already set to the Intent's userId.
            getdata();


        } else {

            tv_title.setText("开单");
            ll_boss_kd_huiyuan_title.setVisibility(View.GONE);

            ll_boss_kd_hyorsk_title.setVisibility(View.VISIBLE);

            ll_boss_kd_huiyuan_details.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the customer's account by customerId. Only a response with status 200 has an effect:
     * it resets the wallet label and stores walletBalance in shared preferences, where showYuE
     * reads it back.
     */
    private void getdata() {
        String url = "http://api.salon.example/evnenor//member/indexMyAccount";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", customerId);
        x.http().get(params, new Callback.CommonCallback<org.json.JSONObject>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(org.json.JSONObject result) {
                if (result.optInt("status") == 200) {
                    String walletBalance = result.optJSONObject("data").optString("walletBalance");
                    tv_boss_kd_qianbao.setText("请选择是否使用钱包余额");
                    // The preference is the hand-off to showYuE; the wallet dialog uses whatever
                    // balance was stored by the most recent successful fetch.
                    SPUtils.putSharePre(BossKaiDanUI.this, "walletBalance", walletBalance);
                }
            }
        });
    }


    /**
     * Re-reads Bimp.BKList each time the screen returns to the front, so services changed while
     * another screen was open are shown and priced in the current mode.
     */
    @Override
    public void onResume() {
        if (Bimp.BKList != null && Bimp.BKList.size() > 0) {
            rl_boss_kd_buy.setVisibility(View.VISIBLE);
            ll_boss_kd_yy.setVisibility(View.VISIBLE);
            tv_boss_kd_no.setVisibility(View.GONE);

            // The adapter mode argument mirrors flag, keeping the rows' displayed price column in
            // step with the totals that doJiSuan computes.
            if (flag == 0) {
                doJiSuan(false);
                bossKDAdapter = new BossKDAdapter(BossKaiDanUI.this, Bimp.BKList, mCallBack, 0);
            } else {
                doJiSuan(true);
                bossKDAdapter = new BossKDAdapter(BossKaiDanUI.this, Bimp.BKList, mCallBack, 1);
            }
            mlv_boss_kd_fuwu.setAdapter(bossKDAdapter);
        } else {
            mlv_boss_kd_fuwu.setAdapter(null);
            ll_boss_kd_yy.setVisibility(View.GONE);
            tv_boss_kd_no.setVisibility(View.VISIBLE);
            rl_boss_kd_buy.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Row actions from BossKDAdapter: picking staff, changing count, deleting and generic updates.
     * All of them change Bimp.BKList in place, then recalculate and refresh in the current price
     * mode.
     */
    BossKDAdapter.BossKDCallBack mCallBack = new BossKDAdapter.BossKDCallBack() {

        @Override
        public void selectZXSCallBack(int position) {
            showDesigner(true, position);
        }

        @Override
        public void selectZLCallBack(int position) {
            showDesigner(false, position);
        }

        @Override
        public void reduceCallBack(int position) {
            // The count must stay at least 1: a row with count 1 would drop to 0, so the toast is
            // shown and nothing changes. Deleting the row is the only way to remove it.
            if (Bimp.BKList.get(position).getServicecount() - 1 <= 0) {
                ToastUtils.showShort(BossKaiDanUI.this, "服务数量不能小于1件");
            } else {
                // The wallet amount was capped against the old total, so a count change clears it
                // and the user must choose again; the coupon is kept.
                tv_boss_kd_qianbao.setText("请选择是否使用钱包余额");
                yeprice = 0.00;
                Bimp.BKList.get(position).setServicecount(Bimp.BKList.get(position).getServicecount() - 1);

                if (flag == 0) {
                    doJiSuan(false);
                    bossKDAdapter.updateList(Bimp.BKList, 0);
                } else {
                    doJiSuan(true);
                    bossKDAdapter.updateList(Bimp.BKList, 1);
                }
            }
        }

        @Override
        public void deleteCallBack(final int position) {
            // Deletion happens only after the two-button confirmation; cancel leaves the list
            // untouched.
            BaseDialogs.showTwoBtnDialog(BossKaiDanUI.this, "温馨提示", "确定删除该项服务？", new BaseDialogs.DialogClickListener() {
                @Override
                public void confirm() {
                    Bimp.BKList.remove(position);
                    // With the last service gone, the empty state is shown and the footer price is
                    // written directly, because doJiSuan is not run here.
                    if (Bimp.BKList.size() < 1) {
                        mlv_boss_kd_fuwu.setAdapter(null);
                        ll_boss_kd_yy.setVisibility(View.GONE);
                        tv_boss_kd_no.setVisibility(View.VISIBLE);
                        rl_boss_kd_buy.setVisibility(View.GONE);

                        tv_boss_kd_price.setText("￥0.0");

                        yhqprice = 0;
                        tv_boss_kd_youhuiquan.setText("请选择优惠券");

                        yeprice = 0;
                        tv_boss_kd_qianbao.setText("请选择是否使用钱包余额");

                    } else {
                        // Removing a service changes the total, so both coupon and wallet choices
                        // are reset before recalculating.
                        yhqprice = 0;
                        tv_boss_kd_youhuiquan.setText("请选择优惠券");
                        yeprice = 0;
                        tv_boss_kd_qianbao.setText("请选择是否使用钱包余额");
                        if (flag == 0) {
                            doJiSuan(false);
                            bossKDAdapter.updateList(Bimp.BKList, 0);
                        } else {
                            doJiSuan(true);
                            bossKDAdapter.updateList(Bimp.BKList, 1);
                        }
                    }
                }

                @Override
                public void cancel() {

                }
            });

        }

        @Override
        public void addCallBack(int position) {
            tv_boss_kd_qianbao.setText("请选择是否使用钱包余额");
            yeprice = 0.00;
            // Unlike reduce, there is no upper limit on the count.
            Bimp.BKList.get(position).setServicecount(Bimp.BKList.get(position).getServicecount() + 1);
            if (flag == 0) {
                doJiSuan(false);
                bossKDAdapter.updateList(Bimp.BKList, 0);
            } else {
                doJiSuan(true);
                bossKDAdapter.updateList(Bimp.BKList, 1);
            }
        }

        @Override
        public void updateCallBack() {

            if (flag == 0) {
                doJiSuan(false);
                bossKDAdapter.updateList(Bimp.BKList, 0);
            } else {
                doJiSuan(true);
                bossKDAdapter.updateList(Bimp.BKList, 1);
            }

        }

    };

    /**
     * For each service, picks the unit price (discount when isYH, else original) and refreshes
     * that mode's stored row price. A stored price of zero or below becomes count × unit. A stored
     * price that is a whole multiple of the unit, such as "2", is rescaled to the new count: unit
     * 50, count 3, stored 100 gives 150. Any other stored price, such as 120 (ratio "2.4"), is
     * kept as set. The row price goes into projectPrice and is summed.
     */
    public void doJiSuan(boolean isYH) {

        totalprice = 0.00;

        for (int i = 0; i < Bimp.BKList.size(); i++) {

            double jisuanprice;
            if (isYH) {

                // Discount mode reads the item's discount field and works on Yhfactprice; the
                // original-price branch below mirrors it with getPrice and Nyhfactprice, so each
                // mode keeps its own row price.
                jisuanprice = TypeTransition.stringToDouble(Bimp.BKList.get(i).getDiscount());

                if (TypeTransition.stringToDouble(Bimp.BKList.get(i).getYhfactprice()) <= 0) {
                    Bimp.BKList.get(i).setYhfactprice(
                            String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice)
                    );
                } else {
                    String xs = Arith.formatPrice(String
                            .valueOf(TypeTransition.stringToDouble(Bimp.BKList.get(i).getYhfactprice()) / jisuanprice));
                    // 实际价格是单价的整数倍时按数量重新计算
                    Pattern pattern = Pattern.compile("^\\+{0,1}[1-9]\\d*");
                    Matcher matcher = pattern.matcher(xs);
                    if (matcher.matches()) {
                        Bimp.BKList.get(i).setYhfactprice(
                                String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice)
                        );
                    } else {
                        Bimp.BKList.get(i).setYhfactprice(Bimp.BKList.get(i).getYhfactprice());
                    }
                }

                // projectPrice is the figure doForList submits, so whichever mode ran last decides
                // the submitted prices.
                Bimp.BKList.get(i).setProjectPrice(Bimp.BKList.get(i).getYhfactprice());
            } else {

                jisuanprice = TypeTransition.stringToDouble(Bimp.BKList.get(i).getPrice());

                if (TypeTransition.stringToDouble(Bimp.BKList.get(i).getNyhfactprice()) <= 0) {
                    Bimp.BKList.get(i).setNyhfactprice(
                            String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice)
                    );
                } else {
                    String xs = Arith.formatPrice(String
                            .valueOf(TypeTransition.stringToDouble(Bimp.BKList.get(i).getNyhfactprice()) / jisuanprice));
                    // 实际价格是单价的整数倍时按数量重新计算
                    Pattern pattern = Pattern.compile("^\\+{0,1}[1-9]\\d*");
                    Matcher matcher = pattern.matcher(xs);
                    if (matcher.matches()) {
                        Bimp.BKList.get(i).setNyhfactprice(
                                String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice)
                        );
                    } else {
                        Bimp.BKList.get(i).setNyhfactprice(Bimp.BKList.get(i).getNyhfactprice());
                    }
                }
                Bimp.BKList.get(i).setProjectPrice(Bimp.BKList.get(i).getNyhfactprice());
            }
            totalprice = totalprice + TypeTransition.stringToDouble(Bimp.BKList.get(i).getProjectPrice());
        }

        // Walk-in orders show the plain sum; member orders subtract coupon and wallet and show
        // "￥0.0" instead of a negative. For example, total 20 with a 30 coupon gives −10, so ￥0.0
        // is shown.
        if (!isHuiYuan) {
            tv_boss_kd_price.setText("￥" + TypeTransition.round(totalprice, 2));
            tv_confirm_price.setText("￥" + TypeTransition.round(totalprice, 2));
        } else {
            if (TypeTransition.round((totalprice - yhqprice - yeprice), 2) < 0) {
                tv_boss_kd_price.setText("￥0.0");
                tv_confirm_price.setText("￥0.0");
            } else {
                tv_boss_kd_price.setText("￥" + TypeTransition.round((totalprice - yhqprice - yeprice), 2));
                tv_confirm_price.setText("￥" + TypeTransition.round((totalprice - yhqprice - yeprice), 2));
            }
        }

    }


    /**
     * Dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Clearing the shared list here makes the next order start empty.
            Bimp.BKList.clear();
            finish();
        } else if (v.getId() == R.id.ll_boss_kd_huiyuan) {
            // Switching customer type only changes visibility and isHuiYuan; the total is not
            // recalculated until the next price-affecting action.
            isHuiYuan = true;
            iv_boss_kd_huiyuan.setImageResource(R.drawable.btn_choose_selected);
            iv_boss_kd_sanke.setImageResource(R.drawable.btn_choose_normal);
            ll_boss_kd_huiyuan_details.setVisibility(View.VISIBLE);
            ll_boss_kd_yhq.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            ll_boss_kd_qb.setVisibility(View.VISIBLE);
            ll_boss_kd_sanke_details.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_boss_kd_sanke) {
            isHuiYuan = false;
            iv_boss_kd_huiyuan.setImageResource(R.drawable.btn_choose_normal);
            iv_boss_kd_sanke.setImageResource(R.drawable.btn_choose_selected);
            ll_boss_kd_huiyuan_details.setVisibility(View.GONE);
            ll_boss_kd_yhq.setVisibility(View.GONE);
            ll_boss_kd_qb.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            ll_boss_kd_sanke_details.setVisibility(View.VISIBLE);

            // Stamps the visit date into the label that doCommit later strips to get lastVisit.
            tv_boss_kd_pastetime.setText("消费日期：" + TimeUtils.getDate(System.currentTimeMillis()));
        } else if (v.getId() == R.id.ll_boss_kd_huiyuan_search) {
            // Request code 0 and extra flag 1 are what onActivityResult checks for when the chosen
            // member returns.
            Intent intent = new Intent(BossKaiDanUI.this, MemberSearchUI.class);
            intent.putExtra("flag", 1);
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.ll_boss_kd_add) {
            startActivity(new Intent(BossKaiDanUI.this, BossFuWuUI.class));
        } else if (v.getId() == R.id.iv_boss_kd_yy) {
            // Switches between original and discounted prices and recalculates in the new mode;
            // the label and icon change with it.
            if (flag == 0) {
                flag = 1;
                iv_boss_kd_yy.setImageResource(R.drawable.btn_boss_kd_youhuijia);
                doJiSuan(true);
                bossKDAdapter.updateList(Bimp.BKList, 1);
            } else if (flag == 1) {
                flag = 0;
                iv_boss_kd_yy.setImageResource(R.drawable.btn_boss_kd_yuanjia);
                doJiSuan(false);
                bossKDAdapter.updateList(Bimp.BKList, 0);
            }
        } else if (v.getId() == R.id.ll_boss_kd_yhq) {
            // Coupons and wallet belong to a member, so both dialogs need customerId first.
            if (TextUtils.isEmpty(customerId)) {
                ToastUtils.showShort(BossKaiDanUI.this, "会员账号不能为空,请先选择会员");
            } else {
                showYouHuiQuan();
            }
        } else if (v.getId() == R.id.ll_boss_kd_qb) {
            if (TextUtils.isEmpty(customerId)) {
                ToastUtils.showShort(BossKaiDanUI.this, "会员账号不能为空,请先选择会员");
            } else {
                showYuE();
            }
        } else if (v.getId() == R.id.iv_boss_kd_buy) {
            doCommit();
        } else if (v.getId() == R.id.iv_boss_kd_snboy) {
            iv_boss_kd_snboy.setImageResource(R.drawable.btn_choose_selected);
            iv_boss_kd_sngirl.setImageResource(R.drawable.btn_choose_normal);
        } else if (v.getId() == R.id.iv_boss_kd_sngirl) {
            iv_boss_kd_snboy.setImageResource(R.drawable.btn_choose_normal);
            iv_boss_kd_sngirl.setImageResource(R.drawable.btn_choose_selected);
        }
    }

    /**
     * Builds the common fields, validates the customer, adds member- or walk-in-specific fields,
     * writes them as UTF-8 multipart parts and appends the per-service fields. It then POSTs.
     * Validation failures return before any request is sent.
     */
    private void doCommit() {    //提交数据
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> map = new HashMap<String, String>();
        // The same stored user id is sent as both mirrorUserId and designerUserId.
        map.put("mirrorUserId", SPUtils.getSharePreStr(BossKaiDanUI.this,"userUsreid"));//镜面老板
        map.put("designerUserId", SPUtils.getSharePreStr(BossKaiDanUI.this,"userUsreid"));//发型师
        // monetary is the undeducted sum; coupon and wallet deductions travel separately as
        // couponId and balanceNumbers.
        map.put("monetary", String.valueOf(totalprice));
        map.put("timeMark", getTimeMark());
        map.put("type", "4");

        if (TextUtils.isEmpty(et_boss_kd_sehao.getText().toString().trim())) {
        } else {
            map.put("chromaticNumber", et_boss_kd_sehao.getText().toString().trim());//色号
        }

        // Member orders need a selected member. Walk-in orders may leave the phone empty, but a
        // non-empty phone must match phoneMatch.
        if (isHuiYuan) {
            if (TextUtils.isEmpty(customerId)) {
                ToastUtils.showShort(BossKaiDanUI.this, "会员下单必须选择一个会员");
                return;
            }
        } else {
            if (TextUtils.isEmpty(et_boss_kdsn_phone.getText().toString().trim())) {

            } else {
                if (et_boss_kdsn_phone.getText().toString().trim().matches(phoneMatch)) {

                } else {
                    ToastUtils.showShort(BossKaiDanUI.this, "请填写正确的手机号码");
                    return;
                }
            }
        }

        if (isHuiYuan) {
            map.put("customerUserId", customerId);

            // Coupon and wallet use are read back from their label texts, not from separate flags.
            if (UseYouHQ()) {
                map.put("isCoupon", "1");
                map.put("couponId", couponId);
            } else {
                map.put("isCoupon", "0");
            }

            if (UseYuE()) {
                map.put("isBalance", "1");
                // yeprice has already been capped in showYuE to at most the total minus the
                // coupon.
                map.put("balanceNumbers", String.valueOf(yeprice));
            } else {
                map.put("isBalance", "0");
            }

        } else {
            map.put("userName", et_boss_kdsn_name.getText().toString().trim());
            map.put("userTelephone", et_boss_kdsn_phone.getText().toString().trim());
            map.put("guestIdentity", "1");
            // Strips the label prefix so only the date text is sent.
            map.put("lastVisit", tv_boss_kd_pastetime.getText().toString().trim().replace("消费日期：", ""));
        }

        if (params != null) {
            // Each map entry becomes one UTF-8 text part.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if (Bimp.BKList != null) {

            // Must run before the parts below, which read the fields doForList just rebuilt from
            // Bimp.BKList.
            doForList(Bimp.BKList);

            try {
                multipartEntity.addPart("hairdressingItem", new StringBody(hairdressingItem, Charset.forName("UTF-8")));
                multipartEntity.addPart("hairdressItem", new StringBody(hairdressItem, Charset.forName("UTF-8")));
                multipartEntity.addPart("serviceId", new StringBody(serviceId, Charset.forName("UTF-8")));
                multipartEntity.addPart("serviceContent", new StringBody(serviceContent, Charset.forName("UTF-8")));
                multipartEntity.addPart("originalPrice", new StringBody(originalPrice, Charset.forName("UTF-8")));
                multipartEntity.addPart("memberPrice", new StringBody(memberPrice, Charset.forName("UTF-8")));
                multipartEntity.addPart("quantity", new StringBody(quantity, Charset.forName("UTF-8")));
                multipartEntity.addPart("projectPrice", new StringBody(projectPrice, Charset.forName("UTF-8")));
                multipartEntity.addPart("realIncome", new StringBody(realIncome, Charset.forName("UTF-8")));
                multipartEntity.addPart("salesDesigner", new StringBody(salesDesigner, Charset.forName("UTF-8")));
                multipartEntity.addPart("salesAssistant", new StringBody(salesAssistant, Charset.forName("UTF-8")));
                System.out.println(memberPrice + "==============会员价==========");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.setBodyEntity(multipartEntity);

        String url = "http://api.salon.example/evnenor//Appointment/saveServicingOrderForMirrorSide";

        // Asynchronous POST; the progress dialog shows while the request runs, and a failure only
        // dismisses it and toasts the library's message.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                mDialog.show();
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                ToastUtils.showShort(BossKaiDanUI.this, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    org.json.JSONObject respose = new org.json.JSONObject(result.result);
                    // Status 200 opens the details screen with the new appointmentId and
                    // isDaiShouYin set, clears the shared list, sends the broadcast and closes
                    // this screen. Otherwise the server's error.errorMsg is toasted and the order
                    // stays editable.
                    if (respose.optInt("status") == 200) {
                        String appointmentId = respose.optJSONObject("data").optString("appointmentId");
                        Intent intent = new Intent(BossKaiDanUI.this, BossFuWuDetailsUI.class);
                        intent.putExtra("appointmentId", appointmentId);
                        intent.putExtra("isDaiShouYin", true);
                        startActivity(intent);

                        Bimp.BKList.clear();
                        // Other screens can listen for this action to learn that an order was
                        // created.
                        Intent mIntent = new Intent("com.evnenor.phone.boss.shouyin");
                        sendBroadcast(mIntent);

                        finish();
                    } else {
                        String errorMsg = respose.optJSONObject("error").optString("errorMsg");
                        ToastUtils.showShort(BossKaiDanUI.this, errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // 上传store的信息
    private void doForList(List<StorePriceService> bKList) {

        // Resetting first keeps a second submit from appending onto the first attempt's strings.
        hairdressingItem = "";
        hairdressItem = "";
        serviceId = "";
        serviceContent = "";
        originalPrice = "";
        memberPrice = "";
        quantity = "";
        projectPrice = "";
        realIncome = "";
        salesDesigner = "";
        salesAssistant = "";

        for (int i = 0; i < bKList.size(); i++) {
            // Each service appends its value plus a backtick, so two services give "a`b`" with a
            // trailing separator; the index in every field lines up with the same service.
            hairdressingItem = hairdressingItem + bKList.get(i).getParentserviceid() + "`";
            hairdressItem = hairdressItem + bKList.get(i).getParentservicename() + "`";
            serviceId = serviceId + bKList.get(i).getServiceId() + "`";
            serviceContent = serviceContent + bKList.get(i).getServiceContent() + "`";
            originalPrice = originalPrice + bKList.get(i).getPrice() + "`";
            memberPrice = memberPrice + bKList.get(i).getDiscount() + "`";
            quantity = quantity + bKList.get(i).getServicecount() + "`";
            projectPrice = projectPrice + bKList.get(i).getProjectPrice() + "`";
            // realIncome is sent with the same per-row value as projectPrice.
            realIncome = realIncome + bKList.get(i).getProjectPrice() + "`";

            // Staff ids use a comma separator instead, and a row with no stylist or assistant gets
            // the literal "``````" entry so positions still line up.
            if (!TextUtils.isEmpty(bKList.get(i).getDesignerid())) {
                salesDesigner = salesDesigner + bKList.get(i).getDesignerid() + ",";
            } else {
                salesDesigner = salesDesigner + "``````" + ",";
            }

            if (!TextUtils.isEmpty(bKList.get(i).getAssentid())) {
                salesAssistant = salesAssistant + bKList.get(i).getAssentid() + ",";
            } else {
                salesAssistant = salesAssistant + "``````" + ",";
            }

        }
    }

    /**
     * Returns false only when the label is exactly the placeholder or "不使用"; an empty label and
     * the "优惠金额：…" text both count as a coupon in use.
     */
    private boolean UseYouHQ() {
        boolean isYhq = true;
        if (TextUtils.isEmpty(tv_boss_kd_youhuiquan.getText().toString().trim())) {

        } else {
            if (tv_boss_kd_youhuiquan.getText().toString().trim().equals("请选择优惠券") || tv_boss_kd_youhuiquan.getText().toString().trim().equals("不使用")) {
                isYhq = false;
            }
        }
        return isYhq;
    }

    /**
     * Like UseYouHQ, but a yeprice of zero or below also means no wallet use, whatever the label
     * says.
     */
    private boolean UseYuE() {
        boolean isYe = true;
        if (TextUtils.isEmpty(tv_boss_kd_qianbao.getText().toString().trim())) {

        } else {
            if (tv_boss_kd_qianbao.getText().toString().trim().equals("请选择是否使用钱包余额") || tv_boss_kd_qianbao.getText().toString().trim().equals("不使用余额")) {
                isYe = false;
            }
        }
        if (yeprice <= 0) {
            isYe = false;
        }
        return isYe;
    }


    /**
     * 生成时间戳订单号：年月日时分秒+3位随机数
     *
     * @return
     */
    private String getTimeMark() {
        // Order number: 14-digit yyyyMMddHHmmss timestamp followed by three random digits 0–9, for
        // 17 characters in all.
        StringBuffer buf = new StringBuffer();
        buf.append(getTimeStamp());
        Random random = new java.util.Random();
        for (int i = 0; i < 3; i++) {
            buf.append(random.nextInt(10));
        }
        return buf.toString();
    }

    /**
     * 获取时间戳
     *
     * @return
     */
    private String getTimeStamp() {
        // A fresh formatter per call, using the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }


    /**
     * Bottom-sheet dialog with two choices: clear the wallet amount, or use the stored balance
     * capped at what remains after the coupon. Either one recalculates in the current mode.
     */
    private void showYuE() {
        final Dialog dialog = new Dialog(BossKaiDanUI.this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(BossKaiDanUI.this, R.layout.boss_item_yue, null);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.dialogAnimation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        TextView tv_confirmbill_youhuiquan_nouse = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_nouse);
        TextView tv_confirmbill_youhuiquan_use = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_use);

        tv_confirmbill_youhuiquan_nouse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_boss_kd_qianbao.setText("不使用余额");
                yeprice = 0.00;
                if (flag == 0) {
                    doJiSuan(false);
                } else {
                    doJiSuan(true);
                }
                dialog.dismiss();
            }
        });

        tv_confirmbill_youhuiquan_use.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Caps the balance at the remainder: total 200 and coupon 30 with a 500 balance
                // uses 170; a 100 balance stays 100; total 20 with a 30 coupon gives max(−10, 0) =
                // 0.
                yeprice = TypeTransition.stringToDouble(SPUtils.getSharePreStr(BossKaiDanUI.this, "walletBalance"));
                if (yeprice >= totalprice - yhqprice) {
                    yeprice = Math.max(TypeTransition.round(totalprice - yhqprice, 2), 0);
                }
                // This label is neither placeholder string, so UseYuE then reports the balance as
                // used whenever yeprice is above 0.
                tv_boss_kd_qianbao.setText("可使用" + yeprice + "元");

                if (flag == 0) {
                    doJiSuan(false);
                } else {
                    doJiSuan(true);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Bottom-sheet coupon picker; showDataView fills it before it is shown.
     */
    private void showYouHuiQuan() {        //优惠券Dialog

        final Dialog dialog = new Dialog(BossKaiDanUI.this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(BossKaiDanUI.this, R.layout.mstore_confirmbill_youhuiquan, null);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.dialogAnimation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        showDataView(dialog, view);

        dialog.show();
    }

    /**
     * Wires the "not use" button and the coupon rows, then loads the member's coupons. A tap sets
     * couponId, the label and yhqprice, recalculates and closes the dialog.
     */
    private void showDataView(final Dialog dialog, View view) {
        final ListView lv_confirmbill_youhuiquan;
        TextView tv_confirmbill_youhuiquan_use;

        final View confirmbill_yhq_progress;
        final ImageView progress_image;

        final NetMessageView view_confirmbill_yhq_netmessage;

        lv_confirmbill_youhuiquan = (ListView) view.findViewById(R.id.lv_confirmbill_youhuiquan);
        tv_confirmbill_youhuiquan_use = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_use);

        confirmbill_yhq_progress = view.findViewById(R.id.confirmbill_yhq_progress);
        progress_image = (ImageView) view.findViewById(R.id.progress_image);

        view_confirmbill_yhq_netmessage = (NetMessageView) view.findViewById(R.id.view_confirmbill_yhq_netmessage);

        tv_confirmbill_youhuiquan_use.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_boss_kd_youhuiquan.setText("不使用");
                yhqprice = 0.00;
                if (flag == 0) {
                    doJiSuan(false);
                } else {
                    doJiSuan(true);
                }
                dialog.dismiss();
            }
        });

        lv_confirmbill_youhuiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This list has no header, so the click position indexes yList directly.
                couponId = yList.get(position).getCouponId();
                tv_boss_kd_youhuiquan.setText("优惠金额：" + yList.get(position).getBanknote());

                // The coupon amount is taken as is; doJiSuan floors the displayed member total at
                // 0 if it exceeds the sum.
                yhqprice = TypeTransition.stringToDouble(yList.get(position).getBanknote());
                if (flag == 0) {
                    doJiSuan(false);
                } else {
                    doJiSuan(true);
                }
                dialog.dismiss();
            }
        });

        //网络请求-优惠券
        showLoading(confirmbill_yhq_progress, progress_image);
        // Asks for the member's coupons using the current totalprice as minimumConsumption, the
        // stored branch id, and couponStatus and limitation sent as fixed values.
        String url = "http://api.salon.example/evnenor//member/getMemberCouponList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", customerId);
        params.addBodyParameter("couponStatus", "0");
        params.addBodyParameter("branchId", SPUtils.getSharePreStr(getApplicationContext(), "userBranchid"));
        params.addBodyParameter("minimumConsumption", String.valueOf(totalprice));
        params.addBodyParameter("limitation", "1,3");
        x.http().get(params, new Callback.CommonCallback<org.json.JSONObject>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                lv_confirmbill_youhuiquan.setVisibility(View.GONE);
                view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
                view_confirmbill_yhq_netmessage.showNetError("获取数据失败");
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the loading indicator is hidden in both cases.
                hideLoading(confirmbill_yhq_progress, progress_image);
            }

            @Override
            public void onSuccess(org.json.JSONObject result) {
                if (result.optInt("status") == 200) {
                    String couponList = result.optJSONObject("data").optString("couponList");
                    List<YHQItem> yhqList = FastJsonTools.getBeans(couponList, YHQItem.class);
                    // Replaces the previous fetch in place; the click handler keeps indexing the
                    // same yList instance.
                    yList.clear();
                    yList.addAll(yhqList);

                    ConfirmYhqAdapter adapter = new ConfirmYhqAdapter(BossKaiDanUI.this,
                            yList,
                            TypeTransition.stringToFloat(String.valueOf(totalprice)),
                            SPUtils.getSharePreStr(getApplicationContext(), "userBranchid"));
                    lv_confirmbill_youhuiquan.setAdapter(adapter);

                    // An empty result swaps the list for the "暂无优惠券" message.
                    if (yList.size() < 1) {
                        lv_confirmbill_youhuiquan.setVisibility(View.GONE);
                        view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
                        view_confirmbill_yhq_netmessage.showEmpty("暂无优惠券");
                    } else {
                        lv_confirmbill_youhuiquan.setVisibility(View.VISIBLE);
                        view_confirmbill_yhq_netmessage.setVisibility(View.GONE);
                    }
                } else {
                    lv_confirmbill_youhuiquan.setVisibility(View.GONE);
                    view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
                    view_confirmbill_yhq_netmessage.showNetError("获取数据失败");
                }
            }
        });
    }

    /**
     * index is the row in Bimp.BKList that receives the chosen person; isDesigner picks stylist or
     * assistant. The shared selection list is emptied so the dialog shows only this fetch.
     */
    protected void showDesigner(boolean isDesigner, int index) {    //筛选设计师

        selectList.clear();

        final Dialog dialog = new Dialog(BossKaiDanUI.this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(BossKaiDanUI.this, R.layout.boss_item_designer_select, null);
        dialog.setContentView(view);
        updatedataView(dialog, view, isDesigner, index);
        dialog.show();
    }

    private void updatedataView(final Dialog dialog,
                                View view,
                                final boolean isDesigner,
                                final int index) {
        // Both adapters wrap the same selectList; only the one matching isDesigner is attached,
        // and it is refreshed with mode 0 for stylists or 1 for assistants.
        adapter1 = new BossDesignerAdapter(getApplicationContext(), selectList);
        adapter2 = new BossDesignerAdapter(getApplicationContext(), selectList);
        TextView tv_select_title, tv_select_ok;
        final PullToRefreshListView ptrg_base;

        tv_select_title = (TextView) view.findViewById(R.id.tv_select_title);
        tv_select_ok = (TextView) view.findViewById(R.id.tv_select_ok);

        ptrg_base = (PullToRefreshListView) view.findViewById(R.id.ptrg_base);
        ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
        if (isDesigner) {
            ptrg_base.setAdapter(adapter1);
        } else {
            ptrg_base.setAdapter(adapter2);
        }

        final View base_progress;
        final ImageView progress_image;
        final NetMessageView view_base_netmessage;
        base_progress = view.findViewById(R.id.base_progress);
        progress_image = (ImageView) view.findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) view.findViewById(R.id.view_base_netmessage);

        if (isDesigner) {
            tv_select_title.setText("选择造型师");
        } else {
            tv_select_title.setText("选择助理");
        }

        showLoading(base_progress, progress_image);

        String url = "http://api.salon.example/evnenor//UserDetailInfo/findEmployees";
        RequestParams params = new RequestParams(url);
        // Loads the current user's employees in a single page of up to 9999.
        params.addBodyParameter("userId", SPUtils.getSharePreStr(BossKaiDanUI.this, "userUsreid"));
        params.addBodyParameter("pageSize", "9999");
        x.http().get(params, new Callback.CommonCallback<org.json.JSONObject>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ptrg_base.setVisibility(View.GONE);
                view_base_netmessage.setVisibility(View.VISIBLE);
                view_base_netmessage.showNetError("获取数据失败");
            }

            @Override
            public void onFinished() {
                hideLoading(base_progress, progress_image);
            }

            @Override
            public void onSuccess(org.json.JSONObject result) {
                if (result.optInt("status") == 200) {
                    String pageItems = result.optJSONObject("data").optString("pageItems");

                    List<BossDZBean> beans = FastJsonTools.getBeans(pageItems, BossDZBean.class);

                    // A missing or empty employee list shows the generic empty view and adds
                    // nothing.
                    if (beans == null || beans.size() < 1) {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showEmpty();
                        return;
                    } else {
                        // Keeps only role 2 for the stylist dialog and role 5 for the assistant
                        // dialog; the other roles are dropped.
                        for (int i = 0; i < beans.size(); i++) {
                            if (isDesigner) {
                                if (beans.get(i).getRole() == 2) {
                                    selectList.add(beans.get(i));
                                }
                            } else {
                                if (beans.get(i).getRole() == 5) {
                                    selectList.add(beans.get(i));
                                }
                            }
                        }
                        if (isDesigner) {
                            if (selectList.size() < 1) {
                                ptrg_base.setVisibility(View.GONE);
                                view_base_netmessage.setVisibility(View.VISIBLE);
                                view_base_netmessage.showEmpty("暂无造型师");
                            } else {
                                adapter1.updateList(selectList, 0);
                            }
                        } else {
                            if (selectList.size() < 1) {
                                ptrg_base.setVisibility(View.GONE);
                                view_base_netmessage.setVisibility(View.VISIBLE);
                                view_base_netmessage.showEmpty("暂无助理");
                            } else {
                                adapter2.updateList(selectList, 1);
                            }
                        }

                    }
                } else {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError("获取数据失败");
                }

            }
        });

        // Single choice: every flag is cleared, the tapped one is set, and its userId and name are
        // written into the target row right away. The dialog stays open until OK or dismissal.
        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < selectList.size(); i++) {
                    selectList.get(i).setFlag(0);
                }

                // 列表带下拉刷新头，位置需减1
                selectList.get(position - 1).setFlag(1);
                if (isDesigner) {
                    Bimp.BKList.get(index).setDesignerid(selectList.get(position - 1).getUserId());
                    Bimp.BKList.get(index).setDesignername(selectList.get(position - 1).getName());
                    adapter1.updateList(selectList, 0);
                } else {
                    Bimp.BKList.get(index).setAssentid(selectList.get(position - 1).getUserId());
                    Bimp.BKList.get(index).setAssentname(selectList.get(position - 1).getName());
                    adapter2.updateList(selectList, 1);
                }
            }
        });


        tv_select_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Runs on every kind of close (OK, outside tap or back), so the main list always redraws
        // with the staff written into Bimp.BKList.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (flag == 0) {
                    bossKDAdapter.updateList(Bimp.BKList, 0);
                } else {
                    bossKDAdapter.updateList(Bimp.BKList, 1);
                }
            }
        });
    }

    /**
     * Accepts only request code 0 with RESULT_OK and a non-null member. The coupon and wallet are
     * cleared because they belonged to the previous customer. The total is recalculated in the
     * current mode, the new balance is fetched, and the avatar and name are shown, falling back to
     * the user id when the nickname is empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0)
        {
            if (data != null) {
                MemberBean bean = (MemberBean) data.getSerializableExtra("bean");
                if (bean != null) {
                    customerId = bean.getUserId();
                    couponId = null;
                    yhqprice = 0.00;
                    tv_boss_kd_youhuiquan.setText("请选择优惠券");
                    yeprice = 0.00;
                    tv_boss_kd_qianbao.setText("请选择是否使用钱包余额");
                    doJiSuan(flag != 0);
                    getdata();
                    ll_boss_kd_sousuohy.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(bean.getPhoto(), riv_boss_kd_hyphoto, mOptions);
                    if (!TextUtils.isEmpty(bean.getNickName())) {
                        tv_boss_kd_hyname.setText(bean.getNickName());
                    } else {
                        tv_boss_kd_hyname.setText(bean.getUserId());
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Back goes through btn_back's click handler so the shared list is cleared. Returning true
     * consumes back; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn_back.performClick();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
