/*
 * Shows the product-detail contents page for the goods held by the host MStoreGoodDetailsUI. It
 * builds an auto-advancing image carousel, the name and price, the coupon and top badges, the
 * chosen colour and count, and the first review with up to three photos. Two bottom-sheet dialogs
 * cover product parameters and colour/quantity choice. Data flows one way from the activity's
 * GoodsDetailsBean: onCreateView runs initUI, then bindEvent, which calls initData, which fills
 * Banans and builds the pager in initBanner. The summary TextView tv_goodsdetails_num_color
 * doubles as state: getNum parses the quantity back out of its text, and Buynow and Join2Car
 * combine it with select_color and select_color_id. MyHandler and isRun drive the carousel, while
 * touches, onPause and onResume stop and restart it.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mstore.bean.ColorBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.GoodsDetailsBean;
import com.telrivio.library.mstore.ui.MStoreConfirmBillUI;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.ui.MStoreImageDetailsUI;
import com.telrivio.library.mstore.view.FlowLayout;
import com.telrivio.library.mstore.view.TagAdapter;
import com.telrivio.library.mstore.view.TagFlowLayout;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.telrivio.library.view.SettingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品包含fragment
 */
public class ShangpinContainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initUI finds every child view through it, so it must be
	 * set before initUI runs.
	 */
	private View mView;

	/**
	 * Host activity cast in onAttach; it owns the GoodsDetailsBean that every data method reads,
	 * so the fragment must be attached to an MStoreGoodDetailsUI or the cast throws
	 * ClassCastException.
	 */
	private MStoreGoodDetailsUI mActivity;
	
	/**
	 * Holds the 1-based index of the visible carousel image followed by "/", rewritten in
	 * onPageSelected.
	 */
	private TextView tv_currentpage;

	/**
	 * Holds the number of real images, never counting the two wrap pages the pager adds.
	 */
	private TextView tv_totalpage;

	private TextView tv_sp_contain_tips;

	private ImageView iv_sp_contain_recommend;

	private TextView tv_goodsdetails_name;

	private TextView tv_new_good_price;
	
	/**
	 * Summary line in the form "已选：<colour> <n>件"; getNum reads the quantity back from its last
	 * space-separated token, so this text format and that parser must change together.
	 */
	private TextView tv_goodsdetails_num_color;

	private TextView tv_sp_contain_pingjia_num;

	private LinearLayout ll_sp_contain_commend;

	private TextView tv_sp_contain_showall;

	private TextView tv_sp_contain_commend_no;

	/**
	 * Its visibility is set only in the one-image case (shown) and the no-image case (hidden);
	 * with several images it keeps its layout default.
	 */
	private LinearLayout ll_circel;
	/**
	 * Static image used instead of the pager when there are fewer than two images.
	 */
	private ImageView iv_sp_contain_content;

	/**
	 * Shared loader options for banner pages, review photos and the dialog thumbnail: placeholders
	 * for empty, loading and failed loads, memory and disk caching, RGB_565 bitmaps at half the
	 * bytes of ARGB_8888, and sampled-down decoding.
	 */
	private DisplayImageOptions mOptions;

	/**
	 * Real image URLs in display order: the product picture, then up to four detail pictures, with
	 * empty ones skipped. With two or more entries the pager wraps them in two extra pages.
	 */
	private List<String> Banans;

	private ViewPager vp_goodsdetails;

	/**
	 * Pager pages, rebuilt on each initBanner call; the size is Banans.size()+2 for two or more
	 * images, 1 for one image and 0 for none.
	 */
	private List<ImageView> imageViews;

	/**
	 * Delay in milliseconds between automatic page advances, and before the first one.
	 */
	private int sleepTime = 2000;
	
	/**
	 * True while an advance message chain is running; it stops initData, ACTION_UP and onResume
	 * from starting a second chain, which would double the paging speed.
	 */
	public boolean isRun = false;// 是否循环

	private RelativeLayout rl_goodsdetails_canshu;

	private RelativeLayout rl_goodsdetails_num_color;

	private TextView tv_gd_name;

	private TextView tv_gd_commend;

	private TextView tv_gd_color;

	private RelativeLayout rl_gd_title;

	private ImageView iv_gd_recommend_photo1;

	private ImageView iv_gd_recommend_photo2;

	private ImageView iv_gd_recommend_photo3;

	private LinearLayout ll_gooddetails_photo;

	/**
	 * One-element order list passed to the confirm screen; it is cleared before each purchase so
	 * only the current item is sent.
	 */
	private List<ConfirmBean> ConList = new ArrayList<ConfirmBean>();

	/**
	 * Name of the chosen colour; empty or null means nothing is chosen, which blocks quantity
	 * edits, buying and adding to the cart.
	 */
	private String select_color;

	/**
	 * Attribute id of the chosen colour, sent as productAttrId; set to -1 when the selection is
	 * cleared in the dialog.
	 */
	private int select_color_id;

	/**
	 * Hidden in initUI and never shown again by this class.
	 */
	private View view_commend_sp;
	
	private View view_commend_sp_line;
	
	/**
	 * Carousel timer, created with the fragment so it already exists when initData posts its first
	 * message.
	 */
	MyHandler myHandler=new MyHandler(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=(MStoreGoodDetailsUI) activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's own layout_width and layout_height from XML
		// are not resolved against the container.
		mView = inflater.inflate(
				R.layout.mstore_shangpin_contain_fragment, null);
		// initUI must run before bindEvent, because bindEvent attaches listeners to the views
		// found there and then fills them with data.
		initUI();
		bindEvent();
		return mView;
	}
	
	@Override
	protected void initUI() {
		mOptions=new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnLoading(R.drawable.img_moren_picture_big)//设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)	
                .build();
				
		vp_goodsdetails = (ViewPager) mView.findViewById(R.id.vp_goodsdetails);
		tv_currentpage = (TextView) mView.findViewById(R.id.tv_currentpage);
		tv_totalpage = (TextView) mView.findViewById(R.id.tv_totalpage);
		tv_sp_contain_tips = (TextView) mView.findViewById(R.id.tv_sp_contain_tips);
		iv_sp_contain_recommend = (ImageView) mView.findViewById(R.id.iv_sp_contain_recommend);

		tv_goodsdetails_name = (TextView) mView.findViewById(R.id.tv_goodsdetails_name);
		tv_new_good_price = (TextView) mView.findViewById(R.id.tv_new_good_price);
		
		rl_goodsdetails_canshu = (RelativeLayout) mView.findViewById(R.id.rl_goodsdetails_canshu);
		rl_goodsdetails_num_color = (RelativeLayout) mView.findViewById(R.id.rl_goodsdetails_num_color);
		
		tv_goodsdetails_num_color = (TextView) mView.findViewById(R.id.tv_goodsdetails_num_color);
		
		tv_sp_contain_pingjia_num = (TextView) mView.findViewById(R.id.tv_sp_contain_pingjia_num);
		ll_sp_contain_commend = (LinearLayout) mView.findViewById(R.id.ll_sp_contain_commend);
		tv_sp_contain_showall = (TextView) mView.findViewById(R.id.tv_sp_contain_showall);
		tv_sp_contain_commend_no = (TextView) mView.findViewById(R.id.tv_sp_contain_commend_no);
		
		ll_circel = (LinearLayout) mView.findViewById(R.id.ll_circel);
		iv_sp_contain_content = (ImageView) mView.findViewById(R.id.iv_sp_contain_content);
		
		tv_gd_name = (TextView) mView.findViewById(R.id.tv_gd_name);
		tv_gd_commend = (TextView) mView.findViewById(R.id.tv_gd_commend);
		tv_gd_color = (TextView) mView.findViewById(R.id.tv_gd_color);
		view_commend_sp=mView.findViewById(R.id.view_commend_sp);
		view_commend_sp_line=mView.findViewById(R.id.view_commend_sp_line);
		view_commend_sp.setVisibility(View.GONE);
		view_commend_sp_line.setVisibility(View.GONE);
		
		// Colours the reviewer name with the title text colour from resources.
		tv_gd_name.setTextColor(mActivity.getResources().getColor(R.color.title_text));
		rl_gd_title = (RelativeLayout) mView.findViewById(R.id.rl_gd_title);
		// Forces the review title row to full width and a height of 50; the cast needs the row's
		// parent to be a LinearLayout, and 50 is raw pixels, not dp.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rl_gd_title.getLayoutParams();
		rl_gd_title.getLayoutParams();
		lParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
		lParams.height= 50;
		rl_gd_title.setLayoutParams(lParams );
		
		iv_gd_recommend_photo1 = (ImageView) mView.findViewById(R.id.iv_gd_recommend_photo1);
		iv_gd_recommend_photo2 = (ImageView) mView.findViewById(R.id.iv_gd_recommend_photo2);
		iv_gd_recommend_photo3 = (ImageView) mView.findViewById(R.id.iv_gd_recommend_photo3);
		
		ll_gooddetails_photo = (LinearLayout) mView.findViewById(R.id.ll_gooddetails_photo);
		
	}

	@Override
	protected void bindEvent() {
		// Created only once, so later initData calls clear and refill the same list.
		if(Banans==null){
			Banans = new ArrayList<String>();
		}
		
		rl_goodsdetails_canshu.setOnClickListener(this);
		rl_goodsdetails_num_color.setOnClickListener(this);
		tv_sp_contain_showall.setOnClickListener(this);
		iv_gd_recommend_photo1.setOnClickListener(this);
		iv_gd_recommend_photo2.setOnClickListener(this);
		iv_gd_recommend_photo3.setOnClickListener(this);
		
		// Data loads only after every click listener is in place.
		initData();
	}

	private void initData() {
		// Does nothing when the activity is finishing or has no bean yet; the views then keep
		// their layout defaults.
		if(mActivity!=null&&!mActivity.isFinishing()){
			GoodsDetailsBean bean=mActivity.getGDBean();
			if(bean!=null){
				// Empties the list by removing all of its own elements, so a repeated call does
				// not duplicate images.
				Banans.removeAll(Banans);
				if(!TextUtils.isEmpty(bean.getProductPic())){
					Banans.add(bean.getProductPic());
				}
				if(!TextUtils.isEmpty(bean.getDetailPicture1())){
					Banans.add(bean.getDetailPicture1());
				}
				if(!TextUtils.isEmpty(bean.getDetailPicture2())){
					Banans.add(bean.getDetailPicture2());
				}
				if(!TextUtils.isEmpty(bean.getDetailPicture3())){
					Banans.add(bean.getDetailPicture3());
				}
				if(!TextUtils.isEmpty(bean.getDetailPicture4())){
					Banans.add(bean.getDetailPicture4());
				}
				// Must follow the filling above, because initBanner sizes the pager from Banans.
				initBanner();
				// Auto-scroll starts only with two or more images. For example, a product picture
				// plus two detail pictures gives a size of 3, and the first advance is posted 2000
				// ms later.
				if(Banans!=null&&Banans.size()>1&&!isRun){
					isRun=true;
					myHandler.sendEmptyMessageDelayed(0,sleepTime);//发送延时消息
				}
				
				String isCoupon = bean.getIsCoupon();
				// The coupon tip shows only for the exact string "1"; null, empty and every other
				// value hide it.
				if(!TextUtils.isEmpty(isCoupon)&&isCoupon.equals("1")){
					tv_sp_contain_tips.setVisibility(View.VISIBLE);
				}else{
					tv_sp_contain_tips.setVisibility(View.GONE);
				}
				tv_goodsdetails_name.setText(bean.getProductName());
				tv_new_good_price.setText("￥"+bean.getProductPrice());
				
				if(bean.getIsTop()==1){
					iv_sp_contain_recommend.setVisibility(View.VISIBLE);
				}else{
					iv_sp_contain_recommend.setVisibility(View.GONE);
				}
				
				List<ColorBean> cl = bean.getColour();
				// Preselects the first colour in the summary line with a count of 1, which is what
				// getNum later reads. The ColorBean flag is left untouched here; the dialog marks
				// it when it finds no flagged colour.
				if (cl != null && cl.size() > 0) {
					 tv_goodsdetails_num_color.setText("已选："+cl.get(0).getAttrName()+" 1件");
					 select_color = cl.get(0).getAttrName();
					 select_color_id=cl.get(0).getAttrId();
				}
				
				int remarkNum = bean.getRemarkNum();
				// With no reviews, the review block is swapped for the empty-state text.
				if(remarkNum==0){
					tv_sp_contain_pingjia_num.setText("商品评价(0)");
					ll_sp_contain_commend.setVisibility(View.GONE);
					tv_sp_contain_commend_no.setVisibility(View.VISIBLE);
				}else{
					ll_sp_contain_commend.setVisibility(View.VISIBLE);
					tv_sp_contain_commend_no.setVisibility(View.GONE);
					tv_sp_contain_pingjia_num.setText("商品评价("+remarkNum+")");
					tv_gd_name.setText(bean.getRemarkName());
					tv_gd_commend.setText(bean.getAssesment());
					tv_gd_color.setText("颜色分类："+bean.getAttrName());
					
					// A missing review photo is made INVISIBLE rather than GONE, so the remaining
					// photos keep their slots. The whole photo row is hidden only when all three
					// are missing.
					if(!TextUtils.isEmpty(bean.getShowPhoto1())){
						ImageLoader.getInstance().displayImage(bean.getShowPhoto1(),iv_gd_recommend_photo1,mOptions);
					}else{
						iv_gd_recommend_photo1.setVisibility(View.INVISIBLE);
					}
					
					if(!TextUtils.isEmpty(bean.getShowPhoto2())){
						ImageLoader.getInstance().displayImage(bean.getShowPhoto2(),iv_gd_recommend_photo2,mOptions);
					}else{
						iv_gd_recommend_photo2.setVisibility(View.INVISIBLE);
					}
					
					if(!TextUtils.isEmpty(bean.getShowPhoto3())){
						ImageLoader.getInstance().displayImage(bean.getShowPhoto3(),iv_gd_recommend_photo3,mOptions);
					}else{
						iv_gd_recommend_photo3.setVisibility(View.INVISIBLE);
					}
					
					if(iv_gd_recommend_photo1.getVisibility()==View.INVISIBLE&&iv_gd_recommend_photo2.getVisibility()==View.INVISIBLE&&iv_gd_recommend_photo3.getVisibility()==View.INVISIBLE){
						ll_gooddetails_photo.setVisibility(View.GONE);
					}else{
						ll_gooddetails_photo.setVisibility(View.VISIBLE);
					}
					
				}
			}
		}
	}
	
	private void initBanner() {
		// A fresh list is made on each call, and a new adapter is set below, so pages from an
		// earlier call are dropped.
		imageViews = new ArrayList<ImageView>();
		int length=Banans.size();
		// Shows the real count, for example 3, even though the pager then holds 5 pages.
		tv_totalpage.setText(String.valueOf(length));
		if(length>1){
			// With n > 1 images the pages are [copy of last, images 1..n, copy of first], so
			// swiping past either end lands on a copy that onPageScrolled swaps for the real page.
			// For n = 3, pages 0 to 4 show images 3, 1, 2, 3, 1.
			length+=2;//首尾加2张图
		}else if(length==1){
			ll_circel.setVisibility(View.VISIBLE);
			vp_goodsdetails.setVisibility(View.GONE);
			iv_sp_contain_content.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Banans.get(0),iv_sp_contain_content,mOptions);
		}else{
			ll_circel.setVisibility(View.GONE);
			vp_goodsdetails.setVisibility(View.GONE);
			iv_sp_contain_content.setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < length; i++) {
			ImageView imageView=new ImageView(mActivity);
			ViewGroup.LayoutParams viewpagerImageViewParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(viewpagerImageViewParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		vp_goodsdetails.setAdapter(new ViewPagerAdapter());
		//为viewpager设置触摸监听
		vp_goodsdetails.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://停止
					// Pressing stops auto-advance and drops queued messages so the timer does not
					// move the page during a drag.
					if (isRun) {
						isRun=false;
						myHandler.removeCallbacksAndMessages(null);
					}
					break;
				case MotionEvent.ACTION_UP://继续
					// Lifting the finger restarts the timer with a full delay. Returning false
					// below lets the ViewPager still handle the gesture.
					if (Banans!=null&&!isRun&&Banans.size()>1) {
						isRun=true;
						myHandler.sendEmptyMessageDelayed(0,sleepTime);
					}
					break;
				}
				return false;
			}
		});
		vp_goodsdetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps a pager position to a 1-based real index with (position + n - 1) % n + 1.
				// For n = 3, position 1 gives 1, position 3 gives 3, wrap page 4 gives 1 and wrap
				// page 0 gives 3.
				tv_currentpage.setText(String.valueOf((position+Banans.size()-1)%Banans.size()+1)+"/");
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Acts only when a page has settled, with a pixel offset of 0. Settling on wrap
				// page 0 jumps to real page n, and settling on n+1 jumps to page 1, without
				// animation so the swap is not visible. For n = 3, settling on 4 moves to 1.
				if (arg2 == 0&&Banans.size()>1) {
					int pos=0;
					if (0 == arg0) {
						pos=Banans.size();
					}else if ((Banans.size() + 1) == arg0) {
						pos=1;
					}else {
						pos=arg0;
					}
					if (arg0 != pos) {
						vp_goodsdetails.setCurrentItem(pos, false);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts on page 1, the first real image, instead of the wrap copy at page 0.
		if(length>1){
			vp_goodsdetails.setCurrentItem(1);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; each of the three review photos passes its slot index, 0 to 2.
		if(v.getId()==R.id.rl_goodsdetails_canshu){
			showCanShuData();
		}else if(v.getId()==R.id.rl_goodsdetails_num_color){
			showNumOrColor();
		}else if(v.getId()==R.id.tv_sp_contain_showall){
			if(mActivity!=null&&!mActivity.isFinishing()){
				mActivity.setTab2();
			}
		}else if(v.getId()==R.id.iv_gd_recommend_photo1){
			Jump2Details(0);
		}else if(v.getId()==R.id.iv_gd_recommend_photo2){
			Jump2Details(1);
		}else if(v.getId()==R.id.iv_gd_recommend_photo3){
			Jump2Details(2);
		}
	}

	/**
	 * Collects the non-empty review photo URLs and opens the image viewer at the clicked slot
	 * index. The list travels as a Serializable extra under "list", with the index under
	 * "position".
	 */
	private void Jump2Details(int index) {
		if(mActivity!=null&&mActivity.getGDBean()!=null){
			GoodsDetailsBean bean = mActivity.getGDBean();
			List<String> imageList=new ArrayList<String>();
			if(!TextUtils.isEmpty(bean.getShowPhoto1())){
				imageList.add(bean.getShowPhoto1());
			}
			if(!TextUtils.isEmpty(bean.getShowPhoto2())){
				imageList.add(bean.getShowPhoto2());
			}
			if(!TextUtils.isEmpty(bean.getShowPhoto3())){
				imageList.add(bean.getShowPhoto3());
			}
			Intent intent=new Intent(mActivity,MStoreImageDetailsUI.class);
			Bundle bundle=new Bundle();
			bundle.putInt("position", index);//点击的图片位置
			bundle .putSerializable("list", (Serializable)imageList);//传递的集合数据
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 选择颜色数量
	 */
	public void showNumOrColor() {
		// 设置Dialog
		final Dialog dialog = new Dialog(mActivity, R.style.customDialog);
		// Bottom sheet that closes on an outside tap; the window attributes below anchor it at the
		// bottom, span the full width and use the dialog animation style.
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(mActivity, R.layout.mstore_sp_contain_numorcolor, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.dialogAnimation; 
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Views are filled and wired before show, so the sheet opens with its data in place.
		updateNumColorView(dialog,view);
		dialog.show();
	}

	
	/**
	 * Fills the colour/quantity sheet and wires its controls. Every edit writes to select_color,
	 * select_color_id and the summary line, which is the state read after the sheet closes.
	 */
	private void updateNumColorView(final Dialog dialog, View view) {
		final LayoutInflater mInflater = LayoutInflater.from(mActivity);
		
		TextView tv_sp_numcolor_name = (TextView) view.findViewById(R.id.tv_sp_numcolor_name);
		TextView tv_sp_numcolor_price = (TextView) view.findViewById(R.id.tv_sp_numcolor_price);
		RoundedImageView riv_sp_numcolor_photo = (RoundedImageView) view.findViewById(R.id.riv_sp_numcolor_photo);
		final TagFlowLayout flowlayout_sp = (TagFlowLayout) view.findViewById(R.id.flowlayout_sp);
		TextView tv_sp_numcolor_reduce = (TextView) view.findViewById(R.id.tv_sp_numcolor_reduce);
		final EditText et_sp_numcolor = (EditText) view.findViewById(R.id.et_sp_numcolor);
		TextView tv_sp_numcolor_add = (TextView) view.findViewById(R.id.tv_sp_numcolor_add);
		ImageView iv_sp_numcolor_buynow = (ImageView) view.findViewById(R.id.iv_sp_numcolor_buynow);
		ImageView iv_sp_numcolor_joinshopcar = (ImageView) view.findViewById(R.id.iv_sp_numcolor_joinshopcar);
		
		if(mActivity!=null&&!mActivity.isFinishing()){
			final GoodsDetailsBean bean = mActivity.getGDBean();
			if(bean!=null){
				final List<ColorBean> cl = bean.getColour();
				
				// If no ColorBean carries flag 1, the first colour is marked and chosen, so the
				// sheet opens with one highlighted colour whenever any colour exists.
				if(!isSelected(cl)&&cl!=null&&cl.size()>0){
					cl.get(0).setFlag(1);
					select_color=cl.get(0).getAttrName();
					select_color_id=cl.get(0).getAttrId();
				}
				
				// The quantity box starts from the summary line's count, falling back to 1 when
				// getNum returns -1 for empty text or the "请选择颜色及数量" prompt.
				if(getNum()==-1){
					et_sp_numcolor.setText("1");
				}else{
					et_sp_numcolor.setText(getNum()+"");
				}
				
				// Styles each tag from its ColorBean flag: 1 gives the selected look and 0 the
				// normal look. Any other value keeps the inflated defaults.
				final TagAdapter<ColorBean> tagAdapter = new TagAdapter<ColorBean>(cl) {
					@Override
					public View getView(FlowLayout parent, int position, ColorBean t) {
						TextView tv = (TextView) mInflater.inflate(R.layout.mstore_sp_color_tv, flowlayout_sp, false);
						tv.setText(cl.get(position).getAttrName());
						int flag = cl.get(position).getFlag();
						if(flag==1){
							tv.setBackgroundResource(R.drawable.bg_mstore_tag_selected);
							tv.setTextColor(mActivity.getResources().getColor(R.color.confirm_mormal));
						}else if(flag==0){
							tv.setBackgroundResource(R.drawable.bg_mstore_tag_normal);
							tv.setTextColor(mActivity.getResources().getColor(R.color.mstore_canshu_text));
						}
						return tv;
					}
				};
				flowlayout_sp.setAdapter(tagAdapter);
				flowlayout_sp.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
					@Override
					public void onSelected(Set<Integer> selectPosSet) {
						// Turns the selection set into a bare index by stripping the brackets, so
						// "[2]" becomes "2". Integer.valueOf below needs the tag layout to report
						// at most one position.
						String s = selectPosSet.toString().replace("[", "").replace("]", "");
						if(!TextUtils.isEmpty(s)){
							// Choosing a colour rewrites the summary line at once with the current
							// box count.
							select_color=cl.get(Integer.valueOf(s)).getAttrName();
							select_color_id = cl.get(Integer.valueOf(s)).getAttrId();
							
							 tv_goodsdetails_num_color.setText("已选："+select_color+" "+et_sp_numcolor.getText().toString().trim()+"件");
						}else{
							 // Deselecting clears the choice, sets the id to -1 and resets the
							 // count to 1. The text watcher then sees "1" with no colour and
							 // leaves it alone.
							 select_color="";
							 select_color_id = -1;
							 et_sp_numcolor.setText("1");
						}
						
						//单选逻辑
						if(!TextUtils.isEmpty(s)&&cl.get(Integer.valueOf(s)).getFlag()==0){
							for (int i = 0; i < cl.size(); i++) {
								cl.get(i).setFlag(0);
							}
							cl.get(Integer.valueOf(s)).setFlag(1);
						}
						
						// Redraws the tags so their backgrounds follow the updated flags.
						tagAdapter.notifyDataChanged();
					}
				});
				//加载图片
				ImageLoader.getInstance().displayImage(bean.getProductPic(), riv_sp_numcolor_photo, mOptions);
				tv_sp_numcolor_name.setText(bean.getProductName());
				tv_sp_numcolor_price.setText("￥"+bean.getProductPrice());
				tv_sp_numcolor_reduce.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Decrementing needs a chosen colour and a non-empty count. A count of
						// "1", or anything at or below zero, is refused with a toast, so this
						// button never takes the count under 1; for example, "3" becomes "2".
						if(TextUtils.isEmpty(select_color)){
							ToastUtils.showShort(mActivity, "您还没有选择颜色");
						}else{
							if(TextUtils.isEmpty(et_sp_numcolor.getText().toString())){
								ToastUtils.showShort(mActivity, "购买数量不能为空");
							}else{
								if(et_sp_numcolor.getText().toString().equals("1")||Integer.valueOf(et_sp_numcolor.getText().toString())<=0){
									ToastUtils.showShort(mActivity, "购买数量不能低于1件");
								}else{
									String num_reduce = String.valueOf(Integer.valueOf(et_sp_numcolor.getText().toString())-1);
									et_sp_numcolor.setText(num_reduce);
								}
							}
						}
					}
				});
				tv_sp_numcolor_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(select_color)){
							ToastUtils.showShort(mActivity, "您还没有选择颜色");
						}else{
							// Incrementing parses the current text and adds one; the text watcher
							// then clamps anything above 9999 back to 9999.
							String num_add = String.valueOf(Integer.valueOf(et_sp_numcolor.getText().toString())+1);
							et_sp_numcolor.setText(num_add);
						}
					}
				});
				//输入框内容变化监听
				et_sp_numcolor.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// With no colour chosen, any text other than "1" is reset to "1". That
						// setText re-enters this watcher with "1" and stops there.
						if(TextUtils.isEmpty(select_color)){
							if(!s.toString().equals("1")){
								ToastUtils.showShort(mActivity, "您还没有选择颜色");
								et_sp_numcolor.setText("1");
							}
						}else{//已选颜色后
							//清空内容时的验证
							if(!TextUtils.isEmpty(s.toString())){
								if(Integer.valueOf(s.toString().trim())<0){
									ToastUtils.showShort(mActivity, "购买数量不能低于1件");
									et_sp_numcolor.setText("1");
								}else if(Integer.valueOf(s.toString().trim())>9999){
									ToastUtils.showShort(mActivity, "购买数量不能大于9999件");
									et_sp_numcolor.setText("9999");
								}
							}else{
								et_sp_numcolor.setText("1");
							}
						}
					}
				});
				
				//立即购买
				iv_sp_numcolor_buynow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without a login the user is sent to the login screen. Otherwise a
						// one-item order is built from the box count and the confirm screen opens
						// with type 1 and isShow false, and then the sheet closes.
						if(JumpUtils.isLogin(getActivity())){
							if(TextUtils.isEmpty(select_color)){
								ToastUtils.showShort(mActivity, "您还没有选择颜色");
							}else{
								ConList.clear();
								int orderAmount = Integer.valueOf(et_sp_numcolor.getText().toString());
								ConfirmBean cbean = new ConfirmBean(bean.getProductId(), bean.getProductPic(), bean.getProductName(), select_color, select_color_id, bean.getProductPrice(), orderAmount);
								ConList.add(cbean);
								
								Intent intent = new Intent(mActivity,MStoreConfirmBillUI.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("conlist", (Serializable) ConList);
								bundle.putInt("type", 1);
								bundle.putBoolean("isShow", false);
								intent.putExtras(bundle);
								startActivity(intent);
								dialog.dismiss();
							}
						}else{
							JumpUtils.goLogin(getActivity());
						}
					}
				});
				//加入购物车
				iv_sp_numcolor_joinshopcar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Adds to the cart with the box count after a login and colour check,
						// updates the summary line and closes the sheet. The dismiss listener then
						// writes the same summary again.
						if(JumpUtils.isLogin(getActivity())){
							if(TextUtils.isEmpty(select_color)){
								ToastUtils.showShort(mActivity, "您还没有选择颜色");
							}else{
								int orderAmount = Integer.valueOf(et_sp_numcolor.getText().toString());
								 tv_goodsdetails_num_color.setText("已选："+select_color+" "+orderAmount+"件");
								 send2Net(select_color_id,orderAmount);
								dialog.dismiss();
							}
						}else{
							JumpUtils.goLogin(getActivity());
						}
					}
				});
				//关闭监听
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs on every close, whether by a button or an outside tap, and rebuilds
						// the summary line from the selection and the box count. This is how
						// getNum later sees the quantity chosen here; colour X with count 2 gives
						// "已选：X 2件".
						int orderAmount = Integer.valueOf(et_sp_numcolor.getText().toString());
						 tv_goodsdetails_num_color.setText("已选："+select_color+" "+orderAmount+"件");
					}
				});
			}
		}
	}

	//立即购买
	public void Buynow() {
		// Runs the same order flow as the sheet's buy button, but takes the count from getNum on
		// the summary line instead of the dialog box.
		if(mActivity!=null){
			GoodsDetailsBean bean = mActivity.getGDBean();
			if(TextUtils.isEmpty(select_color)){
				ToastUtils.showShort(mActivity, "您还没有选择颜色");
			}else{
				ConList.clear();
				int orderAmount = getNum();
				ConfirmBean cbean = new ConfirmBean(bean.getProductId(), bean.getProductPic(), bean.getProductName(), select_color, select_color_id, bean.getProductPrice(), orderAmount);
				ConList.add(cbean);
				
				Intent intent = new Intent(mActivity,MStoreConfirmBillUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("conlist", (Serializable) ConList);
				bundle.putInt("type", 1);
				bundle.putBoolean("isShow", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	//加入购物车
	public void Join2Car() {
		// Adds to the cart from outside the sheet, using the summary line's count and the colour
		// chosen earlier.
		if(TextUtils.isEmpty(select_color)){
			ToastUtils.showShort(mActivity, "您还没有选择颜色");
		}else{
			int orderAmount = getNum();
			tv_goodsdetails_num_color.setText("已选："+select_color+" "+orderAmount+"件");
			send2Net(select_color_id,orderAmount);
		}
	}
	
	/**
	 * Reads the quantity back from the summary line. It returns -1 for empty text or the prompt;
	 * otherwise it takes the text after the last space and keeps only its digits, so "已选：X 3件"
	 * gives "3件" and then 3.
	 */
	private int getNum(){
		if(tv_goodsdetails_num_color==null||TextUtils.isEmpty(tv_goodsdetails_num_color.getText().toString().trim())||tv_goodsdetails_num_color.getText().toString().trim().equals("请选择颜色及数量")){
			return -1;
		}else{
			String str = tv_goodsdetails_num_color.getText().toString().trim();
			str = str.substring(str.lastIndexOf(' ')+1);
			StringBuffer sbuf = new StringBuffer(); 
			char[] arr = str.toCharArray(); 
			for (int i = 0; i < arr.length; i++) { 
				if (arr[i] >= '0' && arr[i] <= '9') { 
					sbuf.append(arr[i]); 
				} 
			}
			return Integer.valueOf(sbuf.toString());
		}
	}
	
	/**
	 * True when any ColorBean has flag 1; false for a null or empty list.
	 */
	private boolean isSelected(List<ColorBean> cl){
		boolean isSelect=false;
		if(cl!=null){
			for (int i = 0; i < cl.size(); i++) {
				if(cl.get(i).getFlag()==1){
					isSelect=true;
				}
			}
		}
		return isSelect;
	}
	
	/**
	 * 访问接口  加入购物车
	 */
	protected void send2Net(int productAttrId,int orderAmount) {
		// The request is sent only when a network is available; otherwise the no-network toast
		// below is shown.
		if (NetUtils.hasNetwork( mActivity)) {
			String url="http://api.shop.example/evnenor//mall/addProduct2ShopCardInfo";
			RequestParams params=new RequestParams(url);
			// The user id comes from shared preferences under the key "userUsreid".
			params.addBodyParameter("userId", SPUtils.getSharePreStr( mActivity, "userUsreid"));
			if(mActivity!=null){
				params.addBodyParameter("productId",mActivity.getGDBean().getProductId() );
			}
			params.addBodyParameter("orderAmount",String.valueOf(orderAmount));
			params.addBodyParameter("productAttrId",String.valueOf(productAttrId));
			// Sent as a GET through xUtils; only onSuccess acts, and the cancel, error and finish
			// callbacks are empty.
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					
				}

				@Override
				public void onFinished() {
					
				}

				@Override
				public void onSuccess(JSONObject obt) {
					// Status 200 means the item was added: a toast shows and the host activity's
					// toast() is called. Any other status shows error.errorMsg, or a generic
					// failure text when that is empty or the literal "null".
					int status = obt.optInt("status");
					if (status == 200) {
						ToastUtils.showShort(mActivity, "添加到购物车成功");
						if(mActivity!=null){
							mActivity.toast();
						}
					}else{
						JSONObject error = obt.optJSONObject("error");
						String errorMsg = error.optString("errorMsg");
						if (TextUtils.isEmpty(errorMsg)||"null".equals(errorMsg)) {
							ToastUtils.showShort(mActivity, "添加到购物车失败");
						} else {
							ToastUtils.showShort(mActivity, errorMsg);
						}
					}
				}
			});
			
		} else {
			ToastUtils.showShort( mActivity, "当前无网络连接，请检查网络再试");
		}
	}
	
	/**
	 * 展现商品参数
	 */
	private void showCanShuData() {
		// Bottom sheet listing the product parameters; it is filled by updateView before it is
		// shown and closes from its confirm row or an outside tap.
		final Dialog dialog = new Dialog(mActivity, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(mActivity, R.layout.mstore_sp_contain_canshu2, null);
	    dialog.setContentView(view);
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.dialogAnimation; 
	    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        updateView(view);//更新界面数据
        RelativeLayout rl_sp_canshu_confirm = (RelativeLayout) view.findViewById(R.id.rl_sp_canshu_confirm);
        rl_sp_canshu_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.show();
		
	}

	/**
	 * Each parameter row is hidden when its bean field is empty; otherwise it gets a title and a
	 * value. Plain text fields are shown as they are, while coded fields are turned into display
	 * text further down.
	 */
	private void updateView(View view) {
		SettingView sv_sp_canshu_pinpai = (SettingView) view.findViewById(R.id.sv_sp_canshu_pinpai);//品牌
		SettingView sv_sp_canshu_jiancheng = (SettingView) view.findViewById(R.id.sv_sp_canshu_jiancheng);//简称
		SettingView sv_sp_canshu_huohao = (SettingView) view.findViewById(R.id.sv_sp_canshu_huohao);//货号
		SettingView sv_sp_canshu_leixing = (SettingView) view.findViewById(R.id.sv_sp_canshu_leixing);//类型
		SettingView sv_sp_canshu_guige = (SettingView) view.findViewById(R.id.sv_sp_canshu_guige);//规格
		SettingView sv_sp_canshu_caigong = (SettingView) view.findViewById(R.id.sv_sp_canshu_caigong);//材工
		SettingView sv_sp_canshu_midu = (SettingView) view.findViewById(R.id.sv_sp_canshu_midu);//密度
		SettingView sv_sp_canshu_zhongliang = (SettingView) view.findViewById(R.id.sv_sp_canshu_zhongliang);//重量
		SettingView sv_sp_canshu_wangdi = (SettingView) view.findViewById(R.id.sv_sp_canshu_wangdi);//网底
		SettingView sv_sp_canshu_liuhai = (SettingView) view.findViewById(R.id.sv_sp_canshu_liuhai);//刘海
		SettingView sv_sp_canshu_yangshi = (SettingView) view.findViewById(R.id.sv_sp_canshu_yangshi);//样式
		SettingView sv_sp_canshu_piaofa = (SettingView) view.findViewById(R.id.sv_sp_canshu_piaofa);//漂发
		SettingView sv_sp_canshu_tangfa = (SettingView) view.findViewById(R.id.sv_sp_canshu_tangfa);//烫发
		SettingView sv_sp_canshu_ranfa = (SettingView) view.findViewById(R.id.sv_sp_canshu_ranfa);//染发
		SettingView sv_sp_canshu_gongneng = (SettingView) view.findViewById(R.id.sv_sp_canshu_gongneng);//功能
		SettingView sv_sp_canshu_renqun = (SettingView) view.findViewById(R.id.sv_sp_canshu_renqun);//人群
		
		// Leaves every row at its layout default when the activity is finishing or has no bean.
		if(mActivity!=null&&!mActivity.isFinishing()){
			GoodsDetailsBean bean = mActivity.getGDBean();
			if(bean!=null){
				if(TextUtils.isEmpty(bean.getBrand())){
					sv_sp_canshu_pinpai.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_pinpai.setVisibility(View.VISIBLE);
					sv_sp_canshu_pinpai.setTitle("品牌：");
					sv_sp_canshu_pinpai.setDes(bean.getBrand());
				}
				
				if(TextUtils.isEmpty(bean.getProductAbbreviation())){
					sv_sp_canshu_jiancheng.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_jiancheng.setVisibility(View.VISIBLE);
					sv_sp_canshu_jiancheng.setTitle("产品简称：");
					sv_sp_canshu_jiancheng.setDes(bean.getProductAbbreviation());
				}
				
				if(TextUtils.isEmpty(bean.getProductNum())){
					sv_sp_canshu_huohao.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_huohao.setVisibility(View.VISIBLE);
					sv_sp_canshu_huohao.setTitle("货号：");
					sv_sp_canshu_huohao.setDes(bean.getProductNum());
				}
				
				if(TextUtils.isEmpty(bean.getProductTypeName())){
					sv_sp_canshu_leixing.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_leixing.setVisibility(View.VISIBLE);
					sv_sp_canshu_leixing.setTitle("类型：");
					sv_sp_canshu_leixing.setDes(bean.getProductTypeName());
				}
				
				if(TextUtils.isEmpty(bean.getSpecifications())){
					sv_sp_canshu_guige.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_guige.setVisibility(View.VISIBLE);
					sv_sp_canshu_guige.setTitle("规格：");
					sv_sp_canshu_guige.setDes(bean.getSpecifications());
				}
				
				if(TextUtils.isEmpty(bean.getMaterial())){
					sv_sp_canshu_caigong.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_caigong.setVisibility(View.VISIBLE);
					sv_sp_canshu_caigong.setTitle("材质/工艺：");
					sv_sp_canshu_caigong.setDes(bean.getMaterial());
				}
				
				if(TextUtils.isEmpty(bean.getDensity())){
					sv_sp_canshu_midu.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_midu.setVisibility(View.VISIBLE);
					sv_sp_canshu_midu.setTitle("密度：");
					sv_sp_canshu_midu.setDes(bean.getDensity());
				}
				
				if(TextUtils.isEmpty(bean.getWeight())){
					sv_sp_canshu_zhongliang.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_zhongliang.setVisibility(View.VISIBLE);
					sv_sp_canshu_zhongliang.setTitle("重量：");
					sv_sp_canshu_zhongliang.setDes(bean.getWeight());
				}
				
				if(TextUtils.isEmpty(bean.getFunction())){
					sv_sp_canshu_gongneng.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_gongneng.setVisibility(View.VISIBLE);
					sv_sp_canshu_gongneng.setTitle("功能：");
					sv_sp_canshu_gongneng.setDes(bean.getFunction());
				}
				
				if(TextUtils.isEmpty(bean.getCrowd())){
					sv_sp_canshu_renqun.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_renqun.setVisibility(View.VISIBLE);
					sv_sp_canshu_renqun.setTitle("适合人群：");
					sv_sp_canshu_renqun.setDes(bean.getCrowd());
				}
				
				String wangdi = bean.getWangde();
				if(TextUtils.isEmpty(wangdi)){
					sv_sp_canshu_wangdi.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_wangdi.setVisibility(View.VISIBLE);
					sv_sp_canshu_wangdi.setTitle("网底：");
					// Code "1" shows 仿真头皮; any other non-empty code shows 网帽.
					if("1".equals(bean.getWangde())){
						sv_sp_canshu_wangdi.setDes("仿真头皮");
					}else{
						sv_sp_canshu_wangdi.setDes("网帽");
					}
				}
				
				String liuhai = bean.getFringe();
				if(TextUtils.isEmpty(liuhai)){
					sv_sp_canshu_liuhai.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_liuhai.setVisibility(View.VISIBLE);
					sv_sp_canshu_liuhai.setTitle("刘海：");
					// Code "1" shows 无刘海; any other non-empty code shows 有刘海.
					if(liuhai.equals("1")){
						sv_sp_canshu_liuhai.setDes("无刘海");
					}else{
						sv_sp_canshu_liuhai.setDes("有刘海");
					}
				}
				
				String style = bean.getStyle();
				if(TextUtils.isEmpty(style)){
					sv_sp_canshu_yangshi.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_yangshi.setVisibility(View.VISIBLE);
					sv_sp_canshu_yangshi.setTitle("样式：");
					sv_sp_canshu_yangshi.setDes(style);
				}
				
				String bleaching = bean.getBleaching();
				if(TextUtils.isEmpty(bleaching)){
					sv_sp_canshu_piaofa.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_piaofa.setVisibility(View.VISIBLE);
					sv_sp_canshu_piaofa.setTitle("造型漂发：");
					// Codes 1, 2 and 3 map to the three bleach-level texts; any other non-empty
					// code shows 不可以.
					if(bleaching.equals("1")){
						sv_sp_canshu_piaofa.setDes("最高漂染度6度");
					}else if(bleaching.equals("2")){
						sv_sp_canshu_piaofa.setDes("最高漂染度7~8度");
					}else if(bleaching.equals("3")){
						sv_sp_canshu_piaofa.setDes("最高漂染度9度");
					}else{
						sv_sp_canshu_piaofa.setDes("不可以");
					}
				}
				
				String perming = bean.getPerming();
				if(TextUtils.isEmpty(perming)){
					sv_sp_canshu_tangfa.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_tangfa.setVisibility(View.VISIBLE);
					sv_sp_canshu_tangfa.setTitle("造型烫发：");
					// Codes 0, 1 and 2 map to the two curling-iron temperature texts and the
					// chemical-perm text; any other non-empty code shows 无.
					if(perming.equals("0")){
						sv_sp_canshu_tangfa.setDes("电棒造型 温度<120度（默认）");
					}else if(perming.equals("1")){
						sv_sp_canshu_tangfa.setDes("电棒造型 温度<140度");
					}else if(perming.equals("2")){
						sv_sp_canshu_tangfa.setDes("化学烫");
					}else{
						sv_sp_canshu_tangfa.setDes("无");
					}
				}
				
				String dyeing = bean.getDyeing();
				if(TextUtils.isEmpty(dyeing)){
					sv_sp_canshu_ranfa.setVisibility(View.GONE);
				}else{
					sv_sp_canshu_ranfa.setVisibility(View.VISIBLE);
					sv_sp_canshu_ranfa.setTitle("造型染发：");
					// Code "0" shows 可以; any other non-empty code shows 不可以.
					if(dyeing.equals("0")){
						sv_sp_canshu_ranfa.setDes("可以");
					}else{
						sv_sp_canshu_ranfa.setDes("不可以");
					}
				}
				
			}
		}
	}

	/**
	 * Static, and holds the fragment only through a WeakReference, so queued delayed messages do
	 * not keep the fragment reachable.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ShangpinContainFragment> mFrament;

		MyHandler(ShangpinContainFragment frament) {
			mFrament = new WeakReference<ShangpinContainFragment>(frament);
		}

		@Override
		public void handleMessage(Message msg) {
			ShangpinContainFragment theFrament = mFrament.get();
			switch (msg.what) {
			case 0:
				// Moves one page forward with animation and reposts itself, a loop that ends only
				// when removeCallbacksAndMessages clears the queue. From real page n it moves onto
				// wrap page n+1, which onPageScrolled swaps for page 1; for n = 3 it goes 3, 4 and
				// then jumps to 1.
				int page = theFrament.vp_goodsdetails.getCurrentItem()+1;
				theFrament.vp_goodsdetails.setCurrentItem(page, true);
				theFrament.myHandler.sendEmptyMessageDelayed(0, theFrament.sleepTime);//延时发送消息
				break;
			}
		}
	}
	
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Positions outside the current page list are ignored. Removing a page also clears its
			// bitmap.
			if (position < imageViews.size()) {
				ImageView view = imageViews.get(position);
				container.removeView(view);
				view.setImageBitmap(null);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int i) {
			// Maps a page to a URL: with several images, page 0 shows the last image, the last
			// page shows the first, and page i shows Banans[i-1]. With one image, page 0 shows
			// Banans[0].
			if(Banans.size()>1){
				if(i==0){
					//加载首图
					ImageLoader.getInstance().displayImage(Banans.get(Banans.size()-1), imageViews.get(i),mOptions);
				}else if(i==(imageViews.size() - 1)){
					//加载尾图
					ImageLoader.getInstance().displayImage(Banans.get(0), imageViews.get(i),mOptions);
				}else {
					ImageLoader.getInstance().displayImage(Banans.get(i-1), imageViews.get(i),mOptions);
				}
			}else{
				ImageLoader.getInstance().displayImage(Banans.get(i), imageViews.get(i),mOptions);
			}
			// Adds the prebuilt view and returns it as the page key, which isViewFromObject
			// matches by identity.
			container.addView(imageViews.get(i));
			return imageViews.get(i);
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the carousel on return when there are two or more images and no chain is
		// already running.
		if(Banans!=null&&!isRun&&Banans.size()>1){
			isRun=true;
			myHandler.sendEmptyMessageDelayed(0,sleepTime);//发送延时消息
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer and drops pending messages, so the pager does not advance while the
		// fragment is paused.
		if(isRun){
			isRun=false;
			myHandler.removeCallbacksAndMessages(null);
		}
	}
}
