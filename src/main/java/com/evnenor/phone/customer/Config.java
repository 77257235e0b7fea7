/*
 * Holds constants for the rest of the program: a server base address, many server endpoint path
 * fragments, key strings for stored values and passed extras, image size limits, and local storage
 * directories. The directory fields are computed once, in the static initializer, when the class
 * is first loaded. That initializer picks a storage root, builds ROOT_PATH and PIC_PATH from it,
 * and then derives three cache folders from ROOT_PATH, so ROOT_PATH must be assigned before them.
 * One helper copies the screen's pixel size from a Context into a new DeviceInfo.
 */
package com.evnenor.phone.customer;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.evnenor.phone.customer.domain.DeviceInfo;
import com.evnenor.phone.customer.utils.FileUtils;

/**
 * Every member is static, so callers never need an instance; touching any field runs the
 * storage-path initializer below exactly once.
 */
public class Config {

	/**
	 * 分组id
	 */
	 public static final String groupCode= "AEW";

	/**
	 * 是否调试
	 */
	public static final boolean DEBUG = false;

	/** 为了方便讨论设定的常量 */
	public static final long FOR_SUGGESTION_FORUM = 1;
	/** 为了方便讨论设定的常量 */
	public static final long SHOW_PHOTO_FORUM = 2;
	/** 美发师社区 ***/
	public static final String role = "3";
	/**
	 * 异常压缩包ID
	 */
	public static final long DEFAULT_PACKAGE_ID = 45;
	/**
	 * 上次使用的压缩包ID
	 */
	public static final String SP_LAST_PACKAGEID = "sp_last_packageid";
	/**
	 * 线上地址前缀
	 */
	public static final String HOST = "http://api.service.example/evnenor/";
	/**
	 * 图片标题
	 */
	public static final String IMAGE_TITLE = "\u5999\u5883";
	/**
	 * 根目录
	 */
	public static String ROOT_PATH;
        /**图片目录*/
     public static String PIC_PATH;
	/**
	 * 缓存路径
	 */
	public static final String IMAGE_PATH;
	/** 缓存图片本地地址 **/
	public static final String CACHED_IMAGE_PATH;
	/**
	 * 发表的临时图 地址
	 */
	public static final String PUBLISH_TEMP_PATH;
	/**
	 * 缓存数据库名称
	 */
	public static final String DB_NAME = "ugly_pic_db";
	/**
	 * 使用sdcard 目录下的临时目录来 放头发发型图
	 */
	public static final String ROOT_PATH_IN_SDCARD = ".dbn/";
	/**
	 * 图片本地存储目录
	 */
	public static final String ROOT_MDOE_PIC_PATH = "/evnenor/";
	static {

		// The external storage directory is used only when FileUtils reports the card usable and
		// the platform returns a non-null directory; otherwise ROOT_PATH falls back to the fixed
		// "/sdcard/" prefix.
		if (FileUtils.checkSdCardUserful( ) && Environment.getExternalStorageDirectory( ) != null) {
			// Both branches build the same strings: the absolute storage path, a "/", then the
			// relative folder. For a storage root of /storage/emulated/0, ROOT_PATH becomes
			// /storage/emulated/0/.dbn/.
			if (Environment.getExternalStorageDirectory( ).getAbsolutePath( ).endsWith("/")) {
				/**缓存根目录*/
				ROOT_PATH = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/" + ROOT_PATH_IN_SDCARD;
				/**图片目录*/
				PIC_PATH = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/" + "/evnenor/";
			}
			else {
				/**缓存根目录*/
				ROOT_PATH = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/" + ROOT_PATH_IN_SDCARD;
				/**图片目录*/
				PIC_PATH = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/" + "/evnenor/";
			}
		}
		else {
			/**缓存根目录*/
			ROOT_PATH = "/sdcard/" + ROOT_PATH_IN_SDCARD;
			/**图片目录*/
			PIC_PATH = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/" + "/evnenor/";
		}

		// These are assigned after the branches above, so ROOT_PATH already holds its final value.
		// With ROOT_PATH set to /sdcard/.dbn/, IMAGE_PATH is /sdcard/.dbn/magic_images/. All three
		// are final and fixed at class load, so later writes to the non-final ROOT_PATH do not
		// move them.
		IMAGE_PATH = ROOT_PATH + "magic_images/";
		/*** 本地图片缓存地址 **/
		CACHED_IMAGE_PATH = ROOT_PATH + ".magic_hair/";
		/** 临时图片缓存地址 **/
		PUBLISH_TEMP_PATH = ROOT_PATH + "magichair_temp_dir/";

	}

