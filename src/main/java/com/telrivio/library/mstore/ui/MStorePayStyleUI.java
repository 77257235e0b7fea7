/*
 * Lets the user pick a payment method for a store order and then carries out that payment.
 * onCreate reads the order details from the launching intent. The confirm button in onClick then
 * routes by the selected flag and by where the screen was opened from: an existing order is paid
 * through doPay, a checkout flow goes through doGMPay, and a new order is first created by
 * UploadBill. Server replies either start an Alipay PayTask on a worker thread, whose result
 * returns to mHandler on the main thread, or build a WeChat PayReq in NewRes, or show a QR code.
 * Completion reported outside this screen is picked up in onResume, through the IsPaySuccess
 * preference and a broadcast receiver that is registered there and unregistered in onDestroy.
 */
package com.telrivio.library.mstore.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.CodeUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds one payment session. The fields filled once in initData are later sent as request
 * parameters or forwarded to the member-card screen; flag and orderId are the only order-related
 * fields that change while the screen is open.
 */
public class MStorePayStyleUI extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_pay_code;
    private ImageView iv_pay_code;
    private TextView tv_pay_title;
    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_right;
    private LinearLayout ll_ps_zfb;
    private ImageView iv_ps_zfb;
    private LinearLayout ll_ps_wx;
    private ImageView iv_ps_wx;
    private LinearLayout ll_ps_hyk;
    private ImageView iv_ps_hyk;
    private LinearLayout ll_ps_getmoney;
    private LinearLayout ll_ps_xj;
    private ImageView iv_ps_xj;
    private LinearLayout ll_ps_yhk;
    private ImageView iv_ps_yhk;
    private ImageView iv_pay_delete;
    /**
     * Besides the values listed, 3 means the member-card row. Starting at 1 makes Alipay the
     * method used if the user presses confirm without tapping any row.
     */
    private int flag = 1; // 记录支付方式，1为支付宝支付，2为微信支付 ,4为现金支付，5为银行卡支付
    /**
     * When true, the boss detail, storage and pickup-order endpoints are used instead of the user
     * ones, and the member-card row is hidden.
     */
    private boolean isShow = false;
    private IWXAPI msgApi;
    /**
     * what-code of the message the Alipay worker threads post to mHandler; handleMessage acts on
     * no other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Dialog mDialog;
    /**
     * True when an already existing order (orderIdFromList) is being paid. The result then goes
     * back to the caller via setResult instead of opening a detail screen.
     */
    private boolean isFromList;
    private String orderIdFromList;
    /**
     * Set in onCreate so other screens can reach the latest instance through getInstance; initData
     * also uses it as the Context for preference reads.
     */
    private static MStorePayStyleUI myActivity;
    private int position;
    private String productCost;
    /**
     * Sent to the server as remainingPrice, while productCost is sent as totalPrice.
     */
    private String totalClearingPrrice;
    private List<ConfirmBean> conList;
    private String message;
    private int type;
    private String userId;
    private String allPrice;
    private String pickupBranchId;
    private String userTel;
    private String invoice;
    private String invoiceTitle;
    private String invoiceContent;
    private String isCoupon;
    private String couponId;
    /**
     * Order id returned by UploadBill, unlike orderIdFromList, which comes from the intent. It
     * stays null until an upload reply arrives, so handleMessage and onResume only navigate to a
     * detail screen after an order was actually created.
     */
    private String orderId;
    /**
     * Marks the checkout flow. It shows ll_ps_getmoney and sends Alipay and WeChat through doGMPay
     * instead of UploadBill.
     */
    private boolean isFromGM;
    /**
     * Shown and hidden together with the member-card row ll_ps_hyk.
     */
    private View view1;


    /**
     * Created on the main thread in a field initializer, so it is bound to that thread's looper.
     * Results posted from the Alipay worker threads are therefore handled where views and
     * navigation can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort(getApplicationContext(), "支付成功");
                        // An existing order only returns RESULT_OK with its list position and
                        // IsRefresh, so the caller can refresh that row; a new order opens its
                        // detail screen instead.
                        if (isFromList) {
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            intent.putExtra("IsRefresh", true);
                            setResult(RESULT_OK, intent);
                        } else {
                            // orderId is empty when the upload reply lacked it, for example on the
                            // doPay path, which never sets it; the screen then just finishes.
                            if (!TextUtils.isEmpty(orderId)) {
                                Intent intent;
                                if (isShow) {
                                    intent = new Intent(MStorePayStyleUI.this, MStoreBossDetailsUI.class);
                                } else {
                                    intent = new Intent(MStorePayStyleUI.this, MStoreBillDetailsUI.class);
                                }
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                            }
                        }
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort(getApplicationContext(), "支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            ToastUtils.showShort(getApplicationContext(), "支付失败");
                            // After a failed payment on a new order, the order created by
                            // UploadBill still exists, so its detail screen is opened to keep it
                            // reachable. List and checkout flows just close.
                            if (!isFromList && !isFromGM) {
                                if (!TextUtils.isEmpty(orderId)) {
                                    Intent intent;
                                    if (isShow) {
                                        intent = new Intent(MStorePayStyleUI.this, MStoreBossDetailsUI.class);
                                    } else {
                                        intent = new Intent(MStorePayStyleUI.this, MStoreBillDetailsUI.class);
                                    }
                                    intent.putExtra("orderId", orderId);
                                    startActivity(intent);
                                }
                            }
                            finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Returns the instance stored by the latest onCreate, or null if none has been created yet.
     */
    public static MStorePayStyleUI getInstance() {
        return myActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_patstyleui);
        myActivity = this;
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        // One progress dialog shared by every request; each request's onFinished dismisses it.
        mDialog = BaseDialogs.alertProgress(this);
        // The WeChat API object is needed both for the install check in onClick and for sendReq in
        // NewRes.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // The launching intent must carry extras, since getExtras() is dereferenced directly for
        // every value below.
        isFromList = getIntent().getExtras().getBoolean("isFromList");
        position = getIntent().getExtras().getInt("position");
        orderIdFromList = getIntent().getExtras().getString("orderId");
        isShow = getIntent().getExtras().getBoolean("isShow");
        isFromGM = getIntent().getExtras().getBoolean("isFromGM");
        type = getIntent().getExtras().getInt("type");
        userId = getIntent().getExtras().getString("userId");
        // Unchecked cast of the serialized item list; it may be null, which UploadBill checks
        // before iterating.
        conList = (List<ConfirmBean>) getIntent().getExtras()
                .getSerializable("conList");
        productCost = getIntent().getExtras().getString("productCost");
        totalClearingPrrice = getIntent().getExtras().getString(
                "totalClearingPrrice");
        allPrice = getIntent().getExtras().getString("allPrice");
        message = getIntent().getExtras().getString("message");
        pickupBranchId = getIntent().getExtras().getString("pickupBranchId");
        userTel = getIntent().getExtras().getString("userTel");
        invoice = getIntent().getExtras().getString("invoice");
        invoiceTitle = getIntent().getExtras().getString("invoiceTitle");
        invoiceContent = getIntent().getExtras().getString("invoiceContent");
        isCoupon = getIntent().getExtras().getString("isCoupon");
        couponId = getIntent().getExtras().getString("couponId");
        // In the boss flow only the member-card row is hidden, while view1 keeps its layout
        // default.
        if (isShow) {
            ll_ps_hyk.setVisibility(View.GONE);
        } else {
            // Roles "1" and "2" hide the member-card row together with view1. Every other role
            // reaches one of the two remaining branches, and both show them.
            if (SPUtils.getSharePreStr(myActivity, "userRole").equals("1")
                    || SPUtils.getSharePreStr(myActivity, "userRole").equals("2")) {
                ll_ps_hyk.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            } else if (SPUtils.getSharePreStr(myActivity, "userRole").equals("1")
                    && !TextUtils.isEmpty(userId)) {
                ll_ps_hyk.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            } else {
                ll_ps_hyk.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            }
        }
        // Only the checkout flow shows ll_ps_getmoney; the cash and bank-card rows ll_ps_xj and
        // ll_ps_yhk are clickable in every flow.
        if (isFromGM) {
            ll_ps_getmoney.setVisibility(View.VISIBLE);
        } else {
            ll_ps_getmoney.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_ps_zfb = (LinearLayout) findViewById(R.id.ll_ps_zfb);
        iv_ps_zfb = (ImageView) findViewById(R.id.iv_ps_zfb);
        ll_ps_wx = (LinearLayout) findViewById(R.id.ll_ps_wx);
        iv_ps_wx = (ImageView) findViewById(R.id.iv_ps_wx);
        ll_ps_hyk = (LinearLayout) findViewById(R.id.ll_ps_hyk);
        iv_ps_hyk = (ImageView) findViewById(R.id.iv_ps_hyk);
        ll_ps_getmoney = (LinearLayout) findViewById(R.id.ll_ps_getmoney);
        ll_ps_xj = (LinearLayout) findViewById(R.id.ll_ps_xj);
        iv_ps_xj = (ImageView) findViewById(R.id.iv_ps_xj);
        ll_ps_yhk = (LinearLayout) findViewById(R.id.ll_ps_yhk);
        iv_ps_yhk = (ImageView) findViewById(R.id.iv_ps_yhk);
        rl_pay_code = (RelativeLayout) findViewById(R.id.rl_pay_code);
        tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
        iv_pay_code = (ImageView) findViewById(R.id.iv_pay_code);
        iv_pay_delete = (ImageView) findViewById(R.id.iv_pay_delete);
        view1 = findViewById(R.id.view1);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("在线支付");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");

        // Returning true consumes every touch on the QR overlay, so taps do not fall through to
        // the payment rows underneath while the code is displayed.
        rl_pay_code.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void bindEvent() {
        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        btn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_ps_zfb.setOnClickListener(this);
        ll_ps_wx.setOnClickListener(this);
        ll_ps_hyk.setOnClickListener(this);
        ll_ps_xj.setOnClickListener(this);
        ll_ps_yhk.setOnClickListener(this);
        iv_pay_delete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            if (flag == 1) {
                // The dialog is shown before each request so the request's onFinished can dismiss
                // it.
                mDialog.show();
                if (isFromList) {
                    doPay();
                } else {
                    if (isFromGM) {
                        doGMPay();
                    } else {
                        // For type 2 the preference billfromcar is stored as true before the order
                        // is uploaded.
                        if (type == 2) {
                            SPUtils.putSharePre(this, "billfromcar", true);
                        }

                        // Finishes the confirm-bill screen's latest instance, if any, before the
                        // new order is uploaded.
                        if (MStoreConfirmBillUI.getInstance() != null) {
                            MStoreConfirmBillUI.getInstance().finish();
                        }
                        UploadBill();
                    }
                }
            } else if (flag == 2) {
                if (isFromList) {
                    mDialog.show();
                    doPay();
                } else {
                    if (isFromGM) {
                        mDialog.show();
                        doGMPay();
                    } else {
                        // Only the new-order path needs the WeChat app, because it ends in NewRes
                        // sending a request to the app. doGMPay answers WeChat with a QR code
                        // instead, so that path skips the check.
                        if (msgApi.isWXAppInstalled()
                                && msgApi.isWXAppSupportAPI()) {
                            mDialog.show();
                            if (type == 2) {
                                SPUtils.putSharePre(this, "billfromcar", true);
                            }

                            if (MStoreConfirmBillUI.getInstance() != null) {
                                MStoreConfirmBillUI.getInstance().finish();
                            }
                            UploadBill();
                        } else {
                            ToastUtils.showShort(this, "请安装最新版的微信客户端");
                        }
                    }
                }
            } else if (flag == 3) {
                // The member-card path does no network call here; it forwards the whole order to
                // MStoreMemberCardUI. Invoice and coupon are normalised to "1" or "0" so the next
                // screen always receives those keys.
                Intent intent = new Intent(this, MStoreMemberCardUI.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShow", isShow);
                bundle.putString("allPrice", allPrice);
                bundle.putBoolean("isFromList", isFromList);
                bundle.putString("orderId", orderIdFromList);
                bundle.putInt("position", position);
                bundle.putString("productCost", productCost);
                bundle.putString("totalClearingPrrice", totalClearingPrrice);
                bundle.putInt("type", type);
                bundle.putSerializable("conList", (Serializable) conList);
                bundle.putString("message", message);
                bundle.putString("pickupBranchId", pickupBranchId);
                bundle.putString("userTel", userTel);
                if (!TextUtils.isEmpty(invoice) && invoice.equals("1")) {
                    bundle.putString("invoice", "1");
                    bundle.putString("invoiceTitle", invoiceTitle);
                    bundle.putString("invoiceContent", invoiceContent);
                } else {
                    bundle.putString("invoice", "0");
                }
                if (!TextUtils.isEmpty(isCoupon) && isCoupon.equals("1")) {
                    bundle.putString("isCoupon", "1");
                    bundle.putString("couponId", couponId);
                } else {
                    bundle.putString("isCoupon", "0");
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // Only the existing-order flow closes this screen; otherwise it stays below the
                // member-card screen in the back stack.
                if (isFromList) {
                    finish();
                }
            } else if (flag == 4) {// 现金
                // Cash and bank card go through doGMPay in every flow, including existing orders
                // and new orders.
                mDialog.show();
                doGMPay();
            } else if (flag == 5) {// 银行卡
                mDialog.show();
                doGMPay();
            }
        } else if (v.getId() == R.id.ll_ps_zfb) {
            // Each row tap first resets all five icons, so exactly one row appears selected,
            // matching flag.
            flag = 1;
            setDefaultColor();
            iv_ps_zfb.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.ll_ps_wx) {
            flag = 2;
            setDefaultColor();
            iv_ps_wx.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.ll_ps_hyk) {
            flag = 3;
            setDefaultColor();
            iv_ps_hyk.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.ll_ps_xj) {
            flag = 4;
            setDefaultColor();
            iv_ps_xj.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.ll_ps_yhk) {
            flag = 5;
            setDefaultColor();
            iv_ps_yhk.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.iv_pay_delete) {
            // Closing the QR overlay leaves flag unchanged, so confirm can be pressed again with
            // WeChat still selected.
            rl_pay_code.setVisibility(View.GONE);
        }
    }



    // 跳转过来之后立即支付，已有支付金额
    private void doPay() {
        // Asks the server to move the existing order orderIdFromList to targetStatus "1". onClick
        // only calls this with flag 1 or 2, which map to payMethod "1" and "0"; the discount is
        // always sent as "0.00".
        final String url = "https://api.shop.example/app//mall/changeOrderInfoStatus";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId",
                SPUtils.getSharePreStr(this, "userUsreid"));
        params.addBodyParameter("orderId", orderIdFromList);
        params.addBodyParameter("targetStatus", "1");
        if (flag == 1) {
            params.addBodyParameter("payMethod", "1");
        } else if (flag == 2) {
            params.addBodyParameter("payMethod", "0");
        }
        params.addBodyParameter("totalPrice", productCost);
        params.addBodyParameter("remainingPrice", totalClearingPrrice);
        params.addBodyParameter("discount", "0.00");
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject obt) {
                // Alipay reads the pay string from data.payServiceString, while UploadBill reads
                // data.payServiceMessage; the two endpoints use different keys.
                if (obt.optInt("status") == 200) {
                    if (flag == 1) {
                        String data = obt.optString("data");
                        // 解析data,取出payServiceString
                        try {
                            JSONObject object = new JSONObject(data);
                            final String payServiceMessage = object
                                    .optString("payServiceString");
                            if (!TextUtils.isEmpty(payServiceMessage)) {
                                // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                                // new thread. Its result string reaches the UI only through
                                // mHandler.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(
                                                MStorePayStyleUI.this);
                                        String result = alipay
                                                .pay(payServiceMessage);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastUtils.showShort(MStorePayStyleUI.this,
                                        "支付失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (flag == 2) {
                        // For WeChat, payServiceString holds a second JSON string. NewRes is
                        // called only if that string parses and contains retcode; otherwise
                        // nothing further happens.
                        String data = obt.optString("data");
                        try {
                            JSONObject object = new JSONObject(data);
                            String payServiceMessage = object
                                    .optString("payServiceString");
                            JSONObject obj = new JSONObject(payServiceMessage);
                            if (obj != null && obj.has("retcode")) {
                                NewRes(obj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Shows error.errorMsg from the reply, or a generic failure text when it is
                    // empty.
                    String errorMsg = obt.optJSONObject("error").optString(
                            "errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(MStorePayStyleUI.this, errorMsg);
                    } else {
                        ToastUtils.showShort(MStorePayStyleUI.this, "支付失败");
                    }
                }
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showShort(MStorePayStyleUI.this, "支付失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
        });
    }

    /**
     * Resets all five selection icons to normal. The onClick row handlers call it just before
     * marking the chosen row.
     */
    public void setDefaultColor() {
        iv_ps_zfb.setImageResource(R.drawable.btn_choose_normal);
        iv_ps_wx.setImageResource(R.drawable.btn_choose_normal);
        iv_ps_hyk.setImageResource(R.drawable.btn_choose_normal);
        iv_ps_xj.setImageResource(R.drawable.btn_choose_normal);
        iv_ps_yhk.setImageResource(R.drawable.btn_choose_normal);
    }

    private void doGMPay() {
        // Checkout request keyed by mirrorUserId and orderIdFromList. payMethod maps flag 1 to
        // "1", 2 to "0", 4 to "6" and 5 to "3", so choosing cash (flag 4) sends "6". flag 3 never
        // reaches here, because onClick opens the member-card screen for it.
        final String url = "https://api.shop.example/app//checkout/checkoutForMirror";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mirrorUserId",
                SPUtils.getSharePreStr(myActivity, "userUsreid"));
        params.addBodyParameter("orderId", orderIdFromList);
        if (flag == 1) {
            params.addBodyParameter("payMethod", "1");
        } else if (flag == 2) {
            params.addBodyParameter("payMethod", "0");
        } else if (flag == 4) {// 现金
            params.addBodyParameter("payMethod", "6");
        } else if (flag == 5) {// 银行卡
            params.addBodyParameter("payMethod", "3");
        }
        params.addBodyParameter("totalPrice", productCost);
        params.addBodyParameter("remainingPrice", totalClearingPrrice);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject obt) {
                // WeChat is answered with a QR code, not an app request. With resultCode 0,
                // data.payServiceCode is parsed as JSON, its code_url is rendered by
                // CodeUtils.createImage, and the overlay is shown. The paySuccess broadcast
                // handled by receiver later hides it.
                if (flag == 2) {// 微信支付这里特殊处理
                    if (obt.optInt("status") == 200) {// 状态码成功
                        JSONObject data = obt.optJSONObject("data");
                        int resultCode = data.optInt("resultCode");
                        if (resultCode == 0) {
                            String payServiceCode = data
                                    .optString("payServiceCode");
                            try {
                                JSONObject result = new JSONObject(
                                        payServiceCode);
                                String code_url = result.optString("code_url");
                                Bitmap bmp = CodeUtils.createImage(code_url);
                                rl_pay_code.setVisibility(View.VISIBLE);
                                tv_pay_title.setText("请使用微信扫一扫进行支付");
                                iv_pay_code.setImageBitmap(bmp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (resultCode < 0) {
                            ToastUtils.showShort(MStorePayStyleUI.this,
                                    "订单状态不能进行结账");
                        } else {// resultCode > 0
                            String resultMessage = data
                                    .optString("resultMessage");
                            if (TextUtils.isEmpty(resultMessage)) {
                                resultMessage = "由于未知原因结账失败！";
                            }
                            ToastUtils.showShort(MStorePayStyleUI.this,
                                    resultMessage);
                        }
                    } else {
                        // Unlike the other error branches, this one checks both error and errorMsg
                        // for presence before reading them.
                        String errorMsg = null;
                        if (obt.has("error")) {
                            JSONObject error = obt.optJSONObject("error");
                            if (error != null && error.has("errorMsg")) {
                                errorMsg = error.optString("errorMsg");
                            }
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "支付失败，请重试";
                        }
                        ToastUtils.showShort(MStorePayStyleUI.this, errorMsg);
                    }
                } else if (flag != 1) {// 其他处理
                    if (obt.optInt("status") == 200) {
                        Intent intent = new Intent(
                                "com.evnenor.phone.bossbilllist");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        String errorMsg = obt.optJSONObject("error")
                                .optString("errorMsg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showShort(MStorePayStyleUI.this,
                                    errorMsg);
                        } else {
                            ToastUtils.showShort(MStorePayStyleUI.this,
                                    "支付失败,请换种方式继续支付");
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showShort(MStorePayStyleUI.this, "支付失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
        });
    }

    // 上传订单的接口
    private void UploadBill() {
        String url;
        // The boss flow posts to the pickup-order endpoint, and any other flow to the user
        // product-order endpoint; only the user endpoint receives type.
        if (isShow) {
            url = "https://api.shop.example/app//mall/addPickupOrderInfoForBoss";
        } else {
            url = "https://api.shop.example/app//mall/addProductInfoOrderForUser";
        }
        RequestParams params = new RequestParams(url);
        if (!isShow) {
            params.addBodyParameter("type", String.valueOf(type));
        }
        params.addBodyParameter("userId",
                SPUtils.getSharePreStr(this, "userUsreid"));
        if (conList != null) {
            // Each item adds one value under each of the four keys, so the server gets parallel
            // repeated parameters in list order. For example, two items send productId twice, with
            // the first productAttrId, productAmount and productPrice belonging to the first
            // productId.
            for (int i = 0; i < conList.size(); i++) {
                params.addBodyParameter("productId", conList.get(i)
                        .getProductId());
                params.addBodyParameter("productAttrId", conList.get(i)
                        .getColorId() + "");
                params.addBodyParameter("productAmount",
                        conList.get(i).getCount() + "");
                params.addBodyParameter("productPrice", conList.get(i)
                        .getPrice());
            }
        }
        if (!TextUtils.isEmpty(message)) {
            params.addBodyParameter("message", message);
        }
        params.addBodyParameter("pickupBranchId", pickupBranchId);
        // UploadBill is only reached with flag 1 or 2, so payMethod is always "1" or "0" here.
        if (flag == 1) {
            params.addBodyParameter("payMethod", "1");
        } else if (flag == 2) {
            params.addBodyParameter("payMethod", "0");
        }
        params.addBodyParameter("userTel", userTel);
        // Invoice and coupon keys are sent only when the extras held a non-empty value. An empty
        // value omits the key entirely, unlike the member-card path, which sends "0".
        if (!TextUtils.isEmpty(invoice)) {
            if (invoice.equals("1")) {
                params.addBodyParameter("invoice", "1");
                params.addBodyParameter("invoiceTitle", invoiceTitle);
                params.addBodyParameter("invoiceContent", invoiceContent);
            } else {
                params.addBodyParameter("invoice", "0");
            }
        }
        if (!TextUtils.isEmpty(isCoupon)) {
            if (isCoupon.equals("1")) {
                params.addBodyParameter("isCoupon", "1");
                params.addBodyParameter("couponId", couponId);
            } else {
                params.addBodyParameter("isCoupon", "0");
            }
        }
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    if (flag == 1) {
                        String data = obt.optString("data");
                        // 解析data,分离出orderId、payServiceMessage
                        try {
                            JSONObject object = new JSONObject(data);
                            final String payServiceMessage = object
                                    .optString("payServiceMessage");
                            // orderId is stored before the payment starts, so handleMessage can
                            // open the order's detail screen on success and on failure alike.
                            orderId = object.optString("orderId");
                            if (!TextUtils.isEmpty(payServiceMessage)) {
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(
                                                MStorePayStyleUI.this);
                                        String result = alipay
                                                .pay(payServiceMessage);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastUtils.showShort(MStorePayStyleUI.this,
                                        "支付失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (flag == 2) {
                        String data = obt.optString("data");
                        try {
                            JSONObject obj = new JSONObject(data);
                            String payServiceMessage = obj
                                    .optString("payServiceMessage");
                            // Storing orderId here enables the branch in onResume that opens the
                            // order's detail screen when the user returns from the WeChat app with
                            // flag still 2.
                            orderId = obj.optString("orderId");
                            JSONObject object = new JSONObject(
                                    payServiceMessage);
                            if (object != null && object.has("retcode")) {
                                NewRes(object);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A rejected upload shows error.errorMsg, or a generic "order submit failed"
                    // text, and no payment is started.
                    String errorMsg = obt.optJSONObject("error").optString(
                            "errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(MStorePayStyleUI.this, errorMsg);
                    } else {
                        ToastUtils.showShort(MStorePayStyleUI.this, "订单提交失败");
                    }
                }
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
        });
    }

    protected void NewRes(JSONObject obj) {
        // Copies the server's lower-case keys into a WeChat PayReq and hands it to the installed
        // app. No result comes back here; this screen only learns the outcome in onResume, through
        // IsPaySuccess.
        PayReq req = new PayReq();
        req.appId = obj.optString("appid");
        req.partnerId = obj.optString("partnerid");
        req.prepayId = obj.optString("prepayid");
        req.packageValue = obj.optString("package");
        req.nonceStr = obj.optString("noncestr");
        req.timeStamp = obj.optString("timestamp");
        req.sign = obj.optString("sign");
        msgApi.sendReq(req);
    }


    /**
     * Listens for the paySuccess action registered in onResume. It hides the QR overlay and
     * broadcasts com.evnenor.phone.bossbilllist, the same action doGMPay sends after a cash or
     * bank-card checkout.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rl_pay_code.setVisibility(View.GONE);
            Intent mIntent = new Intent("com.evnenor.phone.bossbilllist");
            sendBroadcast(mIntent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (SPUtils.getSharePreBoolean(this, "IsPaySuccess", false)) {
            // An existing order returns RESULT_OK to its list. A new order opens the storage
            // screen in the boss flow, or the bill list otherwise.
            if (isFromList) {
                ToastUtils.showShort(MStorePayStyleUI.this, "支付成功");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("IsRefresh", true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent;
                if (isShow) {
                    intent = new Intent(MStorePayStyleUI.this, MStoreBossStorageUI.class);
                } else {
                    intent = new Intent(MStorePayStyleUI.this, MStoreBillUI.class);
                }
                startActivity(intent);
                finish();
            }
        } else if (!isFromList && !isFromGM) {
            // No recorded success, but a WeChat order was created: the detail screen opens so the
            // user can see the order's actual state.
            if (!TextUtils.isEmpty(orderId) && flag == 2) {
                Intent intent;
                if (isShow) {
                    intent = new Intent(MStorePayStyleUI.this, MStoreBossDetailsUI.class);
                } else {
                    intent = new Intent(MStorePayStyleUI.this, MStoreBillDetailsUI.class);
                }

                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        }
        // Registered on resume and removed in onDestroy, so paySuccess broadcasts are handled for
        // as long as the activity lives.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evnenor.mirror.designer.paySuccess");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Clearing IsPaySuccess keeps a later instance's onResume from acting on this payment's
        // success.
        SPUtils.putSharePre(this, "IsPaySuccess", false);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
