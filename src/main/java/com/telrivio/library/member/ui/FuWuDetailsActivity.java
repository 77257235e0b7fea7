/*
 * Shows the details of one service record, passed in from the list screen as a Serializable extra
 * under the key bean. onCreate looks up the views, then initData reads the record. Only after that
 * does bindEvent fill the views, since it reads bean. The screen shows a comment entry only for
 * one stored user role when the record's remark status is 0. It also lists the record's service
 * items and describes the first payment entry according to its type.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.CardListAdapter;
import com.telrivio.library.member.adapter.ItemFuWuAdapter;
import com.telrivio.library.member.bean.ItemFuWuBean;
import com.telrivio.library.member.bean.PayListItem;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.MyListView;

import java.util.List;

public class FuWuDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_fuwudetails_commend;
    private LinearLayout ll_fuwudetails_chuzhi;
    private TextView tv_fuwudetails_chuzhi_xiaofei;
    private MyListView mlv_fuwudetails_jici;
    private TextView tv_fuwudetails_number;
    private MyListView mlv_fuwudetails_jicidetails;
    private TextView tv_fuwudetails_mendian;
    private TextView tv_fuwudetails_designer;

    private ItemFuWuBean bean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_fuwudetails);
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        // getExtras() is used without a null check, so this screen must be started with an extras
        // bundle that holds the record, as the list screen does.
        bean = (ItemFuWuBean) intent.getExtras().getSerializable("bean");
    }

    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("消费详情");
        tv_fuwudetails_commend = (TextView) findViewById(R.id.tv_fuwudetails_commend);
        ll_fuwudetails_chuzhi = (LinearLayout) findViewById(R.id.ll_fuwudetails_chuzhi);
        tv_fuwudetails_chuzhi_xiaofei = (TextView) findViewById(R.id.tv_fuwudetails_chuzhi_xiaofei);
        mlv_fuwudetails_jici = (MyListView) findViewById(R.id.mlv_fuwudetails_jici);
        tv_fuwudetails_number = (TextView) findViewById(R.id.tv_fuwudetails_number);
        mlv_fuwudetails_jicidetails = (MyListView) findViewById(R.id.mlv_fuwudetails_jicidetails);
        tv_fuwudetails_mendian = (TextView) findViewById(R.id.tv_fuwudetails_mendian);
        tv_fuwudetails_designer = (TextView) findViewById(R.id.tv_fuwudetails_designer);
    }

    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_fuwudetails_commend.setOnClickListener(this);
        // Every view is filled only when a record was found; when bean is null, each view keeps
        // its layout defaults.
        if (bean != null) {
            // The comment entry is visible only when the stored userRole equals "3" and
            // remarkStatus is 0; every other combination hides it.
            if (SPUtils.getSharePreStr(FuWuDetailsActivity.this, "userRole").equals("3")) {
                int remarkStatus = bean.getRemarkStatus();
                if (remarkStatus == 0) {
                    tv_fuwudetails_commend.setVisibility(View.VISIBLE);
                } else {
                    tv_fuwudetails_commend.setVisibility(View.GONE);
                }
            } else {
                tv_fuwudetails_commend.setVisibility(View.GONE);
            }
            List<ServiceListItem> sList = bean.getServiceList();
            // A null service list leaves the detail list without an adapter, so no rows are shown.
            if (sList != null) {
                ItemFuWuAdapter adapter = new ItemFuWuAdapter(FuWuDetailsActivity.this, sList);
                mlv_fuwudetails_jicidetails.setAdapter(adapter);
            }
            List<PayListItem> pList = bean.getPayList();
            // Only the first payment entry sets the label and amount. For example, paymentsType 6
            // with realIncome 30 sets the text to "现金支付  -30元".
            if (pList != null && pList.size() > 0) {
                int paymentsType = pList.get(0).getPaymentsType();
                switch (paymentsType) {
                    case 1:
                        tv_fuwudetails_chuzhi_xiaofei.setText("微信支付  -" + pList.get(0).getRealIncome() + "元");
                        mlv_fuwudetails_jici.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv_fuwudetails_chuzhi_xiaofei.setText("支付宝支付  -" + pList.get(0).getRealIncome() + "元");
                        mlv_fuwudetails_jici.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_fuwudetails_chuzhi_xiaofei.setText("网银支付  -" + pList.get(0).getRealIncome() + "元");
                        mlv_fuwudetails_jici.setVisibility(View.GONE);
                        break;
                    case 4:
                        tv_fuwudetails_chuzhi_xiaofei.setText("储值卡支付  -" + pList.get(0).getRealIncome() + "元");
                        mlv_fuwudetails_jici.setVisibility(View.GONE);
                        break;
                    case 5:
                        tv_fuwudetails_chuzhi_xiaofei.setText("余额支付  -" + pList.get(0).getRealIncome() + "元");
                        mlv_fuwudetails_jici.setVisibility(View.GONE);
                        break;
                    case 6:
                        tv_fuwudetails_chuzhi_xiaofei.setText("现金支付  -" + pList.get(0).getRealIncome() + "元");
                        mlv_fuwudetails_jici.setVisibility(View.GONE);
                        break;
                    case 7:
                        tv_fuwudetails_chuzhi_xiaofei.setText("优惠券支付  -" + pList.get(0).getRealIncome() + "元");
                        mlv_fuwudetails_jici.setVisibility(View.GONE);
                        break;
                    case 8:
                        tv_fuwudetails_chuzhi_xiaofei.setText("会员卡支付  -" + pList.get(0).getRealIncome() + "元");
                        // Type 8 is the only case that shows the card list, and it passes the
                        // whole payment list to CardListAdapter, not just the first entry. A type
                        // outside 1 to 8 changes neither view.
                        mlv_fuwudetails_jici.setVisibility(View.VISIBLE);
                        mlv_fuwudetails_jici.setAdapter(new CardListAdapter(FuWuDetailsActivity.this, pList));
                        break;
                }
            } else {
                // With no payment entries, the amount text is cleared and the card list is hidden.
                tv_fuwudetails_chuzhi_xiaofei.setText("");
                mlv_fuwudetails_jici.setVisibility(View.GONE);
            }
            tv_fuwudetails_number.setText(bean.getReservationNumber());
            tv_fuwudetails_mendian.setText(bean.getBranchName());
            tv_fuwudetails_designer.setText(bean.getDesignerName());
        }
    }

    /**
     * The back button closes the screen; clicks on any other registered view do nothing here.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
