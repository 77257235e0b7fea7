/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.MultipartEntity (xUtils 2 is
 * not served): a multipart/form-data body for RequestParams.setBodyEntity, built on httpmime's.
 */
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity() {
		super();
	}
}
