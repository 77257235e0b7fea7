package com.braberia.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerex.phone.customer.R;
import com.braberia.fragment.FriendListFragment2;
import com.braberia.fragment.SystemFragment;
import com.braberia.utils.ConversationListAdapterEx;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * Chat hub with three tabs (conversations, system, friends) that share one container. Each
 * fragment is created on first selection and afterwards only hidden or shown, so its state
 * survives tab switches.
 */
public class NotificationModleActivity extends FragmentActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private FragmentManager fragmentManager;
	private TextView tv_notification_huihua;
	private TextView tv_notification_system;
	private TextView tv_notification_haoyou;
	private View view_notification_huihua;
	private View view_notification_system;
	private View view_notification_haoyou;
	private TextView tv_conversation_new_message;
	private RelativeLayout rela_notification_content;

	private ConversationListFragment mConversationFragment = null;
	private FriendListFragment2 friendlist = null;
	private SystemFragment systemFragment = null;

	/**
	 * Set in onCreate to the most recently created instance. getInstance returns null until the
	 * first onCreate.
	 */
	private static NotificationModleActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notification);
		instance = this;
		initView();
		fillData();
	}
	public static NotificationModleActivity getInstance(){
		return instance;
	}
	private void initView() {
		fragmentManager = this.getSupportFragmentManager();
		tv_notification_huihua = (TextView) findViewById(R.id.tv_notification_huihua);
		tv_notification_system = (TextView) findViewById(R.id.tv_notification_system);
		tv_notification_haoyou = (TextView) findViewById(R.id.tv_notification_haoyou);
		view_notification_huihua = findViewById(R.id.view_notification_huihua);
		view_notification_system = findViewById(R.id.view_notification_system);
		view_notification_haoyou = findViewById(R.id.view_notification_haoyou);
		tv_conversation_new_message = (TextView) findViewById(R.id.tv_conversation_new_message); 
		rela_notification_content = (RelativeLayout) findViewById(R.id.rela_notification_content);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 返回按钮
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("聊天");
	}
	
	private void fillData() {
		// Tab 0 is selected before the unread listeners and click handlers are attached.
		setTabSelection(0);
		final Conversation.ConversationType[] conversationTypes = {
				Conversation.ConversationType.PRIVATE, 
				Conversation.ConversationType.DISCUSSION,
				Conversation.ConversationType.GROUP,
				Conversation.ConversationType.SYSTEM,
				Conversation.ConversationType.PUBLIC_SERVICE,
				Conversation.ConversationType.APP_PUBLIC_SERVICE
				};// 需要集成未读消息的会话类型
		Handler handler = new Handler();
		// Listeners are registered on the main thread 500 ms after fillData. Unread changes before
		// then do not reach the badge.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
				// APP_PUBLIC_SERVICE is also in conversationTypes. This second listener ignores
				// its counts, so only mCountListener drives the badge.
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener1, Conversation.ConversationType.APP_PUBLIC_SERVICE);
			}
		}, 500);
		tv_notification_huihua.setOnClickListener(this);
		tv_notification_system.setOnClickListener(this);
		tv_notification_haoyou.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	private void setTabSelection(int index) {
		// Every selection first hides all existing fragments and resets all tab colours. After
		// commit, exactly one tab is highlighted and one fragment is visible.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		resetTabColor();
		switch (index) {
		case 0:
			tv_notification_huihua.setTextColor(Color.parseColor("#ff679a"));
			view_notification_huihua.setBackgroundColor(Color.parseColor("#ff679a"));
			if (mConversationFragment == null) {
				ConversationListFragment listFragment = ConversationListFragment.getInstance();
				// The custom adapter is attached before the fragment is added to the transaction.
				listFragment.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
			    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).
			            buildUpon()
			            .appendPath("conversationlist")
			            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//私聊，不聚合
			            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//群组不聚合
			            .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
			            .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
			            .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//订阅号
			            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统消息
			            .build();
				listFragment.setUri(uri);
				mConversationFragment = listFragment;
				transaction.add(R.id.rela_notification_content,
						mConversationFragment);
			} else {
				transaction.show(mConversationFragment);
			}
			break;
		case 1:
			tv_notification_system.setTextColor(Color.parseColor("#ff679a"));
			view_notification_system.setBackgroundColor(Color.parseColor("#ff679a"));
			if (systemFragment == null) {
				systemFragment = new SystemFragment();
				transaction.add(R.id.rela_notification_content, systemFragment);
			} else {
				transaction.show(systemFragment);
			}
			break;
		case 2:
			tv_notification_haoyou.setTextColor(Color.parseColor("#ff679a"));
			view_notification_haoyou.setBackgroundColor(Color.parseColor("#ff679a"));

			if (friendlist == null) {
				friendlist = new FriendListFragment2();
				transaction.add(R.id.rela_notification_content, friendlist);
			} else {
				transaction.show(friendlist);
			}
			break;
		default:
			break;
		}
		// Every case, including an unknown index, commits the transaction, so the earlier hides
		// always take effect.
		transaction.commit();
	}
	
	/**
	 * Puts all three tabs back to the unselected text and underline colours.
	 */
	private void resetTabColor() {
		tv_notification_huihua.setTextColor(Color.parseColor("#333333"));
		view_notification_huihua.setBackgroundColor(Color.parseColor("#dfdfdd"));
		tv_notification_system.setTextColor(Color.parseColor("#333333"));
		view_notification_system.setBackgroundColor(Color.parseColor("#dfdfdd"));
		tv_notification_haoyou.setTextColor(Color.parseColor("#333333"));
		view_notification_haoyou.setBackgroundColor(Color.parseColor("#dfdfdd"));
	}
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mConversationFragment != null) {
			transaction.hide(mConversationFragment);
		}
		if (systemFragment != null) {
			transaction.hide(systemFragment);
		}
		if (friendlist != null) {
			transaction.hide(friendlist);
		}
	}
	public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
		@Override
		public void onMessageIncreased(int count) {
			// Badge rule: 0 hides it, 1 to 99 shows the number, and anything else shows "99+".
			// Example: 150 gives "99+".
			if (count == 0) {
				tv_conversation_new_message.setVisibility(View.GONE);
			} else if (count > 0 && count < 100) {
				tv_conversation_new_message.setVisibility(View.VISIBLE);
				tv_conversation_new_message.setText(String.valueOf(count));
			} else {
				tv_conversation_new_message.setVisibility(View.VISIBLE);
				tv_conversation_new_message.setText("99+");
			}
		}
	};
	public RongIM.OnReceiveUnreadCountChangedListener mCountListener1 = new RongIM.OnReceiveUnreadCountChangedListener() {
		@Override
		public void onMessageIncreased(int count) {
		}
	};
	@Override
	public void onClick(View view) {
		// The tab ids map to indices 0, 1 and 2 of setTabSelection.
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_notification_huihua:
			setTabSelection(0);
			break;
		case R.id.tv_notification_system:
			setTabSelection(1);
			break;
		case R.id.tv_notification_haoyou:
			setTabSelection(2);
			break;
		default:
			break;
		}
	}
}
