/*
 * Hosts the in-store purchase order list as three tabs in one container. The tabs are all orders,
 * to be received and done, each a BossBuyFragment built with the filter "", "1" or "2". Every tab
 * click resets all tab colours, removes whatever fragment is showing and adds a freshly created
 * one in a single transaction, so no tab keeps its earlier state. The all-orders tab is opened
 * first from bindEvent.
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
import com.telrivio.library.mstore.fragment.BossBuyFragment;

/** 
 * @Description: 店内购货订单
 */
public class MStoreBossBuyUI extends BaseActivity implements View.OnClickListener{
	/** 顶部 title部分 */
	private TextView tv_title;
	private ImageButton btn_back;
	
	/** 中间更改切换的fragment所在的控件 */
	private TextView tv_boss_storage_all;
	private TextView tv_boss_storage_dbh;
	private TextView tv_boss_storage_done;
	
	/** fragment 的管理类 */
	private FragmentManager fragmentManager;
	
	/** 三个fragment*/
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
		fragmentManager = getSupportFragmentManager();
		
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("店内购货");
		
		tv_boss_storage_all = (TextView) findViewById(R.id.tv_boss_storage_all);
		tv_boss_storage_dbh = (TextView) findViewById(R.id.tv_boss_storage_dbh);
		// The label is replaced in code at startup, overriding whatever the layout sets for the
		// middle tab.
		tv_boss_storage_dbh.setText("待收货");
		tv_boss_storage_done = (TextView) findViewById(R.id.tv_boss_storage_done);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_boss_storage_all.setOnClickListener(this);
		tv_boss_storage_dbh.setOnClickListener(this);
		tv_boss_storage_done.setOnClickListener(this);
		
		// The all-orders tab is shown first.
		setTabFragment(0);
	}
	
	/**
	 * @Description: 切换页面，每次都新建对应的fragment
	 */
	private void setTabFragment(int index){
		// Colour reset, removal of the old fragment and addition of the new one are all done
		// before a single commit, so they take effect together.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		updateColor();
		removeFragments(fragmentTransaction);
		switch(index){
		case 0:
			tv_boss_storage_all.setTextColor(getResources().getColor(R.color.confirm_mormal));
			// Each switch builds a new fragment instead of reusing the saved one; the field is
			// kept only so that removeFragments can find it next time.
			allFragment = BossBuyFragment.newInstance("");
			fragmentTransaction.add(R.id.rl_boss_storage_content, allFragment);
			break;
		case 1:
			tv_boss_storage_dbh.setTextColor(getResources().getColor(R.color.confirm_mormal));
			dbhFragment = BossBuyFragment.newInstance("1");
			fragmentTransaction.add(R.id.rl_boss_storage_content, dbhFragment);
			break;
		case 2:
			tv_boss_storage_done.setTextColor(getResources().getColor(R.color.confirm_mormal));
			ywcFragment = BossBuyFragment.newInstance("2");
			fragmentTransaction.add(R.id.rl_boss_storage_content, ywcFragment);
			break;
		}
		fragmentTransaction.commit();
	}
	
	private void removeFragments(FragmentTransaction fragmentTransaction) {
		// Also removes whatever fragment sits in the container even if none of the three fields
		// points to it.
		Fragment current = fragmentManager.findFragmentById(R.id.rl_boss_storage_content);
		if(current!=null){
			fragmentTransaction.remove(current);
		}
		if(allFragment!=null){
			fragmentTransaction.remove(allFragment);
		}
		if(dbhFragment!=null){
			fragmentTransaction.remove(dbhFragment);
		}
		if(ywcFragment!=null){
			fragmentTransaction.remove(ywcFragment);
		}
	}
	
	private void updateColor() {
		// All three tabs go back to the normal text colour, and setTabFragment then highlights
		// only the chosen one.
		tv_boss_storage_all.setTextColor(getResources().getColor(R.color.title_text));
		tv_boss_storage_dbh.setTextColor(getResources().getColor(R.color.title_text));
		tv_boss_storage_done.setTextColor(getResources().getColor(R.color.title_text));
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			finish();
		}else if(v.getId()==R.id.tv_boss_storage_all){
			setTabFragment(0);
		}else if(v.getId()==R.id.tv_boss_storage_dbh){
			setTabFragment(1);
		}else if(v.getId()==R.id.tv_boss_storage_done){
			setTabFragment(2);
		}
	}
}
