/*
 * Shows one photo post with its tag labels, the author's name, avatar, gender and level badge, the
 * date, and like and comment counts. The post comes in as a Serializable argument set by
 * newInstance and is read back in onCreate. onCreateView inflates and sizes the views and wires
 * the clicks. onActivityCreated builds the image options, queues a message that lays the tag
 * labels over the picture, then fills the views through updateData. Clicks open the detail screen,
 * start a private chat with the author, or send a like through addRemark, which changes the shared
 * post's support status locally.
 */
package com.evnenor.phone.customer.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.MJJPhotosDetail;
import com.evnenor.phone.boss.mjj.MJJTagPhotosActivity;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.util.StringTransform;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 美劲绩模块的-图片内容
 */
public class MJJPhotosBigFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Bundle key under which newInstance stores the post and onCreate reads it back.
	 */
	private static final String PHOTOMODE = "photoMode";
	
	//标签集合对象
	private MJJPhotosTag mjjPhotosTag;
	
	private TagImageView tag_image;	//标签图片容器
	private ImageView mjj_photos_image;	//图片

	
	private View iv_head_level;	//头像级别
	private TextView tv_name;	//昵称
	private ImageView tv_sex;	//性别
	private TextView tv_time;	//时间
	private TextView tv_support;	//支持数量
	private TextView tv_commment;	//评论数量
	private ImageView iv_focus;	//关注内容
	private ImageView iv_head;	//头像
	private ImageView photos_chat;	//聊天
	private ImageView tv_comment_image;//回复图片
	private ImageView tv_support_image;//支持作品
	
	
	/**
	 * Side of the square picture area in pixels, used both for sizing views and for scaling tag
	 * positions.
	 */
	private int width;	//图片加载的宽度
	
	/**
	 * Built in onActivityCreated, so it stays null until then; updateData must run after that
	 * point.
	 */
	private DisplayImageOptions options; //图片异步加载所需要的opstions对象
	
	
	/** 实例化MJJPhotosBigFragment */
	public static MJJPhotosBigFragment newInstance(MJJPhotosTag mjjPhotos) {
		// The post travels through the arguments Bundle, so a fragment recreated by the framework
		// gets the same post back.
		MJJPhotosBigFragment f = new MJJPhotosBigFragment();
		Bundle args = new Bundle();
		args.putSerializable(PHOTOMODE,mjjPhotos);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Missing arguments leave the post null.
		mjjPhotosTag = args != null ? (MJJPhotosTag) args
				.getSerializable(PHOTOMODE) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mjj_fragment_photos_big, container,false);
		initUI(v);
		initListener();
		return v;
	}
	
	/**
	 * 初始化页面
	 */
	private void initUI(View v) {
		int widthPixels = MyApplication.getInstance().getWidthPixels();
		float density = MyApplication.getInstance().getDensity();
		// Screen width less 20 dp, e.g. 1080 px at density 3 gives 1080 - 60 = 1020.
		width = widthPixels - (int) (20 * density);
		View photos_big_body = v.findViewById(R.id.photos_big_body);
		ViewGroup.LayoutParams layoutParams = photos_big_body.getLayoutParams();
		// The body is narrowed to the same width as the square picture below it.
		layoutParams.width = width;
		photos_big_body.setLayoutParams(layoutParams);
		
		
		tag_image = (TagImageView)v.findViewById(R.id.tag_image);
		mjj_photos_image = (ImageView)v.findViewById(R.id.mjj_photos_image);
		
		
		// The tag container is made width by width, so the fractional tag coordinates in the
		// handler scale the same on both axes.
		layoutParams = tag_image.getLayoutParams();
		layoutParams.height = width;
		layoutParams.width = width;
		tag_image.setLayoutParams(layoutParams);
		
		iv_head_level = v.findViewById(R.id.iv_head_level);
		tv_name = (TextView)v.findViewById(R.id.tv_name);
		tv_time = (TextView)v.findViewById(R.id.tv_time);
		
		tv_support = (TextView)v.findViewById(R.id.tv_support);
		tv_commment = (TextView)v.findViewById(R.id.tv_commment);
		
		
		iv_focus = (ImageView)v.findViewById(R.id.iv_focus);
		iv_head = (ImageView)v.findViewById(R.id.iv_head);
		photos_chat = (ImageView)v.findViewById(R.id.photos_chat);
		
		tv_comment_image = (ImageView)v.findViewById(R.id.tv_comment_image);
		tv_support_image = (ImageView)v.findViewById(R.id.tv_support_image);
		
		
		tv_sex = (ImageView)v.findViewById(R.id.tv_sex);
		
	}
	
	/**
	 * 给相关控件添加监听事件
	 */
	private void initListener() {
		
		// These four views are the ones that take clicks; the follow icon, avatar and name get no
		// listener here.
		tv_comment_image.setOnClickListener(this);
		tv_support_image.setOnClickListener(this);
		mjj_photos_image.setOnClickListener(this);
		photos_chat.setOnClickListener(this);
	}

	/**
	 * 点击事物处理
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.mjj_photos_image:	//详细图片页面跳转
			// Tapping the picture opens the detail screen for this post's id.
			intent = new Intent(getActivity(), MJJPhotosDetail.class);
			intent.putExtra("photoId", mjjPhotosTag.getInfoId());
			startActivity(intent);
			break;
		case R.id.tv_comment_image:	//评论页面
            //获取图片信息
            intent = new Intent(getActivity(),MJJPhotosDetail.class);
            intent.putExtra("photoId", mjjPhotosTag.getInfoId());
            // The flag set to true is what separates the comment entry from the picture tap, which
            // opens the same screen without it.
            intent.putExtra("flag", true);
            startActivity(intent);
			break;
		case R.id.photos_chat:	//融云聊天
        	// Not logged in does nothing here; no network shows a dialog; a missing author id
        	// shows a toast.
        	if(LoginCheck.isLogining(sp, getActivity())){
        		if(NetUtil.hasNetwork(getActivity())){
                	if(mjjPhotosTag.getCreateOperator() !=null){
                		UserInfo userInfo = null;
            			// The author's id, name and avatar go to ChatInit.refreshUserInfo before
            			// the chat starts; a missing avatar becomes Uri.parse("") instead of a
            			// null argument.
            			userInfo = new UserInfo(mjjPhotosTag.getCreateOperator(), mjjPhotosTag.getCreateOperateName(), Uri.parse(!TextUtils.isEmpty(mjjPhotosTag.getPhoto())?mjjPhotosTag.getPhoto():""));
            			ChatInit.refreshUserInfo(userInfo);
            			RongIM.getInstance().startPrivateChat(getActivity(), mjjPhotosTag.getCreateOperator(), mjjPhotosTag.getCreateOperateName());
                	}else{
                		ToastUtil.show(getActivity(), "服务出现故障");
                	}
        		}else{
        			CommonUtil.showInfoDialogNoNetwork(getActivity(), null, null);
        		}
        	}
			break;
		case R.id.tv_support_image:	//点赞
			// A like is sent only once and only when logged in; the local status and icon switch
			// to liked at once, whatever the request result.
			if(! "1".equals(mjjPhotosTag.getSupportStatus()) && LoginCheck.isLogining(MyApplication.getInstance().getSp(), getActivity())){
				addRemark();
				mjjPhotosTag.setSupportStatus("1");
				tv_support_image.setImageResource(R.drawable.mjj_icon_dz_selected);
			}
			break;
		default:
			
		}
		
	}
	
	/**
	 * 回复作品
	 */
	private void addRemark() {
		
		// Endpoint that stores the remark; this class uses it only for likes.
		String url = "http://api.service.example/app//PhotoInfo/savePhotoRemark";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		// Form fields: userId from shared preferences (empty if absent), the post's infoId, and
		// type "1".
		Map<String, String> map = new HashMap<String, String>();
		// Login is checked again here, and if it fails no request is built or sent.
		if(LoginCheck.isLogining(MyApplication.getInstance().getSp(), getActivity())){
			map.put("userId", MyApplication.getInstance().getSp().getString("userId",""));
			LogUtils.i("userId    =  "+MyApplication.getInstance().getSp().getString("userId",""));
			map.put("infoId", mjjPhotosTag.getInfoId());
			LogUtils.i("infoId    =  "+mjjPhotosTag.getInfoId());
			map.put("type", "1");
			LogUtils.i("type    =  "+1);
			if (params != null) {
				Set<Entry<String, String>> entrySet = map.entrySet();
				Iterator<Entry<String, String>> iterator = entrySet.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> next = iterator.next();
					String key = next.getKey();
					String value = next.getValue();
					try {
						// Each map entry becomes a UTF-8 text part of the multipart body; a part
						// that fails to encode is skipped and the rest are still added.
						multipartEntity.addPart(key, new StringBody(value,
								Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			params.setBodyEntity(multipartEntity);
			// The response is only logged; onStart and onFailure do nothing, so the local like
			// state set in onClick stays as it is.
			RequestCallBack<String> callBack = new RequestCallBack<String>() {

				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					LogUtils.i(responseInfo.result);
					if (isRequestBackOnFragmentClose(MJJPhotosBigFragment.this)) {
						return;
					}
					
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}

			};
			// The POST is handed to HttpTaskManager together with the callback.
			HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
					params, callBack);
		}
		
	}

	/**
	 * 更新数据
	 */
	private void updateData(){
		// The post picture and the author's avatar share the same options, and both show the
		// placeholder while loading, for an empty URI and on failure.
		ImageLoader.getInstance().displayImage(mjjPhotosTag.getPicFile(), mjj_photos_image, options);
		ImageLoader.getInstance().displayImage(mjjPhotosTag.getPhoto(), iv_head, options);
		
		
		if(!TextUtils.isEmpty(mjjPhotosTag.getCreateOperateName())){
			tv_name.setText(mjjPhotosTag.getCreateOperateName());
		}else{
			tv_name.setText("");
		}
		
		try{
			// Keeps the first ten characters, the date part of a year-month-day timestamp; a null
			// or shorter value throws and leaves the field blank.
			tv_time.setText(mjjPhotosTag.getCreateDateTime().substring(0,10));
		}catch(Exception e){
			tv_time.setText("");
		}
		
		
		String authenticationLevel = mjjPhotosTag.getAuthenticationLevel();
		// The level badge is hidden for an empty value or "0" and shown for any other value.
		if(TextUtils.isEmpty(authenticationLevel) || "0".equals(authenticationLevel)){
			iv_head_level.setVisibility(View.GONE);
		}else{
			iv_head_level.setVisibility(View.VISIBLE);
		}
		String gender = mjjPhotosTag.getGender();
		if(TextUtils.isEmpty(gender)){
			tv_sex.setVisibility(View.GONE);
		}else{
			// "1" picks the boy icon and any other non-empty value the girl icon; visibility is
			// not set in this branch.
			if("1".equals(gender)){
				tv_sex.setImageResource(R.drawable.boy);
			}else{
				tv_sex.setImageResource(R.drawable.girl);
			}
		}
		String followStatus = mjjPhotosTag.getFollowStatus();
		// && binds tighter than ||, so this reads as (non-empty and "1") or "2": both "1" and "2"
		// pick the followed icon.
		if(!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)){
			iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
		}else{
			iv_focus.setImageResource(R.drawable.btn_focus_selecter);
		}
		// Whatever icon was picked above, the follow view ends up invisible.
		iv_focus.setVisibility(View.INVISIBLE);
		
		if(!TextUtils.isEmpty(mjjPhotosTag.getTotalLike())){
			// Counts come in as strings and are shown as they are; an empty value shows "0".
			tv_support.setText(mjjPhotosTag.getTotalLike());
		}else{
			tv_support.setText("0");
		}
		
		// The like icon is selected only for "1", the same test onClick uses to decide whether a
		// like may still be sent.
		if(TextUtils.isEmpty(mjjPhotosTag.getSupportStatus()) || ! "1".equals(mjjPhotosTag.getSupportStatus())){
			tv_support_image.setImageResource(R.drawable.mjj_icon_dz);
		}else{
			tv_support_image.setImageResource(R.drawable.mjj_icon_dz_selected);
		}
		
		if(!TextUtils.isEmpty(mjjPhotosTag.getTotalReview())){
			tv_commment.setText(mjjPhotosTag.getTotalReview());
		}else{
			tv_commment.setText("0");
		}
	}
	
	
	/**
	 * 处理屏幕的点击事物接口
	 *
	 */
	public interface ImageTouchCallBack{
		public void touch();
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//创建对象
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.img_moren_picture_big)
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		CommonUtil.log(MJJPhotosBigFragment.class,"mjjPhotosTag.getContents()  =  "+mjjPhotosTag.getContentList());
		// With a null content list no message is sent and no tags are drawn; otherwise the tags
		// are added when the handler runs, after this method returns.
		if(mjjPhotosTag.getContentList() != null){
			Message msg = new Message();
			handler.sendMessage(msg);
		}
		// Runs after the views exist from onCreateView and after the options above are built.
		updateData();
	}
	
	/**
	 * Lays out one clickable text tag per content item on the square container.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			List<MJJContent> contents = mjjPhotosTag.getContentList();
			if(contents != null){
				for(int i = 0;i<contents.size();i++){
					MJJContent content = contents.get(i);
					// Abscissa and ordinate are fractions of the square side, e.g. with width 1020
					// and abscissa "0.5", widthX = 510.
					int widthX = (int) (width * StringTransform.str2Float(content.getAbscissa()));
					int heihtY = (int) (width * StringTransform.str2Float(content.getOrdinate()));
					// A tapped tag opens MJJTagPhotosActivity with its content; the last argument
					// is true when the content type is "1".
					tag_image.addTextTag(content.getContent(), widthX, heihtY,false,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),MJJTagPhotosActivity.class);
							intent.putExtra("MJJContent", content);
							getActivity().startActivity(intent);
						}
					},false,"1".equals(content.getType()));
				}
			}
		}
	};
}
