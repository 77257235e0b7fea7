/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (xUtils 2 is not served): the
 * body of a POST, either form fields (sent url-encoded in UTF-8, repeated names kept in order) or
 * an entity set with setBodyEntity (e.g. a MultipartEntity), which then takes their place.
 */
package com.lidroid.xutils.http;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The body to send: the entity if one was set, else the form fields, else null. */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (bodyParams.isEmpty()) {
			return null;
		}
		return new UrlEncodedFormEntity(bodyParams, Charset.forName("UTF-8"));
	}
}