	/**
	 * 图片缓存最大空间 80M
	 */
	public static final long MAX_DISK_CACHE_SIZE = 80 * 1024 * 1024;
	/**
	 * 模型默认图片名称
	 */
	public static final String MODEL_ASSET_NAME = "file:///android_asset/model.jpg";

	/**
	 * 模特图片路径
	 */
	public static final String HAIR_ASSET_PATH = "hair_asset";

	/**
	 * Path for adding a hairstyle display entry; like most paths here, it starts and ends with a
	 * slash.
	 */
	public static final String MODE_ADD_URL = "/HairstyleDisplay/addStyle/";

	/**
	 * Path for listing hairstyle display entries.
	 */
	public static final String MODE_URL = "/HairstyleDisplay/findList/";

	/**
	 * Path for deleting a hairstyle display entry.
	 */
	public static final String MODE_DELETE_URL = "/HairstyleDisplay/deleteStyle/";
	/**
	 * 检验 手机号是否已经注册过
	 */
	public static final String CHECK_USERNAME_URL = "/User/checkMobileRegisted/";

	/**
	 * Path for password login.
	 */
	public static final String LOGIN_URL = "/User/appLogin/";

	/**
	 * Path for QR-code login, kept separate from the password login path above.
	 */
	public static final String CODE_LOGIN_URL = "/User/appQrCodeLogin/";
	/**
	 * 获取用户列表列表接口*
	 */
	public static final String GET_FRIENDLIST_URL = "Friend/findFriends2";

	/**
	 * Path for the mirror message send.
	 */
	public static final String CODE_SHOP_RUL = "/MessageInfo/mirrorSendMessage/";
	/**
	 * 获取客服热线电话
	 */
	public static final String ABOUT_URL = "/Group/findByGroupCode/";

	/**
	 * Holds the same endpoint text as MORE_VERSION_UPDATE, but without the leading slash, so the
	 * two strings are not equal.
	 */
	public static final String VERSION_UPDATE_URL = "ClientVersion/findByClientType";

	/**
	 * Holds the same path as VERSION_UPDATE_URL, but with a leading slash.
	 */
	public static final String MORE_VERSION_UPDATE = "/ClientVersion/findByClientType";
	/**
	 * 加入购物车
	 */
	public static final String CAR_ADDBILL_URL = "ShopCartInfo/add";
	/**
	 * 查询购物车
	 */
	public static final String ALL_CAR_PRODUCT_URL = "ShopCartInfo/list";
	/**
	 * 删除商品
	 */
	public static final String CAR_DELETE_URL = "ShopCartInfo/delete";
	/**
	 * 收货人地址
	 */
	public static final String ADD_ADDRESS_URL = "UserAddress/add";
	/**
	 * 修改收货人地址
	 */
	public static final String EDIT_ADDRESS_URL = "UserAddress/edit";

	/**
	 * Lists the user's addresses under UserAddress, despite the bill-related name.
	 */
	public static final String CONFIRM_BILL_URL = "UserAddress/findList";

	/**
	 * Path for deleting an address.
	 */
	public static final String DELETE_ADDRRESS_URL = "UserAddress/delete";
	/**
	 * 设置默认地址
	 */
	public static final String DEFAULT_ADDRESS_URL = "UserAddress/setDefStatus";

