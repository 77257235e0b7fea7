/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.content.StringBody (xUtils 2
 * is not served): a text part of a MultipartEntity, built on httpmime's.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
