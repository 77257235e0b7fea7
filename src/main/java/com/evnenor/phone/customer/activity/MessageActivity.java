package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.mjj.ui.MJJFocusAndFans;
import com.telrivio.library.mjj.ui.MJJRemark;
import com.telrivio.library.mjj.ui.MJJTagSup;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.wyx.bean.LoginErrorBean;
import com.braberia.activity.NotificationModleActivity;
import com.braberia.adapter.SystemAdapter;
import com.braberia.bean.SystemBean;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends com.telrivio.library.activity.BaseActivity implements View.OnClickListener {
	
	private ImageButton btn_back;
	private TextView tv_title;
	private RelativeLayout rl_message_fs;
	private RelativeLayout rl_message_xdz;
	private RelativeLayout rl_message_xdpl;
	private RelativeLayout rl_message_gz;
	private RelativeLayout rl_message_chat;
	private TextView me_xdz_num;
	private TextView me_fs_num;
	private ListView lv_message;
	private TextView tv_messagee_no;
	private TextView me_xdpl_num;
	private List<SystemBean.SystemItem> mSyList;
	private SystemAdapter systemAdapter;
	private TextView tv_message_clear;
	private View messsage_error;
	private Button btn_refresh;
	private View message_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_activity_message);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(com.normerex.phone.customer.R.id.btn_back);
		tv_title = (TextView) findViewById(com.normerex.phone.customer.R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("消息");
		lv_message = (ListView) findViewById(R.id.lv_message);
		messsage_error = findViewById(R.id.messsage_error);
		btn_refresh = (Button) messsage_error.findViewById(com.normerex.phone.customer.R.id.btn_refresh);
		message_progress = findViewById(R.id.message_progress);
		View view = View.inflate(getApplicationContext(), R.layout.newactivity_message_head, null);
		lv_message.addHeaderView(view);//加载头
		
		rl_message_chat = (RelativeLayout) view.findViewById(R.id.rl_message_chat);
		rl_message_chat.setVisibility(View.VISIBLE);
		rl_message_gz = (RelativeLayout)view.findViewById(R.id.rl_message_gz);
		rl_message_fs = (RelativeLayout)view.findViewById(R.id.rl_message_fs);
		rl_message_xdz = (RelativeLayout)view.findViewById(R.id.rl_message_xdz);
		rl_message_xdpl = (RelativeLayout)view.findViewById(R.id.rl_message_xdpl);
		me_fs_num = (TextView) view.findViewById(R.id.me_fs_num);
		me_xdz_num = (TextView)view.findViewById(R.id.me_xdz_num);
		tv_messagee_no = (TextView) view.findViewById(R.id.tv_messagee_no);
		me_xdpl_num = (TextView)view.findViewById(R.id.me_xdpl_num);
		tv_message_clear = (TextView) view.findViewById(R.id.tv_message_clear);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			}
		});
		
		
		lv_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// position 0 is the header view
				if(position!= 0){
					final String messageId = mSyList.get(position-1).getMessageId();
					if(!TextUtils.isEmpty(messageId)){
						BaseDialogs.showTwoBtnDialog(MessageActivity.this, "温馨提示", "确认删除该通知？", new BaseDialogs.DialogClickListener() {
							
							@Override
							public void confirm() {
								message_progress.setVisibility(View.VISIBLE);
								deleteMessage(messageId,position-1);
							}
							
							@Override
							public void cancel() {
							}
						});
					}	
				}
				return true;
			}
		});
		
		
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		tv_message_clear.setOnClickListener(this);
		rl_message_fs.setOnClickListener(this);
		rl_message_gz.setOnClickListener(this);
		rl_message_xdz.setOnClickListener(this);
		rl_message_xdpl.setOnClickListener(this);
		rl_message_chat.setOnClickListener(this);
		if (mSyList == null)
			mSyList = new ArrayList<>();
		systemAdapter = new SystemAdapter(this , mSyList);
		lv_message.setAdapter(systemAdapter);
		message_progress.setVisibility(View.VISIBLE);
		getData();
		requestMessage();
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		if(NetUtils.hasNetwork(this)){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId",""));
			String getfriends_url ="http://api.backend.example/evnenor/MessageInfo/list";
			httpUtils.send(HttpRequest.HttpMethod.POST,getfriends_url, params,new RequestCallBack<String>(){
	
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					message_progress.setVisibility(View.GONE);
					messsage_error.setVisibility(View.VISIBLE);
					tv_messagee_no.setVisibility(View.GONE);
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					message_progress.setVisibility(View.GONE);
					procressData(arg0.result);
				}
			});
		}else{
			message_progress.setVisibility(View.GONE);
			messsage_error.setVisibility(View.VISIBLE);
		}
	}

	protected void procressData(String result) {
		Gson gson = new Gson();
		SystemBean systemBean = gson.fromJson(result, SystemBean.class);
		if(systemBean!=null){
			if(systemBean.status == 200&&systemBean.data!=null&&systemBean.data.messageInfos!=null){
				List<SystemBean.SystemItem> sl = systemBean.data.messageInfos.pageItems;
				mSyList.clear();
				mSyList.addAll(sl);
				systemAdapter.updateList(mSyList);
				lv_message.setVisibility(View.VISIBLE);
				noData();
			}else{
				message_progress.setVisibility(View.GONE);
				lv_message.setVisibility(View.GONE);
				messsage_error.setVisibility(View.VISIBLE);
				tv_messagee_no.setVisibility(View.GONE);
			}
		}else{
			message_progress.setVisibility(View.GONE);
			lv_message.setVisibility(View.GONE);
			messsage_error.setVisibility(View.VISIBLE);
			tv_messagee_no.setVisibility(View.GONE);
		}
	}

	private void noData() {
		if(mSyList.size()<1){
			messsage_error.setVisibility(View.GONE);
			tv_messagee_no.setVisibility(View.VISIBLE);
		}else{
			messsage_error.setVisibility(View.GONE);
			tv_messagee_no.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case com.normerex.phone.customer.R.id.btn_back:
			this.finish();
			break;
		case com.normerex.phone.customer.R.id.btn_refresh:
			message_progress.setVisibility(View.VISIBLE);
			getData();
			break;
			
		case R.id.rl_message_chat:
			/*即时聊天*/
			if(LoginCheck.isLogining(MyApplication.getInstance_2().getSp(), this)){
				if (!TextUtils.isEmpty(MyApplication.getInstance_2().getSp().getString("rongToken", "")) && RongIM.getInstance() != null) {
					Intent intentMy = new Intent(this , NotificationModleActivity.class);
		        	intentMy.putExtra("isUser", true);
		        	intentMy.putExtra("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		        	intentMy.putExtra("photo", MyApplication.getInstance_2().getSp().getString("userphoto", ""));
		        	intentMy.putExtra("name", MyApplication.getInstance_2().getSp().getString("nickName", ""));
		        	startActivity(intentMy);
		        }else{
		        	ToastUtils.showShort(this, "连接失败,请退出重试!");
		        }
			}
			break;
		case R.id.rl_message_gz:// 关注
			Intent intent = new Intent(this, MJJFocusAndFans.class);
			intent.putExtra("type", "0");
			intent.putExtra("userid", SPUtils.getSharePreStr(this,
					"userUsreid"));
			startActivity(intent);
			break;
		case R.id.rl_message_fs:// 粉丝
			Intent intent1 = new Intent(this, MJJFocusAndFans.class);
			intent1.putExtra("type", "1");
			intent1.putExtra("userid", SPUtils.getSharePreStr(this,
					"userUsreid"));
			startActivityForResult(intent1, 5);
			break;
		case R.id.rl_message_xdz:// 新的赞
			Intent intent2 = new Intent(this, MJJTagSup.class);
			intent2.putExtra("infoId", "");
			intent2.putExtra("flag", 2);
			startActivityForResult(intent2, 1);
			break;
		case R.id.rl_message_xdpl:// 新的评论
			Intent intent3 = new Intent(this, MJJRemark.class);
			intent3.putExtra("infoId", "");
			startActivityForResult(intent3, 3);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 2) {
			me_xdz_num.setVisibility(View.GONE);
		}
		if(requestCode==3&&resultCode==4){
			me_xdpl_num.setVisibility(View.GONE);
		}
		if (requestCode == 5 && resultCode == 6) {
			me_fs_num.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 获取新的摄影作品:关注，点赞，等提示数量的个数
	 */
	private void requestMessage(){
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.getInstance_2().getSp().getString("userId",""));
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/PhotoInfo/getUnReadMessage/";
		if (NetUtil.hasNetwork(this)) {
			new NetTask<String>(false, this) {
				@Override
				protected void onPre() {
				}
				@Override
				protected void onPost(String result) {
					if(MessageActivity.this==null || MessageActivity.this.isFinishing()) return;
					if (TextUtils.isEmpty(result)) {
					} else {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							if ("200".equals(status)) {
								String data = object.getString("data");
								JSONObject object1 = new JSONObject(data);
								String supportCount = object1.getString("supportCount");//点赞的个数
								if(!TextUtils.isEmpty(supportCount)&&!"0".equals(supportCount)){
									me_xdz_num.setText(supportCount);
									me_xdz_num.setVisibility(View.VISIBLE);
								}else{
									me_xdz_num.setVisibility(View.INVISIBLE);
								}
								String fansCount = object1.getString("fansCount");//粉丝的个数
								if(!TextUtils.isEmpty(fansCount)&&!"0".equals(fansCount)){
									me_fs_num.setText(fansCount);
									me_fs_num.setVisibility(View.VISIBLE);
								}else{
									me_fs_num.setVisibility(View.INVISIBLE);
								}
								String remarkCount = object1.getString("remarkCount");//评论的个数
								if(!TextUtils.isEmpty(remarkCount)&&!"0".equals(remarkCount)){
									me_xdpl_num.setText(remarkCount);
									me_xdpl_num.setVisibility(View.VISIBLE);
								}else{
									me_xdpl_num.setVisibility(View.INVISIBLE);
								}	
								object1.getString("messageCount");//消息的个数
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}.execute(vo);
		} else {
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
		}

	}
	/**
	 * 删除通知
	 */
	private void deleteMessage(String messageId,final int index) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("messageId",messageId);
		params.addBodyParameter("type", "2");
		String delete_url ="http://api.backend.example/evnenor/MessageInfo/setStatus";
		httpUtils.send(HttpRequest.HttpMethod.POST,delete_url, params,new RequestCallBack<String>(){
			@Override
			public void onStart() {
				message_progress.setVisibility(View.VISIBLE);
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				message_progress.setVisibility(View.GONE);
				System.out.println(arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				message_progress.setVisibility(View.GONE);
				Gson gson = new Gson();
				LoginErrorBean bean = gson.fromJson(arg0.result, LoginErrorBean.class);
				if(bean!=null && bean.status==200){
					ToastUtils.showShort(MessageActivity.this, "通知删除成功");
					mSyList.remove(index);
					systemAdapter.updateList(mSyList);
					noData();
				}else{
					System.out.println(arg0.result);
					ToastUtils.showShort(MessageActivity.this, "通知删除失败");
				}
			}
		});
	}
}
