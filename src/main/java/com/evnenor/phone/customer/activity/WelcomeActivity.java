/*
 * Splash screen that stores screen size and a cache path on the application singleton, sends a
 * login request and a city-list request, then after 2100 ms routes to FirstActivity or
 * HomeActivity. That routing is message 1 on the shared handler. VersionLoadTask, started on every
 * resume, removes the message when the server reports a newer client and shows an update dialog
 * instead, and toNextScreen posts it again at once. onDestroy drops any pending message so no
 * screen is started after the activity is gone.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.domain.DeviceInfo;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.VersionUpdateTask;
import com.evnenor.phone.customer.parser.ClientVersionParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.braberia.utils.ChatInit;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	/**
	 * Message 1 drives navigation out of this screen. It repeats the login request, then compares
	 * the running version with the stored "versionCode". A higher running version saves it and
	 * opens FirstActivity; on first launch the stored value is empty, and "2.0" against "" gives a
	 * positive result. Otherwise HomeActivity opens, receiving any "launchBundle" extra this
	 * activity was started with.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				requestLogin();//发送登陆请求
				SharedPreferences sp = MyApplication.getInstance().getSp();
				String versionCode = sp.getString("versionCode", "");
				if (compareVersions(MyApplication.getInstance().getVersion(), versionCode) > 0) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("versionCode", MyApplication.getInstance().getVersion());
					edit.commit();
					Intent intent = new Intent(getApplicationContext(), FirstActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					if (getIntent().getBundleExtra("launchBundle") != null) {
						intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
					}
					startActivity(intent);
					finish();
				}
				break;
			}
		}
	};
	private String curVersion;
	private VersionLoadTask versionLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		float density = dm.density;
		MyApplication app = MyApplication.getInstance();
		app.setDensity(density);
		app.setWidthPixels(w_screen);
		app.setHeightPixels(h_screen);
		app.setMyState("run");

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setScreenWidth(dm.widthPixels);
		deviceInfo.setScreenHeight(dm.heightPixels);

		File sdcardPath = Environment.getExternalStorageDirectory();
		// The cache path is the external storage root, then the package name, then a trailing
		// separator.
		String path = sdcardPath.getAbsolutePath() + File.separator + getPackageName() + File.separator;
		deviceInfo.setCachePath(path);

		app.setDeviceInfo(deviceInfo);
		requestLogin();//发送登陆请求
		requestCity();
		initUI();

	}
	/**
	 * 初始化UI
	 */
	protected void initUI() {
		setContentView(R.layout.activity_welcome);
		SPUtils.putSharePre(this, "userRole", "3");
		SPUtils.putSharePre(this, "userGroupCode", "AEW");
		TextView versionTextView = (TextView) findViewById(R.id.version);
		if (versionTextView != null) {
			versionTextView.setText(MyApplication.getInstance().getVersion());
		}

		// Navigation waits 2100 ms so that VersionLoadTask can find a newer client and remove this
		// message first.
		handler.sendEmptyMessageDelayed(1, 2100);//发送到消息队列中：
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The version check reruns on every resume while a network is present. Without one only a
		// toast is shown, and the timed navigation still goes ahead.
		if (NetUtil.hasNetwork(getApplicationContext())) {
			versionLoadTask = new VersionLoadTask(this);
			versionLoadTask.execute();
		}else{
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
		}
	}
	/**
	 * Checks the latest client version in the background. VERSION_NEW means the server version is
	 * higher, VERSION_NOT_UPDATE means it is not or none was returned, NET_ERROR means there is no
	 * network and SERVER_ERROR means an exception was thrown. Only VERSION_NEW leads to any
	 * action.
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer> {
		private static final int NET_ERROR = 4;
		private static final int SERVER_ERROR = 3;
		private static final int VERSION_NEW = 1;
		private static final int VERSION_NOT_UPDATE = 2;
		private Activity activity;
		private ClientVersion post;

		public VersionLoadTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
		}



		@Override
		protected Integer doInBackground(Void... params) {
			try {
				curVersion = MyApplication.getInstance().getVersion();
				RequestVo reqVo = new RequestVo();
				reqVo.context = getApplicationContext();
				Map<String, String> map = new HashMap<String, String>();
				String clientType = "15";

				map.put("clientType", clientType);
				reqVo.requestUrl = "/ClientVersion/findByClientType";
				reqVo.jsonParser = new ClientVersionParser();
				reqVo.requestDataMap = map;

				if (NetUtil.hasNetwork(getApplicationContext())) {
					// A null reply, or one without a version, counts as no update, so the normal
					// navigation stays scheduled.
					post = (ClientVersion) NetUtil.post(reqVo, 2000);
					if (post == null || post.getVersion() == null) {
						return VERSION_NOT_UPDATE;
					}
					// A negative result means the server is newer. For example, running "1.9"
					// against server "1.10" compares "9" with "10", and the shorter digit string
					// gives -1.
					int flag = compareVersions(curVersion, post.getVersion());
					if (flag < 0) {
						return VERSION_NEW;
					} else {
						return VERSION_NOT_UPDATE;
					}

				} else {
					return NET_ERROR;
				}
			} catch (Exception e) {
				return SERVER_ERROR;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (activity == null) {
				return;
			}
			if (isFinishing()) {
				return;
			}
			switch (result) {
			case VERSION_NEW:
				// Removing message 1 stops the timed navigation while the update dialog is shown.
				handler.removeMessages(1);
				VersionUpdateTask t = new VersionUpdateTask(activity);
				t.showUpdateDialog(post);
				break;

			}
		}

	}
	/**
	 * 向客户端服务器发送登陆的请求
	 */
	protected void requestLogin() {
		// Posts the stored userId and password; either one is sent as an empty string if it was
		// never stored.
		SharedPreferences sp = MyApplication.getInstance().getSp();
		String userId = sp.getString("userId", "");
		String password = sp.getString("password", "");
		//向服务器发送一个请求连接请求
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("password", password);
		params.addBodyParameter("role", "3");
		String login_url = "https://api.service.example/api//User/appLogin/";
		httpUtils.send(HttpRequest.HttpMethod.POST,login_url,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}
			@Override
			//请求成功，data转对象
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// getString throws JSONException if "data" or "status" is missing. The catch
					// below handles it, and nothing is stored.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String data = jsonObject.getString("data");
					String status = jsonObject.getString("status");
					if ("200".equals(status)) {
						LoginVo parseObject = JSON.parseObject(data, LoginVo.class);
						ChatInit.setUrlInfo("AEW",parseObject.userId,"3",parseObject.branchId,parseObject.name,parseObject.photo);
						//刷新用户
						Uri uri;
						if(!TextUtils.isEmpty(parseObject.getPhoto())){
							 uri=Uri.parse(parseObject.getPhoto());
						}else {
							 uri=Uri.parse("");
						}
						ChatInit.refreshUserInfo(new UserInfo(parseObject.getUserId(),parseObject.getName(),uri));
						LoginCheck.storeUserMessage(true, parseObject, userId);
						// Chat is initialised only when the login returned a non-empty token.
						if (!TextUtils.isEmpty(parseObject.getRongToken())) {
							ChatInit.init(WelcomeActivity.this, parseObject.getRongToken());
						}
						saveData(parseObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 取门店城市，发现页的全部城市用
	 */
	private void requestCity() {
		// Requests the city list and, on status "200", stores the JSON string array on the
		// application singleton. Any failure is swallowed, so the previous array stays in place.
		RequestVo vo = new RequestVo();
		vo.requestDataMap = new HashMap<String, String>();
		vo.requestDataMap.put("groupCode", "AEW");
		vo.requestUrl = Config.ORDER_CITY_URL;
		new NetTask<String>(false, this) {
			@Override
			protected void onPost(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("200".equals(jsonObject.getString("status"))) {
						List<String> cityList = JSON.parseArray(jsonObject.getString("data"), String.class);
						MyApplication.getInstance().setCityArrays(cityList.toArray(new String[cityList.size()]));
					}
				} catch (Exception e) {
				}
			}
		}.execute(vo);
	}

	protected void saveData(LoginVo parseObject) {
		SPUtils.putSharePre(this, "userUsreid", parseObject.userId);
		SPUtils.putSharePre(this, "userName", parseObject.nickName);
		SPUtils.putSharePre(this, "userPhoto", parseObject.photo);
		SPUtils.putSharePre(this, "userGroupCode", "AEW");
		SPUtils.putSharePre(this, "userRole", "3");
		SPUtils.putSharePre(this, "userIslogin", true);
		SPUtils.putSharePre(this, "userPhone", parseObject.mobile);

	}


	/**
	 * Posts message 1 with no delay and runs the same routing as the splash timer. This lets a
	 * caller continue after VersionLoadTask has removed the timed message.
	 */
	public void toNextScreen(){
		handler.sendEmptyMessageDelayed(1, 0);
	}

	/**
	 * Compares dotted versions part by part. Non-digits are stripped and leading zeros dropped. A
	 * longer digit string is larger, and strings of equal length compare as text, which matches
	 * numeric order. Missing parts count as empty, so "1.2" equals "1.2.0", because "0" also
	 * becomes "".
	 */
	private int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			if (p.length() != q.length()) {
				return p.length() - q.length();
			}
			int c = p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	@Override
	protected void onDestroy() {
		// Removing the pending message keeps the handler from starting a new screen after
		// destruction.
		handler.removeMessages(1);
		super.onDestroy();
	}


}
