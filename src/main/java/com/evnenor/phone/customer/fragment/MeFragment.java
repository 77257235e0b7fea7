/*
 * Builds the "Me" tab hosted by HomeActivity: a header with the signed-in user's nickname, account
 * and avatar, an unread-message badge, up to five thumbnails of the user's uploaded photos, and a
 * menu whose clicks open other screens. onAttach keeps the host, onCreateView binds views and
 * listeners, onActivityCreated builds the image-loading options, and onResume (which runs after
 * it) refreshes the header, the badge and the photo request. User data comes from the
 * SharedPreferences field sp, and the photo strip is filled from an xUtils POST whose callback
 * hands the first item's photo list to updateImage. Cache clearing and the version check each run
 * off the main thread and report back through the shared TipsDialog progress dialog.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.bean.MJJUserMessage;
import com.evnenor.phone.boss.mjj.bean.MJJUserPhoto;
import com.evnenor.phone.boss.mjj.MJJFiltratePhotosActivity;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.ui.MStoreBillUI;
import com.telrivio.library.mstore.ui.MStoreShopCarUI;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.activity.AboutActivity;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.activity.MJJReUploadActivity;
import com.evnenor.phone.customer.activity.MessageActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.activity.SettingActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.VersionUpdateTask;
import com.evnenor.phone.customer.parser.ClientVersionParser;
import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.evnenor.phone.customer.utils.NetUtil;
import com.mining.app.zxing.MipcaActivityCapture;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every menu view registered in setListener, so onClick
 * dispatches on the view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener{

	private View me_order_button;
	private View me_collection_button;
	private View me_scan_button;
	private View me_update_button;
	private View me_clear_button;
	private View me_about_button;
	private View me_uploadpic_button;
	private View me_billmanager_button;
	private View me_shopcar_button;
	private RoundedImageView me_head_image;
	private TextView desinger_name;
	private TextView desinger_level;
	private View me_head_set;
	private TextView me_head_name;
	private TextView me_head_account;
	private TextView me_head_login_button;
	private View me_head_text_lin;
	private TextView me_cunrrent_version;

	/**
	 * Set in onAttach, which runs before any other callback here, so later code can read the
	 * host's numbermessage and call setTabSelection.
	 */
	private HomeActivity activity;
	/**
	 * Written by VersionLoadTask on its background thread just before the version comparison.
	 */
	private String curVersion;
	/**
	 * Avatar options with the me_pic placeholder; both sets are built in onActivityCreated, before
	 * onResume first uses them.
	 */
	private DisplayImageOptions options;
	/**
	 * Thumbnail options with a small default picture for loading, empty URI and failure.
	 */
	private DisplayImageOptions optionsPic;
	private RelativeLayout me_wdqb_button;
	/**
	 * The latest photo-list request; getData keeps it so it can cancel one that is still running
	 * before it sends another.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * cache-clearing thread posts here to show the toast and dismiss the dialog on that thread;
	 * the message content is not read.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ToastUtils.showShort(activity, "缓存已清除");
			TipsDialog.getInstance().dismiss();
		};
	};
	/**
	 * Holds the server's total photo count from the last successful response; it is only used to
	 * build the count label.
	 */
	protected String totalResult;
	private View me_image_layout;
	private View me_message_button;
	private TextView notification_new_message;
	private View me_header_rel;
	private RoundedImageView designer_user_image;
	private View me_mode_button;
	private View home_more_button;
	private View me_reupload_button;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		this.activity=(HomeActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_me, container, false);
		findViewById(view);
		setListener();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.me_pic)
		.showImageForEmptyUri(R.drawable.me_pic)
		.showImageOnFail(R.drawable.me_pic)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
		optionsPic = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_moren_picture_small)
		.showImageForEmptyUri(R.drawable.img_moren_picture_small)
		.showImageOnFail(R.drawable.img_moren_picture_small)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();

		// Shows the app version reported by the application object.
		me_cunrrent_version.setText(MyApplication.getInstance_2().getVersion());
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Called when a FragmentTransaction shows or hides this fragment; on each show the badge
		// is redrawn from the host's current count.
		if(!hidden){
			setNewMessageData(activity.numbermessage);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Badge rules: any count below 1, including negatives, hides it; 1 to 99 shows the number;
	 * above 99 shows an ellipsis, so 150 displays "···". The null check covers calls made before
	 * onCreateView has bound the view.
	 */
	public void setNewMessageData(int numbermessage){
		if(notification_new_message!=null){
			try {
				if(numbermessage<1){
					notification_new_message.setVisibility(View.GONE);
				}else{
					if(numbermessage<=99){
						notification_new_message.setVisibility(View.VISIBLE);
						notification_new_message.setText(numbermessage+"");
					}else if(numbermessage>99){
						notification_new_message.setVisibility(View.VISIBLE);
						notification_new_message.setText("···");
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A signed-out user is sent back to tab 0, but the method goes on, so updateUi and getData
		// still run with whatever the preferences hold.
		if(!sp.getBoolean("islogining", false)){
			activity.setTabSelection(0);
		}
		updateUi();
		setNewMessageData(activity.numbermessage);
		getData();
	}

	/**
	 * 更新UI
	 */
	private void updateUi() {
		// Login state picks between the login button and the name/account block; me_head_set ends
		// up following the userId check further down, because that check sets it again.
		if(!LoginCheck.isLogining(sp)){
			me_head_login_button.setVisibility(View.VISIBLE);
			me_head_text_lin.setVisibility(View.INVISIBLE);
			me_head_set.setVisibility(View.INVISIBLE);
		}else{
			me_head_login_button.setVisibility(View.INVISIBLE);
			me_head_text_lin.setVisibility(View.VISIBLE);
			me_head_set.setVisibility(View.INVISIBLE);
		}
		// An empty nickname leaves both name views INVISIBLE rather than GONE, so the layout keeps
		// their space.
		String nickName = sp.getString("nickName", "");
		if(!TextUtils.isEmpty(nickName)){
			me_head_name.setText("昵称："+nickName);
			desinger_name.setText(nickName);
			desinger_name.setVisibility(View.VISIBLE);
			me_head_name.setVisibility(View.VISIBLE);
		}else{
			me_head_name.setVisibility(View.INVISIBLE);
			desinger_name.setVisibility(View.INVISIBLE);
			
		}
		String userId = sp.getString("userId", "");
		if(!TextUtils.isEmpty(userId)){
			me_head_account.setText("账号："+userId);
			me_head_set.setVisibility(View.VISIBLE);
			me_head_account.setVisibility(View.VISIBLE);
		}else{
			me_head_account.setVisibility(View.INVISIBLE);
			me_head_set.setVisibility(View.INVISIBLE);
			
		}
		String userphoto = sp.getString("userphoto", "");
		// One avatar URL feeds both image views; with an empty URL the loader shows the me_pic
		// placeholder set in options.
		ImageLoader.getInstance().displayImage(userphoto, me_head_image, options);
		ImageLoader.getInstance().displayImage(userphoto, designer_user_image, options);
		
	}

	/**
	 * Must run after findViewById, because it dereferences every bound view.
	 */
	private void setListener() {
		home_more_button.setOnClickListener(this);
		me_mode_button.setOnClickListener(this);
		me_collection_button.setOnClickListener(this);
		me_about_button.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_scan_button.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_update_button.setOnClickListener(this);
		me_clear_button.setOnClickListener(this);
		me_billmanager_button.setOnClickListener(this);
		me_shopcar_button.setOnClickListener(this);
		me_head_set.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_head_login_button.setOnClickListener(this);
		me_head_image.setOnClickListener(this);
		me_clear_button.setOnClickListener(this);
		me_uploadpic_button.setOnClickListener(this);
		me_header_rel.setOnClickListener(this);
		me_message_button.setOnClickListener(this);
		me_reupload_button.setOnClickListener(this);
		me_wdqb_button.setOnClickListener(this);
	}

	/**
	 * The casts must match the widget types in fragment_me; a mismatch throws ClassCastException
	 * when the view is created.
	 */
	private void findViewById(View view) {
		this.me_order_button = view.findViewById(R.id.me_order_button);
		this.me_collection_button = view.findViewById(R.id.me_collection_button);
		this.me_scan_button = view.findViewById(R.id.me_scan_button);
		this.me_update_button = view.findViewById(R.id.me_update_button);
		this.me_clear_button = view.findViewById(R.id.me_clear_button);
		this.me_about_button = view.findViewById(R.id.me_about_button);
		this.me_uploadpic_button = view.findViewById(R.id.me_uploadpic_button);
		this.me_billmanager_button = view.findViewById(R.id.me_billmanager_button);
		this.me_shopcar_button = view.findViewById(R.id.me_shopcar_button);
		
		this.me_head_image = (RoundedImageView)view.findViewById(R.id.me_head_image);
	    this.me_head_set = view.findViewById(R.id.me_head_set);
	    this.me_head_name = (TextView)view.findViewById(R.id.me_head_name);
	    this.me_head_account = (TextView)view.findViewById(R.id.me_head_account);
	    this.me_head_login_button = (TextView)view.findViewById(R.id.me_head_login_button);
	    this.me_head_text_lin = view.findViewById(R.id.me_head_text_lin);
	    this.me_cunrrent_version = (TextView)view.findViewById(R.id.me_cunrrent_version);
		this.me_wdqb_button = (RelativeLayout)view.findViewById(R.id.me_wdqb_button);
		notification_new_message = (TextView)view.findViewById(R.id.notification_new_message);
		this.designer_user_image = (RoundedImageView)view.findViewById(R.id.designer_user_image);
		desinger_name = (TextView) view.findViewById(R.id.desinger_name);
		desinger_level = (TextView) view.findViewById(R.id.desinger_level);
		me_image_layout = view.findViewById(R.id.me_image_layout);
		me_message_button = view.findViewById(R.id.me_message_button);
		me_header_rel = view.findViewById(R.id.me_header_rel);
		me_mode_button = view.findViewById(R.id.me_mode_button);
		home_more_button = view.findViewById(R.id.home_more_button);
		me_reupload_button = view.findViewById(R.id.me_reupload_button);
		
		img1 = (ImageView)view.findViewById(R.id.img1);
		img2 = (ImageView)view.findViewById(R.id.img2);
		img3 = (ImageView)view.findViewById(R.id.img3);
		img4 = (ImageView)view.findViewById(R.id.img4);
		img5 = (ImageView)view.findViewById(R.id.img5);
	}
	
	/**
	 * Five fixed thumbnail slots that updateImage fills in order from the first five photos.
	 */
	private ImageView img1;

	private ImageView img2;

	private ImageView img3;

	private ImageView img4;

	private ImageView img5;
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
			case R.id.me_scan_button:
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, SettingActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
				}
			break;
			case R.id.me_about_button:
				if(NetUtil.hasNetwork(activity)){
					intent=new Intent(activity, AboutActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition( R.anim.activity_left_in, R.anim.activity_left_out);
				}else{
					ToastUtils.showShort(activity, "当前无网络连接，请检查网络");
				}
			break;
			case R.id.me_update_button:
				if(NetUtil.hasNetwork(activity)){
					VersionLoadTask versionLoadTask=new VersionLoadTask(activity);
					versionLoadTask.execute();
				}else{
					ToastUtils.showShort(activity, "当前无网络连接，请检查网络");
				}
			break;
			case R.id.me_clear_button:
				// Shows a progress dialog, deletes files under the external cache directory on a
				// worker thread, then posts a message 100 ms later so the handler can toast and
				// dismiss the dialog.
				TipsDialog.getInstance().showProcess(activity,R.drawable.tips_loading, "正在清除缓存...", true);
				new Thread(new Runnable() {
					@Override
					public void run() {
					    // getExternalCacheDir can return null when external storage is
					    // unavailable; clearCacheFolder returns at once for null.
					    File externalCacheDir = activity.getExternalCacheDir();
						clearCacheFolder(externalCacheDir);
						handler.sendEmptyMessageDelayed(1, 100);
					}
				}).start();
				break;
			case R.id.home_more_button:
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, MipcaActivityCapture.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
				}
			break;
			case R.id.me_header_rel:
				// Reads the application-wide preferences and passes the user id, photo URL and
				// nickname as extras, each defaulting to an empty string.
				if(LoginCheck.isLogining(MyApplication.getInstance_2().getSp(),activity)){
					intent = new Intent(activity,MJJFiltratePhotosActivity.class);
					intent.putExtra("isUser", true);
					intent.putExtra("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
					intent.putExtra("photo", MyApplication.getInstance_2().getSp().getString("userphoto", ""));
					intent.putExtra("name", MyApplication.getInstance_2().getSp().getString("nickName",""));
					startActivity(intent);
				}
			break;
			case R.id.me_head_set://设置（用户个人信息修改）
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, MyInfoEdit.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
			break;
			case R.id.me_head_image://头像
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, MyInfoEdit.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
			break;
			case R.id.me_head_login_button://登录
					intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
			case R.id.me_message_button:
				if(LoginCheck.isLogining(MyApplication.getInstance_2().getSp(),activity)){
					intent = new Intent(activity,MessageActivity.class);
					startActivity(intent);
				}
			break;
			case R.id.me_billmanager_button://账单管理
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, MStoreBillUI.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
			break;
			case R.id.me_shopcar_button://购物车
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, MStoreShopCarUI.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
			break;
			case R.id.me_order_button://订单历史
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, OrderHistoryActivity.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
			break;
			case R.id.me_collection_button:// 我的收藏
				if(LoginCheck.isLogining(sp,activity)){
					intent=new Intent(activity, CollectionActivity.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
			break;
			case R.id.me_mode_button://设计模板
				if(LoginCheck.isLogining(sp,activity)){
					intent = new Intent(activity,ModeActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
				}
			break;
			case R.id.me_uploadpic_button://上传图片
				if(LoginCheck.isLogining(sp,activity)){
					// Replaces the host's R.id.cover container with a new upload fragment and adds
					// it to the back stack, so Back pops it and restores the earlier content.
					FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
					FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
					UploadpicForCodeFragment uploadpicForCodeFragment = new UploadpicForCodeFragment();
					beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
					beginTransaction.replace(R.id.cover,uploadpicForCodeFragment);
					beginTransaction.addToBackStack(null);
					beginTransaction.commit();
				}
			break;
			case R.id.me_reupload_button://重新上传图片
				if(LoginCheck.isLogining(sp,activity)){
					intent = new Intent(activity,MJJReUploadActivity.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
				}
			break;

		}
	}
	/**
	 * Runs on every onResume; a request that is not yet FAILURE, SUCCESS or CANCELLED is cancelled
	 * first, so only the newest response updates the views.
	 */
	private void getData() {
		
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.service.example/evnenor//PhotoInfo/getPhotoInfoByUserId";
		RequestParams params = new RequestParams();
		// Asks for the first page (pageNo 0) of at most 25 records for the stored userId, or for
		// an empty userId when none is saved.
		params.addBodyParameter("userId",sp.getString("userId", ""));
		params.addBodyParameter("pageNo", String.valueOf(0));
		params.addBodyParameter("pageSize", "25");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				org.json.JSONObject jobj;
				LogUtils.i(info.result);
				try {
					 // Only status 200 is handled. The label first shows the server's totalResult,
					 // and updateImage then overwrites it with the size of the first item's photo
					 // list: with totalResult "40" and three photos, the final text carries 3.
					 jobj= new JSONObject(info.result);
					 if(jobj.optInt("status")==200){
						 JSONObject data = jobj.optJSONObject("data");
						 totalResult = data.optString("totalResult");
						 desinger_level.setText("共"+totalResult+"张");
						 String pageItems = data.optString("pageItems");
						 List<MJJUserMessage> fromJson = FastJsonTools.getBeans(pageItems, MJJUserMessage.class);
						 if(fromJson!=null && !fromJson.isEmpty()){
							 if(fromJson.get(0)!=null){
								 MJJUserMessage mjjUserMessage = fromJson.get(0);
								 List<MJJUserPhoto> infoIdList = mjjUserMessage.getInfoIdList();
								 // A missing photo list becomes an empty one, so updateImage still
								 // hides every slot and shows a count of 0.
								 if(infoIdList==null){
									 infoIdList = new ArrayList<MJJUserPhoto>();
								 }
								 updateImage(infoIdList);
							 }
						 }
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			// Failures are ignored and the views keep what the previous load drew.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		};
		
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	/**
	 * Hides all five slots, sets the count from the list size, then fills slots in list order.
	 * With 7 photos, i runs from 0 to 4, fills img1 to img5, and breaks at i = 5. me_image_layout
	 * is made visible only when at least one photo exists, and this method never hides it.
	 */
	public void updateImage(List<MJJUserPhoto> infoIdList) {
		 	img1.setVisibility(View.INVISIBLE);
		    img2.setVisibility(View.INVISIBLE);;
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			desinger_level.setText("共"+infoIdList.size()+"张");
			int size = infoIdList.size();
			for (int i = 0; i < size; i++) {
				me_image_layout.setVisibility(View.VISIBLE);
				if(i>=5){
					break;
				}
				switch (i) {
				case 0:
					ImageLoader.getInstance().displayImage(infoIdList.get(i).getPicFile(), img1, optionsPic);
					img1.setVisibility(View.VISIBLE);
					break;
				case 1:
					img2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(infoIdList.get(i).getPicFile(), img2, optionsPic);
					break;
				case 2:
					img3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(infoIdList.get(i).getPicFile(), img3, optionsPic);
					break;
				case 3:
					img4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(infoIdList.get(i).getPicFile(), img4, optionsPic);
					break;
				case 4:
					img5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(infoIdList.get(i).getPicFile(), img5, optionsPic);
					break;
				}
			}
	}
	 /**
    *文件递归删除
    * @param dir
    * 此目录内包含的文件也将被删除
    * 
    */ 
	private void clearCacheFolder(File dir) {
		// Deletes files recursively but keeps every directory, including dir itself. listFiles
		// returns null on an I/O error, and the resulting exception is caught and printed.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		try {
			for (File child:dir.listFiles()) {
				if (child.isDirectory()) {
					clearCacheFolder(child);
				} else {
					child.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Compares dot-separated versions part by part, padding the shorter one with "0", so "1.0"
	 * equals "1". All-digit parts are compared as BigInteger, so "1.2" vs "1.10" gives 2 < 10, a
	 * negative result, with no overflow on long parts. Any other part falls back to
	 * String.compareTo, so "2a" vs "10" is positive because '2' > '1'.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c = (x.matches("\\d+") && y.matches("\\d+"))
					? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	/**
	 * Checks for a newer client: onPreExecute opens the progress dialog, doInBackground returns
	 * one of the four result codes, and onPostExecute closes the dialog and acts on the code. Its
	 * own activity field shadows the fragment's.
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer>{
		private Activity activity;
		private static final int VERSION_NEW = 1;
		private static final int VERSION_NOT_UPDATE = 2;
		private static final int SERVER_ERROR = 3;
		private static final int NET_ERROR = 4;
		private ClientVersion post;
		
		
		public VersionLoadTask(Activity activity){
			this.activity=activity;
		}
		@Override
		protected void onPreExecute() {
			TipsDialog.getInstance().showProcess(activity, R.drawable.tips_loading, "正在检查最新版本...",true);
		}
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Read again on each run so the comparison uses the application's current version
				// string.
				curVersion = MyApplication.getInstance_2().getVersion();
				RequestVo reqVo = new RequestVo();
				reqVo.context=activity;
				HashMap<String, String> map_c=new HashMap<String, String>();
				// Requests the version record for client type "15" through the relative URL below,
				// parsed by ClientVersionParser.
				map_c.put("clientType", "15");
				reqVo.requestUrl = "/ClientVersion/findByClientType";
				reqVo.jsonParser = new ClientVersionParser();
				reqVo.requestDataMap = map_c;
				if(NetUtil.hasNetwork(activity)){
					// Posts with a 10000 timeout; the value is cast to ClientVersion, so a
					// different result type throws and ends in SERVER_ERROR through the catch.
					post = (ClientVersion) NetUtil.post(reqVo,10000);
					// A null response or null version counts as up to date, not as an error.
					if (post != null && post.getVersion()!= null) {
						if(compareVersion(curVersion, post.getVersion())<0){
							return VERSION_NEW;
						}else{
							return VERSION_NOT_UPDATE;
						}
					}
					return VERSION_NOT_UPDATE;
				}else{
					return NET_ERROR;
				}
			} catch (Exception e) {
				
			}
			// Reached only when the block above throws, because every path inside it returns.
			return SERVER_ERROR;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed before the finishing check, so it closes even when the
			// activity is going away.
			TipsDialog.getInstance().dismiss();
			if(activity != null &&!activity.isFinishing()){
				// Only VERSION_NEW and VERSION_NOT_UPDATE give feedback; NET_ERROR and
				// SERVER_ERROR close the dialog and show nothing.
				switch (result) {
				case VERSION_NEW:
					new VersionUpdateTask(activity).showUpdateDialog(post);
				break;
				case VERSION_NOT_UPDATE:
					ToastUtils.showShort(activity, "已经是最新版本了");
				break;
				case NET_ERROR:
				break;
				case SERVER_ERROR:
				break;
				}
			}
		}
		
	}
}
