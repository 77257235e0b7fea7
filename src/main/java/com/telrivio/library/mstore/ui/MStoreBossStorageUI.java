/*
 * Shows the boss user's orders under three tabs: all, pending, and done. Each tab swaps in a new
 * BossBillFragment in one container. A tab click resets all three tab colours, highlights the
 * chosen one, removes the current fragments and adds a new one whose argument is "", "1" or "2".
 * initUI must look up the views before bindEvent wires the clicks and opens tab 0.
 */
package com.telrivio.library.mstore.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.fragment.BossBillFragment;

/**
 * @描述 ：全部订单
 */
public class MStoreBossStorageUI extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_boss_storage_all;
    private TextView tv_boss_storage_dbh;
    private TextView tv_boss_storage_done;
    /**
     * Each fragment field keeps the last instance created for its tab, so removeFragments can
     * remove it even when the container holds another.
     */
    private FragmentManager fragmentManager;
    private Fragment allFragment;
    private Fragment dbhFragment;
    private Fragment ywcFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_boss_storageui);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        // The support fragment manager matches the support Fragment types used by the fields and
        // transactions.
        fragmentManager = getSupportFragmentManager();
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("全部订单");

        tv_boss_storage_all = (TextView) findViewById(R.id.tv_boss_storage_all);
        tv_boss_storage_dbh = (TextView) findViewById(R.id.tv_boss_storage_dbh);
        tv_boss_storage_done = (TextView) findViewById(R.id.tv_boss_storage_done);

    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_boss_storage_all.setOnClickListener(this);
        tv_boss_storage_dbh.setOnClickListener(this);
        tv_boss_storage_done.setOnClickListener(this);
        // Tab 0 is opened on creation, so the screen starts showing the "all" list.
        setTabFragment(0);
    }

    /**
     * Switches the content area to tab index 0, 1 or 2. All tab texts are reset before the chosen
     * one is highlighted. The existing fragments are removed in the same transaction as the add, so
     * only the new one shows. Any other index just removes every fragment.
     */
    private void setTabFragment(int index) {
        // 开启Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先移除所有的Fragment，以防止有多个Fragment显示在界面上的情况
        updateColor();
        removeFragments(transaction);
        switch (index) {
            case 0:
                tv_boss_storage_all.setTextColor(getResources().getColor(R.color.confirm_mormal));
                // Each tab choice adds a new fragment and points the field at it, so the next
                // removeFragments removes the latest one.
                allFragment = BossBillFragment.newInstance("");
                transaction.add(R.id.rl_boss_storage_content, allFragment);
                break;
            case 1:
                tv_boss_storage_dbh.setTextColor(getResources().getColor(R.color.confirm_mormal));
                dbhFragment = BossBillFragment.newInstance("1");
                transaction.add(R.id.rl_boss_storage_content, dbhFragment);
                break;
            case 2:
                tv_boss_storage_done.setTextColor(getResources().getColor(R.color.confirm_mormal));
                ywcFragment = BossBillFragment.newInstance("2");
                transaction.add(R.id.rl_boss_storage_content, ywcFragment);
                break;
        }
        // commit schedules the remove and add together, so the container never shows two tab
        // fragments at once.
        transaction.commit();
    }

    //首先是移除全部的fragment
    private void removeFragments(FragmentTransaction transaction) {
        // Also removes whatever fragment the container holds even if no field refers to it, so
        // nothing is left stacked under the new one.
        Fragment current = fragmentManager.findFragmentById(R.id.rl_boss_storage_content);
        if (current != null) {
            transaction.remove(current);
        }
        if (allFragment != null) {
            transaction.remove(allFragment);
        }
        if (dbhFragment != null) {
            transaction.remove(dbhFragment);
        }
        if (ywcFragment != null) {
            transaction.remove(ywcFragment);
        }
    }

    /**
     * Every tab text is set back to title_text before setTabFragment highlights the selected tab
     * with confirm_mormal.
     */
    private void updateColor() {
        tv_boss_storage_all.setTextColor(getResources().getColor(R.color.title_text));
        tv_boss_storage_dbh.setTextColor(getResources().getColor(R.color.title_text));
        tv_boss_storage_done.setTextColor(getResources().getColor(R.color.title_text));
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, and each tab text opens its own index, 0 for all, 1 and 2 for
        // the others.
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.tv_boss_storage_all) {
            setTabFragment(0);
        } else if (v.getId() == R.id.tv_boss_storage_dbh) {
            setTabFragment(1);
        } else if (v.getId() == R.id.tv_boss_storage_done) {
            setTabFragment(2);
        }
    }
}
