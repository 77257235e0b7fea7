// Stands in for the share SDK's sign-in API: every sign-in answers, on the main thread, as a user who cancels.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	/** The action codes passed to UMAuthListener: sign-in, and reading the user's profile. */
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private final Handler main = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	/** Whether the platform's own app is on this device (WeChat: com.tencent.mm, QQ: com.tencent.mobileqq). */
	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		String pkg = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm" : "com.tencent.mobileqq";
		try {
			activity.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		cancel(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		cancel(platform, ACTION_GET_PROFILE, listener);
	}

	private void cancel(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform, action);
			}
		});
	}

	/** Nothing was opened, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
