/*
 * Shows the details of one appointment loaded from the server and offers the actions its status
 * allows. onCreate reads the appointment id and a from-message flag from the launching Intent,
 * binds the views and calls requestDetail. Its network callback parses the reply into
 * orderDetailVo and hands it to showInterface, which fills the fields and wires the two buttons
 * according to the status code. The buttons can cancel through cancelOrderData, open
 * CommentActivity with request code 100, or start OrderActivity to book again. isOperate is set
 * after a successful comment, so leaving the screen reports RESULT_OK to the caller; a successful
 * cancel reports RESULT_OK and closes at once.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.ConsumptonAdapter;
import com.evnenor.phone.customer.domain.ConsumptonDetailsVo;
import com.evnenor.phone.customer.domain.OrderDetailVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on fields and helpers of BaseActivity (context, app_toast, app_defeat_toast,
 * app_progressbar_layout, requesting, requestComplete, noDate), which this class assigns or calls
 * but does not declare.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Banner above the details; it is filled only for status 3 and 6, and made visible only when
     * the screen was opened from a message.
     */
    private TextView message_prompt;
    private View order_detail_back;// 返回

    private View order_detail_body;// 整个body

    private TextView order_detail_num;// 预约号码

    private TextView order_detail_state;// 预约状态

    private TextView order_detail_city;// 城市名称

    private TextView order_detail_store;// 门店名称

    private TextView order_detail_desinger;// 造型师名称

    private TextView order_detail_time;// 预约时间

    private TextView order_detail_protect;// 服务项目

    private TextView order_detail_money;// 实际支付金额

    private TextView order_detail_money_style;// 支付方式

    private TextView order_detail_message_style;// 留言文字

    private TextView order_detail_button1;// 按钮1

    private TextView order_detail_button2;// 按钮2

    private View order_detail_money_rel;// 收费控件

    private View order_detail_money_style_rel;// 支付方式控件

    /**
     * Sent as the only request parameter to the detail query; taken unchanged from the launching
     * Intent.
     */
    private String appointmentId;// 预约Id

    private NoScrollGridView order_detail_protect_gridview;// 消费明细
    /**
     * Holds the last parsed detail reply; every button listener reads it when clicked rather than
     * copying values, so it must be set before showInterface runs.
     */
    protected OrderDetailVo orderDetailVo;

    /**
     * True only when the launching Intent carried the extra frommessage set to true; it decides
     * whether the banner is shown.
     */
    private boolean frommessage;
    /**
     * Becomes true only after CommentActivity returns RESULT_OK for request 100; both exit paths
     * read it to decide whether to report RESULT_OK.
     */
    private boolean isOperate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reset on each creation so a new instance never reports a comment it did not see.
        isOperate = false;
        appointmentId = getIntent().getStringExtra("appointmentId");// 获取预约Id
        frommessage = getIntent().getBooleanExtra("frommessage", false);

        // initUI must run before initListeners and requestDetail, since both use the views it
        // looks up.
        initUI();
        initListeners();
        requestDetail();
    }

    /**
     * Handles only the back view and the retry view; the status buttons get their own anonymous
     * listeners in showInterface.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.order_detail_back:// 返回
                // The result is set before finish so the caller receives it; without a comment the
                // caller gets the default result.
                if (isOperate) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
                // Applied right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.app_defeat_toast:// 网络重新获取
                // A retry simply repeats the same detail request with the same appointmentId.
                requestDetail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initUI() {
        // setContentView must come first, otherwise every findViewById below returns null.
        setContentView(R.layout.activity_order_detail);
        message_prompt = (TextView) findViewById(R.id.message_prompt);
        order_detail_body = findViewById(R.id.order_detail_body);
        order_detail_back = findViewById(R.id.order_detail_back);// 返回
        order_detail_num = (TextView) findViewById(R.id.order_detail_num);// 预约号码
        order_detail_state = (TextView) findViewById(R.id.order_detail_state);// 预约状态
        order_detail_city = (TextView) findViewById(R.id.order_detail_city);// 城市名称
        order_detail_store = (TextView) findViewById(R.id.order_detail_store);// 门店名称
        order_detail_desinger = (TextView) findViewById(R.id.order_detail_desinger);// 造型师
        order_detail_time = (TextView) findViewById(R.id.order_detail_time);// 预约时间
        order_detail_protect = (TextView) findViewById(R.id.order_detail_protect);// 服务项目
        // These progress views are inherited fields; requestDetail hides the progress layout once
        // data arrives.
        app_progressbar_layout = findViewById(R.id.app_progressbar_layout);// 等待框
        app_progressbar = findViewById(R.id.app_progressbar);
        order_detail_money_rel = findViewById(R.id.order_detail_money_rel);// 收费控件
        order_detail_money = (TextView) findViewById(R.id.order_detail_money);// 实际支付
        order_detail_money_style = (TextView) findViewById(R.id.order_detail_money_style);// 支付方式
        order_detail_money_style_rel = findViewById(R.id.order_detail_money_style_rel);// 支付方式控件

        order_detail_message_style = (TextView) findViewById(R.id.order_detail_message_style);
        order_detail_protect_gridview = (NoScrollGridView) findViewById(R.id.order_detail_protect_gridview);// 消费明细

        // Inherited toast text and retry view; the retry view is wired to onClick in
        // initListeners.
        app_toast = (TextView) findViewById(R.id.app_toast);
        app_defeat_toast = findViewById(R.id.app_defeat_toast);
        order_detail_button1 = (TextView) findViewById(R.id.order_detail_button1);// 按钮1
        order_detail_button2 = (TextView) findViewById(R.id.order_detail_button2);// 按钮2
    }

    @Override
    protected void initListeners() {
        order_detail_back.setOnClickListener(this);
        app_defeat_toast.setOnClickListener(this);
    }

    /**
     * 请求接口
     */
    private void requestDetail() {
        // Posts appointmentId to the detail endpoint and routes the reply: success shows the data,
        // other outcomes pass a code to noDate (1 server error, 2 unparsable reply, 3 no reply, 4
        // no network).
        RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<>();
        // String concatenation means a null id is sent as the text null rather than as a null map
        // value.
        map.put("appointmentId", appointmentId + "");
        vo.context = this;
        vo.requestDataMap = map;
        vo.requestUrl = "/Appointment/queryDetail/";
        // Without a network the task is never started and noDate(4) is called instead.
        if (NetUtil.hasNetwork(this)) {
            new NetTask<String>(false, this) {
                @Override
                protected void onPre() {
                    // Called before the request runs and paired with requestComplete at the start
                    // of onPost.
                    requesting();
                }

                @Override
                protected void onPost(String result) {
                    requestComplete();
                    // A null result is treated as no reply at all and gets code 3, which this
                    // class handles itself with a retry view.
                    if (result == null) {
                        noDate(3);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when the key is absent, which lands
                            // in the catch and gives code 2.
                            String status = jsonObject.getString("status");
                            String data = jsonObject.getString("data");
                            if ("200".equals(status)) {
                                app_progressbar_layout.setVisibility(View.GONE);
                                order_detail_body.setVisibility(View.VISIBLE);
                                // The data string is mapped onto OrderDetailVo by fastjson before
                                // showInterface reads it.
                                orderDetailVo = JSON.parseObject(data, OrderDetailVo.class);
                                showInterface();
                                // Returning here skips the fallback text set at the end of onPost,
                                // so it only appears after a failure.
                                return;
                            } else {
                                // Code 1 is passed first; the server's error object is then parsed
                                // for its errorMsg and shown as a short toast.
                                noDate(1);
                                String error = jsonObject.getString("error");
                                String errorStr = new JSONObject(error)
                                        .getString("errorMsg");
                                if (error != null) {
                                    ToastUtils.showShort(OrderDetailActivity.this.context, errorStr);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks status, data, error or
                            // errorMsg, ends here with code 2.
                            noDate(2);
                            e.printStackTrace();
                        }
                        // Reached by every non-null reply that did not return early, after noDate
                        // has run.
                        app_toast.setText(R.string.back_null_note);
                    }
                }
            }.execute(vo);
        } else {
            noDate(4);
        }
    }

    /**
     * Overrides only code 3, so an empty reply shows a retry view whose click repeats
     * requestDetail; every other code goes to BaseActivity.
     */
    @Override
    protected void noDate(int state) {
        switch (state) {
            case 3:
                // The drawable comes from the library's own R class rather than this app's.
                requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
     * 初始化界面
     */
    protected void showInterface() {
        // Made visible here too, so the body shows even if this is called outside the success
        // branch.
        order_detail_body.setVisibility(View.VISIBLE);

        if (orderDetailVo != null) {
            // Empty values keep the label with nothing after it; other text fields below are
            // cleared to an empty string.
            if (TextUtils.isEmpty(orderDetailVo.getReservationNumber())) {
                order_detail_num.setText("预约号码：");
            } else {
                order_detail_num.setText("预约号码：" + orderDetailVo.getReservationNumber());
            }
            if (TextUtils.isEmpty(orderDetailVo.getCity())) {
                order_detail_city.setText("");
            } else {
                order_detail_city.setText(orderDetailVo.getCity());
            }
            if (TextUtils.isEmpty(orderDetailVo.getBranchName())) {
                order_detail_store.setText("");
            } else {
                order_detail_store.setText(orderDetailVo.getBranchName());
            }
            if (TextUtils.isEmpty(orderDetailVo.getDesignerName())) {
                order_detail_desinger.setText("");
            } else {
                order_detail_desinger.setText(orderDetailVo.getDesignerName());
            }
            if (TextUtils.isEmpty(orderDetailVo.getArriveTime())) {
                order_detail_time.setText("");
            } else {
                order_detail_time.setText(orderDetailVo.getArriveTime());
            }
            String serviceItems = orderDetailVo.getServiceItem();
            // Prints the raw service item string to standard output.
            System.out.println("serviceItems  = " + serviceItems);
            if (TextUtils.isEmpty(serviceItems)) {
                order_detail_protect.setText("");
            } else {
                order_detail_protect.setText(serviceItems);
            }

            // 当消费明细中有内容时，暂时只显示消费明细
            ArrayList<ConsumptonDetailsVo> consumptonDetails = orderDetailVo
                    .getConsumptonDetails();
            // Either the plain service text or the consumption grid is shown, never both; a null
            // or empty list means the text view.
            if (consumptonDetails == null || consumptonDetails.size() == 0) {
                order_detail_protect_gridview.setVisibility(View.GONE);
                order_detail_protect.setVisibility(View.VISIBLE);
            } else {
                order_detail_protect.setVisibility(View.GONE);
                order_detail_protect_gridview.setVisibility(View.VISIBLE);
                ConsumptonAdapter adapter = new ConsumptonAdapter(this,
                        consumptonDetails, null);
                order_detail_protect_gridview.setAdapter(adapter);
            }

            // The status string is parsed as a whole number; codes 1 to 6 have their own cases and
            // any other number shows the booked text.
            if (TextUtils.isEmpty(orderDetailVo.getStatus())) {
                order_detail_state.setText("");
            } else {
                int status = Integer.parseInt(orderDetailVo.getStatus());
                switch (status) {
                    case 1: // 已预约
                        order_detail_state.setText("已预约");
                        order_detail_state.setTextColor(context.getResources()
                                .getColor(R.color.order_state_ordered));
                        order_detail_button1.setVisibility(View.GONE);
                        order_detail_button2.setVisibility(View.VISIBLE);
                        // This listener is replaced two lines below, so a tap goes to the
                        // confirmation dialog, not to onClick.
                        order_detail_button2.setOnClickListener(this);
                        order_detail_button2.setText("取消预约");
                        order_detail_button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialogs.showDialog(OrderDetailActivity.this, "取消提示", "确定要取消该预约吗", new Dialogs.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        // Confirming sends the cancel request using the detail
                                        // already held in orderDetailVo.
                                        cancelOrderData(orderDetailVo);
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                            }
                        });
                        break;
                    // In service only changes the label; the buttons keep their layout visibility.
                    case 2: // 服务中
                        order_detail_state.setText("服务中");
                        order_detail_state.setTextColor(context.getResources()
                                .getColor(R.color.order_state_ordered));
                        break;
                    case 3: // 已完成
                    {
                        // The date is cut by position, taking characters 5 to 6 as month and 8 to
                        // 9 as day, so a value shaped yyyy-MM-dd HH:mm yields MM月dd日.
                        String addTime = orderDetailVo.getArriveTime();
                        String designerName = orderDetailVo.getDesignerName();
                        String month = addTime.substring(5, 7);
                        String day = addTime.substring(8, 10);
                        String data = month + "月" + day + "日";
                        //如果是消息转进来，提示信息可见
                        if (frommessage) {
                            message_prompt.setVisibility(View.VISIBLE);
                        }
                        // The banner text is set even when it stays hidden; fromHtml renders the
                        // date and designer name in the given colour.
                        message_prompt.setText(Html.fromHtml("您的订单(" + "<font color=#ff0056>" + data + " " + designerName + "</font>" + "造型师)" + "已完成，待评价"));
                        order_detail_money_style_rel.setVisibility(View.VISIBLE);// 支付方式控件
                        order_detail_money_rel.setVisibility(View.VISIBLE);// 实际收费控件
                        order_detail_state.setText("已完成");
                        order_detail_state.setTextColor(context.getResources().getColor(R.color.order_state_ordered));
                        order_detail_button1.setVisibility(View.VISIBLE);
                        order_detail_button2.setVisibility(View.VISIBLE);
                        // These onClick registrations are replaced by the anonymous listeners set
                        // below, which are the ones that run.
                        order_detail_button1.setOnClickListener(this);
                        order_detail_button2.setOnClickListener(this);
                        order_detail_button1.setText("待评价");
                        order_detail_button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(context, CommentActivity.class);
                                in.putExtra("orderDetailVo", orderDetailVo);
                                // Request code 100 is what onActivityResult checks to record that
                                // a comment was made.
                                startActivityForResult(in, 100);
                            }
                        });
                        // The comment button stays visible only when remarkStatus is exactly 0; an
                        // empty value or any other value hides it.
                        String remarkStatus = orderDetailVo.getRemarkStatus();
                        if (!TextUtils.isEmpty(remarkStatus)) {
                            if (!"0".equals(remarkStatus)) {
                                order_detail_button1.setVisibility(View.GONE);
                            }
                        } else {
                            order_detail_button1.setVisibility(View.GONE);
                        }
                        order_detail_button2.setText("再次预约");
                        order_detail_button2.setVisibility(View.VISIBLE);
                        order_detail_button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String designerUserId = orderDetailVo.getDesignerUserId();
                                // With a designer id the booking screen gets tag 1 plus the
                                // designer's name and id; without it, tag 2 and only city and
                                // store.
                                if (!TextUtils.isEmpty(designerUserId)) {
                                    Intent intent = new Intent(OrderDetailActivity.this,
                                            OrderActivity.class);
                                    intent.putExtra("toOrderTag", 1);
                                    intent.putExtra("toOrderCity",
                                            orderDetailVo.getCity());
                                    intent.putExtra("toOrderStoreId",
                                            orderDetailVo.getBranchId());
                                    intent.putExtra("toOrderStoreName", orderDetailVo.getBranchName());
                                    intent.putExtra("toOrderDesingerName",
                                            orderDetailVo.getDesignerName());
                                    intent.putExtra("toOrderDesingerId",
                                            orderDetailVo.getDesignerUserId());
                                    startActivity(intent);
                                    overridePendingTransition(
                                            R.anim.activity_left_in,
                                            R.anim.activity_left_out);
                                } else {
                                    Intent intent = new Intent(OrderDetailActivity.this,
                                            OrderActivity.class);
                                    intent.putExtra("toOrderTag", 2);
                                    intent.putExtra("toOrderCity",
                                            orderDetailVo.getCity());
                                    intent.putExtra("toOrderStoreId",
                                            orderDetailVo.getBranchId());
                                    intent.putExtra("toOrderStoreName", orderDetailVo.getBranchName());
                                    startActivity(intent);
                                    overridePendingTransition(
                                            R.anim.activity_left_in,
                                            R.anim.activity_left_out);
                                }
                            }
                        });
                        break;
                    }
                    // Expired and cancelled only change the label and colour; no action buttons
                    // are set up for them.
                    case 4: // 已过期
                        order_detail_state.setText("已过期");
                        order_detail_state.setTextColor(context.getResources()
                                .getColor(R.color.order_state_miss));
                        break;
                    case 5: // 已取消
                        order_detail_state.setText("已取消");
                        order_detail_state.setTextColor(context.getResources()
                                .getColor(R.color.order_state_miss));
                        break;
                    // Designer unavailable offers two actions: cancel this booking or book again
                    // at the same store without a designer.
                    case 6: // 造型师无效
                        //如果是消息转进来，提示信息可见
                    {
                        if (frommessage) {
                            message_prompt.setVisibility(View.VISIBLE);
                        }
                        String addTime = orderDetailVo.getArriveTime();
                        String designerName = orderDetailVo.getDesignerName();
                        // Same positional date cut as the completed case, so the arrive time must
                        // have at least ten characters.
                        String month = addTime.substring(5, 7);
                        String day = addTime.substring(8, 10);
                        String data = month + "月" + day + "日";
                        message_prompt.setText(Html.fromHtml("您在" + data + "预约的<font color=#ff0056>" + designerName + "</font>" + "造型师现处不在岗状态，请重新预约"));
                        order_detail_state.setText("造型师无效");
                        order_detail_state.setTextColor(context.getResources().getColor(R.color.order_state_miss));
                        order_detail_button1.setVisibility(View.VISIBLE);
                        order_detail_button2.setVisibility(View.VISIBLE);
                        order_detail_button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialogs.showDialog(OrderDetailActivity.this, "取消提示", "确定要取消该预约吗", new Dialogs.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        cancelOrderData(orderDetailVo);
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                            }
                        });
                        order_detail_button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderDetailActivity.this,
                                        OrderActivity.class);
                                // Tag 2 carries only city and store, so the new booking starts
                                // without the unavailable designer.
                                intent.putExtra("toOrderTag", 2);
                                intent.putExtra("toOrderCity",
                                        orderDetailVo.getCity());
                                intent.putExtra("toOrderStoreId",
                                        orderDetailVo.getBranchId());
                                intent.putExtra("toOrderStoreName", orderDetailVo.getBranchName());
                                startActivity(intent);
                                overridePendingTransition(
                                        R.anim.activity_left_in,
                                        R.anim.activity_left_out);
                            }
                        });
                        order_detail_button1.setText("取消预约");
                        order_detail_button2.setText("重新预约");
                        break;
                    }
                    // Any status number outside 1 to 6 is labelled as booked, with no colour or
                    // button changes.
                    default:
                        order_detail_state.setText("已预约");
                        break;
                }
            }

            // An empty amount shows as zero yuan; otherwise the server's text is shown with the
            // yuan suffix.
            String monetory = orderDetailVo.getMonetary();
            if (TextUtils.isEmpty(monetory)) {
                order_detail_money.setText("0元");
            } else {
                order_detail_money.setText(monetory + "元");
            }
            // Account type 1 means cash, 2 means bank card, and any other number or an empty value
            // shows stored value.
            String accountType = orderDetailVo.getAccountType();
            if (TextUtils.isEmpty(accountType)) {
                order_detail_money_style.setText("储值");
            } else {
                int parseInt = Integer.parseInt(accountType);
                try {
                    switch (parseInt) {
                        case 1:
                            order_detail_money_style.setText("现金");
                            break;
                        case 2:
                            order_detail_money_style.setText("银行卡");
                            break;

                        default:
                            order_detail_money_style.setText("储值");
                            break;
                    }
                } catch (Exception e) {
                    order_detail_money_style.setText("储值");
                }
            }

            // 判断留言是否为空
            String reservationMessage = orderDetailVo
                    .getReservationMessage();
            if (!TextUtils.isEmpty(reservationMessage)) {
                order_detail_message_style.setText(reservationMessage);
            } else {
                order_detail_message_style.setText("");
            }
        }
    }

    /**
     * 请求取消订单
     *
     * @param orderVo2 要取消的订单
     */
    private void cancelOrderData(OrderDetailVo orderVo2) {
        RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<>();
        // Ids come from the detail reply rather than the Intent, so the detail must have loaded
        // before a cancel is possible.
        map.put("appointmentId", orderVo2.getAppointmentId());
        map.put("userId", orderVo2.getUserId());
        map.put("status", "5");
        vo.context = context;
        vo.requestDataMap = map;
        vo.requestUrl = "/Appointment/editAppoint/";
        // A parser is attached here, unlike the detail request; onPost still reads the raw result
        // string itself.
        vo.jsonParser = new OrderHistoryParser(context, new Handler());
        if (NetUtil.hasNetwork(context)) {
            new NetTask<String>(false, this) {
                // Kept per task so onPost can dismiss the dialog that onPre opened.
                private Dialog showProgressDialog;

                @Override
                protected void onPre() {
                    showProgressDialog = BaseDialogs.alertProgress(OrderDetailActivity.this);
                    showProgressDialog.show();
                }

                @Override
                protected void onPost(String result) {
                    // Dismissed before any result handling so the dialog closes on every outcome.
                    if (showProgressDialog != null) {
                        showProgressDialog.dismiss();
                    }
                    if (result == null) {
                        ToastUtils.showShort(OrderDetailActivity.this.context, R.string.back_null_note);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // On failure the whole error value is shown as a toast, not a parsed
                            // message.
                            if (!"200".equals(status)) {
                                String error = jsonObject.getString("error");
                                if (error != null) {
                                    ToastUtils.showShort(OrderDetailActivity.this.context, error);
                                }
                            } else {
                                ToastUtils.showShort(OrderDetailActivity.this.context, "已取消");
                                // 返回结果，让订单列表刷新状态
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(vo);
        } else {
            ToastUtils.showShort(this, "当前无网络连接，请检查网络");
        }
    }

    /**
     * 处理评价页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 100:
                        isOperate = true;// 标示符
                        order_detail_button1.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // The superclass is called only on the RESULT_OK path.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * 点击实体返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOperate) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every time the screen comes to the front, all notifications this app has posted are removed
     * from the bar.
     */
    @Override
    protected void onResume() {
        //取消通知栏的所有通知
        NotificationManager n = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        n.cancelAll();
        super.onResume();
    }
}
