/*
 * Holds four public string fields with no methods or checks.
 */
package com.evnenor.phone.customer.domain;

public class BindBean {
	public String mobile;
	public String blogNumber;
	public String qqNumber;
	public String tencent;
}
