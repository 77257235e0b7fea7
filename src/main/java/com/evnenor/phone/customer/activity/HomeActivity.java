/*
 * Runs the app's main tabbed screen. Four tab icons swap which of four fragments shows in the
 * R.id.body container, and fragments are created lazily or recovered by tag after the activity is
 * recreated. On start it connects chat if a token is stored and forwards any "launchBundle" extra
 * to DynamicDetailsActivity. Back asks before leaving the app, and a cached "IsMainActivity" flag
 * records whether this screen is between onResume and onStop.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evnenor.phone.customer.fragment.FindFragment;
import com.example.photo.ImageGridActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.fragment.HomeFragment;
import com.evnenor.phone.customer.fragment.MeFragment;
import com.evnenor.phone.customer.fragment.MyHairShopFragment;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.wyx.DynamicDetailsActivity;
import com.evnenor.phone.designer.utils.CacheUitls;
import com.normerex.phone.customer.R;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;

/**
 * 首页管理页
 */
public class HomeActivity extends BaseActivity {
	/**
	 * Overwritten on every onCreate and returned by getInstance; onKeyDown also uses it as the
	 * context for the exit dialog.
	 */
	private static HomeActivity instance;
	/**
	 * While true, the back key is consumed and the exit dialog is shown; when false, back falls
	 * through to the default handling in onKeyDown.
	 */
	public boolean isFinish = true;// 判断是否满足退出条件

	public boolean isBigPicMode = false;//是否是单图模式
	public boolean isAllMode = true;

	private ImageView imgHome;// 首页

	private ImageView imgMessage;// 微商务

	private ImageView imgFind;// 发现

	private ImageView imgMe;// 我的

	private ImageView imgAdd;// 多图

	public int numbermessage=0;//信息数量

	/**
	 * Each fragment field is null until its tab is first selected or a fragment with its tag is
	 * found in onCreate; setTabSelection and hideFragments treat null as "not yet added".
	 */
	private Fragment homeFragment;

	private FindFragment storeFragment;

	private MyHairShopFragment shopFragment;

	private MeFragment meFragment;

