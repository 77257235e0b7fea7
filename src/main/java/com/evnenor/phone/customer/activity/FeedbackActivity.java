/*
 * Collects a text feedback message and posts it to the server, and can also swap a recording
 * fragment into the screen body. onCreate builds the views and then wires the three buttons. The
 * commit button first checks that the text is not blank (loginApp), then sends it (feedback). A
 * network task shows a progress dialog, sends the request and closes the screen once the server
 * accepts it.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.fragment.FeedbackFragment;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FeedbackActivity 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";
    private EditText feedback_messag_edit;
    private View feedback_commit_button;
    private View feedback_back;
    private View feedback_record_button;//切换录音
    
    /**
     * Obtained in onCreate before initUI, so the record button can later use it to add the
     * recording fragment.
     */
    private FragmentManager supportFragmentManager;

    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        supportFragmentManager = getSupportFragmentManager();
        initUI();
        initListeners();//初始化监听事件
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_feedback);
        feedback_messag_edit = (EditText) findViewById(R.id.feedback_messag_edit);
        feedback_commit_button = findViewById(R.id.feedback_commit_button);
        feedback_back = findViewById(R.id.feedback_back);
        feedback_record_button = findViewById(R.id.feedback_record_button);
    }
    
    @Override
    protected void initListeners() {
        // The activity itself is the click listener for all three buttons; onClick tells them
        // apart by view id.
        feedback_commit_button.setOnClickListener(this);
        feedback_back.setOnClickListener(this);
        feedback_record_button.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.feedback_back:
            finish();
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            break;
         case R.id.feedback_record_button:
             //隐藏键盘
             InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.hideSoftInputFromWindow(feedback_messag_edit.getWindowToken(), 0);
             
             FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
             feedbackFragment = new FeedbackFragment();
             // The four animations cover enter, exit, pop-enter and pop-exit. The transaction is
             // added to the back stack, so Back removes the fragment and returns to the text form
             // instead of finishing the activity.
             beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
             beginTransaction.replace(R.id.body,feedbackFragment);
             beginTransaction.addToBackStack(null);
             beginTransaction.commit();
             break;
            // Only this button sends anything: it runs the check and then the request.
            case R.id.feedback_commit_button:
            loginApp();
            break;

        default:
            break;
        }
    }

    /**
     * 校验输入并提交反馈
     */
    private void loginApp() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The check uses the trimmed text, so a message of only spaces is rejected with a toast.
        // The untrimmed text is what gets sent.
        imm.hideSoftInputFromWindow(feedback_messag_edit.getWindowToken(), 0);
        String string = feedback_messag_edit.getText().toString();
        if(!TextUtils.isEmpty(string.trim())){
            feedback(string);
        }else{
            ToastUtils.showShort(this, "请先输入您的宝贵意见");
        }
    }
    /**
     * 请求意见反馈
     */
    private void feedback(String content) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        // The stored "systemId" preference identifies the user; an empty string is sent when none
        // is stored. The type, operation and group codes are fixed values.
        requestDataMap.put("userSystemId", sp.getString("systemId", ""));
        requestDataMap.put("feedbackType", "2");
        requestDataMap.put("feedbackDescription", content);//反馈描述
        requestDataMap.put("operType", "3");
        requestDataMap.put("groupCode", "AEW");
        requestVo.context = this;
        requestVo.requestDataMap = requestDataMap;
        requestVo.requestUrl = "/Feedback/add/";
        // The request only runs when a network is available. Otherwise the tap does nothing
        // visible.
        if (NetUtil.hasNetwork(context)) {
            new NetTask<String>(false, this){
                private Dialog showProgressDialog;
                @Override
                protected void onPre() {
                    // The dialog is kept in a field of the task so onPost can dismiss it. onPost
                    // also checks it for null before dismissing.
                    showProgressDialog = BaseDialogs.alertProgress(FeedbackActivity.this);
                    showProgressDialog.show();
                }
                @Override
                protected void onPost(String result) {
                    if(showProgressDialog!=null){
                        showProgressDialog.dismiss();
                    }
                    if (result != null && !"".equals(result.trim())) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // A "200" status shows a success toast and closes the screen with the
                            // same slide-out animation as the back button.
                            if ("200".equals(status)) {
                                ToastUtils.showShort(FeedbackActivity.this, "提交成功");
                                finish();
                                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            }else{
                                // For other statuses, "error" is read as a nested JSON object
                                // whose "errorMsg" is shown. If parsing fails, the JSONException
                                // is only printed and the user sees no message.
                                String error = jsonObject.getString("error");
                                String errorStr = new JSONObject(error).getString("errorMsg");
                                if(error!=null){
                                    ToastUtils.showShort(FeedbackActivity.this, errorStr);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null or blank reply shows the back_null_note string resource.
                        ToastUtils.showShort(FeedbackActivity.this, R.string.back_null_note);
                    }
                }
            }.execute(requestVo);
        }
    }
}
