/*
 * Shows one store's detail page and the store's stylists below it, for the store whose id arrives
 * in the "branchId" intent extra. requestData loads the detail in the background through NetTask.
 * On success it keeps the result in storeDetailVo, fills the header view, caches the stylists as
 * contacts and lists them under the header. All header and button clicks go to onClick, which can
 * place an order, call the store after a confirm dialog, open the price list, retry a failed load,
 * or ask the server for the store's manager and open a private RongIM chat. The click handlers and
 * the list's item click read storeDetailVo and pageItems, which are set only by a successful load.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.db.MUser2;
import com.telrivio.library.store.ui.StorePriceListActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.adapter.StroeGalleryAdapter;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.StoreDetailVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.parser.StoreDetailParser;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.MyGallery;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 描述: 门店详情
 */ 
public class StoreDetailActivity extends BaseActivity {

	/**
	 * Store id taken from the launching intent; it is sent with the detail request and passed on
	 * to the price-list screen.
	 */
	private String branchId;

	private TextView stroe_detail_name_text;
	private ImageView stroe_detail_sort_image;
	private RatingBar stroe_detail_ratingBar1;
	private TextView stroe_detail_env_text;
	private TextView stroe_detail_service_text;
	private TextView stroe_detail_phone_text;
	private TextView store_detail_consult_text;
	private TextView store_detail_address_text;
	private View designerlist_rel;
	private TextView designerlist_text;
	private PullToRefreshListView list_store;
	private View designer_back;
	/**
	 * Inflated on its own in initUI and attached to the list only after a successful load, so
	 * every header widget is looked up through this view rather than the activity layout.
	 */
	private View header_view;
	private TextView store_header_text;
	private ImageView store_header_image;

