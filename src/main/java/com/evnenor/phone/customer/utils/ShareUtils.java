/*
 * Opens a share panel offering four social platforms for one image address, using the Umeng social
 * library. The same address serves as the image and as the link target. One static listener
 * reports the result of every share as a toast, using the application context, so it holds no
 * reference to the calling activity.
 */
package com.evnenor.phone.customer.utils;

import android.app.Activity;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {
	
	
	/**
	 * Shared by all share calls; each toast names the platform, followed by a success, failure or
	 * cancel message.
	 */
	static UMShareListener listener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showShort(MyApplication.getInstance_2(), platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showShort(MyApplication.getInstance_2(), platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showShort(MyApplication.getInstance_2(), platform + " 分享取消了");
		}
	};

	/**分享图片
	 * 
	 * @param context
	 * @param shareAddress 分享的地址
	 */
	public static final void share(Activity context,String shareAddress) {
		// The address becomes both the image source and, further down, the target URL.
		UMImage urlImage = new UMImage(context, shareAddress);
		SHARE_MEDIA[] displaylist =new SHARE_MEDIA[] {
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE
				

		};
		// open() shows the platform choice; the listener fires only after the user picks a
		// platform and the share finishes, fails or is cancelled.
		new ShareAction(context).setDisplayList(displaylist).withText("我从晨光分享了一张图片,快来围观吧!")
				.withTitle("晨光造型师分享").
				withTargetUrl(shareAddress).
				withMedia(urlImage)
				.setListenerList(listener).open();
	}	
	
	
}
