package com.telrivio.library.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.telrivio.library.activity.BaseActivity;

/**
 * Base of the library module's fragments: initUI() and bindEvent() are called from each one's
 * onCreateView.
 */
public abstract class BaseFragment extends Fragment {

	protected abstract void initUI();

	protected abstract void bindEvent();

	protected void showLoading(View loadingView, ImageView progressImage) {
		BaseActivity.showLoadingView(loadingView, progressImage, true);
	}

	protected void hideLoading(View loadingView, ImageView progressImage) {
		BaseActivity.showLoadingView(loadingView, progressImage, false);
	}
}