	// 当前Fragment fragmentmanger
	private FragmentManager fragmentManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initUI calls next, so these two steps cannot swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		initUI();
		initListeners();
		fragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager still holds fragments added under these tags;
		// recovering them stops setTabSelection from adding a second copy into R.id.body.
		homeFragment = fragmentManager.findFragmentByTag("home");
		storeFragment = (FindFragment) fragmentManager.findFragmentByTag("find");
		shopFragment = (MyHairShopFragment) fragmentManager.findFragmentByTag("shop");
		meFragment = (MeFragment) fragmentManager.findFragmentByTag("me");
		/**
		 * 设置第一个默认显示的Fragment
		 */
		setTabSelection(0);
		// 点击推送通知启动应用时（NotificationReceiver → WelcomeActivity），打开通知所指的造型详情
		Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
		if (launchBundle != null) {
			startActivity(new Intent(this, DynamicDetailsActivity.class).putExtras(launchBundle));
		}
	}

	public static HomeActivity getInstance() {
		return instance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab indices map 0 home, 1 shop, 2 find, 3 me; the me tab and the add button act only
		// when LoginCheck.isLogining returns true.
		case R.id.imgHome:// 首页

			setTabSelection(0);
			break;
		case R.id.imgMessage:// 微商务
			setTabSelection(1);
			break;
		case R.id.imgAdd://美间晒
			if (LoginCheck.isLogining(MyApplication.getInstance_2()
					.getSp(), HomeActivity.this)) {
				// Opens the image picker with formjj true and single false; the result is not
				// handled in onActivityResult here.
				Intent intent=new Intent(HomeActivity.this,ImageGridActivity.class);
				intent.putExtra("formjj", true);
				intent.putExtra("single", false);
				startActivity(intent);
			}
			break;
		case R.id.imgFind:// 发现
			setTabSelection(2);
			break;
		case R.id.imgMe:// 我的
			if (LoginCheck.isLogining(MyApplication.getInstance_2()
					.getSp(), HomeActivity.this)) {
				setTabSelection(3);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void initUI() {
		setContentView(R.layout.acticity_main);
		// A missing key yields "", so chat is initialised only when a non-empty token was stored
		// earlier.
		String	rongToken = MyApplication.getInstance_2()
					.getSp().getString("rongToken", "");
		if(!TextUtils.isEmpty(rongToken)){
			ChatInit.init(this, rongToken);
		}

		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		imgFind = (ImageView) findViewById(R.id.imgFind);
		imgMe = (ImageView) findViewById(R.id.imgMe);
		imgAdd= (ImageView) findViewById(R.id.imgAdd);
	}

	@Override
	protected void initListeners() {
		imgMe.setOnClickListener(this);
		imgFind.setOnClickListener(this);
		imgMessage.setOnClickListener(this);
		imgHome.setOnClickListener(this);
		imgAdd.setOnClickListener(this);
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示微商务，2表示发现，3表示我的。
	 */
	public void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// An index outside 0..3 matches no case: every fragment stays hidden and every icon
		// unselected, yet the transaction is still committed, so setTabSelection(4) blanks the
		// body.
		switch (index) {
		case 0://首页
			imgHome.setImageResource(R.drawable.tab_home_selected);
			if (homeFragment == null) {
				// 如果HomeFragment为空，则创建一个并添加到界面上
				homeFragment = new HomeFragment();
				// The tag must match the string used with findFragmentByTag in onCreate, or the
				// fragment is not recovered after recreation.
				transaction.add(R.id.body, homeFragment, "home");
			} else {
				// 如果HomeFragment不为空，则直接将它显示出来
				transaction.show(homeFragment);
			}
			break;

		case 1://微商务

			imgMessage.setImageResource(R.drawable.tab_buy_selected);
			if (shopFragment == null) {
				// 如果MyHairShopFragment为空，则创建一个并添加到界面上
				shopFragment = new MyHairShopFragment();
				transaction.add(R.id.body, shopFragment, "shop");
			} else {
				transaction.show(shopFragment);
			}
			break;

		case 2://发现
			imgFind.setImageResource(R.drawable.tab_discover_selected);
			if (storeFragment == null) {
				// 如果FindFragment为空，则创建一个并添加到界面上
				storeFragment = new FindFragment();
				transaction.add(R.id.body, storeFragment, "find");
			} else {
				transaction.show(storeFragment);
			}
			break;

		case 3://我的
			imgMe.setImageResource(R.drawable.tab_my_selected);
			if (meFragment == null) {
				// 如果MeFragment为空，则创建一个并添加到界面上
				meFragment = new MeFragment();
				transaction.add(R.id.body, meFragment, "me");
			} else {
				transaction.show(meFragment);
			}
			break;
		}
		// commit() is asynchronous, so the hide and show steps take effect on a later main-thread
		// pass, not before this method returns.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Resets each icon to its selector drawable before setTabSelection sets one of them to its
		// selected image; imgAdd is never changed here.
		imgHome.setImageResource(R.drawable.app_home_selecter);
		imgMessage.setImageResource(R.drawable.app_message_selecter);
		imgFind.setImageResource(R.drawable.app_find_selecter);
		imgMe.setImageResource(R.drawable.app_me_selecter);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments never created are skipped, because hiding a null fragment is not possible.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (storeFragment != null) {
			transaction.hide(storeFragment);
		}
		if (shopFragment != null) {
			transaction.hide(shopFragment);
		}
		if (meFragment != null) {
			transaction.hide(meFragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key even when the dialog is then cancelled, so the screen
		// stays open on cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFinish) {
			BaseDialogs.showTwoBtnDialog(instance, "退出应用", "确定要退出应用吗",
					new BaseDialogs.DialogClickListener() {

						@Override
						public void confirm() {
							// Clears the activity stack kept by BaseActivity, then logs out of
							// RongIM only if an instance exists.
							activityManager.clearStack();
							if (RongIM.getInstance() != null)
								RongIM.getInstance().logout();
						}

						@Override
						public void cancel() {

						}
					});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public int getNumbermessage() {
		return numbermessage;
	}

	public void setNumbermessage(int numbermessage) {
		this.numbermessage = numbermessage;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// onStop and onDestroy both clear the flag and onResume sets it, so it is true only while
		// this screen is in the foreground.
		CacheUitls.putBoolean(this, "IsMainActivity", false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CacheUitls.putBoolean(this, "IsMainActivity", false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		CacheUitls.putBoolean(this, "IsMainActivity", true);
		// The flag is not reset here, so while the application reports true, every resume switches
		// back to the home tab.
		if(MyApplication.getInstance_2().isMJJUplaod()){
			setTabSelection(0);
		}
	}
}
