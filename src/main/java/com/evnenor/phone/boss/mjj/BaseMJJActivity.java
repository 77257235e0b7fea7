package com.evnenor.phone.boss.mjj;

import com.evnenor.phone.customer.activity.BaseActivity;

/**
 * Base of the photo-wall screens: the app's BaseActivity (progress, empty and failed-request
 * views, paging fields); these screens set up their views in their own onCreate.
 */
public abstract class BaseMJJActivity extends BaseActivity {

	@Override
	protected void initUI() {
	}

	@Override
	protected void initListeners() {
	}
}
