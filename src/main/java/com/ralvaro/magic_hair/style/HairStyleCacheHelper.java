/*
 * Answers hairstyle queries from the shared HairPackageManager and reports each result to the
 * caller's Handler as one message, using the resource-id codes declared here. Every public method
 * returns at once when the handler is null. Otherwise it asks the package manager and sends
 * style-detail success or failure, the current package list, or, after starting a scan or add
 * task, a list-success message. After a scan the list sent is whatever getAllPackage returns right
 * after the task is started.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.normerex.phone.customer.R;

public class HairStyleCacheHelper {

	private Context mContext = null;
	private HairPackageManager mPackManager = null;
	
	private static final String TAG = "HairStyleCacheHelper";

	public HairStyleCacheHelper (Context context) {
		// The application context is stored, so the helper holds no reference to the caller's
		// Activity.
		mContext = context.getApplicationContext();
		mPackManager = MagicHairApp.getHairPackageManager();
	}
	

	/**
	 * Message codes are R.id values, so each has an id distinct from the other R.id resources
	 * handled on the same Handler.
	 */
	public static final int MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS = R.id.msg_list_style_packages_success;
	public static final int MSG_LIST_HAIR_STYLE_PACKAGES_FAILURE = R.id.msg_list_style_packages_failure;
	public static final int MSG_LIST_HAIR_STYLE_PACKAGES_FINISH  = R.id.msg_list_style_packages_finish;

	public static final int MSG_DOWNLOAD_ONEMORE_SUCCESS = R.id.msg_download_onemore_success;
	public static final int MSG_DOWNLOAD_ALL_SUCCESS = R.id.msg_download_all;
	public static final int MSG_DOWNLOAD_FROM_PAUSE = R.id.msg_download_from_pause;

	public static final int MSG_GET_WORKLIST_SUCCESS = R.id.msg_get_worklist_success;
	public static final int MSG_GET_WORKLIST_FAILURE = R.id.msg_get_wotklist_failure;
	


	public static final String RECENT_STYLE = "1";
	
	public static final String NOT_RECENT_STYLE = "0";

	/**
	 * color and mapId are written onto the item the package manager returns before it is sent. A
	 * missing style yields the failure code with a null payload. Without a handler nothing is
	 * looked up.
	 */
	public void getHairStyleDetail(long packageId, long styleId, int color,
			int mapId, Handler handler) {

		if (handler != null) {
			HairstyleItem styleItem = mPackManager.getHairstyleItem(packageId, styleId);
			System.out.println("styleItem="+styleItem);
			if (styleItem == null) {
				ModelUtils.sendMessage(handler,
						MSG_GET_STYLE_DETAIL_FAILURE, 0, 0, null);
			} else {
			    styleItem.setColorId(color);
			    styleItem.setMapId(mapId);
				ModelUtils.sendMessage(handler,
						MSG_GET_STYLE_DETAIL_SUCCESS, 0, 0, styleItem);
			}
 
		}
	}

	public static final int MSG_GET_STYLE_DETAIL_SUCCESS = R.id.msg_get_style_detail_success;
	public static final int MSG_GET_STYLE_DETAIL_FAILURE = R.id.msg_get_style_detail_failure;

	public void listHairStylePackages(Handler handler) {
		if (handler == null) {
			return;
		}

		ModelUtils.sendMessage(handler,
				MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0,
				mPackManager.getAllPackage());
	}
	
	
	
	public void updateLocalHairstylePackages( Handler handler ){
		if(handler == null )return ;
		// Only starts the scan; the list sent next is read straight after the start, not after the
		// scan's result.
		mPackManager.startScanPackageTask();
		ModelUtils.sendMessage(handler,
				MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0,
				mPackManager.getAllPackage());
	}
	
	
	public void addLocalHairstylePackages(Handler handler , String path , DownloadInfo downloadInfo) {
		if(handler == null )return ;
		// The message carries downloadInfo instead of the package list, under the same
		// list-success code the other list methods use.
		mPackManager.startAddHairPackageTask(path);
		ModelUtils.sendMessage(handler,
				MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0,
				downloadInfo);
	}

	/**
	 * Null and empty strings are dropped before logging.
	 */
	private void LOGD(String logMe) {
		if (!TextUtils.isEmpty(logMe)) {
			Logger.d(TAG, logMe);
		}
	}
	

	public static final int LOADING_TYPE_LOCAL = 1;

	public static final int LOADING_TYPE_NETWORK = 2;

}