	/**
	 * Paths in this MyModel group carry no leading or trailing slash, unlike the slash-wrapped
	 * paths elsewhere in this class.
	 */
	public static final String STYLELIST_URL = "MyModel/getMyModelingList";

	/**
	 * Path for adding a MyModel entry.
	 */
	public static final String DYNAMIC_UPLOAD_URL = "MyModel/addMyModel";

	/**
	 * Path for deleting a MyModel entry.
	 */
	public static final String DYNAMIC_DELETE_URL = "MyModel/deleteMyModel";
	/**
	 * 动态美发提交
	 */
	public static final String DESIGNER_UPLOAD_URL = "MyModel/addMyModelDetails";
	/**
	 * 动态美发拒绝or同意
	 */
	public static final String DYNAMIC_ACCEPT_URL = "MyModel/setModelingRefusalStatus";
	/**
	 * 获取动态美发信息详情
	 */
	public static final String DYNAMIC_DETAILS_URL = "MyModel/getMyModelDetailsByModelId";
	/**
	 * 美度
	 */
	public static final String DYNAMIC_FORDESIGNER_URL = "MyModel/getMyModelingList4Designer";
	/**
	 * 动态消息
	 */
	public static final String WARN_MESSAGE_URL = "MyModel/findMyModelDetailsMessage";
	/**
	 * 删除动态消息
	 */
	public static final String WARN_DELETE_URL = "MessageInfo/deleteMessageInfos";
	/**
	 * 获取商品信息
	 */
	public static final String HAIRSHOP_GOODS_URL = "ProductInfo/findProducts";
	/**
	 * 新消息
	 */
	public static final String GET_SYSTEM_URL = "MessageInfo/list";

	/**
	 * Path for listing work entries.
	 */
	public static final String DETAIL_WORK_RUL = "/WorkInfo/findList/";
	/**
	 * 评论
	 */
	public static final String COMMENT_URL = "/RemarkInfo/addServiceRemark/";
	/**
	 * 获取评论
	 */
	public static final String DETAIL_COMMENT_URL = "/RemarkInfo/findList/";
	/**
	 * //图片
	 */
	public static final String HOME_BANNEL_URL = "/Bannel/findBranchBannels/";
	/**
	 * //频道
	 */
	public static final String ORDER_DESINGER_LIST_URL = "/PhotoInfo/findLabelDesignerList/";
	/**
	 * //分店铺
	 */
	public static final String ORDER_STORE_LIST_URL = "/PhotoInfo/findBranchByKeyWord/";
	/**
	 * //动态获取城市
	 */
	public static final String ORDER_CITY_URL = "/PartyBranchInfo/findCityByGroupCode/";
	/**
	 * //推荐店铺
	 */
	public static final String ORDER_STORE_URL = "/PartyBranchInfo/findRecommendBranch/";
	/**
	 * //分店铺详情
	 */

	public static final String STORE_DETAIL_URL = "/PartyBranchInfo/findBranchDetail/";
	/**
	 * //支持次数
	 */
	public static final String SUPPORT_ADD_URL = "/WorkSupport/addSupport/";
	/**
	 * //支持次数
	 */
	public static final String SUPPORT_CANCEL_URL = "/WorkSupport/cancelSupport/";
	/**
	 * //提交订单
	 */
	public static final String ORDER_SUBMIT_URL = "/Appointment/appoint/";
	/**
	 * //订单服务
	 */
	public static final String ORDER_SERVICE_URL = "/ConfigInfo/findByBranch/";
	/**
	 * //美发
	 */
	public static final String ORDER_DESIGNER_URL = "/StyleDesigner/findDesignerList/";
	/**
	 * //美发师详情
	 */
	public static final String ORDER_DESIGNER_DETAIL_URL = "/StyleDesigner/findDesignerDetail/";
	/**
	 * //预约时间
	 */
	public static final String ORDER_DESIGNER_TIME_URL = "/StyleDesigner/queryBusyFree/";

