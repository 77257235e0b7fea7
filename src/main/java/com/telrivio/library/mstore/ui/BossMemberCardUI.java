/*
 * Pays a set of service items with the member's cards. Stored-value and count cards are loaded
 * into cList, then each item in fromList gets a chain of card rows: count cards first, then
 * discount cards by ascending discount, until the item is covered, with a trailing row holding any
 * unpaid rest. What a card has left is worked out each time by subtracting every row of every item
 * from its loaded figures, so each change rebuilds items through updateItem and resetBalance.
 * Cards can be added by number after a phone code check, and payment posts per-row comma lists,
 * after a password check when a userId is given.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telrivio.library.member.bean.ChuZhiBean;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.mstore.adapter.BossMemberAdapter;
import com.telrivio.library.mstore.adapter.MemCardAdapter;
import com.telrivio.library.mstore.adapter.ServiceMemberCardDialogAdapter;
import com.telrivio.library.mstore.bean.ServiceChooseCard;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PassDialogUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * All selection state lives in fields; fromList and cList are handed to the adapters once and only
 * changed in place afterwards, with updateList called after every recalculation.
 */
public class BossMemberCardUI extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private LinearLayout ll_boss_member_card_pay;// 支付栏
    private MyListView mlv_boss_membercard_list;// 会员卡列表
    private TextView tv_boss_membercard_totalprice, tv_title;// 总价
    private ImageView iv_boss_membercard_okpay;// 完成支付
    private LinearLayout ll_member_card_cz, ll_member_card_jc,ll_add_card_phone;// 储值会员卡,记次会员卡
    private ImageView progress_image, iv_boss_membercard_cz_add,iv_boss_membercard_jc_add;// 加载中动画
    private NetMessageView view_base_netmessage;// 无网络提示
    private View base_progress;// 加载中
    private PullToRefreshListView ptrg_base;// 选卡列表
    private BossMemberAdapter orderAdapter;// 服务项目列表adapter
    private List<ServiceListItem> fromList;// 美容项目
    private List<ChuZhiBean> czlist = new ArrayList<>();// 储值
    private List<ChuZhiBean> jclist = new ArrayList<>();// 记次
    private List<ChuZhiBean> czl = new ArrayList<>();// 新增的储值卡
    private List<ChuZhiBean> jcl = new ArrayList<>();// 新增的记次卡
    private List<ChuZhiBean> cList;// =czlist+jclist
    private MemCardAdapter adapter;
    private Dialog mDialog;
    /**
     * Sum of all items' project prices, refreshed by updatePrice and sent as the monetary field;
     * it stays 0 until the first card load answers.
     */
    private double totalPrice;

    // 是否扫码进入，扫码进入时需会员卡全额支付
    private boolean isFromScan;

    private ListView lv_cards;
    private View tv_no_data;
    private Dialog cardDialog;
    /**
     * One countdown shared by every add-card dialog; it writes through the view fields that
     * showAddCardDialog repoints, so it drives the dialog opened most recently.
     */
    private TimeCount time;
    /**
     * Scratch list refilled with screenCards results by initBestProgram and showDialog; the card
     * picker's click handler reads it at tap time.
     */
    private List<ChuZhiBean> tempCards;
    /**
     * Card picked in the dialog, read by calculation as the card to attach.
     */
    private ChuZhiBean tempCard;

    private String userId;// 当前操作人的userId

    /**
     * Sent as mirrorUserId only when the screen was opened from a scan; otherwise the logged-in
     * user's id from preferences is sent.
     */
    private String mirrorUserId;
    private EditText et_boss_addcard_cardnum;
    /**
     * Phone number found by getCardData; while it is empty no code is requested.
     */
    private String mobile="";
    private TextView tv_boss_addcard_cardphone,tv_boss_addcard_send,tv_boss_addcard_cardnum,tv_boss_addcard_cardcode,tv_loading;
    /**
     * Code returned by the code request; the typed code is compared with it, and while it is null
     * no typed code matches.
     */
    private String checkCode=null;
    /**
     * Passed on to the checkout form and to the follow-up payment screen.
     */
    private String appointmentId;

    /**
     * initUI must run first so the views exist, and initData before bindEvent, because bindEvent
     * hands fromList to BossMemberAdapter and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_membercardui);
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        mDialog = BaseDialogs.alertProgress(this);
        // 60000 ms in total with a tick every 1000 ms, so the send button counts down in whole
        // seconds for one minute.
        time = new TimeCount(60000, 1000);

        // The scan flag changes which user's cards are loaded, which mirrorUserId is sent and
        // whether an unpaid remainder blocks payment.
        isFromScan = getIntent().getBooleanExtra("isFromScan", false);
        mirrorUserId = getIntent().getStringExtra("mirrorUserId");
        userId = getIntent().getStringExtra("userId");
        // The service list extra is read next; getExtras must not be null, and the list objects
        // are used directly, so card rows are written into these ServiceListItem objects.
        appointmentId = getIntent().getStringExtra("appointmentId");
        //美容项目
        fromList = (List<ServiceListItem>) getIntent().getExtras().getSerializable("serviceList");
    }

    /**
     * Stores the full total for checkout but shows only the unpaid remainder, e.g. items of 100
     * and 50 with the 100 fully covered by cards show 50.
     */
    private void updatePrice() {
        totalPrice = totalPrice();
        double notpayPrice = getNotPayPrice();
        tv_boss_membercard_totalprice.setText("￥" + Arith.round(notpayPrice, 2));
    }

    /**
     * Adds each item's projectPrice parsed by Arith.stringToDouble; an empty fromList yields 0.
     */
    private double totalPrice() {
        double total = 0;
        for (int i = 0; i < fromList.size(); i++) {
            total = total + Arith.stringToDouble(fromList.get(i).getProjectPrice());
        }
        return total;
    }

    /**
     * Only looks up views and wires the retry action; loading starts in bindEvent.
     */
    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("会员卡支付");
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);// 支付列表
        // Pull gestures are off, so the widget only serves as a list with a header, and it stays
        // hidden until a load answers.
        ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrg_base.setVisibility(View.GONE);
        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        ll_boss_member_card_pay = (LinearLayout) findViewById(R.id.ll_boss_member_card_pay);
        // The header holds the stored-value and count card sections and the list of loaded cards,
        // so they scroll together with the service items below.
        View headview = View.inflate(this, R.layout.boss_member_card_headview, null);
        ptrg_base.addHeaderView(headview);
        ll_member_card_cz = (LinearLayout) headview.findViewById(R.id.ll_member_card_cz);// 储值会员卡
        iv_boss_membercard_cz_add = (ImageView) headview.findViewById(R.id.iv_boss_membercard_cz_add);
        ll_member_card_jc = (LinearLayout) headview.findViewById(R.id.ll_member_card_jc);// 记次会员卡
        iv_boss_membercard_jc_add = (ImageView) headview.findViewById(R.id.iv_boss_membercard_jc_add);
        mlv_boss_membercard_list = (MyListView) headview.findViewById(R.id.mlv_boss_membercard_list);

        tv_boss_membercard_totalprice = (TextView) findViewById(R.id.tv_boss_membercard_totalprice);
        iv_boss_membercard_okpay = (ImageView) findViewById(R.id.iv_boss_membercard_okpay);

        // Retry hides the error view and reruns the same card load used at startup.
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

            @Override
            public void onRefreshDeal() {
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getdata();
            }
        });
    }

    @Override
    protected void bindEvent() {

        btn_back.setOnClickListener(this);
        iv_boss_membercard_cz_add.setOnClickListener(this);
        iv_boss_membercard_jc_add.setOnClickListener(this);
        iv_boss_membercard_okpay.setOnClickListener(this);

        // cList is created once here and given to MemCardAdapter; later code clears and refills
        // this same object instead of replacing it.
        cList = new ArrayList<ChuZhiBean>();
        tempCards = new ArrayList<ChuZhiBean>();
        adapter = new MemCardAdapter(this, cList, callBack,1);
        mlv_boss_membercard_list.setAdapter(adapter);

        // The service item adapter reports taps on a card row through mCallBack with the item
        // position and the row index.
        orderAdapter = new BossMemberAdapter(this, fromList, mCallBack);
        ptrg_base.setAdapter(orderAdapter);
        // The spinner shown here is hidden in the request's onFinished or in the no-network
        // branch.
        showLoading(base_progress, progress_image);
        getdata();
    }

    /**
     * Loads the usable cards and re-plans every item; without network it shows the error view
     * instead.
     */
    private void getdata() {
        if (NetUtils.hasNetwork(this)) {
            String url = "http://api.salon.example/salon//member/getMembershipCardList";
            // Sent as a GET through xUtils' RequestParams, with the filter values added as body
            // parameters.
            RequestParams params = new RequestParams(url);
            //余额大于
            params.addBodyParameter("balanceLimit", "0");
            // From a scan the logged-in user's cards (id from preferences) are loaded, otherwise
            // those of the userId passed in the intent.
            if (isFromScan) {
                params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            } else {
                params.addBodyParameter("userId", userId);
            }
            //卡状态
            params.addBodyParameter("cardStatus", "1");
            //剩余次数大于
            params.addBodyParameter("numberLimit", "0");

            x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
					// On failure the pay bar and list are hidden and the error view offers a
					// retry.
					ll_boss_member_card_pay.setVisibility(View.GONE);
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onFinished() {
                    // Runs after success or error, so the spinner is hidden in both cases.
                    hideLoading(base_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    int status = obt.optInt("status");
                    // Status 200 rebuilds the card lists; any other status empties them and shows
                    // both add-card placeholders.
                    if (status == 200) {
						ptrg_base.setVisibility(View.VISIBLE);
                        // Cleared before the new lists arrive, so cards from an earlier load, such
                        // as one added by number, do not stay in cList.
                        cList.clear();
                        czlist.clear();
                        jclist.clear();
                        JSONObject object = obt.optJSONObject("data");
                        String balanceList = object.optString("balanceList");
                        String serviceList = object.optString("serviceList");
                        // czlist and jclist are replaced by new lists; the checks below allow for
                        // a null result.
                        czlist= FastJsonTools.getBeans(balanceList, ChuZhiBean.class);
                        jclist= FastJsonTools.getBeans(serviceList, ChuZhiBean.class);
                        if(czlist!=null&&czlist.size()>0){
                            // Only the first card of each kind is flagged isshow, and each kind's
                            // add placeholder is hidden while that kind has cards.
                            czlist.get(0).setIsshow(true);
                            // Stored-value cards go in before count cards, so cList keeps that
                            // grouping.
                            cList.addAll(czlist);
                            ll_member_card_cz.setVisibility(View.GONE);
                        }else{
                            ll_member_card_cz.setVisibility(View.VISIBLE);
                        }
                        if(jclist!=null&&jclist.size()>0){
                            jclist.get(0).setIsshow(true);
                            cList.addAll(jclist);
							ll_member_card_jc.setVisibility(View.GONE);
                        }else{
							ll_member_card_jc.setVisibility(View.VISIBLE);
                        }
                    } else {
						ptrg_base.setVisibility(View.VISIBLE);
                        cList.clear();
                        czlist.clear();
                        jclist.clear();
						ll_member_card_cz.setVisibility(View.VISIBLE);
						ll_member_card_jc.setVisibility(View.VISIBLE);
                    }
                    // Runs for both status branches, so with no cards loaded every item falls back
                    // to its cash row.
                    initBestProgram();
					updatePrice();
                }
            });
        } else {
            hideLoading(base_progress, progress_image);
			ll_boss_member_card_pay.setVisibility(View.GONE);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
        }

    }

    /**
     * Rebuilds each item from scratch: a cash row with the full price, then each usable card in
     * screenCards order until the item is covered.
     */
    private void initBestProgram() {
        for (int i = 0; i < fromList.size(); i++) {
            fromList.get(i).getCards().clear();
            //现金支付
            ServiceChooseCard card = new ServiceChooseCard();
            // The cash row has the price rounded to 2 places and no card number; updateItem drops
            // rows without a card number, so it survives only if no card is attached.
            double totlePri = Arith.round(Arith.stringToDouble(fromList.get(i).getProjectPrice()), 2);
            card.setPayPrice(String.valueOf(totlePri));
            fromList.get(i).getCards().add(card);

            tempCards.clear();
            // Cards come in screenCards order: matching count cards first, then discount cards by
            // ascending discount.
            tempCards.addAll(screenCards(fromList.get(i).getHairdressingItem(),fromList.get(i).getServiceId()));
            for(ChuZhiBean card1 : tempCards){
                addBalanceCard(i,card1);
                // Stops once updateItem marks the item covered; e.g. a count card with 3 uses left
                // on a quantity-2 item covers it, and the discount cards are never tried.
                if(fromList.get(i).isChooseFinish()){
                    break;
                }
            }
        }
        // Both adapters are refreshed once after all items are rebuilt.
        orderAdapter.updateList(fromList);
        adapter.updateList(cList);
    }

    /**
     * Builds the picker dialog on first use and reuses it; parentPosition is the item and index
     * the tapped row, both handed to calculation.
     */
    private void showDialog(final int parentPosition,final int index) {
        if(cardDialog == null){
            cardDialog = new Dialog(this,R.style.customDialog);
            cardDialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(this).inflate(R.layout.dialogs_choose_cards, null);
            lv_cards = (ListView) view.findViewById(R.id.lv_cards);
            tv_no_data = view.findViewById(R.id.tv_no_data);
            cardDialog.setContentView(view);
        }
        tempCards.clear();
        // The list reflects what is left now, since screenCards skips cards with no balance or
        // uses remaining after all current rows.
        tempCards.addAll(screenCards(fromList.get(parentPosition).getHairdressingItem(),fromList.get(parentPosition).getServiceId()));
        lv_cards.setAdapter(new ServiceMemberCardDialogAdapter(this, tempCards));
        lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                cardDialog.dismiss();
                // Stored in a field rather than passed, because calculation reads tempCard.
                tempCard = tempCards.get(position);
                // calculation rebuilds the item from the tapped row onward, then updatePrice
                // refreshes the unpaid label.
                calculation(parentPosition,index);
                updatePrice();
            }
        });
        // An empty list shows the no-data text instead of cards.
        if(tempCards.size()>0){
            tv_no_data.setVisibility(View.GONE);
        }else{
            tv_no_data.setVisibility(View.VISIBLE);
        }
        cardDialog.show();
    }
    //新增会员卡
    protected void showAddCardDialog() {
        // A new dialog is built on every call and the shared view fields are pointed at its views,
        // so later callbacks and the timer act on this dialog. Steps run in order: card number,
        // lookup, send code, check code, merge.
        final Dialog addCarddialog = new Dialog(this, R.style.customDialog);
        // Touching outside does not close it, so a lookup or code step in progress is not lost.
        addCarddialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.boss_add_member, null);
        addCarddialog.setContentView(view);
        // Reset so a code fetched in an earlier dialog cannot confirm this one.
        checkCode = null;

        et_boss_addcard_cardnum = (EditText) view.findViewById(R.id.et_boss_addcard_cardnum);
        final ImageView iv_boss_addcard_cardnum = (ImageView) view.findViewById(R.id.iv_boss_addcard_cardnum);

        tv_boss_addcard_cardphone = (TextView) view.findViewById(R.id.tv_boss_addcard_cardphone);
        tv_boss_addcard_send = (TextView) view.findViewById(R.id.tv_boss_addcard_send);
        tv_boss_addcard_cardnum = (TextView) view.findViewById(R.id.tv_boss_addcard_cardnum);
        final EditText et_boss_addcard_cardcode = (EditText) view.findViewById(R.id.et_boss_addcard_cardcode);
        tv_boss_addcard_cardcode = (TextView) view.findViewById(R.id.tv_boss_addcard_cardcode);

        //手机号与发送验证码
        ll_add_card_phone = (LinearLayout) view.findViewById(R.id.ll_add_card_phone);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);

        et_boss_addcard_cardnum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches the indicator between the filled and empty images as the number is
                // typed; the isEmpty check already covers length 0.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    iv_boss_addcard_cardnum.setImageResource(R.drawable.btn_boss_addcard_ok);

                } else {
                    iv_boss_addcard_cardnum.setImageResource(R.drawable.btn_boss_addcard_nook);
                }
            }
        });
        et_boss_addcard_cardcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    // The verify button's color follows whether a code has been typed.
                    tv_boss_addcard_cardcode.setTextColor(getResources().getColor(R.color.confirm_mormal));
                } else {
                    tv_boss_addcard_cardcode.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
                }
            }
        });

        tv_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the button shows its confirm label; during a lookup it shows the
                // loading text and is disabled.
                if(((TextView)v).getText().toString().equals("确定")){
                    String num = et_boss_addcard_cardnum.getText().toString().trim();
                    if(TextUtils.isEmpty(num)){
                        ToastUtils.showShort(BossMemberCardUI.this,"卡号不能为空");
                    }else{
                        String regEx = "[\\u4e00-\\u9fa5]";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(num);
                        if(m.find()){
                            ToastUtils.showShort(BossMemberCardUI.this,"卡号不包含汉字");
                            return;
                        }else{
                            // checkCardNum scans cList, so a number already loaded or already
                            // added is refused.
                            if(checkCardNum(num)){
                                ToastUtils.showShort(BossMemberCardUI.this,"该会员卡已存在");
                            }else{
                                // Disabled and relabeled before the request so a second tap cannot
                                // start a second lookup; getCardData restores the button on
                                // failure.
                                tv_loading.setEnabled(false);
                                tv_loading.setText("加载中...");
                                getCardData(et_boss_addcard_cardnum.getText().toString().trim());
                            }
                        }
                    }

                }
            }
        });
        tv_boss_addcard_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mobile is set by a successful getCardData lookup.
                if(TextUtils.isEmpty(mobile)){
                    ToastUtils.showShort(BossMemberCardUI.this,"请确定手机号");
                }else{
                    tv_boss_addcard_cardcode.setTextColor(getResources().getColor(R.color.confirm_mormal));
                    // The countdown starts before the request answers, so the button is locked
                    // even when the request fails.
                    time.start();
                    CheckCodeButton(mobile);
                }
            }
        });

        tv_boss_addcard_cardcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code shows a hint; a code that differs from checkCode does nothing and
                // the dialog stays open.
                if(TextUtils.isEmpty(et_boss_addcard_cardcode.getText().toString().trim())){
                    ToastUtils.showShort(BossMemberCardUI.this,"请输入验证码");
                    return;
                }
                else if(checkCode != null && checkCode.equals(et_boss_addcard_cardcode.getText().toString().trim())){
                    // On a match the looked-up cards in czl and jcl are appended to the loaded
                    // lists and cList is rebuilt in stored-value then count order.
                    cList.clear();
                    if(czl.size()>0){
                        czlist.addAll(czl);
                    }
                    if(czlist.size()>0){
                        ll_member_card_cz.setVisibility(View.GONE);
                        for(int i=0;i<czlist.size();i++){
                            // isshow is cleared on every card and set again on the first, so after
                            // the merge only one card per kind carries it.
                            czlist.get(i).setIsshow(false);
                        }
                        czlist.get(0).setIsshow(true);
                    }else{
                        ll_member_card_cz.setVisibility(View.VISIBLE);
                    }
                    cList.addAll(czlist);

                    if(jcl.size()>0){
                        jclist.addAll(jcl);
                    }
                    if(jclist.size()>0){
						ll_member_card_jc.setVisibility(View.GONE);
                        for(int i=0;i<jclist.size();i++){
                            jclist.get(i).setIsshow(false);
                        }
                        jclist.get(0).setIsshow(true);
                    }else{
						ll_member_card_jc.setVisibility(View.VISIBLE);
                    }
                    cList.addAll(jclist);
                    adapter.updateList(cList);
                    // Every item is re-planned from scratch, so the new card can replace choices
                    // made by hand.
                    initBestProgram();
                    updatePrice();
                    addCarddialog.dismiss();

                }
            }
        });
        addCarddialog.show();
    }

    /**
     * True when any card in cList has exactly this number; the loop does not stop at the first
     * match, which gives the same result.
     */
    protected boolean checkCardNum(String num) {
        boolean isHave=false;
        for (ChuZhiBean item:cList) {
            if(item.getCardNumber().equals(num)){
                isHave=true;
            }
        }
        return isHave;
    }
    /**
     * Requests a verification code for the phone number and keeps the code the server returns in
     * checkCode for the dialog to compare with.
     */
    protected void CheckCodeButton(String mobile) {
        String url="http://api.salon.example/salon//CheckCode/getCheckCode/";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile",mobile);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showShort(BossMemberCardUI.this,"获取验证码失败");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(JSONObject obt) {
                String status = obt.optString("status");
                // status is read as a string here and compared with "200", unlike the int reads
                // elsewhere.
                if("200".equals(status)){
                    String data = obt.optString("data");
                    JSONObject jsonObject;
                    try {
                        // data is itself a JSON string holding code; a parse failure leaves
                        // checkCode unchanged and only prints the trace.
                        jsonObject = new JSONObject(data);
                        checkCode = jsonObject.getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Any status other than 200 shows the already-registered message.
                    ToastUtils.showShort(BossMemberCardUI.this,"该手机号已被注册");

                }
            }

        });


    }

    /**
     * Looks up one card by number for the logged-in user from preferences and, on success,
     * switches the dialog to its phone row.
     */
    protected void getCardData(String carnum) {
        String url  = "http://api.salon.example/salon//member/getMembershipCardList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
        params.addBodyParameter("cardNumber", carnum);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                tv_loading.setText("确定");
                tv_loading.setEnabled(true);
                ToastUtils.showShort(BossMemberCardUI.this,"获取会员卡信息失败");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(JSONObject obt) {
                // The staging lists are emptied first, so a failed or repeated lookup does not
                // carry cards from an earlier one.
                czl.clear();
                jcl.clear();
                int status = obt.optInt("status");
                if (status == 200) {
                    JSONObject object = obt.optJSONObject("data");
                    String balanceList = object.optString("balanceList");
                    String serviceList = object.optString("serviceList");
                    czl= FastJsonTools.getBeans(balanceList, ChuZhiBean.class);
                    jcl= FastJsonTools.getBeans(serviceList, ChuZhiBean.class);
                    if(czl!=null&&czl.size()>0){
                        // When both kinds come back, the count card's phone number wins, because
                        // it is assigned last.
                        mobile = czl.get(0).getMobile();
                    }
                    if(jcl!=null&&jcl.size()>0){
                        mobile = jcl.get(0).getMobile();
                    }
                    // A phone number hides the confirm button and the editable number, shows the
                    // number as fixed text and reveals the send-code row; without one the confirm
                    // button is restored.
                    if(!TextUtils.isEmpty(mobile)){
                        tv_loading.setVisibility(View.GONE);
                        ll_add_card_phone.setVisibility(View.VISIBLE);
                        tv_boss_addcard_send.setTextColor(getResources().getColor(R.color.confirm_mormal));
                        tv_boss_addcard_cardphone.setText(mobile);
                        et_boss_addcard_cardnum.setVisibility(View.GONE);
                        tv_boss_addcard_cardnum.setVisibility(View.VISIBLE);
                        tv_boss_addcard_cardnum.setText(carnum);
                    }else{
                        tv_loading.setVisibility(View.VISIBLE);
                        tv_loading.setEnabled(true);
                        tv_loading.setText("确定");
                        ll_add_card_phone.setVisibility(View.GONE);
                        ToastUtils.showShort(BossMemberCardUI.this,"获取会员卡信息失败");
                    }

                } else {
                    tv_loading.setText("确定");
                    tv_loading.setEnabled(true);
                    // On a non-200 status the server's errorMsg is shown when present, otherwise a
                    // generic failure text.
                    JSONObject object = obt.optJSONObject("error");
                    String errorMsg = object.optString("errorMsg");
                    if(!TextUtils.isEmpty(errorMsg)){
                        ToastUtils.showShort(BossMemberCardUI.this,errorMsg);
                    }else{
                        ToastUtils.showShort(BossMemberCardUI.this,"获取会员卡信息失败");
                    }
                }
            }
        });
    }

    /**
     * 计算会员卡使用情况
     * @param position
     *            美容项目position
     * @param index
     *            修改的会员卡的index
     */
    private void calculation(int position,int index) {
        // Releases the tapped row and every row after it, then attaches the picked card; a tapped
        // row without a card number, such as the pay row, just has the card added.
        ServiceListItem itemData = fromList.get(position);
        // Cleared first so updateItem starts from an uncovered state.
        itemData.setChooseFinish(false);
        // Example: rows [count A, discount B, pay row] and a tap on index 1 remove B and the pay
        // row, release B through resetBalance, then add the new card and rebuild the item.
        if(!TextUtils.isEmpty(itemData.getCards().get(index).getCardNumber())){
            List<ServiceChooseCard> tempChooseCards = new ArrayList<ServiceChooseCard>();
            for(int i=index;i<itemData.getCards().size();i++){
                ServiceChooseCard dataTemp = itemData.getCards().get(i);
                tempChooseCards.add(dataTemp);
            }
            itemData.getCards().removeAll(tempChooseCards);
            for(ServiceChooseCard card : tempChooseCards){
                // Each released card may now have more left, so other items that hold it are
                // rebuilt.
                resetBalance(card.getCardNumber());
            }
            addBalanceCard(position,tempCard);
        }else{
            addBalanceCard(position,tempCard);
        }
        // Row balances are recomputed after the change, then the item list is refreshed.
        updateBalance();
        orderAdapter.updateList(fromList);
    }
    //更新卡代金券的余额
    private void updateBalance() {
        // For each card a running balance starts at the loaded balance and drops by each row's
        // usePrice in item order, and each row shows what is left after it; e.g. 200 used for 80
        // then 50 shows 120, then 70.
        for(ChuZhiBean balanceCard : cList){
            double balance = Arith.stringToDouble(balanceCard.getBalance());
            for(ServiceListItem data : fromList){
                for(ServiceChooseCard card : data.getCards()){
                    if(card != null && !TextUtils.isEmpty(card.getCardNumber()) && card.getCardNumber().equals(balanceCard.getCardNumber())){
                        balance = Arith.sub(balance, Arith.stringToDouble(card.getUsePrice()));
                        card.setBalance(Arith.formatPrice(String.valueOf(Arith.round(balance,2))));
                    }
                }
            }

        }
    }
    //添加卡代金券
    private void addBalanceCard(int position, ChuZhiBean balanceCard) {
        // Only the card number and type go into the new row; updateItem then recomputes every
        // figure for the whole item.
        ServiceChooseCard chooseCard = new ServiceChooseCard();
        chooseCard.setCardNumber(balanceCard.getCardNumber());

        // Any type other than "1" is handled as a discount card here.
        if(balanceCard.getType().equals("1")){//记次卡先使用，也先添加到最前面
            chooseCard.setCardType(1);
            // Inserting at index 0 makes a later count card run before earlier ones too.
            fromList.get(position).getCards().add(0,chooseCard);
        }else{
            chooseCard.setCardType(0);
            fromList.get(position).getCards().add(chooseCard);
        }
        //更新选择的卡代金券信息
        updateItem(fromList.get(position));
    }
    //更新选择的卡代金券信息

    private void updateItem(ServiceListItem itemData) {
        double totlePri = Arith.round(Arith.stringToDouble(itemData.getProjectPrice()),2);
        int number = itemData.getQuantity();
        // Per-unit price used when a count card covers only part of the quantity; a quantity of 0
        // gives an infinite or NaN result in double arithmetic.
        double pri = totlePri/number;
        //先清空，重新计算
        List<ServiceChooseCard> tempChooseCards = new ArrayList<ServiceChooseCard>();
        tempChooseCards.addAll(itemData.getCards());
        // Clearing before the loop keeps getBalance and getBalanceNum from counting this item's
        // old rows against itself.
        itemData.getCards().clear();
        itemData.setChooseFinish(false);
        for(ServiceChooseCard card : tempChooseCards){
            // Rows without a card number, the cash row or an old pay row, are discarded; a fresh
            // pay row is added at the end when needed.
            if(TextUtils.isEmpty(card.getCardNumber())){
                continue;
            }
            if(!itemData.isChooseFinish()){
                if(card.getCardType() == 1){//计次卡
                    ChuZhiBean balanceCard = getBalanceCard(card.getCardNumber());
                    ServiceChooseCard newCard = new ServiceChooseCard();
                    newCard.setCardNumber(balanceCard.getCardNumber());
                    newCard.setCardType(1);
                    newCard.setPayTime(number);
                    newCard.setPayPrice(String.valueOf(totlePri));
                    // Uses left after all other rows, e.g. remaining number 5 with 2 used by
                    // another item gives 3.
                    int surplus = getBalanceNum(card.getCardNumber());
                    // Enough uses left: e.g. quantity 2 with surplus 3 uses 2, leaves 1 and covers
                    // the item.
                    if(surplus >= number){
                        newCard.setUseTimes(number);
                        newCard.setTimes(surplus - number);
                        number = 0;
                        totlePri = 0;
                        newCard.setNoPayTime(0);
                        newCard.setNoPayPrice("0");
                        itemData.setChooseFinish(true);
                    }else{
                        // Too few uses: price 300 for quantity 3 is 100 per unit, so surplus 2
                        // uses 2, leaves 1 unit open and 300 - 200 = 100 to pay, which the next
                        // card sees.
                        newCard.setUseTimes(surplus);
                        newCard.setTimes(surplus - number);
                        number = number - surplus;
                        totlePri = Arith.sub(totlePri, Arith.mul(pri, surplus));
                        newCard.setNoPayTime(number);
                        newCard.setNoPayPrice(String.valueOf(totlePri));
                    }
                    itemData.getCards().add(newCard);
                }else{//折扣卡
                    ChuZhiBean balanceCard = getBalanceCard(card.getCardNumber());
                    double balance = getBalance(card.getCardNumber());
                    // The card pays the open price times its discount over 100, e.g. 100 open at
                    // discount 80 costs 80 of balance.
                    double discountPrice = Arith.mul(totlePri, Arith.div(Arith.stringToDouble(balanceCard.getDiscount()), 100, 2));
                    ServiceChooseCard newCard = new ServiceChooseCard();
                    newCard.setCardNumber(balanceCard.getCardNumber());
                    newCard.setCardType(0);
                    newCard.setPayPrice(String.valueOf(totlePri));
                    newCard.setDiscount(Arith.stringToInt(balanceCard.getDiscount()));
                    // The balance covers the discounted cost: it is charged in full, rounded to 2
                    // places, and the item is covered.
                    if(balance >= discountPrice){
                        newCard.setUsePrice(String.valueOf(Arith.round(discountPrice,2)));
                        newCard.setBalance(String.valueOf( Arith.round(Arith.sub(balance, discountPrice),2)));
                        number = 0;
                        totlePri = 0;
                        newCard.setNoPayTime(0);
                        newCard.setNoPayPrice("0");
                        itemData.setChooseFinish(true);
                    }else{
                        // The balance falls short: all of it is used and the rest is turned back
                        // into an undiscounted price for the next card or the pay row, e.g. cost
                        // 80 with balance 50 leaves 30, and 30 / 0.8 gives 37.5.
                        newCard.setUsePrice(String.valueOf(balance));
                        newCard.setBalance(String.valueOf(Arith.sub(balance, discountPrice)));
                        number = 0;
                        totlePri = Arith.sub(discountPrice,  balance);
                        totlePri = Arith.div(totlePri, Arith.div(Arith.stringToDouble(balanceCard.getDiscount()), 100, 2), 2);
                        newCard.setNoPayTime(0);
                        newCard.setNoPayPrice(String.valueOf(totlePri));
                    }
                    itemData.getCards().add(newCard);
                }
            }else{
                // Once the item is covered, later cards are left out of it and resetBalance
                // rebuilds any other item holding them, since their uses are freed.
                resetBalance(card.getCardNumber());
            }
        }
        //如果不足
        if(!itemData.isChooseFinish()){
            // Runs after the loop, so screenCards already sees this item's new rows and skips
            // cards they used up.
            List<ChuZhiBean> useCards = screenCards(itemData.getHairdressingItem(),itemData.getServiceId());
            if(useCards.size() > 0){//还有剩余的卡代金券可用
                ServiceChooseCard newCard = new ServiceChooseCard();
                newCard.setPayPrice(String.valueOf(totlePri));
                itemData.getCards().add(newCard);
            }else{
                ServiceChooseCard newCard = new ServiceChooseCard();
                newCard.setPayPrice(String.valueOf(totlePri));
                // Type -1 is set only when no usable card remains; otherwise the pay row gets no
                // type.
                newCard.setCardType(-1);
                itemData.getCards().add(newCard);
            }
        }

    }
    //恢复余额
    private void resetBalance(String cardNumber) {
        // Rebuilds each item that still holds a row for this card; updateItem can call back here
        // for cards it drops, so a change spreads across items.
        for(int i=0;i<fromList.size();i++){
            ServiceListItem itemData = fromList.get(i);
            boolean isHava = false;
            for(ServiceChooseCard card : itemData.getCards()){
                if(!TextUtils.isEmpty(card.getCardNumber()) && card.getCardNumber().equals(cardNumber)){
                    isHava = true;
                }
            }
            if(isHava){
                updateItem(itemData);
            }
        }
    }
    //筛选卡代金券
    private List<ChuZhiBean> screenCards(String hairdressingItem, String serviceId) {
        // Two buckets keep count cards ahead of discount cards in the result whatever their order
        // in cList.
        List<ChuZhiBean> cards = new ArrayList<ChuZhiBean>();
        List<ChuZhiBean> priceCards = new ArrayList<ChuZhiBean>();
        for(ChuZhiBean card : cList){
            if(card.getType().equals("1")){//记次卡
                // A count card qualifies only for the exact serviceId and with uses left after all
                // current rows.
                if(card.getServiceId() != null && card.getServiceId().equals(serviceId) && getBalanceNum(card.getCardNumber()) > 0){
                    cards.add(card);
                }
            }else if(card.getType().equals("0")){//折扣卡
                boolean canUse = false;
                if(card.getHairdressingItemId() != null){
                    // A hairdressingItemId of "0" opens the card to every item; otherwise it is a
                    // comma list matched exactly, e.g. "3,7" matches item "7" but not "37".
                    if(card.getHairdressingItemId().equals("0")){//全店
                        canUse = true;
                    }else{
                        String[] arrs = card.getHairdressingItemId().split(",");
                        for(String arr : arrs){
                            if(hairdressingItem.equals(arr)){
                                canUse = true;
                            }
                        }
                    }
                }
                if(canUse){
                    // Cards with no balance left after current rows are skipped; a card of neither
                    // type is never returned.
                    if(getBalance(card.getCardNumber()) > 0){
                        priceCards.add(card);
                    }
                }
            }
        }
        //折扣卡按折扣从小到大排在记次卡后面
        Collections.sort(priceCards, new Comparator<ChuZhiBean>() {
            @Override
            public int compare(ChuZhiBean lhs, ChuZhiBean rhs) {
                // Ascending by discount parsed as int, so a card at 70 is tried before one at 90;
                // Collections.sort is stable, so equal discounts keep cList order.
                return Arith.stringToInt(lhs.getDiscount())>Arith.stringToInt(rhs.getDiscount()) ? 1 : Arith.stringToInt(lhs.getDiscount())==Arith.stringToInt(rhs.getDiscount()) ? 0 : -1;
            }
        });
        cards.addAll(priceCards);
        return cards;
    }
    //从可用的卡余额中扣除
    private double getBalance(String cardNumber) {
        // Loaded balance minus the usePrice of every row holding this number across all items; an
        // unknown card gives 0.
        double consumption = 0;
        for(int i=0;i<fromList.size();i++){
            ServiceListItem itemData = fromList.get(i);
            for(ServiceChooseCard card : itemData.getCards()){
                if(!TextUtils.isEmpty(card.getCardNumber()) && card.getCardNumber().equals(cardNumber)){
                    consumption = Arith.add(consumption, Arith.stringToDouble(card.getUsePrice()));
                }
            }
        }
        ChuZhiBean tempData = getBalanceCard(cardNumber);
        double surplus = 0;
        if(tempData != null){
            surplus = Arith.sub(Arith.stringToDouble(tempData.getBalance()), consumption);
        }
        return surplus;
    }
    //从可用的卡获取卡信息
    private ChuZhiBean getBalanceCard(String cardNumber) {
        // When several cards share a number the last one in cList is returned; no match gives
        // null.
        ChuZhiBean tempData = null;
        for(ChuZhiBean card : cList){
            if(card.getCardNumber().equals(cardNumber)){
                tempData = card;
            }
        }
        return tempData;
    }
    //获取次数卡可用的余额
    private int getBalanceNum(String cardNumber) {
        // Same scheme for counts: remainingNumber minus the useTimes of every row with this
        // number, e.g. 5 remaining with rows using 2 and 1 gives 2.
        int consumption = 0;
        for(int i=0;i<fromList.size();i++){
            ServiceListItem itemData = fromList.get(i);
            for(ServiceChooseCard card : itemData.getCards()){
                if(!TextUtils.isEmpty(card.getCardNumber()) && card.getCardNumber().equals(cardNumber)){
                    consumption = consumption + card.getUseTimes();
                }
            }
        }
        ChuZhiBean tempData = getBalanceCard(cardNumber);
        int surplus = 0;
        if(tempData != null){
            surplus = Arith.stringToInt(tempData.getRemainingNumber())-consumption;
        }
        return surplus;
    }

    @Override
    public void onClick(View v) {
        // Back only closes the screen; nothing is submitted.
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.iv_boss_membercard_okpay) {
            //完成支付
            if(cList.size()<1){
                // At least one card must be loaded or added before payment.
                ToastUtils.showShort(this,"请添加一张会员卡");
                return;
            }
            // From a scan any unpaid remainder blocks payment; otherwise the remainder is allowed
            // and sent as remainingPrice.
            if(isFromScan){
                //还有未支付金额，不允许支付
                if (getNotPayPrice()>0) {
                    ToastUtils.showShort(this, "本次会员卡不够支付，请到前台或在镜台端完成支付！");
                    return;
                }
                // Without a userId the order is submitted at once; with one, the payment password
                // is checked first through pipeiPassWord.
                if(TextUtils.isEmpty(userId)){
                    conmmitCashier();
                }else{
                    PassDialogUtils.showPassDialog(this, new PassDialogUtils.PassDialogClickListener() {
                        @Override
                        public void confirm(String password) {
                            // The progress dialog is shown before the password request and
                            // dismissed in its onFinished.
                            mDialog.show();
                            pipeiPassWord(password);
                        }
                    });
                }
            }else{
                if(TextUtils.isEmpty(userId)){
                    conmmitCashier();
                }else{
                    PassDialogUtils.showPassDialog(this, new PassDialogUtils.PassDialogClickListener() {
                        @Override
                        public void confirm(String password) {
                            mDialog.show();
                            pipeiPassWord(password);
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.iv_boss_membercard_cz_add) {
            //添加储值会员卡
            showAddCardDialog();
        } else if (v.getId() == R.id.iv_boss_membercard_jc_add) {
            //添加记次会员卡
            showAddCardDialog();
        }
    }

    /**
     * Posts the user's id and the entered password; only status 200 goes on to conmmitCashier,
     * anything else shows a wrong-password hint and leaves the selection as it is.
     */
    protected void pipeiPassWord(String password) {
        String url  = "https://api.salon.example/salon//member/getMembershipCardList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("payPassword",password);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showShort(BossMemberCardUI.this, "获取数据失败");
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject obt) {
                int status = obt.optInt("status");
                if (status == 200) {
                    conmmitCashier();
                } else {
                    ToastUtils.showShort(BossMemberCardUI.this, "密码匹配错误，请重新输入");
                }
            }
        });
    }

    /**
     * Builds and posts the checkout form with xUtils' HttpUtils: fixed fields, then ten comma
     * lists from getParams. The reply decides whether the screen closes, forwards to another
     * payment screen or offers a card reload.
     */
    private void conmmitCashier() {
        HttpUtils httpUtils = new HttpUtils();// 创建带有传参的类的
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        //传参数所用的
        Map<String, String> map = new HashMap<String, String>();

        // Only a scan entry sends the intent's mirrorUserId; otherwise the logged-in user's id
        // fills both user fields.
        if (isFromScan) {
            map.put("mirrorUserId", mirrorUserId);
        } else {
            map.put("mirrorUserId", SPUtils.getSharePreStr(this, "userUsreid"));
        }
        map.put("designerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
        // monetary is the full price of all items and remainingPrice the part no card covers; each
        // entry becomes a UTF-8 string part.
        map.put("appointmentId", appointmentId);
        //美容项目总价
        map.put("monetary", totalPrice+"");
        //现金支付
        map.put("remainingPrice",getNotPayPrice()+"");
        System.out.println(totalPrice+"======="+getNotPayPrice()+"==========="+mirrorUserId);
        //支付类型 4-会员卡
        map.put("paymentsType", "4");

        // params was created above, so this check always passes and every map entry becomes a
        // part.
        if (params != null) {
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
        try {
            // All ten lists come from the same row walk, so position n in each list describes the
            // same card row.
            multipartEntity.addPart("serialNumber",new StringBody(getParams(1),Charset.forName("UTF-8")));
            multipartEntity.addPart("originalPrice",new StringBody(getParams(2),Charset.forName("UTF-8")));
            multipartEntity.addPart("memberPrice",new StringBody(getParams(3),Charset.forName("UTF-8")));
            multipartEntity.addPart("quantity",new StringBody(getParams(4),Charset.forName("UTF-8")));
            //总和是
            multipartEntity.addPart("projectPrice",new StringBody(getParams(5),Charset.forName("UTF-8")));
            //当前会员卡实收
            multipartEntity.addPart("realIncome",new StringBody(getParams(6),Charset.forName("UTF-8")));
            multipartEntity.addPart("cardNumber",new StringBody(getParams(7),Charset.forName("UTF-8")));
            multipartEntity.addPart("paymentMethod",new StringBody(getParams(8),Charset.forName("UTF-8")));
            multipartEntity.addPart("payments",new StringBody(getParams(9),Charset.forName("UTF-8")));
            multipartEntity.addPart("payTimes",new StringBody(getParams(10),Charset.forName("UTF-8")));
            System.out.println(getParams(1)+"==========="+getParams(2)+"==========="+getParams(3)+"==========="+getParams(4)+"==========="+getParams(5)+"==========="+getParams(6)+"==========="+getParams(7)+"==========="+getParams(8)+"==========="+getParams(9)+"==========="+getParams(10));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 多部件----你要上传的数据
        params.setBodyEntity(multipartEntity);
        //走请求
        String url = "http://api.salon.example/salon//checkout/checkoutServiceForMirror";// 请求地址
        // onStart shows the progress dialog; both outcomes dismiss it before anything else.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mDialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
				ToastUtils.showShort(getApplicationContext(), "确认支付失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "====结算结果======");
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    // A reply that is not JSON only prints the stack trace and leaves the screen
                    // unchanged.
                    JSONObject obt = new JSONObject(responseInfo.result);
                    int status = obt.optInt("status");
                    if (status == 200) {
						JSONObject data = obt.optJSONObject("data");
						// 0 is success, a negative code means the order changed state, 23 and 24
						// carry a card number in resultMessage, and any other code shows the
						// server's text.
						int resultCode = data.optInt("resultCode");
						if(resultCode == 0){//结算成功
							ToastUtils.showShort(BossMemberCardUI.this,"结账成功");
							int orderStatus = data.optInt("status");
							// Order status 3 sends a broadcast; otherwise a positive
							// remainingMoney opens BossOtherPayUI with the appointment and the
							// remainder.
							if(orderStatus == 3){//已经支付
								Intent intent=new Intent("com.evnenor.phone.boss.shouyin");
								sendBroadcast(intent);
							}else{//其他支付
								String remainingMoney = data.optString("remainingMoney");
								if(!TextUtils.isEmpty(remainingMoney) && Arith.stringToDouble(remainingMoney)>0){
									Intent intent = new Intent(BossMemberCardUI.this,BossOtherPayUI.class);
									intent.putExtra("appointmentId", appointmentId);
									intent.putExtra("remainingMoney", remainingMoney);
									startActivity(intent);
								}
							}
							// The service details screen is closed too when its static instance
							// exists, and this screen always finishes after a success.
							if(BossFuWuDetailsUI.getInstance() != null){
								BossFuWuDetailsUI.getInstance().finish();
							}
							finish();
						}else if(resultCode < 0){//状态改变
							// Status 3 returns RESULT_OK with payMethod under paymentType to the
							// caller; any other status keeps the screen open with a hint.
							int orderStatus = data.optInt("status");
							if(orderStatus == 3){//已经支付
								int payMethod = data.optInt("payMethod");
								Intent intent = new Intent();
								intent.putExtra("paymentType", payMethod);
								setResult(RESULT_OK,intent);
								finish();
							}else{
								ToastUtils.showShort(BossMemberCardUI.this,"订单状态不能进行结账");
							}
						}else if(resultCode == 23){//余额不足
							String message = "";
							String resultMessage = data.optString("resultMessage");
							// The card number is taken between the first '=' and the next ']' and
							// only its last two characters are shown, e.g. "x=AB1234]y" gives 34.
							// split drops trailing empty strings, so a message ending right at ']'
							// yields one piece and falls back to the raw resultMessage.
							String[] tempArrs1 = resultMessage.split("=");
							if(tempArrs1.length > 1){
								String[] tempArrs2 = tempArrs1[1].split("]");
								if(tempArrs2.length > 1){
									String baseNumber = tempArrs2[0];
									// Numbers of 2 characters or fewer are shown without any
									// digits.
									if(baseNumber.length() > 2){
										baseNumber = baseNumber.substring(baseNumber.length() - 2, baseNumber.length());
										message="1、卡号**********"+baseNumber+"，当前余额不足";
									}else{
										message="1、卡号**********，当前余额不足";
									}
								}
							}

							// The second hint line is added only when the card part was parsed.
							if(TextUtils.isEmpty(message))
								message = resultMessage;
							else
								message += "\n\n2、点击确定重新获取余额，继续完成支付";
							// cashierError lets the user reload cards, which re-plans every item.
							cashierError(message);
						}else if(resultCode == 24){//卡无效
							// Same parsing as the balance case, with the invalid-card texts.
							String message = "";
							String resultMessage = data.optString("resultMessage");
							String[] tempArrs1 = resultMessage.split("=");
							if(tempArrs1.length > 1){
								String[] tempArrs2 = tempArrs1[1].split("]");
								if(tempArrs2.length > 1){
									String baseNumber = tempArrs2[0];
									if(baseNumber.length() > 2){
										baseNumber = baseNumber.substring(baseNumber.length() - 2, baseNumber.length());
										message="1、卡号**********"+baseNumber+"无效";
									}else{
										message="1、卡号**********无效";
									}
								}
							}

							if(TextUtils.isEmpty(message))
								message = resultMessage;
							else
								message += "\n\n2、点击确定重新获取会员卡";
							cashierError(message);
						}else{
							String resultMessage = data.optString("resultMessage");
							if(TextUtils.isEmpty(resultMessage))
								resultMessage = "由于未知原因结账失败！";
							ToastUtils.showShort(BossMemberCardUI.this,resultMessage);
						}
                    } else {
						JSONObject error;
						String errorMsg = null;
                    	// Non-200 status: error.errorMsg is shown when present, otherwise a
                    	// generic checkout failure text.
                    	if(obt.has("error")){
							error = obt.optJSONObject("error");
							if(error != null && error.has("errorMsg")){
								errorMsg = error.optString("errorMsg");
							}
						}
                    	if(TextUtils.isEmpty(errorMsg)){
							errorMsg = "结账失败";
						}
						ToastUtils.showShort(BossMemberCardUI.this,errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Two-button dialog; confirm reloads cards and rebuilds every item through getdata, cancel
     * does nothing.
     */
    protected void cashierError(String message){
		BaseDialogs.showTwoBtnDialog(this, "温馨提示", message, new BaseDialogs.DialogClickListener() {


			@Override
			public void confirm() {
				showLoading(base_progress, progress_image);
				getdata();
			}

			@Override
			public void cancel() {

			}
		});
	}

    /**
     * One comma-joined list for the given field, one entry per card row across all items in order,
     * each followed by a comma; cash and pay rows are skipped. 1 to 4 repeat item fields, 5 the
     * item's settled total, 6 the row's income, 7 the card number, 8 the method, 9 the amount and
     * 10 the uses; any other index gives an empty string.
     */
    private String getParams(int index) {
        //准备数据
        String message = "";
        for(ServiceListItem itemData : fromList){
            for(ServiceChooseCard card : itemData.getCards()){
                if(TextUtils.isEmpty(card.getCardNumber())){
                    continue;
                }
                switch (index) {
                    case 1:
                        message = message + itemData.getSerialNumber() + ",";
                        break;
                    case 2:
                        message = message + itemData.getOriginalPrice() + ",";
                        break;
                    case 3:
                        message = message + itemData.getDiscount() + ",";
                        break;
                    case 4:
                        message = message + itemData.getQuantity() + ",";
                        break;
                    // The item's total is repeated for each of its card rows: pay rows add
                    // payPrice, discount rows usePrice and count rows a unit price times uses.
                    case 5:
                        double totalPri = 0;
                        for(ServiceChooseCard cd : itemData.getCards()){
                            if(TextUtils.isEmpty(cd.getCardNumber())){
                                totalPri = Arith.add(totalPri, Arith.stringToDouble(cd.getPayPrice()));
                            }else{
                                if(cd.getCardType() == 0){
                                    totalPri = Arith.add(totalPri, Arith.stringToDouble(cd.getUsePrice()));
                                }else{
                                    // Unit price is the lower of projectPrice / quantity and the
                                    // item's discount value, e.g. 300 / 3 = 100 against 90 gives
                                    // 90, so 2 uses count 180.
                                    double pri = Arith.stringToDouble(itemData.getProjectPrice())/itemData.getQuantity();
                                    double discount = Arith.stringToDouble(itemData.getDiscount());
                                    if(discount < pri){
                                        pri = discount;
                                    }
                                    totalPri = Arith.add(totalPri, Arith.mul(pri, cd.getUseTimes()));
                                }
                            }
                        }
                        message = message + totalPri + ",";
                        break;
                    case 6:
                        // Discount rows report usePrice; count rows report the same unit price
                        // times uses as case 5.
                        if(card.getCardType() == 0){
                            message = message + card.getUsePrice() + ",";
                        }else{
                            int number = card.getUseTimes();
                            double pri = Arith
                                    .stringToDouble(itemData.getProjectPrice())
                                    / itemData.getQuantity();
                            double discount = Arith.stringToDouble(itemData.getDiscount());
                            if(discount < pri){
                                pri = discount;
                            }
                            double cardTotalPri = Arith.mul(pri, number);
                            message = message + cardTotalPri + ",";
                        }
                        break;
                    case 7:
                        message = message + card.getCardNumber() + ",";
                        break;
                    // Method 1 for discount rows and 2 for every other type.
                    case 8:
                        if(card.getCardType() == 0){
                            message = message + "1,";
                        }else{
                            message = message + "2,";
                        }
                        break;
                    // Discount rows send their amount with 0 uses, count rows 0 amount with their
                    // uses, as case 10 mirrors.
                    case 9:
                        if(card.getCardType() == 0){
                            message = message + card.getUsePrice() + ",";
                        }else{
                            message = message + "0,";
                        }
                        break;
                    case 10:
                        if(card.getCardType() == 0){
                            message = message + "0,";
                        }else{
                            message = message + card.getUseTimes() + ",";
                        }
                        break;
                }
            }
        }
        // With no card rows every list is an empty string.
        return message;
    }

    /**
     * Sums the payPrice of each uncovered item's last row, which updateItem leaves as the pay row
     * and initBestProgram as the cash row; covered items and items without rows add nothing. The
     * sum is rounded to 2 places.
     */
    private double getNotPayPrice() {
        double notPayPrice = 0;
        for(int i=0;i<fromList.size();i++){
            if(!fromList.get(i).isChooseFinish() && fromList.get(i).getCards().size() > 0){
                ServiceChooseCard card = fromList.get(i).getCards().get(fromList.get(i).getCards().size()-1);
                notPayPrice = Arith.add(notPayPrice, Arith.stringToDouble(card.getPayPrice()));
            }
        }
        return Arith.round(notPayPrice,2);
    }

    // when choosing the discount card
    BossMemberAdapter.BossMemberCallBack mCallBack = new BossMemberAdapter.BossMemberCallBack() {

        // Row taps in the service list open the card picker for that item and row.
        @Override
        public void showDialogCallBack(int position, int index) {
            showDialog(position,index);
        }
    };

    /**
     * Only adding a card is handled; the type and position passed back are ignored, and selection
     * taps do nothing.
     */
    MemCardAdapter.MCardCallBack callBack=new MemCardAdapter.MCardCallBack() {
        @Override
        public void selectCallBack(int position) {
        }
        @Override
        public void addCardCallBack(String type,int position) {
            showAddCardDialog();
        }

    };
    /**
     * Ticks on the add-card dialog's send button; showAddCardDialog must already have set those
     * view fields.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * When the minute is up the button is clickable again with the resend label and the phone
         * number is shown again.
         */
        @Override
        public void onFinish() {
            tv_boss_addcard_send.setText("重新发送");
            tv_boss_addcard_send.setClickable(true);
            tv_boss_addcard_cardphone.setText(mobile);

        }
        /**
         * Each tick keeps the button unclickable and shows whole seconds left, e.g. 45300 ms shows
         * 45.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tv_boss_addcard_send.setClickable(false);
            tv_boss_addcard_send.setText("还剩" + millisUntilFinished / 1000+ "秒");
        }
    }
}
