/*
 * Shows two pages of collected items, works and then designers, in a NoScrollViewPager that is
 * moved by two tab buttons. onCreate builds the views and listeners, places the two fragments in a
 * fixed list and binds them through MyFragmentPagerAdapter, so page 0 is CollectionWorkFragment
 * and page 1 is CollectionDesingerFragment. onClick swaps the underline drawable and text colour
 * between the tabs and jumps to the matching page without animation. The back button finishes the
 * screen with a slide-out transition.
 */
package com.evnenor.phone.customer.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenor.phone.customer.fragment.CollectionDesingerFragment;
import com.evnenor.phone.customer.fragment.CollectionWorkFragment;
import com.evnenor.phone.customer.view.NoScrollViewPager;
import com.normerex.phone.customer.R;

import java.util.ArrayList;

/**
 * 收藏的作品(设计师)
 */
public class CollectionActivity extends BaseActivity {
	/** viewpager */
	private NoScrollViewPager collection_viewpager;
	/** 作品 **/
	private TextView store_length_button;
	/** 设计师 **/
	private TextView store_good_button;
	private FragmentManager supportFragmentManager;
	/** 返回键 **/
	private View desinger_back;
	Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fetched before the adapter is built, because the adapter registers its pages with this
		// manager.
		supportFragmentManager = getSupportFragmentManager();
		initUI();
		initListeners();
		// The order of this list fixes the page indexes that onClick passes to setCurrentItem: 0
		// for store_length_button and 1 for store_good_button.
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment> ();
		Fragment fragment = new CollectionWorkFragment();
		fragmentsList.add(fragment);
		fragment = new CollectionDesingerFragment();
		fragmentsList.add(fragment);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(supportFragmentManager,fragmentsList);
		collection_viewpager.setAdapter(adapter);
		// false skips the scroll animation, so the screen opens directly on the works page.
		collection_viewpager.setCurrentItem(0, false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.desinger_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.store_length_button://收藏的作品
			// The selected tab gets line_blue and the select colour, and the other tab gets
			// line_long and the normal colour. Bounds are set because setCompoundDrawables uses
			// them.
			Drawable drawable= getResources().getDrawable(R.drawable.line_long);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());                        
			store_good_button.setCompoundDrawables(null, null, null, drawable);//只放下面 
			store_good_button.setTextColor(getResources().getColor(R.color.button_line_normal_color));
			Drawable  drawable1= getResources().getDrawable(R.drawable.line_blue);  
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());                        
			store_length_button.setCompoundDrawables(null, null, null, drawable1);//只放下面 
			store_length_button.setTextColor(getResources().getColor(R.color.button_line_select_color));
			collection_viewpager.setCurrentItem(0, false);
			break;
		case R.id.store_good_button://设计师
			// drawable and drawable1 were declared in the previous case. A switch shares one
			// scope, so they are only reassigned here, never redeclared.
			drawable= getResources().getDrawable(R.drawable.line_long);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());                        
			store_length_button.setCompoundDrawables(null, null, null, drawable);//只放下面 
		      
			
			drawable1= getResources().getDrawable(R.drawable.line_blue);  
			store_length_button.setTextColor(getResources().getColor(R.color.button_line_normal_color));
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());                        
			store_good_button.setCompoundDrawables(null, null, null, drawable1);//只放下面 
			store_good_button.setTextColor(getResources().getColor(R.color.button_line_select_color));
			collection_viewpager.setCurrentItem(1, false);
			break;

		}
	}
	

	/**
	 * 设置点击监听这个
	 */
	private void setListener() {
		desinger_back.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
	}
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_collection);
		collection_viewpager = (NoScrollViewPager) findViewById(R.id.collection_viewpager);
		store_length_button = (TextView) findViewById(R.id.store_length_button);
		store_good_button = (TextView) findViewById(R.id.store_good_button);
		desinger_back = findViewById(R.id.desinger_back);
	}

	@Override
	protected void initListeners() {
		setListener();
	}
	/**
	 * Serves pages straight from the list it was given. The one-argument constructor leaves
	 * fragmentsList null, so getCount and getItem need the two-argument form.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		
		private ArrayList<Fragment> fragmentsList;
		
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter answer is POSITION_UNCHANGED, so notifyDataSetChanged keeps
			// the existing fragments in place instead of rebuilding them.
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position.
			// After that it reuses the one held by the FragmentManager.
			return fragmentsList.get(position);
		}
	} 
}