	/**
	 * Branch-level busy/free query, next to the designer-level one above; both use the same action
	 * name under different controllers.
	 */
	public static final String ORDER_NO_DESIGNER_TIME_URL = "/PartyBranchInfo/queryBusyFree/";

	/**
	 * Path for listing collected works.
	 */
	public static final String COLLECTION_URL = "/WorkCollect/findCollects/";

	/**
	 * Path for adding a collected work.
	 */
	public static final String COLLECTION_ADD_URL = "/WorkCollect/addCollect/";

	/**
	 * Path for deleting a collected work.
	 */
	public static final String COLLECTION_WORK_DELETE_URL = "/WorkCollect/deleteCollect/";

	/**
	 * Path for the list of photo entries that mention the user.
	 */
	public static final String FRIEND_RUL = "/PhotoInfo/findPhotoInfoAtMeList/";

	/**
	 * Holds the same string as UPDATE_PASSWORD_URL, so both constants reach the same endpoint.
	 */
	public static final String REGIST_URL = "/User/appReg/";

	/**
	 * Path for requesting a check code.
	 */
	public static final String CHECKCODE_URL = "/CheckCode/getCheckCode/";

	/**
	 * Path for resetting a forgotten password.
	 */
	public static final String RESET_PASSWORD_URL = "/User/resetPassword/";

	/**
	 * Path for changing the password while logged in.
	 */
	public static final String PASSRORD_UPDATE_URL = "/User/appEditPassword/";

	/**
	 * Holds the same value as REGIST_URL; editing one constant does not change the other.
	 */
	public static final String UPDATE_PASSWORD_URL = "/User/appReg/";

	/**
	 * Holds the same path as USER_UPDATE_URL.
	 */
	public static final String USER_UPDATE_IMAGE_URL = "/User/appEdit/";

	/**
	 * Path for setting the registration id.
	 */
	public static final String REGISITION_URL = "User/setRegistrationId";

	/**
	 * Path for unread messages.
	 */
	public static final String ME_MESSAGE_URL = "/PhotoInfo/getUnReadMessage/";

	/**
	 * Path for setting a message's status.
	 */
	public static final String DELETE_MESSAGE_URL = "MessageInfo/setStatus";

	/**
	 * Path for the order list; the OrderInfo paths here have no surrounding slashes.
	 */
	public static final String BILL_ALL_URL = "OrderInfo/orderList";

	/**
	 * Path for one order's detail.
	 */
	public static final String BILL_DETAIL_URL = "OrderInfo/orderDetail";

	/**
	 * Path for deleting an order.
	 */
	public static final String BILL_DELETE_URL = "OrderInfo/delOrder";

	/**
	 * Path for adding an order.
	 */
	public static final String ADD_BILL_URL = "OrderInfo/addOrder";

	/**
	 * Path for a product's detail.
	 */
	public static final String GOODSDETAILS_URL = "ProductInfo/findDetail";

	/**
	 * Path for setting an order's status.
	 */
	public static final String SET_BILL_STATE = "OrderInfo/setStatus";

	/**
	 * Path for consumption records.
	 */
	public static final String ACCONUT_GO_URL = "/User/queryConsumeRecords/";

	/**
	 * Path for top-up records.
	 */
	public static final String ACCONUT_IN_URL = "/User/queryRefillRecords/";

	/**
	 * Path for wig order fees.
	 */
	public static final String ACCOUNT_GO_SHOP_URL = "/WigsOrder/findWigsFee/";

	/**
	 * Holds the same string as ORDER_HESTORY_EDIT_URL; deleting and editing an appointment both go
	 * to /Appointment/editAppoint/.
	 */
	public static final String ORDER_DELETE_URL = "/Appointment/editAppoint/";

	/**
	 * Path for the appointment list.
	 */
	public static final String ORDER_HESTORY_URL = "/Appointment/queryList/";

	/**
	 * Shares its value with ORDER_DELETE_URL.
	 */
	public static final String ORDER_HESTORY_EDIT_URL = "/Appointment/editAppoint/";

