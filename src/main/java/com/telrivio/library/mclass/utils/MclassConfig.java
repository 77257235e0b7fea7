/*
 * Holds constants shared by the module: key strings, a server base address with relative endpoint
 * paths, a 720-pixel crop limit and local storage folders. A static block runs once when the class
 * loads and picks the storage root. It uses the external storage directory when SDCardUtils
 * reports a card and Environment returns a directory. Otherwise it falls back to "/sdcard/". It
 * then appends ROOT_PATH_IN_SDCARD and builds the three image folder paths from the result. Those
 * folder paths are final, so they are fixed from that point on.
 */
package com.telrivio.library.mclass.utils;

import android.os.Environment;

import com.telrivio.library.mjj.utils.SDCardUtils;

public class MclassConfig {
	/**
	 * Build+SD根目录下面新建新目录
	 */
	public static final String ROOT_PATH_IN_SDCARD = ".dbn/";
	/**
	 * 调用照相功能是否是流程闯进来的
	 */
	public static final String isCameraCallback = "isCameraCallback";
	/**
	 * Not final and set only by the static block, where it always ends with "/" because
	 * ROOT_PATH_IN_SDCARD does. Reassigning it later does not move the derived folders, which were
	 * computed once from its value at class load.
	 */
	public static String ROOT_PATH = null;
	/**
	 * These three finals have no initializer, so the language requires the static block to assign
	 * each of them exactly once.
	 */
	public static final String IMAGE_PATH;// 外存中存放图片地址
	public static final String CACHED_IMAGE_PATH;
	public static final String PUBLISH_TEMP_PATH;
	public static final String HAIR_ASSET_PATH = "hair_asset";
	public static final String USER_USERID = "userUsreid";
	public static final String USER_LONGITUDE = "userLongitude";
	public static final String USER_LATITUDE = "userLatitude";
	public static final String USER_BRANCHID = "userBranchid";
	public static final String USER_INVITATIONCODE = "userInvitationCode";
	public static final String USER_NAME = "userName";
	public static final String USER_PHONE = "userPhone";
	public static final String USER_PHOTO = "userPhoto";
	public static final String USER_GROUPCODE = "userGroupCode";
	public static final String USER_ROLE = "userRole";
	public static final String USER_ISLOGIN = "userIslogin";
	public static final String USER_CITY = "userCity";
	public static final String USER_PROVINCE = "userProvince";
	public static final String USER_DISTRICT = "userDistrict";
	public static final String USER_ISBIGPHOTO = "isBigPicMode";
	public static final String IMAGE_TITLE = "妙镜体验";
	public static final String ISACDEMIC = "isacdemic";
	public static final String BILLFROMECAR = "billfromcar";
	
	public static final String formjj = "formjj";
	public static final String forCommend = "forCommend";
	public static final String forCustomerHead = "forCustomerHead";
	public static final String forUpload = "forUpload";
	public static final String single = "single";
	public static final String ISHAIRS = "isHairs";
	
	// 请求的HOST
	public static final String HOST = "http://api.app-server.example/evnenor/";
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	// 视频点击更多接口
	public static final String VIDEO_MORE_URL = "MovieSource/findByOneSort";
	
	// 视频详情接口
	public static final String VIDEO_DETAILS_URL = "MovieSource/findMovie";
	
	
	// 支付接口
	public static final String NEW_PAY_URL = "perfectSchool/saveTeachingUserOrder";
	
	// 视频分类接口
		public static final String NEW_VIDEO_CATEGORY_URL = "perfectSchool/findOneSortAndContentForTeaching";
	
	// 视频分类搜索接口
		public static final String  NEW_SEARCH_VIDEO_URL = "perfectSchool/findOneSortAndContentListForTeaching";
	
	// 视频评论接口
		public static final String NEW_VIDEO_COMMONET_URL = "perfectSchool/findReviewInfoList";
	
	// 上传课程评论
		public static final String NEW_UPLOAD_COMMENT_URL = "perfectSchool/addReviewInfo";
		
	// 已购买课程
		public static final String NEW_VIDEO_BUYED_URL = "perfectSchool/findMovieBox";
	
	public static final int MAX_TEXTURE_WIDTH = 720; // 要裁剪的最大宽度
	public static final int MAX_TEXTURE_HEIGHT = 720;
	static {
		// Storage is checked at class load, not on each use, so a card mounted or removed later is
		// not seen. For example, a directory of "/storage/emulated/0" gives ROOT_PATH
		// "/storage/emulated/0/.dbn/".
		boolean hasSDCard = SDCardUtils.isSDCardEnable();
		if (hasSDCard && Environment.getExternalStorageDirectory() != null) {
			if (Environment.getExternalStorageDirectory().getAbsolutePath().endsWith("/")) {
				ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_PATH_IN_SDCARD;
			} else {
				ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_PATH_IN_SDCARD;
			}
		} else {
			// Used when no card is reported or Environment returns a null directory, so ROOT_PATH
			// is never left null.
			String path = "/sdcard" + "/" + ROOT_PATH_IN_SDCARD;
			ROOT_PATH = path;
		}
		// Must run after ROOT_PATH is set. Continuing the example above, IMAGE_PATH becomes
		// "/storage/emulated/0/.dbn/magic_images/".
		IMAGE_PATH = ROOT_PATH + "magic_images/";
		CACHED_IMAGE_PATH = ROOT_PATH + ".magic_hair/";
		PUBLISH_TEMP_PATH = ROOT_PATH + "magichair_temp_dir/";
	}
}
