/*
 * Lists upload drafts stored on disk under the "uploaded" folder of the MJJ upload data directory.
 * Each subfolder is one draft, and each file inside it holds one ImageItem as JSON.
 * onActivityCreated scans these folders into ReUploadVo records and binds them to
 * UploadForReAdapter, or shows the empty state when none exist. A long press asks for
 * confirmation, then deletes the draft's image files and folder and drops it from the list.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.example.photo.ImageItem;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.evnenor.phone.customer.service.MJJUploadService;
import com.evnenor.phone.customer.activity.MJJReUploadActivity;
import com.evnenor.phone.customer.adapter.UploadForReAdapter;
import com.evnenor.phone.customer.domain.ReUploadVo;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.StringUtils;
import com.normerex.phone.customer.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MJJUploadpicForReFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Cast in onAttach, so the host must be MJJReUploadActivity.
	 */
	private MJJReUploadActivity activity;
	private PullToRefreshListView list_detial_work;
	private UploadForReAdapter adapter2;
	/**
	 * One entry per draft folder, in the order listFiles returned them; the adapter shows this
	 * same list, so removals only need a notify.
	 */
	private ArrayList<ReUploadVo> reUploadVos;
	/**
	 * Set in onActivityCreated; the delete handler rebuilds a draft's folder path from it and the
	 * draft's pathName.
	 */
	private File fileUploaded;

    private View feedback_back;

    private View upload_button;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(MJJReUploadActivity) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View inflate = inflater.inflate(R.layout.fragment_uploadpic_forcode, container, false);
		inflate.setOnClickListener(this);
		findViewById(inflate);
		setListener();
		return inflate;
	}

	/**
	 * 绑定事件
	 */
	private void setListener() {
		//条目点击监听器
		list_detial_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		list_detial_work.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				Dialogs.showDialog(activity,"删除提示", "确定要删除该纪录", new Dialogs.DialogClickListener() {
					@Override
					public void confirm() {
						// Row 0 of a PullToRefreshListView is its header, so the position is
						// shifted by one: position 3 is list index 2.
						ReUploadVo reUploadVo = reUploadVos.get(position-1);
						ArrayList<ImageItem> items = reUploadVo.getItems();
						// The draft's image files and its record folder are deleted before its entry
						// is dropped from the list.
						MJJUploadService.clearLocalImageFile(items);
						MJJUploadService.clearCacheFolder(new File(fileUploaded, reUploadVo.getPathName()));
						reUploadVos.remove(position-1);
						adapter2.notifyDataSetChanged();
						// After the last draft is removed, the progress layout is shown with empty
						// state 0, as on a first load with no drafts.
						if(reUploadVos.size() == 0){
							app_progressbar_layout.setVisibility(View.VISIBLE);
							noDate(0);
						}
					}
					
					@Override
					public void cancel() {

					}
				}, "删除", "取消");
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * 寻找控件
	 * @param inflate
	 */
	private void findViewById(View inflate) {
		list_detial_work = (PullToRefreshListView) inflate.findViewById(R.id.list_detial_work);
		list_detial_work.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// 进度条
		this.app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar_layout.setOnClickListener(this);
		this.app_progressbar = inflate.findViewById(R.id.app_progressbar);
		this.app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		this.app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
		upload_button = inflate.findViewById(R.id.upload_button);
		// Hidden, so the picker-launching listener below only runs if the button is made visible
		// elsewhere.
		upload_button.setVisibility(View.INVISIBLE);
		((TextView)inflate.findViewById(R.id.upload_title)).setText("草稿箱");

        feedback_back = inflate.findViewById(R.id.feedback_back);
        feedback_back.setOnClickListener(this);

		upload_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent it = new Intent(activity, ImageGridActivity.class);
				it.putExtra("single", true);
				it.putExtra("forUpload", true);
                startActivityForResult(it, 0);
                activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});
	}

	/*
	 * Handler,异步回调
	 */
	Handler handler =new Handler();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String path= ImageUtils.getMjjUploadDataFileDir(activity).getAbsolutePath();
		// Drafts live in an "uploaded" subfolder of the MJJ upload data directory.
		fileUploaded = new File(path+"/uploaded/");
		if (!fileUploaded.exists()){
			// Creates the folder so that the scan below finds a directory, empty on first use.
			fileUploaded.mkdirs();
		}
		reUploadVos = new ArrayList<>();
		try {
			if (fileUploaded != null && fileUploaded.isDirectory()) {
				File[] lists = fileUploaded.listFiles();
				for (File fileIn : lists) {
					// Only subfolders count as drafts; plain files at this level are ignored.
					if (fileIn.isDirectory()){
						//文件夹
						ReUploadVo reUploadVo = new ReUploadVo();

						String name = fileIn.getName();
						ArrayList<ImageItem> items = new ArrayList<>();
						for (File childF : fileIn.listFiles()) {
							FileInputStream packInfoStream = new FileInputStream(childF);
							String packInfoStr = StringUtils.isToStr(packInfoStream);
							//解析数据
							try {
								ImageItem parseObject = JSON.parseObject(packInfoStr, ImageItem.class);
								items.add(parseObject);
							} catch (JSONException e) {
							}
						}

						// The folder name becomes pathName so that deletion can find the folder
						// again.
						reUploadVo.setPathName(name);
						reUploadVo.setItems(items);
						reUploadVos.add(reUploadVo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no drafts, adapter2 stays null and the empty state is shown instead of a list.
		if(reUploadVos.size() == 0){
			app_progressbar_layout.setVisibility(View.VISIBLE);
			noDate(0);
		}else{
			adapter2 = new UploadForReAdapter(getActivity(),reUploadVos);
			list_detial_work.setAdapter(adapter2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.feedback_back:
				// Back closes the whole hosting activity rather than popping a fragment.
				activity.finish();
				break;
			default:
				break;
		}
	}
}