	/**
	 * Path for one appointment's detail.
	 */
	public static final String ORDER_DETAIL_URL = "/Appointment/queryDetail/";

	/**
	 * Path for re-submitting an appointment.
	 */
	public static final String ORDER_RESUBMIT_URL = "/Appointment/reAppoint/";

	/**
	 * Holds the same path as USER_UPDATE_IMAGE_URL.
	 */
	public static final String USER_UPDATE_URL = "/User/appEdit/";
	/**
	 * 意见反馈
	 */
	public static final String FEEDBACK_URL = "/Feedback/add/";
	/**
	 * 意见反馈列表
	 * */
	public static final String FEEDBACK_LIST_URL = "/Feedback/findFeedbacks/";
	/**
	 * 历史 搜索 美发师
	 */
	public static final String search_designer_history = "search_designer_history";

	/**
	 * Path for a collected work's detail.
	 */
	public static final String COLLECTION_WROK_DETAIL_URL = "/WorkInfo/findDetail/";
	/**
	 * 上传照片实时 显示到镜子上,还有已选择的 keyCode 等相关信息
	 */
	public static final String UPLOAD_FOR_MIRROR_RUL = "/HairstyleDisplay/pushUserMyModelToMirror/";
	/**
	 * 获取keyCode 镜子相关信息的接口
	 */
	public static final String UPLOAD_FOR_CODE_MIRROR_RUL = "/HairstyleDisplay/getHairstyleDisplayKeyCode/";
	/**
	 * 上传照片生成 keyCode
	 */
	public static final String UPLOAD_FOR_CODE_RUL = "/HairMobileImgInfo/commonImageUpload/";
	/**
	 * 快捷生成 keyCode 的历史记录
	 */
	public static final String UPLOAD_FOR_CODE_HISTORY_RUL = "/HairMobileImgInfo/list/";
	/**
	 * 快捷生成 keyCode 的历史记录 删除
	 */
	public static final String UPLOAD_FOR_CODE_DELETE_RUL = "/HairMobileImgInfo/delete/";
	/**
	 * 查看更新版本
	 */
	public static final String VERSIONDIR = "/evnenorD/version/";
	/**
	 * 更新版本类型 define
	 */
	public static final String versionType = "15";
	/**
	 * 版本号
	 */
	public static final String versionCode = "versionCode";
	/**
	 * 已登陆
	 */
	public static final String islogining = "islogining";

	/**
	 * 是否是相机去的表识
	 */
	public static final String isCameraCallback = "isCameraCallback";
	/**
	 * 是否是单人形象定制
	 */
	public static final String single = "single";
	/**
	 * 是否是处理六维的立即去形象
	 */
	public static final String formjj = "formjj";
	/**
	 * 是否是工作室上传补传
	 */
	public static final String forUpload = "forUpload";
	/**
	 * 相机上传照片的模式
	 */
	public static final String forMode = "forMode";
	/**
	 * 相机上传模式
	 */
	public static final String CAMERA_UPLOAD_MODE = "camerauploadmode";

	/**
	 * Key string whose value equals its field name, like the other flag keys near it.
	 */
	public static final String formMyHeadPic = "formMyHeadPic";
	/**
	 * 是否是去请求他们到达店铺信息的
	 */
	public static final String isRequestMode = "isRequestMode";

	/**
	 * 城市
	 */
	public static final String city = "city";

	/**
	 * 用户的id
	 */
	public static final String userId = "userId";

	/**
	 * 美发师名称
	 */
	public static final String name = "name";

	/**
	 * 用户头像
	 */
	public static final String userphoto = "userphoto";

	/**
	 * 美发师标签
	 */
	public static final String modeJson = "modeJson";

