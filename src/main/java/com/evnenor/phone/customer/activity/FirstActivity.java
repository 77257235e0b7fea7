/*
 * Shows a title-less guide screen with one start button. The button opens HomeActivity and then
 * finishes this activity, so pressing back from the home screen does not return here.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.normerex.phone.customer.R;

/**
 * 新版本第一次启动时的引导页（WelcomeActivity 打开），点击"立即体验"进入首页
 */
public class FirstActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features can't be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first);
		findViewById(R.id.first_start_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}
}
