/*
 * Lets the user review picked pictures in a grid, type a message of up to 32 characters, pick
 * friends to mention, and hand the whole set to MJJUploadService. The picture list from the
 * arguments is the shared state: an empty ImageItem is kept at its end as the add-picture entry
 * while fewer than 9 real pictures exist. An entry counts as that placeholder when its complete
 * path is empty. Item clicks, long clicks, deletion and commit each remove or restore the
 * placeholder before acting, so they all rely on this rule.
 */
package com.evnenor.phone.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.photo.ImageGridActivity;
import com.example.photo.ImageItem;
import com.evnenor.phone.boss.mjj.MJJPhotosUploading;
import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.evnenor.phone.boss.mjj.fragment.MJJFriendFragment;
import com.evnenor.phone.customer.adapter.UploadPicMjjAdapter;
import com.evnenor.phone.customer.service.MJJUploadService;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.normerex.phone.customer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 上传美鉴购界面
 */
public class MJJUploadPicFragment extends BaseFragment implements
		View.OnClickListener {
	private View mjj_upload_back;
	private TextView mjj_upload_commit_button;
	private TextView mjj_upload_messag_edit;
	private TextView upload_friend;

	/**
	 * Pictures plus the trailing placeholder; it backs the grid adapter and is also the list sent
	 * to the picker activity and to the upload service.
	 */
	private ArrayList<ImageItem> parcelableArrayList;

	private NoScrollGridView gridview;
	public File picFile;

	private UploadPicMjjAdapter adapter;

	/** 从美鉴购传入图片列表 */
	public static final String PICLSIT = "piclist";

	/**
	 * 选中的好友列表
	 */
	private List<MJJFocusOrFansInfo> selectList;
	/**
	 * @param selectList
	 *            选中的好友列表
	 */
	public void setSelectList(List<MJJFocusOrFansInfo> selectList) {
		// The mention label is rebuilt from the whole list on each call, e.g. two friends named A
		// and B give "@A@B"; an empty list falls back to a lone "@", the same text initUI sets.
		this.selectList = selectList;
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < selectList.size(); i++) {
			builder.append("@" + selectList.get(i).getBeConcernedName());
		}
		if (TextUtils.isEmpty(builder.toString())) {
			upload_friend.setText("@");
		} else {
			upload_friend.setText(builder.toString());
		}

	}

	/**
	 * The picture list travels in the arguments under PICLSIT and is read back in
	 * onActivityCreated.
	 */
	public static MJJUploadPicFragment newInstance(
			ArrayList<ImageItem> itemList) {
		MJJUploadPicFragment f = new MJJUploadPicFragment();
		Bundle args = new Bundle();
		args.putSerializable(PICLSIT, itemList);
		f.setArguments(args);
		return f;
	}

	/**
	 * initUI must run here so gridview exists before onActivityCreated attaches the adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_uploadpic, null);

		initUI(inflate);

		initListeners();

		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			
			parcelableArrayList = arguments
					.getParcelableArrayList(PICLSIT);
			
			// A list of 3 pictures becomes 4 entries, the last being the placeholder; a list of 9
			// gets none, so a full grid shows no add entry.
			if(parcelableArrayList != null && parcelableArrayList.size() <9){     //只有当集合的大小小于9的时候才添加
				//末尾补一个加号占位项
				ImageItem item = new ImageItem();
				parcelableArrayList.add(item);
			}
			initData(parcelableArrayList);
		}
	}

	private void initData(ArrayList<ImageItem> parcelableArrayList) {
		adapter = new UploadPicMjjAdapter(getActivity(), parcelableArrayList);

		gridview.setAdapter(adapter);

	}

	protected void initUI(View inflate) {
		mjj_upload_back = inflate.findViewById(R.id.mjj_upload_back);
		upload_friend = (TextView) inflate.findViewById(R.id.upload_friend);
		upload_friend.setText("@");
		gridview = (NoScrollGridView) inflate.findViewById(R.id.gridview);

		mjj_upload_commit_button = (TextView) inflate
				.findViewById(R.id.mjj_upload_commit_button);
		// The field is typed as TextView, but the view is an EditText, which is why getText can be
		// cast to Editable below.
		mjj_upload_messag_edit = (EditText) inflate.findViewById(R.id.mjj_upload_messag_edit);

		/**输入框监听事件*/
		mjj_upload_messag_edit.addTextChangedListener(new TextWatcher() {
			
			/**输入的最多字数*/
			private int maxLen = 32;

			// Truncating with setText fires this method again, but the length is then exactly 32,
			// so the branch is not re-entered.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
		
				Editable editable = (Editable) mjj_upload_messag_edit.getText();
				
				int len = editable.length();
				
				//意思是只有当输入的长度大于32的时候才进行处理
				if(len > maxLen){
					// If a paste brings the text to 40 characters with the cursor at 40, only the
					// first 32 are kept and the cursor is clamped from 40 to 32.
					CommonUtil.showToast(getActivity(), "最多能输入32个字", Toast.LENGTH_SHORT).show();
					//获取光标结束位置
					int selEndIndex = Selection.getSelectionEnd(editable);
					//获取当前输入框的内容
					String str = editable.toString();
					
					//截取新的内容
					String newStr = str.substring(0,maxLen);
					mjj_upload_messag_edit.setText(newStr);
					//获取现在的输入框的内容
					editable = (Editable) mjj_upload_messag_edit.getText();
					
					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if(selEndIndex > newLen){
						selEndIndex= editable.length();
					}
					//设置新的光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	protected void initListeners() {
		mjj_upload_back.setOnClickListener(this);
		upload_friend.setOnClickListener(this);
		mjj_upload_commit_button.setOnClickListener(this);
		//gridview的每项的点击事件
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The clicked entry is read before the placeholder is removed, so the position still
			// matches the grid as shown.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//获取当前已选中的图片与下标对应
					ImageItem uploadPicture = parcelableArrayList.get(arg2);
					
					//未满9张时移除末尾的加号占位项
					if(parcelableArrayList.size() == 9 && !TextUtils.isEmpty(parcelableArrayList.get(8).getMjjCompletePath())){
						
					}else{
						// The last entry is dropped unless the list holds 9 real pictures, meaning
						// the placeholder is removed before the list is passed on.
						parcelableArrayList.remove(parcelableArrayList.size()-1);
					}
					CommonUtil.log(MJJUploadPicFragment.class,"uploadPicture   =   "+uploadPicture);
					// An empty complete path means the placeholder was tapped: the picker activity
					// gets the current pictures and this activity closes. A real picture is handed
					// to the hosting MJJPhotosUploading by position, and this fragment is closed.
					if (TextUtils.isEmpty(uploadPicture.getMjjCompletePath())) {
						
							Intent intent = new Intent(getActivity(),
										ImageGridActivity.class);
								intent.putExtra("formjj", true);
								// 获取当前已选中的图片传递
								intent.putParcelableArrayListExtra(PICLSIT,
										parcelableArrayList);
								startActivity(intent);
								getActivity().finish();
					}else{
						// 处理图片(点击哪一项)
						((MJJPhotosUploading) getActivity())
								.reDisposePic(arg2);
						//到达美鉴购
						finishFragmet();
					}
			}
		});
		//gridview的每项的长点击事件
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Two entries usually mean one picture plus the placeholder, so removing it would
				// leave nothing to share; this branch offers to leave the screen instead.
				if(parcelableArrayList.size() == 2){
					Dialogs.showDialog(getActivity(), "取消分享", "确定放弃分享这些照片吗", new Dialogs.DialogClickListener() {
						
						@Override
						public void confirm() {
							getActivity().finish();
							getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
						}
						
						@Override
						public void cancel() {
							
						}
					});
				}else{

					// Deletion runs only after the user confirms; the long press returns true
					// either way, so no normal click follows it.
					Dialogs.showDialog(getActivity(), "删除图片", "确定要删除该图片吗", new Dialogs.DialogClickListener() {
						
						@Override
						public void confirm() {
							delectCurrentImage(position);
						}
						
						@Override
						public void cancel() {
							
						}
					});
				
				}
				return true;
			}
			/** 删除当前图片, 并刷新ui */
			private void delectCurrentImage(int position) {
				// 删除此时选中图片对应的文件;
				ImageItem imageItem = parcelableArrayList
						.get(position);
				// Each of the three stored files for the picture is deleted from disk only if its
				// path is set and the file exists.
				if (!TextUtils.isEmpty(imageItem
						.getMjjCompletePath())) {
					File file = new File(imageItem
							.getMjjCompletePath());
					if (file != null && file.exists()) {
						file.delete();
					}
				}
				if (!TextUtils.isEmpty(imageItem
						.getMjjThumbnailPath())) {
					File file = new File(imageItem
							.getMjjThumbnailPath());
					if (file != null && file.exists()) {
						file.delete();
					}
				}
				if (!TextUtils.isEmpty(imageItem.getMjjPath())) {
					File file = new File(imageItem.getMjjPath());
					if (file != null && file.exists()) {
						file.delete();
					}
				}
				// After removal, a last entry with a complete path means the grid had been full.
				// For example, 9 pictures minus one leaves 8, so a placeholder is added back to
				// make 9 entries.
				parcelableArrayList.remove(position);
               
				  //最后一项已有图片时补回加号占位项
				  if(!TextUtils.isEmpty(parcelableArrayList.get(parcelableArrayList.size()-1).getMjjCompletePath())){
					  ImageItem item = new ImageItem();
					  parcelableArrayList.add(item);
				  }
				  // The adapter shares this list, so it only needs to be told to redraw.
				  adapter.notifyDataSetChanged();
			}
		});

	}

	/**关闭美鉴购的Fragment*/
	public void finishFragmet() {
		// The back stack is popped, and this fragment is also removed with the close animation on
		// all four transitions.
		getActivity().getSupportFragmentManager()
		.popBackStack();
FragmentTransaction beginTransaction = getActivity()
		.getSupportFragmentManager().beginTransaction();
beginTransaction
		.setCustomAnimations(
				R.anim.mjj_activity_close,
				R.anim.mjj_activity_close,
				R.anim.mjj_activity_close,
				R.anim.mjj_activity_close)
		.remove(this).commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mjj_upload_back:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;

		// 上传图片到美鉴购
		case R.id.mjj_upload_commit_button:
			// Without a network the method returns early, and nothing in the list is changed.
			if (!NetUtil.hasNetwork(getActivity())) {
				CommonUtil.showToast(getActivity(), "当前网络不可用，请检查您的网络",
						Toast.LENGTH_SHORT);
				return;
			}
			
			// 开启服务上传图片，然后关闭当前界面
			
			//至少要添加一个标签否则不让上传
			int i = 0;
			boolean has = false;
			// Upload is allowed only when at least one entry has a non-empty tag list; the loop
			// stops at the first such entry.
			for(i=0;i< parcelableArrayList.size(); i++){
				ImageItem imageItem = parcelableArrayList.get(i);
				if(imageItem.getTagList() == null || imageItem.getTagList().size() == 0){
					continue;
				}else{
					has = true;
					break;
				}
			}
		
			
			if(!has){      //有一个标签都没有
				CommonUtil.showToast(getActivity(), "至少要添加一个标签", Toast.LENGTH_SHORT);
				return;
			}
			
			CommonUtil.log(MJJUploadPicFragment.class, "上传.....");
			//移除最后的加号的对象
			if(!(parcelableArrayList.size()==9) || TextUtils.isEmpty(parcelableArrayList.get(8).getMjjCompletePath())){//未满9张时末尾多了一个加号项，需要删除
				parcelableArrayList.remove(parcelableArrayList.size()-1);
			}
			// Every picture gets the same message; the friend list is set only when friends were
			// picked, and the cast needs selectList to actually be an ArrayList.
			for(i = 0; i<parcelableArrayList.size(); i++){
				ImageItem imageItem = parcelableArrayList.get(i);
				imageItem.setContent(mjj_upload_messag_edit.getText().toString());
				if(selectList != null && selectList.size() != 0){
					imageItem.setFriendList((ArrayList<MJJFocusOrFansInfo>) selectList);
				}
			}
			// The service receives the cleaned list under the same PICLSIT key; the activity then
			// closes at once.
			Intent intent = new Intent(getActivity(), MJJUploadService.class);
			intent.putParcelableArrayListExtra(PICLSIT, parcelableArrayList);
			getActivity().startService(intent);
			getActivity().finish();
			break;
		case R.id.upload_friend:
			try{
				//用来隐藏键盘的
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
				//第二个参数是状态
				imm.hideSoftInputFromWindow(mjj_upload_messag_edit.getWindowToken(), 0);
			}catch(Exception e){
				e.printStackTrace();
			}
			MJJFriendFragment newInstance = MJJFriendFragment.newInstance("0",selectList);
			FragmentTransaction beginTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction(); // 在碎片前加一个切换动画
			beginTransaction.setCustomAnimations(R.anim.push_left_in,R.anim.push_right_out, R.anim.push_left_in,R.anim.push_right_out);
			// The friend picker replaces the content of friend_body and goes on the back stack, so
			// pressing back returns to this screen.
			beginTransaction.replace(R.id.friend_body, newInstance);
			beginTransaction.addToBackStack(null);
			beginTransaction.commit();
			break;
		}

	}

}