	/**
	 * 手机号
	 */
	public static final String mobile = "mobile";
	/**
	 * 用户昵称
	 */
	public static final String nickName = "nickName";
	/**
	 * 用户性别
	 */
	public static final String gender = "gender";
	/**
	 * 用户密码
	 */
	public static final String password = "password";
	/**
	 * 用户qq id
	 */
	public static final String qqNumber = "qqNumber";
	/**
	 * 用户微信 id
	 */
	public static final String blogNumber = "blogNumber";
	/**
	 * qq 登陆类型
	 */
	public static final String tencent = "tencent";
	/**
	 * 记住微信名字id
	 */
	public static final String systemId = "systemId";
	/**
	 * 记住上次点击的标题
	 */
	public static final String SP_TITEL_PIC_NAME = "sp_title_pic_name";
	/**
	 * 记住上次 图片 获取的 时间
	 */
	public static final String SP_TITEL_PIC_TIME = "sp_title_pic_time";
	/**
	 * 保存菜单
	 */
	public static final String SP_BOTTOM_JSON_STRING = "sp_bottom_json_string";
	/**
	 * 保存城市信息
	 */
	public static final String SP_STORE = "sp_store";

	/**
	 * 上次预约时选择的城市
	 */
	public static final String orderLastCity = "orderLastCity";

	/**
	 * 上次选择的店铺
	 */
	public static final String orderLastStore = "orderLastStore";

	/**
	 * 上次 选择的的店铺 id
	 */
	public static final String orderLastStoreId = "orderLastStoreId";

	/**
	 * 上次选择的发型师
	 */
	public static final String orderLastModer = "orderLastModer";

	/**
	 * 上次选择的发型师id
	 */
	public static final String orderLastModerId = "orderLastModerId";

	/**
	 * 跳转封装bundle 需要的key值
	 */
	public static final String EXTRA_BUNDLE = "launchBundle";
	/**
	 * 分享图片的最大高度
	 */
	public static final int MAX_PUBLISH_PIC_HEIGHT = 512;
	/**
	 * 分享图片的最大宽度
	 */
	public static final int MAX_PUBLISH_PIC_WIDTH = 512;

	/**
	 * 图片最大贴图大小， 如果大于这个值会压缩
	 */
	public static final int MAX_TEXTURE_WIDTH = 1280;
	/**
	 * 图片最大贴图大小， 如果大于这个值会压缩
	 */
	public static final int MAX_TEXTURE_HEIGHT = 1280;

	/**
	 * 预约时间控制
	 */
	public static final String  toOrderDesingerId="toOrderDesingerId";
	/**
	 * Key strings for appointment extras; each value is the same text as its field name.
	 */
	public static final String  toOrderDesingerName="toOrderDesingerName";

	/**
	 * Key for the store name.
	 */
	public static final String  toOrderStoreName="toOrderStoreName";
	/**
	 * Key for the store id.
	 */
	public static final String  toOrderStoreId="toOrderStoreId";

	/**
	 * Key string whose value equals its own name.
	 */
	public static final String rongToken="rongToken";
	
	/**
	 * Key for the appointment tag.
	 */
	public static final String toOrderTag="toOrderTag";

	/**
	 * Key for the appointment id.
	 */
	public static final String toAppointmentId="toAppointmentId";
	
	/**
	 * Key for the appointment city.
	 */
	public static final String toOrderCity="toOrderCity";

	/**
	 * 获取屏幕宽高
	 */
	public static DeviceInfo getWidthAndHeight(Context context) {
		// The metrics come from the Context's current resources, so the width and height reflect
		// the configuration active when this is called.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A new DeviceInfo is built on each call; nothing is cached, so repeated calls always
		// re-read the metrics.
		DeviceInfo device = new DeviceInfo();
		// The value is copied in raw pixels, with no density scaling applied.
		device.setScreenWidth(dm.widthPixels);
		// The height is copied in raw pixels, like the width.
		device.setScreenHeight(dm.heightPixels);
		// Returns the new object, so callers get their own copy each time.
		return device;
	}

	/**
	 * 最大 的文字内容 数量
	 */
	public static final int MAX_POST_CONTENT_COUNT = 140;
	/**
	 * 最大 的选择图片数量
	 */
	public static final int MAX_WORK = 9;

}
