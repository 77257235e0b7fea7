/*
 * Wraps one NetUtil POST in an AsyncTask. onPre runs on the main thread, the request runs in the
 * background, and onPost receives either the parsed object or the raw text. Every exception,
 * including HTTP and JSON errors, collapses into a null result.
 */
package com.evnenor.phone.customer.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.utils.NetUtil;

/**
 * 后台提交一个 RequestVo。useJsonParser 为 true 时 onPost 得到解析器的结果，否则得到服务器的文本；
 * 请求或解析失败时 onPost 得到 null
 */
public class NetTask<T> extends AsyncTask<RequestVo, Void, T> {

	/**
	 * Fifteen seconds, which NetUtil.open applies to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15 * 1000;

	protected boolean useJsonParser;
	private Context context;

	public NetTask(boolean useJsonParser, Context context) {
		this.useJsonParser = useJsonParser;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		onPre();
	}

	/**
	 * The cast to T is unchecked, so T must match what the request's parser or the text path
	 * returns, or the mismatch surfaces later where onPost uses it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(RequestVo... params) {
		try {
			// When true, the request's jsonParser is applied if it has one; when false, the server
			// text is returned as is.
			if (useJsonParser) {
				return (T) NetUtil.post(params[0], TIMEOUT);
			}
			return (T) NetUtil.post(params[0], TIMEOUT, false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		onPost(result);
	}

	/** 请求开始前（主线程） */
	protected void onPre() {
	}

	/** 请求结束后（主线程），失败时 result 为 null */
	protected void onPost(T result) {
	}
}
