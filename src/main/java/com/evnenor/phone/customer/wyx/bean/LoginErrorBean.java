/*
 * Holds a status, an error code and message, and untyped data.
 */
package com.evnenor.phone.customer.wyx.bean;

public class LoginErrorBean {

	public int status;
	public errorData error;
	public Object data;
	public class errorData{
		public int errorCode;
		public String errorMsg;
	}
}
