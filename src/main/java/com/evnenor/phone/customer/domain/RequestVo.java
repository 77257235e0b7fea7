package com.evnenor.phone.customer.domain;

import android.content.Context;

import com.evnenor.phone.customer.parser.BaseParser;

import java.util.Map;

/**
 * 一次网络请求：相对地址（接在 Config.HOST 之后）或完整地址、提交的参数、解析器
 */
public class RequestVo {
	public Context context;
	/** 相对地址如 "/User/appLogin/"，或以 http 开头的完整地址 */
	public String requestUrl;
	/** 以表单方式提交的参数 */
	public Map<String, String> requestDataMap;
	/** 解析返回内容的解析器，可为 null */
	public BaseParser<?> jsonParser;
}
