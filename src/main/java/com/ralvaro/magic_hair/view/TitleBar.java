/*
 * A title bar that inflates hair_title_bar and keeps references to its left and right image and
 * text buttons, the title and the background. Both left controls call onPre and both right
 * controls call onNext on a single OnNavigationListener, and clicks are ignored while none is set.
 * The setters pick which control shows on each side. The text setters show the text and hide the
 * image. setNextBtnRes hides the right text but does not make the right image visible.
 * setPreBtnRes shows the left image and leaves the left text as it was.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerex.phone.customer.R;

public class TitleBar extends FrameLayout {	
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private TextView mRightTxtBtn;
	private TextView mTvTitle;
	private TextView left_btn_text;
	private View mBackground; 	
	private OnNavigationListener mNaviListener;
	private Mode mMode = Mode.PAGE_TITLE_BAR;
	
	public enum Mode {
		NAVIGATION_BAR,
		PAGE_TITLE_BAR
	}
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	
	private void init() {		
		// Inflated without a parent, so the root's XML layout params are ignored; the explicit
		// params below give it full width and wrap-content height.
		RelativeLayout root = (RelativeLayout) View.inflate(getContext(), R.layout.hair_title_bar, null);
		mLeftBtn = (ImageView) root.findViewById(R.id.left_btn);
		mRightBtn = (ImageView) root.findViewById(R.id.right_btn);
		left_btn_text = (TextView) root.findViewById(R.id.left_btn_text);
		mRightTxtBtn = (TextView) root.findViewById(R.id.right_btn_text);
		mTvTitle = (TextView) root.findViewById(R.id.title);
		mBackground = root.findViewById(R.id.topbar_bg);		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(root, params);	
		
		mLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				// Clicks before setOnNavigationListener is called do nothing.
				if(null != mNaviListener) {
					mNaviListener.onPre();
				}
			}
		});
		
		left_btn_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mNaviListener) {
					mNaviListener.onPre();
				}
			}
		});
		
		mRightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mNaviListener) {
					mNaviListener.onNext();
				}			
			}
		});
		
		mRightTxtBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mNaviListener) {
					mNaviListener.onNext();
				}			
			}
		});
	}
	
	/**
	 * 设置左右按钮事件回调监听
	 * @param Listener 左右按钮事件回调监听
	 */
	public void setOnNavigationListener(OnNavigationListener Listener) {
		this.mNaviListener = Listener;
	}
	
	/**
	 * 设置标题内容 
	 * @param title
	 */
	public void setTitle(String title) {
		// The colour is forced to white on every call, overriding any colour set in the layout.
		mTvTitle.setTextColor(getResources().getColor(R.color.white));
		mTvTitle.setText(title);
		mTvTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置标题内容
	 * @param resid R.string类型的资源
	 */
	public void setTitle(int resid) {
		mTvTitle.setTextColor(getResources().getColor(R.color.white));
		mTvTitle.setText(resid);
		mTvTitle.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * 获得标题内容
	 * @return 标题内容
	 */
	public String getTitle() {
		return mTvTitle.getText().toString();
	}
	
	/**
	 * 设置左侧按钮图片并显示该按钮，设置为0表示清除图片
	 * @param resid R.drawable类型的资源
	 */
	public void setPreBtnRes(int resid){
		// Both branches pass resid on, and 0 clears the image. The left image is made visible even
		// when cleared, and the left text is not hidden, so after setPreBtnText both may show.
		if(resid != 0){
			mLeftBtn.setImageResource(resid);		
		} else {
		    mLeftBtn.setImageResource(0);
		}	
		mLeftBtn.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * 设置右侧按钮图片，同时隐藏右侧文字按钮<br/>
	 * 设置为0表示清除图片
	 * @param resid R.drawable类型的资源
	 */
	public void setNextBtnRes(int resid){
		// The right image's visibility is not changed here. If setNextBtnText had set it GONE, the
		// new image stays hidden while the text is hidden too.
		if(resid != 0){
			mRightBtn.setImageResource(resid);	
			mRightTxtBtn.setVisibility(GONE);
		} else {
		    mRightBtn.setImageResource(0);
			mRightTxtBtn.setVisibility(GONE);
		}		
	}
	
	public void setPreBtnText(String text) {
		left_btn_text.setVisibility(View.VISIBLE);
		// Text replaces the image on the left side; setPreBtnRes shows the image again but leaves
		// this text visible.
		mLeftBtn.setVisibility(View.GONE);
		left_btn_text.setText(text);
	}
	
	public void setPreBtnText(int resid) {
		left_btn_text.setVisibility(View.VISIBLE);
		mLeftBtn.setVisibility(View.GONE);
		left_btn_text.setText(resid);
	}
	
	public void setNextBtnText(String text) {
		mRightTxtBtn.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.GONE);
		mRightTxtBtn.setText(text);
	}
	
	/**
	 * Unlike the String overload, this one also forces the text colour to white.
	 */
	public void setNextBtnText(int resid) {	
		mRightTxtBtn.setVisibility(View.VISIBLE);
		mRightTxtBtn.setText(resid);
		mRightTxtBtn.setTextColor(getResources().getColor(R.color.white));
		mRightBtn.setVisibility(View.GONE);
	}
	
    /**
     * Changes the background of the inner topbar_bg view, not of this FrameLayout.
     */
    public void setInnerBackground(int resInt) {
		mBackground.setBackgroundResource(resInt);
    }

	/**
	 * TitleBar左右按钮的点击事件监听接口
	 */
	public interface OnNavigationListener {
		
		/**
		 * 左侧按钮点击事件处理函数
		 */
		public void onPre();
		
		/**
		 * 右侧按钮点击事件处理函数
		 */
		public void onNext();
	}
}
