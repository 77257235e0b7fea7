/*
 * Sends HTTP POST requests synchronously on the caller's thread, either as URL-encoded forms built
 * from a RequestVo or as multipart uploads of one or more files. Each path resolves the address
 * with getUrl, opens the connection with open, writes the whole body, and only then calls read.
 * read turns any status other than 200 into an IOException and disconnects in every case. The
 * two-argument post adds an optional parse step through the request's jsonParser. NetTask is one
 * caller that runs this work off the main thread.
 */
package com.evnenor.phone.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.domain.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：表单 POST 与文件上传（multipart），在调用者的线程里同步执行
 */
public class NetUtil {

	/**
	 * The same value goes into the multipart Content-Type header and before each part; with a
	 * trailing "--" it closes the body.
	 */
	private static final String BOUNDARY = "----evnenorFormBoundary7d4a6d158c9";

	/** 当前是否有可用的网络连接 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 提交请求并用 vo.jsonParser 解析返回内容；没有解析器时返回文本
	 */
	public static Object post(RequestVo vo, int timeout) throws Exception {
		String json = post(vo, timeout, false);
		if (vo.jsonParser == null) {
			return json;
		}
		// Parser exceptions such as JSONException propagate to the caller; NetTask catches them
		// and returns null.
		return vo.jsonParser.parseJSON(json);
	}

	/**
	 * 提交请求，返回服务器的文本（不经解析器）
	 */
	public static String post(RequestVo vo, int timeout, boolean useJsonParser) throws IOException {
		StringBuilder body = new StringBuilder();
		if (vo.requestDataMap != null) {
			// Names and values are URL-encoded as UTF-8, and a null value sends the bare key. For
			// example, {a:"1 2", b:null} becomes "a=1+2&b=", joined in the map's iteration order.
			for (Map.Entry<String, String> e : vo.requestDataMap.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					body.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		}
		// The body is written in full before read asks for the response code.
		HttpURLConnection conn = open(getUrl(vo.requestUrl), timeout);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** 上传一个文件，key 为文件的字段名，map 为其余字段 */
	public static String formSubmit(String key, String filePath, HashMap<String, String> map, String url) throws IOException {
		List<String> paths = new ArrayList<String>();
		paths.add(filePath);
		return formSubmitForFiles(key, paths, map, url);
	}

	/** 上传多个文件，每个文件都用字段名 key */
	public static String formSubmitForFiles(String key, List<String> paths, HashMap<String, String> map, String url) throws IOException {
		// Uploads use a fixed 60-second connect and read timeout instead of a caller-supplied one.
		HttpURLConnection conn = open(getUrl(url), 60 * 1000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Text fields go first, one part each; a null value is sent as an empty part.
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// Each file becomes its own part under the same field name, and only the file's name, not
		// its directory, is sent. An empty list sends just the text fields and the closing
		// boundary. A missing file throws FileNotFoundException after earlier parts have been
		// written.
		for (String path : paths) {
			File file = new File(path);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The final boundary has a trailing "--" and must come after every part, or the body is
		// incomplete.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** 相对地址接在 Config.HOST 之后，完整地址原样使用 */
	private static String getUrl(String url) {
		// For example, "user/login" becomes Config.HOST + "user/login". No slash is inserted, so
		// HOST and the relative path must join as written. A null url throws NullPointerException.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return Config.HOST + url;
	}

	private static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		// doOutput must be set before getOutputStream, or writing the body fails.
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes an IOException
			// carrying the code and URL, so the body is never read in that case.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(in, bos);
			in.close();
			// The whole body is collected before decoding, so multi-byte UTF-8 characters split
			// across buffer reads still decode correctly.
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies until end of stream but closes neither stream; callers close their own.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
