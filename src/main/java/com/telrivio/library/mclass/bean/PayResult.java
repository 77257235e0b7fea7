/*
 * Splits a raw payment result string at each ';' and keeps the text inside the braces of
 * resultStatus, result and memo; a key that never appears leaves its getter returning null.
 */
package com.telrivio.library.mclass.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果：pay() 返回的 resultStatus={..};memo={..};result={..} 拆成三项。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus is tested before result because it also starts with "result"; if the
			// tests were swapped, a status segment would land in result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
