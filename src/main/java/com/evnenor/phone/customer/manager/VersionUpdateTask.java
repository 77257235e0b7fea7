/*
 * Offers an app upgrade and records first-launch state. showUpdateDialog fills a dialog from a
 * ClientVersion. Its confirm button starts the inner UpdateTask only when external storage is
 * mounted. UpdateTask shows a non-cancelable progress dialog, streams the APK at the version's URL
 * into a version-named file under external storage on a background thread, publishes percentages,
 * then hands the file to the package installer through an ACTION_VIEW intent. A force-update value
 * of "1" removes the cancel button, and back then finishes the activity; setFirstStart and
 * isFirstStart share the "sp_store" preferences opened in the constructor.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.normerex.phone.customer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class VersionUpdateTask {
	
	
	private Activity activity;
	private AlertDialog.Builder builder;
	private LayoutInflater inflater;
	private SharedPreferences settings;

	public VersionUpdateTask(Activity activity) {
		this.activity = activity;
		builder = new AlertDialog.Builder(this.activity);
		inflater = activity.getLayoutInflater();
		settings = activity.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null and shows nothing when androidVersion is null; otherwise it configures the
	 * shared builder, shows it unless the activity is finishing, and returns that builder.
	 */
	public AlertDialog.Builder showUpdateDialog(final ClientVersion androidVersion) {	
		AlertDialog.Builder b = null;
		if (androidVersion != null) {
			View view = inflater.inflate(R.layout.dialog_version_update, null);
			TextView updateCurText = (TextView) view
					.findViewById(R.id.version_update_cur_text);
			TextView updateNextText = (TextView) view
					.findViewById(R.id.version_update_next_text);
			TextView fileSizeText = (TextView) view
					.findViewById(R.id.version_update_filesize_text);
			TextView messageText = (TextView) view
					.findViewById(R.id.version_update_message_text);

			updateCurText.setText("当前版本："
					+ MyApplication.getInstance_2().getVersion());
			updateNextText.setText("升级版本：" + androidVersion.getVersion());
			fileSizeText.setText("文件大小：" + androidVersion.getFileSize());
			// Release notes use "#" as a line separator and lose every space, e.g. "fix1# fix2"
			// becomes "fix1\nfix2".
			String message = androidVersion.getMessage().replaceAll("#", "\n")
					.replace(" ", "");
			messageText.setText(message);
			builder.setTitle("升级提示");
			builder.setView(view);
			builder.setPositiveButton("升级",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The APK is written to external storage, so the download starts only
							// when it is mounted; otherwise a toast asks the user to check the SD
							// card, and the dialog is dismissed in both cases.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								new UpdateTask(activity, androidVersion)
										.execute();
							} else {
								ToastUtils.showShort(activity,"请检查您的sd卡！");
							}
							dialog.dismiss();
						}
					});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						dialog.dismiss();
						activity.finish();
					}
					return false;
				}
			});
			// Only a non-forced update gets a cancel button, which means any force flag other than
			// "1", including null; cancelling on the welcome screen moves on to its next screen.
			if (!"1".equals(androidVersion.getForceUpdate())) {
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (activity instanceof WelcomeActivity) {
									((WelcomeActivity) activity).toNextScreen();
								} else {
									dialog.dismiss();
								}
								dialog.dismiss();
							}
						});
			}
			
			// The dialog cannot be cancelled by the system, so back reaches this key listener,
			// which consumes the key by returning true. A forced update finishes the activity,
			// while a non-forced one on the welcome screen advances to the next screen.
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if ("1".equals(androidVersion.getForceUpdate())) {
							activity.finish();
						} else if (activity instanceof WelcomeActivity) {
							((WelcomeActivity) activity).toNextScreen();
						}
						dialog.dismiss();
					}
					return true;
				}
			});
			// The builder is shown only while the activity is not finishing, since its window is
			// being torn down.
			if (!activity.isFinishing()) {
				builder.show();
			}
			b = builder;
		}
		return b;

	}

	/**
	 * Clears the first-start flag and stores the current version string; commit writes the
	 * preferences synchronously.
	 */
	public void setFirstStart(Context context) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirst", false);
		editor.putString("version", MyApplication.getInstance_2().getVersion());
		editor.commit();
	}

	/**
	 * Returns true while the flag has never been cleared. Once it is cleared, the result depends
	 * only on a lexicographic string comparison of the current version with the cut-off, e.g.
	 * "V3.1..." sorts after "V3.0Build130701" and yields false.
	 */
	public boolean isFirstStart(Context context) {
		boolean isFirst = settings.getBoolean("isFirst", true);
		if (!isFirst) {
			// Versions up to this build are still treated as a first start
			if (MyApplication.getInstance_2().getVersion()
					.compareTo("V3.0Build130701") > 0) {
				isFirst = false;
			} else {
				isFirst = true;
			}
		}
		return isFirst;
	}

	/**
	 * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread and touch the dialog
	 * views, while doInBackground only touches the stream, the file and the counters.
	 */
	public class UpdateTask extends AsyncTask<String, Integer, Boolean> {
		private Activity activity;
		private ClientVersion androidVersion;

		private long mTotalSize;
		private int mDownloadedSize;
		private int mProgress;

		private String filePath;
		private String fileName;

		private ProgressBar pbar;
		private TextView ptext;
		private AlertDialog dialog;

		/**
		 * Target path is "<external storage>/evnenorD/version/<version>.apk"; the directory is
		 * created here and again before writing.
		 */
		public UpdateTask(Activity activity, ClientVersion json) {
			this.activity = activity;
			this.androidVersion = json;
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/evnenorD/version/";
			fileName = androidVersion.getVersion() + ".apk";
			File file = new File(filePath);
			File tempFile = new File(filePath, fileName);
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				if (tempFile.exists()) {
					tempFile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			LayoutInflater factory = activity.getLayoutInflater();
			View view = LayoutInflater.from(activity).inflate(
					R.layout.dialog_version_update_progress, null);
			pbar = (ProgressBar) view
					.findViewById(R.id.dialog_version_update_progress_pbar);
			ptext = (TextView) view
					.findViewById(R.id.dialog_version_update_progress_ptext);
			// mProgress is still 0 here, so the bar starts empty.
			pbar.setProgress(mProgress);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			dialog = builder.create();
			dialog.setTitle("正在下载最新版本...");
			dialog.setView(view);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			String url = androidVersion.getUrl();
			HttpClient client = new DefaultHttpClient();
			// Connect and read timeouts are both 10 seconds, so a stalled server ends in the catch
			// and returns false.
			client.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
					10000);
			HttpGet get;
			HttpResponse response;
			InputStream inputStream = null;
			FileOutputStream foutStream = null;
			try {
				get = new HttpGet(url);
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// Only a 200 response with a body is saved; any other status falls through to the
				// final return false.
				if (null != entity
						&& response.getStatusLine().getStatusCode() == 200) {
					mTotalSize = entity.getContentLength();
					inputStream = entity.getContent();
					byte[] buffer = new byte[1024];
					int offset = 0;
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdirs();
					}

					File tempFile = new File(filePath, fileName);
					if (!tempFile.exists()) {
						tempFile.createNewFile();
					}
					// FileOutputStream truncates an existing file, so an earlier partial download
					// of the same version is overwritten.
					foutStream = new FileOutputStream(tempFile);
					while ((offset = inputStream.read(buffer)) != -1) {
						foutStream.write(buffer, 0, offset);
						foutStream.flush();
						mDownloadedSize += offset;
						// The percentage is bytes so far over Content-Length, with the product
						// computed as a long, e.g. 512000 of 2048000 bytes gives 25.
						mProgress = (int) (mDownloadedSize * 100L / mTotalSize);
						publishProgress(mProgress);
					}
					return true;
				}
			} catch (Exception e) {
				return false;
			} finally {
				// These close calls sit in finally, so the streams and the connection manager are
				// released on success, on failure and on an exception alike.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (foutStream != null) {
					try {
						foutStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				client.getConnectionManager().shutdown();
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pbar.setProgress(values[0]);
			ptext.setText(values[0] + "%");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean b) {
			// Either way the progress dialog is closed. On success the installer is opened on the
			// same filePath plus fileName the download wrote, with FLAG_ACTIVITY_NEW_TASK set on
			// the intent.
			if (!b) {
				Toast.makeText(activity, "更新失败，请稍候重试...", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				return;
			} else {
				dialog.dismiss();
				Uri androidPackage = Uri.fromFile(new File(filePath + fileName));
				Intent updateIntent = new Intent(Intent.ACTION_VIEW);
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updateIntent.setDataAndType(androidPackage,
						"application/vnd.android.package-archive");
				activity.startActivity(updateIntent);

			}
		}
	}

}
