/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (xUtils 2 is not served): one
 * request that HttpUtils runs on a worker thread over HttpURLConnection. Its callback runs on the
 * main thread; getState() tells where it is, cancel() stops it and silences the callback.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	/** Download target, or null when the body is read as a String. */
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;

	private volatile State state = State.WAITING;
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
			int timeout, String target, boolean autoResume, boolean autoRename) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.timeout = timeout;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
	}

	public State getState() {
		return state;
	}

	public void cancel() {
		state = State.CANCELLED;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		if (state == State.CANCELLED) {
			return;
		}
		state = State.STARTED;
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		// This stub makes one attempt at the request. xUtils retries a failed request, three times
		// by default, before it reports onFailure.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			File file = target == null ? null : new File(target);
			long have = 0;
			if (file != null && autoResume && file.isFile()) {
				have = file.length();
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			HttpEntity entity = params != null && method.hasBody() ? params.getEntity() : null;
			if (entity != null) {
				conn.setDoOutput(true);
				Header type = entity.getContentType();
				if (type != null) {
					conn.setRequestProperty("Content-Type", type.getValue());
				}
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String reason = conn.getResponseMessage();
				fail(new HttpException(code, reason), reason);
				return;
			}
			state = State.LOADING;
			InputStream in = conn.getInputStream();
			Object result;
			try {
				if (file == null) {
					result = readString(in, conn.getContentType());
				} else {
					result = download(in, file, code == 206 ? have : 0, conn.getContentLength(),
							conn.getHeaderField("Content-Disposition"));
				}
			} finally {
				in.close();
			}
			succeed(result, code);
		} catch (IOException e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readString(InputStream in, String contentType) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		String charset = "UTF-8";
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		}
		return new String(bytes.toByteArray(), Charset.forName(charset));
	}

	/** Writes the body to file (appending after a resumed range) and reports progress. */
	private File download(InputStream in, File file, long offset, long length, String disposition)
			throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		final long total = length < 0 ? -1 : offset + length;
		OutputStream out = new FileOutputStream(file, offset > 0);
		try {
			byte[] buf = new byte[8192];
			long current = offset;
			long lastReport = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				if (state == State.CANCELLED) {
					throw new IOException("cancelled");
				}
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= 300) {
					lastReport = now;
					final long done = current;
					post(new Runnable() {
						public void run() {
							callBack.onLoading(total, done, false);
						}
					});
				}
			}
		} finally {
			out.close();
		}
		if (autoRename && disposition != null && disposition.contains("filename=")) {
			String name = disposition.substring(disposition.indexOf("filename=") + 9).split(";")[0]
					.replace("\"", "").trim();
			name = new File(name).getName();
			if (name.length() > 0) {
				File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
				if (file.renameTo(renamed)) {
					return renamed;
				}
			}
		}
		return file;
	}

	@SuppressWarnings("unchecked")
	private void succeed(Object result, int code) {
		final ResponseInfo<T> info = new ResponseInfo<T>((T) result, code);
		post(new Runnable() {
			public void run() {
				state = State.SUCCESS;
				callBack.onSuccess(info);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			public void run() {
				state = State.FAILURE;
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Runs r on the main thread unless the request has been cancelled by then. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (state != State.CANCELLED && callBack != null) {
					r.run();
				}
			}
		});
	}
}