	/**门店详情*/
	private StoreDetailVo storeDetailVo;
	private MyGallery store_gallery;
	private NoScrollGridView gridview;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	protected List<OrderDesignerVo> pageItemsDesigner;
	/**
	 * Created on the main thread and handed to StoreDetailParser.
	 */
	private Handler handler = new Handler();
	private View pricelist_rel;
	/**下单*/
	private View designer_bottom_order_button;
	/**
	 * Stylists from the last successful load; both the adapter and the item-click index lookup
	 * read this list, so they stay in step.
	 */
	private List<OrderDesignerVo> pageItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		imageLoader = ImageLoader.getInstance();
		// The same store placeholder is shown while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
		// 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_store_moren)
		.showImageForEmptyUri(R.drawable.pic_store_moren)
		.showImageOnFail(R.drawable.pic_store_moren)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// initUI must run before initListeners, because the listeners attach to the views it
		// finds; the request is started last.
		branchId = getIntent().getStringExtra("branchId");
		initUI();
		initListeners();
		requestData();
	}

	@Override
	protected void onResume() {
		// The gallery restarts sliding each time the activity returns to the foreground and stops
		// in onStop, so it does not slide while hidden.
		store_gallery.startAutoSlide();
		super.onResume();
	}

	@Override
	protected void onStop() {
		store_gallery.stopAutoSlide();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case com.normerex.phone.customer.R.id.designer_back://退出
			finish();
			this.overridePendingTransition(com.normerex.phone.customer.R.anim.activity_right_in, com.normerex.phone.customer.R.anim.activity_right_out);
			break;
		case com.normerex.phone.customer.R.id.designer_bottom_order_button://下单
			if(LoginCheck.isLogining(sp, this)){
				Intent intent = new Intent(this, OrderActivity.class);
				// Sends the loaded store's city, id and name to the order screen. The button stays
				// invisible until showDetailInterface runs, so storeDetailVo is already set when
				// it can be clicked.
				intent.putExtra("toOrderTag", 2);
				intent.putExtra("toOrderCity", storeDetailVo.getCity());
				intent.putExtra("toOrderStoreId", storeDetailVo.getBranchId());
				intent.putExtra("toOrderStoreName", storeDetailVo.getName());
				storeDetailVo.getName();
				startActivity(intent);
				this.overridePendingTransition(com.normerex.phone.customer.R.anim.activity_left_in, com.normerex.phone.customer.R.anim.activity_left_out);
			}
			break;
		// Retry control for a failed load; it simply runs the same request again.
		case com.normerex.phone.customer.R.id.app_defeat_toast://重新加载
			requestData();
			break;
		case com.normerex.phone.customer.R.id.stroe_detail_phone_text://拨打电话
			final String telephone = storeDetailVo.getTelephone();
			// With an empty or null phone number no dialog appears.
			if(!TextUtils.isEmpty(telephone)){
				Dialogs.showDialog(this, "拨打电话", telephone, new Dialogs.DialogClickListener() {
					@Override
					public void confirm() {
						// 跳转
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telephone));
						startActivity(intent);
					}
					@Override
					public void cancel() {
					}
				});
			}
			break;
		case com.normerex.phone.customer.R.id.store_detail_consult_text://门店咨询
			if(LoginCheck.isLogining(sp, this)){
				// The network is checked here and again inside cancelOrderData.
				if (NetUtil.hasNetwork(getApplicationContext())) {
					//客服在线判断
					cancelOrderData();
				}else {
					ToastUtils.showShort(this, "当前无网络连接，请检查网络");
				}
			}
			break;
		// Opens the price list for the same branchId this screen was started with.
		case com.normerex.phone.customer.R.id.pricelist_rel:
			Intent intent = new Intent(this,StorePriceListActivity.class);
			intent.putExtra("branchId", branchId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取门店客服，在线则进入聊天
	 */
	private void cancelOrderData() {
		// Asks for the store's manager, keyed by the branchId from the loaded detail rather than
		// the intent field.
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		String branchId2 = storeDetailVo.getBranchId();
		map.put("branchId", branchId2);
		requestVo.context = context;
		requestVo.requestDataMap = map;
		requestVo.requestUrl = "/UserDetailInfo/getManager/";
		requestVo.jsonParser = new OrderHistoryParser(context, new Handler());
		if (NetUtil.hasNetwork(context)) {
			// The progress dialog is created in onPre and dismissed in onPost, so it closes on
			// success and on failure alike.
			new NetTask<String>(false, StoreDetailActivity.this) {
				private Dialog showProgressDialog;

				@Override
				protected void onPre() {
					showProgressDialog = BaseDialogs.alertProgress(StoreDetailActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if(showProgressDialog!=null){
						showProgressDialog.dismiss();
					}

					// One message covers every failure path: a null result, a status other than
					// "200" and unparseable JSON.
					String isOnLineString = "客服不在线，请拨打"+
							storeDetailVo.getTelephone()+"咨询";

					// 一、判断 网络请求的 成功/失败
					if(result==null){// 请求服务器 失败
						ToastUtils.showShort(context, isOnLineString);
					}else{// 请求成功，进行第二步

						try {
							// 二、判断 返回的状态
							JSONObject jsonObject = new JSONObject(result);
							// getString throws JSONException when a key is missing; the catch
							// below turns that into the same toast.
							String status = jsonObject.getString("status");
							String data = jsonObject.getString("data");


							if( !"200".equals(status)){// 提交的数据 错误
								ToastUtils.showShort(context, isOnLineString);

							}else{// 提交的数据 正确，进行第三步

								// "data" holds a JSON object as a string, so it is parsed a second
								// time to read the manager's userId, name and photo.
								JSONObject jsonObject2 = new JSONObject(data);
								String userId= jsonObject2.getString("userId");
								String name = jsonObject2.getString("name");
								String photo = jsonObject2.getString("photo");
								String rongToken = sp.getString("rongToken", "");

								// Chat is set up with the stored token, then the manager's name
								// and photo are registered so the chat can show them, and then the
								// private chat opens with the manager's userId as the target.
								ChatInit.init(getApplicationContext(), rongToken);
								ChatInit.refreshUserInfo(new UserInfo(userId, name, 
										Uri.parse(photo)));
								RongIM.getInstance().startPrivateChat(StoreDetailActivity.this,
										userId, name);

							}

						} catch (JSONException e) {
							ToastUtils.showShort(context, isOnLineString);
							e.printStackTrace();
						}
					}
				}
			}.execute(requestVo);
		} else {
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
		}
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void initUI() {
		// The content view must be set before any findViewById call on the activity.
		setContentView(com.normerex.phone.customer.R.layout.activity_detail_store);
		designer_bottom_order_button = findViewById(com.normerex.phone.customer.R.id.designer_bottom_order_button);//下单
		store_header_text = (TextView) findViewById(com.normerex.phone.customer.R.id.store_header_text);//门店头
		// Stays hidden until the detail has loaded; showDetailInterface makes it visible.
		designer_bottom_order_button.setVisibility(View.INVISIBLE);//默认隐藏，加载详情后再显示
		app_progressbar_layout = findViewById(com.normerex.phone.customer.R.id.app_progressbar_layout);//初始进度
		app_progressbar = findViewById(com.normerex.phone.customer.R.id.app_progressbar);//初始进度
		app_toast = (TextView) findViewById(com.normerex.phone.customer.R.id.app_toast);//初始进度
		app_defeat_toast = (TextView) findViewById(com.normerex.phone.customer.R.id.app_defeat_toast);
		list_store = (PullToRefreshListView) findViewById(com.normerex.phone.customer.R.id.list_store);
		// Pull-to-refresh is disabled, but the list still adds its own header row, which the
		// item-click offset counts.
		list_store.setMode(PullToRefreshBase.Mode.DISABLED);
		designer_back = findViewById(com.normerex.phone.customer.R.id.designer_back);//返回

		// Inflated with no parent; it becomes part of the list only through addHeaderView after
		// data arrives.
		header_view = LayoutInflater.from(context).inflate(com.normerex.phone.customer.R.layout.view_store_detail, null, false);
		store_gallery = (MyGallery) header_view.findViewById(com.normerex.phone.customer.R.id.store_gallery);//门店轮播
		stroe_detail_name_text = (TextView) header_view.findViewById(com.normerex.phone.customer.R.id.stroe_detail_name_text);//门店名
		stroe_detail_sort_image = (ImageView) header_view.findViewById(com.normerex.phone.customer.R.id.stroe_detail_sort_image);//门店类型
		stroe_detail_ratingBar1 = (RatingBar) header_view.findViewById(com.normerex.phone.customer.R.id.stroe_detail_ratingBar1);//综合评分星级
		stroe_detail_env_text = (TextView) header_view.findViewById(com.normerex.phone.customer.R.id.stroe_detail_env_text);// 环境
		stroe_detail_service_text = (TextView) header_view.findViewById(com.normerex.phone.customer.R.id.stroe_detail_service_text);// 服务
		stroe_detail_phone_text = (TextView) header_view.findViewById(com.normerex.phone.customer.R.id.stroe_detail_phone_text);//门店电话
		store_detail_consult_text = (TextView) header_view.findViewById(com.normerex.phone.customer.R.id.store_detail_consult_text);//门店咨询
		store_detail_address_text = (TextView) header_view.findViewById(com.normerex.phone.customer.R.id.store_detail_address_text);//门店地址
		pricelist_rel = header_view.findViewById(com.normerex.phone.customer.R.id.pricelist_rel);//门店价卡
		designerlist_text = (TextView) header_view.findViewById(com.normerex.phone.customer.R.id.designerlist_text);//造型师数量
		designerlist_rel = header_view.findViewById(com.normerex.phone.customer.R.id.designerlist_rel);//造型师数量为空时隐藏该view
		store_header_image = (ImageView) header_view.findViewById(com.normerex.phone.customer.R.id.store_header_image);
		gridview = (NoScrollGridView) header_view.findViewById(com.normerex.phone.customer.R.id.gridview);
	}

	/**
	 * Loads the store detail. requesting() and requestComplete() come from BaseActivity and
	 * bracket the call. A null result shows noDate(3), and having no network shows noDate(4)
	 * without sending anything.
	 */
	private void requestData() {
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("branchId", branchId);
		map.put("groupCode", "AEW");
		requestVo.context = this;
		requestVo.requestDataMap = map;
		requestVo.requestUrl = "/PartyBranchInfo/findBranchDetail/";
		// The parser turns the response into the StoreDetailVo that onPost receives.
		requestVo.jsonParser = new StoreDetailParser(this, handler);
		if (NetUtil.hasNetwork(this)) {
			new NetTask<StoreDetailVo>(true, this) {
				@Override
				protected void onPre() {
					requesting();
				}

				@Override
				protected void onPost(StoreDetailVo result) {
					// Called before the null check, so the loading state ends whether or not data
					// came back.
					requestComplete();
					if (result != null) {
						storeDetailVo = result;
						//展示界面
						showDetailInterface();
						pageItems = storeDetailVo.getDesignerList();
						//联系人存储数据库
						ArrayList<MUser2> userList = new ArrayList<MUser2>();
						// Only stylists with a non-null userId are saved as contacts, and an empty
						// photo is stored as "".
						for (OrderDesignerVo vo : pageItems) {
							if (vo.getUserId()!=null) {
								userList.add(new MUser2(
										vo.getUserId(), 
										vo.getName(),
										!TextUtils.isEmpty(vo.getPhoto()) ? vo.getPhoto()  : ""));
							}
						}
						if(userList != null && userList.size() > 0){
							FriendsDao dao = new FriendsDao(getApplicationContext());
							dao.insertListData(userList, 0);
						}
						// The header is attached before setAdapter; the header and the stylist
						// rows then scroll as one list.
						list_store.addHeaderView(header_view);
						OrderDesignerAdapter adapter = new OrderDesignerAdapter(StoreDetailActivity.this,pageItems,"");
						// Wraps the adapter with no extra header or footer lists of its own;
						// header_view comes in through addHeaderView.
						HeaderViewListAdapter headerAdapter = new HeaderViewListAdapter(null, null, adapter);
						list_store.setAdapter(headerAdapter);
					} else {
						noDate(3);
					}
				}
			}.execute(requestVo);
		} else {
			noDate(4);
		}
	}

	@Override
	protected void noDate(int type) {
		switch(type){
		case 3:
			requestNoContent(com.normerex.phone.customer.R.string.null_error,R.drawable.icon_wifi,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestData();
				}
			});
			break;
		default:
			super.noDate(type);
			break;
		}
	}

	/**
	 * 展示门店详情数据
	 */
	protected void showDetailInterface(
			) {
		// Shown first; the operation status check further down may hide it again.
		designer_bottom_order_button.setVisibility(View.VISIBLE);//显示下单
		//门店信息
		String mainPhoto = storeDetailVo.getMainPhoto();//显示头照片
		String photos = storeDetailVo.getPhotos();//显示轮播照片
		if (!TextUtils.isEmpty(photos)) {//如果轮播照片有
			// Photos arrive comma-separated. "a.jpg,b.jpg" gives 2 entries and the sliding
			// gallery, while "a.jpg" gives 1 and the single image. String.split drops trailing
			// empties, so "a.jpg," also counts as 1.
			final String[] split = photos.split(",");
			int length = split.length;
			if (length == 1) {//只有一张图显示单张
				store_header_image.setVisibility(View.VISIBLE);//显示单张图片
				store_gallery.setVisibility(View.GONE);//隐藏gallery
				imageLoader.displayImage(split[0], store_header_image,options);
			}else {//轮播图展示多张照片
				store_header_image.setVisibility(View.GONE);//隐藏单张
				store_gallery.setVisibility(View.VISIBLE);//显示gallery
				StroeGalleryAdapter gAdapter = new StroeGalleryAdapter(this,split);
				store_gallery.setAdapter(gAdapter);
				// Sliding is started here too, because onResume has already run before the data
				// arrives.
				store_gallery.startAutoSlide();
			}
		}else if(!TextUtils.isEmpty(mainPhoto)){//如果照片组为空，有主照片单张
			store_header_image.setVisibility(View.VISIBLE);//显示单张图片
			store_gallery.setVisibility(View.GONE);//隐藏gallery
			imageLoader.displayImage(mainPhoto, store_header_image,options);
		}else {//只显示一张默认图
			store_header_image.setVisibility(View.VISIBLE);//显示单张图片
			store_gallery.setVisibility(View.GONE);//隐藏gallery
			store_header_image.setImageResource(R.drawable.pic_store_moren);
		}

		//门店名
		String name = storeDetailVo.getName();
		if (!TextUtils.isEmpty(name)) {
			stroe_detail_name_text.setText(name);
			store_header_text.setText(name);
		}else {
			// Only the header name is cleared; store_header_text keeps its layout text.
			stroe_detail_name_text.setText("");
		}
		//门店状态-判断下单
		String OperationStatus = storeDetailVo.getOperationStatus();
		// "1" shows the order button and any other non-empty value hides it. An empty status
		// leaves the button visible from the start of this method.
		if (!TextUtils.isEmpty(OperationStatus)) {
			if ("1".equals(OperationStatus)) {
				designer_bottom_order_button.setVisibility(View.VISIBLE);//显示下单
			}else {
				designer_bottom_order_button.setVisibility(View.GONE);//隐藏下单
			}
		}

		// 对“门店详情传入的门店类别” 进行处理      1：直营   其他：加盟
		String type = storeDetailVo.getType();
		if (!TextUtils.isEmpty(type)) {
			if ("1".equals(type)) {
				//标记1：显示直营图标
				stroe_detail_sort_image.setBackgroundResource(com.normerex.phone.customer.R.drawable.icon_zhiying);
			} else {
				//其他：显示加盟图标
				stroe_detail_sort_image.setBackgroundResource(com.normerex.phone.customer.R.drawable.icon_jiameng);
			}
		}else {
			// An empty type falls back to the same icon as "1".
			stroe_detail_sort_image.setBackgroundResource(com.normerex.phone.customer.R.drawable.icon_zhiying);
		}

		String avgComRemark = storeDetailVo.getAvgComRemark();
		if (!TextUtils.isEmpty(avgComRemark)) {
			//评分星级
			try {
				// For example, "4.5" gives 4.5 stars. A non-numeric value is swallowed, leaving
				// the rating bar unchanged.
				stroe_detail_ratingBar1.setRating(Float.parseFloat(avgComRemark));
			} catch (Exception e) {
			}
		}else {
			stroe_detail_ratingBar1.setRating(0);
		}

		String avgEnvRemark = storeDetailVo.getAvgEnvRemark();
		if (!TextUtils.isEmpty(avgEnvRemark)) {
			//  环境评分
			stroe_detail_env_text.setText("环境：" + avgEnvRemark);
		}else {
			// A missing environment score is displayed as 0, and the service score below does the
			// same.
			stroe_detail_env_text.setText("环境：0");
		}

		String avgSerRemark = storeDetailVo.getAvgSerRemark();
		if (!TextUtils.isEmpty(avgSerRemark)) {
			// 服务评分
			stroe_detail_service_text.setText("服务：" + avgSerRemark);
		}else {
			stroe_detail_service_text.setText("服务：0");
		}

		String telephone = storeDetailVo.getTelephone();
		if (!TextUtils.isEmpty(telephone)) {
			// 电话
			stroe_detail_phone_text.setText(telephone);
		}else {
			// Empty or null phone text is cleared; tapping it then opens no dialog.
			stroe_detail_phone_text.setText("");
		}

		String address = storeDetailVo.getAddress();
		if (!TextUtils.isEmpty(address)) {
			// 地址
			store_detail_address_text.setText(address);
		}else {
			store_detail_address_text.setText("");
		}

		String designerCount = storeDetailVo.getDesignerCount();
		// For example, "5" shows "造型师(共5个)". An empty count hides the whole stylist row instead of
		// showing zero.
		if (!TextUtils.isEmpty(designerCount)) {
			// 设计师
			designerlist_text.setText("造型师(共" + designerCount +"个)");
		}else {
			designerlist_rel.setVisibility(View.GONE);//隐藏
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	protected void initListeners() {
		// Each of these views sends its click to this activity's onClick, which tells them apart
		// by view id.
		designer_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		designer_bottom_order_button.setOnClickListener(this);
		stroe_detail_phone_text.setOnClickListener(this);
		store_detail_consult_text.setOnClickListener(this);
		pricelist_rel.setOnClickListener(this);
		//详情跳转
		list_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// 列表前有下拉刷新头和门店详情头两个头部
					OrderDesignerVo orderDesignerVo = pageItems.get(position-2);
					String userId = orderDesignerVo.getUserId();
					Intent intent=new Intent(getApplicationContext(),DesignerDetailActivity.class);
					// The stylist screen is opened by the stylist's userId, which may be null for
					// stylists that were skipped when saving contacts.
					intent.putExtra("designerUserId", userId);
					startActivity(intent);
					StoreDetailActivity.this.overridePendingTransition(com.normerex.phone.customer.R.anim.activity_left_in, com.normerex.phone.customer.R.anim.activity_left_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
