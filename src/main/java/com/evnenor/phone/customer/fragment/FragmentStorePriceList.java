/*
 * Shows one price category: its image, its name, a service count and a list of its services, or a
 * no-data text when there is nothing to list. newInstance stores the MDPriceInfo in the fragment
 * arguments. onCreateView then inflates the layout, finds the views, reads that argument back and
 * builds the image options. Only after that does onActivityCreated fill the views, because
 * updateUI needs every one of those fields already set.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.adapter.StorePriceListAdapter;
import com.evnenor.phone.customer.domain.MDPriceInfo;
import com.evnenor.phone.customer.domain.MDPriceService;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 门店/价格表-列表
 * 
 */
public class FragmentStorePriceList extends Fragment {

	private Activity mContext; // 页面Acitivity
	private View mBaseView; // view

	private MDPriceInfo priceInfo;

	private ImageView iv_photo;
	private TextView tv_name;
	private TextView tv_number;

	private ListView lv_service;
	private TextView tv_no_data;

	private DisplayImageOptions mOptions;

	/**
	 * 创建带参数的对象
	 * 
	 * @param priceInfo
	 *            价格信息
	 * @return
	 */
	public static FragmentStorePriceList newInstance(MDPriceInfo priceInfo) {
		// Passing the data through arguments keeps it in the Bundle that the system restores when
		// it re-creates the fragment; putSerializable requires MDPriceInfo to be Serializable.
		FragmentStorePriceList f = new FragmentStorePriceList();
		Bundle args = new Bundle();
		args.putSerializable("priceInfo", priceInfo);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_store_price_list, container, false);

		// 初始化数据
		initView();

		// 设置图片显示配置
		bindEvent();

		return mBaseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 根据数据更新UI
		updateUI();
	}

	// 初始化数据
	private void initView() {
		iv_photo = (ImageView) mBaseView.findViewById(R.id.iv_photo);
		tv_name = (TextView) mBaseView.findViewById(R.id.tv_name);
		tv_number = (TextView) mBaseView.findViewById(R.id.tv_number);

		lv_service = (ListView) mBaseView.findViewById(R.id.lv_service);
		tv_no_data = (TextView) mBaseView.findViewById(R.id.tv_no_data);

		// With no arguments, for example a fragment made with the plain constructor, priceInfo
		// stays null and updateUI falls back to the no-data text.
		if (getArguments() == null) {
			priceInfo = null;
		} else {
			priceInfo = (MDPriceInfo) getArguments().getSerializable("priceInfo");
		}
	}

	private void bindEvent() {
		// An empty URI and an image still loading both show the small default picture, and a
		// failed load shows the failure variant; RGB_565 and in-sample scaling keep decoded
		// bitmaps smaller, and results are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small).showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private void updateUI() {
		if (priceInfo != null) {
			ImageLoader.getInstance().displayImage(priceInfo.getAttrImage(), iv_photo, mOptions);
			tv_name.setText(priceInfo.getAttrName());
			// For a count of 5 this reads 共5项; the number comes from getServiceCount, separately
			// from the list filled below.
			tv_number.setText("共" + priceInfo.getServiceCount() + "项");

			List<MDPriceService> services = priceInfo.getServiceList();
			// A null or empty service list is handled like a missing priceInfo for the list area,
			// but the image, name and count set above stay filled.
			if (services != null && services.size() > 0) {
				tv_no_data.setVisibility(View.GONE);
				lv_service.setVisibility(View.VISIBLE);
				lv_service.setAdapter(new StorePriceListAdapter(mContext, priceInfo.getServiceList()));
			} else {
				tv_no_data.setVisibility(View.VISIBLE);
				lv_service.setVisibility(View.GONE);
			}
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			lv_service.setVisibility(View.GONE);
		}
	}
}
