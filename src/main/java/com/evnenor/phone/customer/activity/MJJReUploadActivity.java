/*
 * Shows a single screen that hosts an MJJUploadpicForReFragment inside the cover container, with
 * slide animations. It also returns resources with a default configuration.
 */
package com.evnenor.phone.customer.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.evnenor.phone.customer.fragment.MJJUploadpicForReFragment;
import com.normerex.phone.customer.R;

public class MJJReUploadActivity extends BaseActivity {

    private FragmentManager supportFragmentManager;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initUI calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initUI();
        initListeners();

        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        MJJUploadpicForReFragment reUploadFragment = new MJJUploadpicForReFragment();
        beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out,
                R.anim.push_left_in, R.anim.push_right_out);
        // replace puts the fragment in R.id.cover, which must exist in the layout set by initUI;
        // the first two animations also play on back-stack pops.
        beginTransaction.replace(R.id.cover, reUploadFragment);
        beginTransaction.commit();//提交修改，重要
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.acticity_mjj_reupload);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public android.content.res.Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onClick(View v) {
    }

}
