/*
 * Android service that publishes a batch of images: each start command hands the intent's image
 * list to a background task that copies the images into an upload image folder, writes each item
 * as JSON into a per-batch folder under "uploading", and posts the batch as one multipart request.
 * On a reply whose status is "200" it deletes the batch folder and the local image files and
 * broadcasts update_state 0; otherwise it moves the batch folder under "uploaded" and broadcasts
 * update_state 1. The fileUploading and fileUploaded fields are set in onStartCommand and read by
 * the task and the private helpers, so onStartCommand must run first. While a batch runs, its
 * MJJPhotosTag sits in the application's upload list.
 */
package com.evnenor.phone.customer.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.example.photo.ImageItem;
import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.bean.MJJTagBean;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.NotificationUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class MJJUploadService extends Service {

	/**
	 * Intent extra keys: PICLSIT holds the ArrayList of ImageItem, PICPATH the batch folder name.
	 */
	public static final String PICLSIT = "piclist";
	public static final String PICPATH = "picpath";

	/**
	 * Sub-paths appended to the upload data directory to form the pending and finished batch
	 * roots.
	 */
	public static final String uploadedDataPath = "/uploaded/";
	public static final String uploadingDataPath = "/uploading/";
	public static final String uploadImagePath = "/uploadImage/";

	/**
	 * Root of pending batch folders, one subfolder per batch named by dirName.
	 */
	private File fileUploading;
	private File fileUploaded;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null so no client can bind; the service is driven only through onStartCommand.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both batch roots are rebuilt on every start; mkdirs also creates missing parent folders.
		String tagPath = ImageUtils.getMjjUploadDataFileDir().getAbsolutePath();
		fileUploading = new File(tagPath + uploadingDataPath);
		fileUploaded = new File(tagPath + uploadedDataPath);
		if (!fileUploading.exists()) {
			fileUploading.mkdirs();
		}
		if (!fileUploaded.exists()) {
			fileUploaded.mkdirs();
		}

		// 要处理上传图片的list
		ArrayList<ImageItem> picList = intent.getParcelableArrayListExtra(PICLSIT);
		// 处理上传图片时文件夹的名字
		String picpath = intent.getStringExtra(PICPATH);
		CommonUtil.log(MJJUploadService.class, "picpath...." + picpath);
		CommonUtil.log(MJJUploadService.class, "onStartCommand....");
		// Each start command creates a new task with its own list and folder name.
		new upLoad(picList, picpath).execute();
		// The system will not recreate the service with a null intent after the process is killed.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Inner (non-static) task, so it reads the service's batch root fields and calls its helpers.
	 */
	class upLoad extends AsyncTask<RequestVo, Integer, String> {

		/**
		 * Runs on the thread that calls onStartCommand and needs a non-empty picList, since the
		 * first item is read for the cover.
		 */
		public upLoad(ArrayList<ImageItem> picList, String dirName) {
			this.picList = picList;
			this.dirName = dirName;
			mjjPhotosTag = new MJJPhotosTag();
			mjjPhotosTag.setUploading(true);
			// Captured before doInBackground rewrites the paths, so the cover keeps the item's
			// original path.
			mjjPhotosTag.setPicFile(picList.get(0).getMjjCompletePath());
			mjjPhotosTag.setAuthenticationName(MyApplication.getInstance().getSp().getString("userId", ""));
			mjjPhotosTag.setPhoto(MyApplication.getInstance().getSp().getString("userphoto", ""));
			
			// Publishes the batch to the application so other screens can see that an upload is in
			// progress.
			MyApplication.getInstance().setMjjUplaodPhotosTag(mjjPhotosTag);
			MyApplication.getInstance().setMJJUplaod(true);
			
			// 将mjjPhotosTag 暂时保存
			MyApplication.getInstance().addMjjUplaodList(mjjPhotosTag);
		}

		private ArrayList<ImageItem> picList;

		private String dirName;
		/**
		 * 每次上传对象时候的bean
		 */
		private MJJPhotosTag mjjPhotosTag;

		@Override
		protected void onPreExecute() {
			CommonUtil.log(MJJUploadService.class, "onPreExecute....");
			// With no folder name given, a millisecond count such as 1234567890123 becomes the
			// batch folder under uploading.
			if (TextUtils.isEmpty(dirName)) {
				dirName = System.currentTimeMillis() + "";
			}
			NotificationUtil.showMJJUplaodNotification(getApplicationContext(), "妙境界", "正在发布...", false);
		}

		@Override
		protected String doInBackground(RequestVo... params) {
			CommonUtil.log(MJJUploadService.class, "doInBackground....");
			// 该方法运行在后台线程中，因此不能在该线程中更新UI，UI操作在UI线程中进行
			// 将文件copy到指定目录
			File mjjUploadImageFileDir = ImageUtils.getMjjUploadImageFileDir();
			// Each item's complete path is replaced by its path inside the upload image folder, so
			// the JSON records, the request and the later cleanup all use the copied file.
			for (int i = 0; i < picList.size(); i++) {
				ImageItem imageItem = picList.get(i);
				File file = new File(imageItem.getMjjCompletePath());
				String name = file.getName();
				CommonUtil.log(MJJUploadService.class, "doInBackground....name =" + name);
				try {
					// 复制文件到另外的目录
					FileUtils.copyFileToDirectory(new File(imageItem.getMjjCompletePath()), mjjUploadImageFileDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String absolutePath = new File(mjjUploadImageFileDir, file.getName()).getAbsolutePath();
				CommonUtil.log(MJJUploadService.class, "doInBackground....absolutePath =" + absolutePath);
				imageItem.setMjjCompletePath(absolutePath);
			}
			// 保存记录到本地
			storeImageItemToStr(picList, dirName);

			// clear temp file
			clearTempImage();

			// Stays null when there is no network or the request throws, which sends onPostExecute
			// down the failure path.
			String result = null;
			
				try {
					if (NetUtil.hasNetwork(getApplicationContext())) {
						result = formSubmitForFiles(picList, "picFile",
								"http://api.uploads.example/evnenor//PhotoInfo/addNewPhotoInfo/");
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; the tag is removed from the application list on success and
			// failure alike.
			CommonUtil.log(MJJUploadService.class, "onPostExecuteresult    =  " + result);
			// 上传完成后从上传列表中移除
			MyApplication.getInstance().getMjjUplaodList().remove(mjjPhotosTag);

			// A null or non-JSON result throws here and is caught, so it ends in the failure
			// branch like a non-"200" status.
			try {
				JSONObject obj = new JSONObject(result);
				if ("200".equals(obj.getString("status"))) {
					NotificationUtil.showMJJUplaodNotification(getApplicationContext(), "妙境界", "发布成功", true);
					// 上传成功删除临时文件
					clearCacheFolder(new File(fileUploading + "/" + dirName));
					// 发送广播去更新userphotos 的图片
					Intent intent = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
					intent.putExtra("update_state", 0);// 上传成功

					getApplicationContext().sendBroadcast(intent);

					// Deletes the copied, thumbnail and original files only after a successful
					// post.
					clearLocalImageFile(picList);
					// Skips the failure handling below.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Failure keeps the batch: its JSON records move from uploading to uploaded.
				copyFileToUploaded(dirName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			NotificationUtil.showMJJUplaodNotification(getApplicationContext(), "妙境界", "发布失败", true);
			Intent intent = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
			intent.putExtra("update_state", 1);
			getApplicationContext().sendBroadcast(intent);
		}

	}

	// 如果目录存在则删除所有临时缓存文件
	public static void clearTempImage() {
		// Deletes only plain files directly inside the temporary image folder; subfolders are left
		// alone.
		File tempImageFileDir = ImageUtils.getMJJFileDir();
		if (tempImageFileDir != null && tempImageFileDir.isDirectory()) {
			try {
				// A null listing throws inside the try and is swallowed, leaving the folder
				// untouched.
				for (File myFile : tempImageFileDir.listFiles()) {
					if (!myFile.isDirectory()) {
						myFile.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 如果目录存在则删除所有已经提交的缓存文件
	public static void clearLocalImageFile(ArrayList<ImageItem> picList) {
		// For each item, deletes up to three files: complete, thumbnail and original path; empty
		// paths are skipped.
		for (int i = 0; i < picList.size(); i++) {
			if (!TextUtils.isEmpty(picList.get(i).getMjjCompletePath())) {
				File myFile = new File(picList.get(i).getMjjCompletePath());
				if (myFile != null && myFile.exists()) {
					myFile.delete();
				}
			}
			if (!TextUtils.isEmpty(picList.get(i).getMjjThumbnailPath())) {
				File myFile = new File(picList.get(i).getMjjThumbnailPath());
				if (myFile != null && myFile.exists()) {
					myFile.delete();
				}
			}
			if (!TextUtils.isEmpty(picList.get(i).getMjjPath())) {
				File myFile = new File(picList.get(i).getMjjPath());
				if (myFile != null && myFile.exists()) {
					myFile.delete();
				}
			}
		}
	}

	/**
	 * Copies the batch folder into the uploaded root under the same name, then deletes the source,
	 * which amounts to a move.
	 */
	private void copyFileToUploaded(String dirName) throws IOException {
		File fileD = new File(fileUploaded.getAbsolutePath() + "/" + dirName);
		if (!fileD.exists()) {
			fileD.mkdirs();
		}
		File fileS = new File(fileUploading + "/" + dirName);
		FileUtils.copyDirectory(fileS, fileD);
		for (File f : fileS.listFiles()) {
			FileUtils.copyFileToDirectory(f, fileD);
		}
		clearCacheFolder(fileS);

	}

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory; the directory itself
	 * is removed last.
	 */
	public static void clearCacheFolder(File dir) {
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						clearCacheFolder(child);
					} else {
						child.delete();
					}
				}
				dir.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 存放到本地文件夹
	private void storeImageItemToStr(ArrayList<ImageItem> picList, String dirName) {
		// 创建文件夹
		File fileDir = new File(fileUploading + "/" + dirName);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// Each item goes to a file named by its index, so a three-image batch yields files 0, 1
		// and 2.
		for (int i = 0; i < picList.size(); i++) {
			try {
				ImageItem imageItem = picList.get(i);
				// 写入文件
				File file = new File(fileDir + "/" + i);
				if (!file.exists()) {
					fileDir.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(file);
				// The whole item, including its rewritten complete path, tags and friends, is
				// stored as fastjson text.
				String stylePackStr = JSON.toJSONString(imageItem);
				OutputStreamWriter writer = new OutputStreamWriter(out);
				writer.write(stylePackStr);
				writer.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 上传文件，key为表单中的key */
	public String formSubmitForFiles(ArrayList<ImageItem> picList, String key, String uploadUrl) throws Exception {
		CommonUtil.log(NetUtil.class, uploadUrl);
		HttpClient hc = new DefaultHttpClient();
		// One multipart body carries every image; repeated keys such as picFile and label are
		// matched by order.
		MultipartEntity multiEntity = new MultipartEntity();
		// 1.Map中首先添加一个userid 参数
		multiEntity.addPart("userId", new StringBody(MyApplication.getInstance().getSp().getString("userId", ""), Charset.forName("UTF-8")));
		CommonUtil.log(NetUtil.class, "userId    " + MyApplication.getInstance().getSp().getString("userId", ""));

		// 2.图片(多图模式)
		for (int i = 0; i < picList.size(); i++) {
			ImageItem imageItem = picList.get(i);

			// 首先添加内容和好友标记
			if (i == 0) {
				// Message and friend ids are post-level fields, so they are taken from the first
				// item only.
				if (!TextUtils.isEmpty(imageItem.getContent())) {
					multiEntity.addPart("photoMessage", new StringBody(imageItem.getContent(), Charset.forName("UTF-8")));
					CommonUtil.log(NetUtil.class, "photoMessage    " + imageItem.getContent());
				}
				ArrayList<MJJFocusOrFansInfo> friend = imageItem.getFriendList();
				// One friendUserId part per tagged friend, added in list order.
				for (int j = 0; j < friend.size(); j++) {
					multiEntity.addPart("friendUserId", new StringBody(friend.get(j).getBeConcernedId(), Charset.forName("UTF-8")));
					CommonUtil.log(NetUtil.class, "friendUserId    " + friend.get(j).getBeConcernedId());
				}
			}

			// 2.1
			// 一张图片
			multiEntity.addPart(key, new FileBody(new File(imageItem.getMjjCompletePath())));
			CommonUtil.log(NetUtil.class, "picFile    " + imageItem.getMjjCompletePath().toString());

			// 标签
			ArrayList<MJJTagBean> tag = imageItem.getTagList();
			// Tags are joined with backticks, four fields each: id, x, y, then the store id if
			// present or else the text; e.g. tags A(0.2,0.5,"cat") and B(0.1,0.3,store s9) give
			// "A`0.2`0.5`cat`B`0.1`0.3`s9".
			StringBuilder tagStr = new StringBuilder();
			for (int j = 0; j < tag.size(); j++) {
				MJJTagBean tagBean = tag.get(j);
				if (j != 0) {
					tagStr.append("`");
				}
				if (TextUtils.isEmpty(tagBean.getTagStoreId())) {
					tagStr.append(tagBean.getTagId()).append("`").append(tagBean.getTagX()).append("`").append(tagBean.getTagY()).append("`")
							.append(tagBean.getTagText());
				} else {
					tagStr.append(tagBean.getTagId()).append("`").append(tagBean.getTagX()).append("`").append(tagBean.getTagY()).append("`")
							.append(tagBean.getTagStoreId());
				}
			}
			// An item with no tags sends the fixed value "3" instead of an empty string.
			if (tag.size() == 0) {
				multiEntity.addPart("label", new StringBody("3", Charset.forName("UTF-8")));
			} else {
				multiEntity.addPart("label", new StringBody(tagStr.toString(), Charset.forName("UTF-8")));
			}
			CommonUtil.log(NetUtil.class, "label    " + tagStr.toString());

		}

		// 3.设置URL地址:
		HttpPost post = new HttpPost(uploadUrl);

		// 4.设置参数
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 65 * 1000);
		// Both the connect and the socket read timeout are 65 seconds.
		HttpConnectionParams.setSoTimeout(httpParams, 65 * 1000);
		post.setParams(httpParams);

		// 5.设置发送的实体:
		post.setEntity(multiEntity);
		// 6.发送请求:
		HttpResponse httpResponse = hc.execute(post);
		// 7.获取返回的实体
		HttpEntity entity = httpResponse.getEntity();
		int statusCode = -1;
		try {
			if (entity != null) {
				if (httpResponse.getStatusLine() != null) {
					statusCode = httpResponse.getStatusLine().getStatusCode();
				}
			}
			// 查看返回的结果
			StringBuffer result = new StringBuffer();
			BufferedReader br = null;
			try {
				// Lines are read as UTF-8 and joined with no separator, so line breaks in the body
				// are dropped.
				br = new BufferedReader(new InputStreamReader(entity.getContent(), "utf-8"));
				String line = null;
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
			} finally {
				if (br != null) {
					br.close();
				}
			}
			return result.toString();
		} finally {
			// Runs whether or not reading succeeds, releasing the client's connections.
			hc.getConnectionManager().shutdown();
		}

	}
}
