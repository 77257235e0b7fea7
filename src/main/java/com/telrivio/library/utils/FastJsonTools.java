package com.telrivio.library.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Beans from the JSON text of the server's answers (fields filled through the beans' setters).
 */
public class FastJsonTools {

	/** 一个对象；没有内容时为null */
	public static <T> T getBean(String jsonString, Class<T> cls) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		return JSON.parseObject(jsonString, cls);
	}

	/** 对象列表；没有内容时为空列表，不为null */
	public static <T> List<T> getBeans(String jsonString, Class<T> cls) {
		List<T> list = null;
		if (!TextUtils.isEmpty(jsonString)) {
			list = JSON.parseArray(jsonString, cls);
		}
		return list == null ? new ArrayList<T>() : list;
	}
}
