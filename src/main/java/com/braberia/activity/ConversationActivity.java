/*
 * Shows one chat conversation screen, titled from the "title" query parameter of the launching
 * intent's data URI. On creation it registers a RongIM conversation behavior listener.
 * Long-pressing a message opens a small Copy/Delete popup, placed over or above the bubble
 * depending on how near it is to the top of the screen. Tapping an image message opens
 * ShowDownImage with that image's URI. On resume, if RongIM has no instance, chat is initialised
 * in the background with a cached token while a progress dialog shows.
 */
package com.braberia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.MyAsyncTask;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.designer.utils.CacheUitls;
import com.normerex.phone.customer.R;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

	private ImageButton button_back;
	private TextView textView_title;
	/**
	 * Progress dialog made in initView and shown only while the background chat initialisation in
	 * onResume runs; onCreate builds it before any onResume can use it.
	 */
	private Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_conversation);
		initView();
		initData();
	}
	private void initView() {
		mdialog = BaseDialogs.alertProgress(this);
		button_back = (ImageButton) findViewById(R.id.button_back);
		textView_title = (TextView) findViewById(R.id.textview_title);
		
		// 返回按钮
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(this);
		Intent intent = getIntent();
		// intent.getData() is dereferenced without a check, so the launching intent must carry a
		// data URI; only the title depends on it.
		if(null!=intent&&null!=intent.getData().getQueryParameter("title")){
			textView_title.setText(intent.getData().getQueryParameter("title"));
		}
	}
	private void initData() {
		// Portrait and link callbacks return false, while onMessageLongClick returns true after
		// handling the press itself.
		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
			@Override
			public boolean onUserPortraitLongClick(Context context,
					Conversation.ConversationType conversationType, UserInfo userInfo) {
				return false;
			}
			@Override
			public boolean onUserPortraitClick(final Context context,
					Conversation.ConversationType conversationType, UserInfo userInfo) {
				return false;
			}
			@Override
			public boolean onMessageLongClick(Context context, View v,
					Message message) {
				// deleteMessages takes an array, so the single pressed message id is wrapped in a
				// one-element array.
				int[] messageIds = {message.getMessageId()};
				int[] location=new int[2];
				v.getLocationOnScreen(location);
				int pointX=location[0];
				int pointY=location[1];
				// Chooses placement from the bubble's top edge on screen, less the status bar and
				// 96 more pixels. With a 24 px status bar, a bubble at y=150 gives 150-24-96=30,
				// under 60, so status 0 (drop-down); at y=300 it gives 180, so status 1 (above).
				if(pointY-getStatusBarHeight()-96 < 60){
					// Image, location and voice messages get copyMode 1 (Copy hidden, empty text);
					// text and rich content get copyMode 2 with their text for Copy. Any other
					// content type shows no popup but the press still returns true.
					if(message.getContent() instanceof ImageMessage || message.getContent() instanceof LocationMessage || message.getContent() instanceof VoiceMessage){
						showPopupWindow(0, 1, v, messageIds, "");
					}else if (message.getContent() instanceof TextMessage){
						TextMessage textMessage = (TextMessage) message.getContent();
						showPopupWindow(0, 2, v, messageIds, textMessage.getContent());
					}else if (message.getContent() instanceof RichContentMessage){
						RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
						showPopupWindow(0, 2, v, messageIds, richContentMessage.getContent());
					}
				}else{
					if(message.getContent() instanceof ImageMessage || message.getContent() instanceof LocationMessage || message.getContent() instanceof VoiceMessage){
						showPopupWindow(1, 1, v, messageIds, "");
					}else if (message.getContent() instanceof TextMessage){
						TextMessage textMessage = (TextMessage) message.getContent();
						showPopupWindow(1, 2, v, messageIds, textMessage.getContent());
					}else if (message.getContent() instanceof RichContentMessage){
						RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
						showPopupWindow(1, 2, v, messageIds, richContentMessage.getContent());
					}
				}
				return true;
			}
			@Override
			public boolean onMessageLinkClick(Context context, String link) {
				return false;
			}
			@Override
			public boolean onMessageClick(final Context context, View view,
					final Message message) {
				// result starts true, so every content type except voice reports true, including
				// when an image has no usable URI.
				boolean result = true;
				if (message.getContent() != null && message.getContent() instanceof ImageMessage) {
					Intent intent = new Intent(context, ShowDownImage.class);
					// Lets the start succeed even when the supplied context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri remoteUri = ((ImageMessage) message.getContent()).getRemoteUri();
					Uri localUri = ((ImageMessage) message.getContent()).getLocalUri();
					// A local copy is preferred over the remote URI; with neither, the viewer is
					// not opened.
					if (localUri != null) {
						remoteUri = localUri;
					} else if (remoteUri == null) {
						return result;
					}
					intent.putExtra("imgUrl", remoteUri.toString());
					context.startActivity(intent);
					result = true;
				}else if (message.getContent() != null && message.getContent() instanceof VoiceMessage) {
					result = false;
				}else if (message.getContent() != null && message.getContent() instanceof LocationMessage) {
					result = true;
				}
				return result;
			}
		});
	}
	
	
	
	/**
	 * status 0 anchors the popup as a drop-down on v; any other value places it above v. copyMode
	 * 1 hides Copy. messageIds are the messages removed by Delete, and text is what Copy puts on
	 * the clipboard.
	 */
	protected void showPopupWindow(int status,int copyMode, View v, final int[] messageIds, final String text) {
		// A new popup and layout are inflated for every long press; each holds its own messageIds
		// and text.
		View view = View.inflate(this, R.layout.chat_delete, null);
		
		final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// With a background drawable set, the touchable and outside-touchable flags let a touch
		// outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with UNSPECIFIED specs gives the popup's natural height before it is shown,
		// which the placement below needs.
		int w = View.MeasureSpec.makeMeasureSpec(0,	View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height =view.getMeasuredHeight();
		int[] location=new int[2];
		v.getLocationOnScreen(location);
		
		// Drop-down offset -height moves the popup up by its own height from v's bottom edge. In
		// the else branch the popup's top goes to v's screen top minus height: v at y=300 with an
		// 80 px popup puts it at y=220, just above v.
		if(status == 0){
			//靠近屏幕顶部时，以下拉方式锚定在view上
			popupWindow.showAsDropDown(v, -10, -height);
		}else{
			//显示在view的上方
			popupWindow.showAtLocation(v, 0, location[0], location[1]-height);
		}
		
		// Only copyMode 1 hides Copy; any other value shows it.
		if(copyMode == 1){
			view.findViewById(R.id.tv_chat_copy).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.tv_chat_copy).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.tv_chat_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				clip.setText(text);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		view.findViewById(R.id.tv_chat_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Deletion runs asynchronously and the popup is closed at once, before the result
				// arrives; success shows a toast and the error callback does nothing.
				RongIM.getInstance().getRongIMClient().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean bool) {
						ToastUtils.showShort(getApplicationContext(), "删除成功");
					}

					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
					}
				});

				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Hides the soft keyboard before the activity closes.
			hideSoftInput();
			finish();
			break;
		
		default:
			break;
		}
	}
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	@Override
	protected void onResume() {
		// A null RongIM instance is treated as chat not initialised; this runs on every resume
		// until an instance exists. The token comes from the cache key "rongToken", defaulting to
		// an empty string.
		if(RongIM.getInstance() == null){
			new MyAsyncTask() {
				@Override
				protected void onPreExecute() {
					mdialog.show();
				}
				@Override
				protected void onPostExecute() {
					if (mdialog!=null) {
						if(mdialog.isShowing()){
							mdialog.dismiss();
						}
					}
				}
				@Override
				protected void doInBackgroundExecute() {
					String token = CacheUitls.getString(ConversationActivity.this, "rongToken", "");
					ChatInit.init(ConversationActivity.this,token);
				}
			}.execute();
		}
		super.onResume();
	}
	/**
	 * Looks up the platform dimension "status_bar_height"; a zero identifier means none was found,
	 * and 0 is returned.
	 */
	public int getStatusBarHeight(){
		  int result = 0;
		  int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		  if (resourceId > 0){
		  result = getResources().getDimensionPixelSize(resourceId);
		  }
		  return result;
	}
}
