/*
 * Converts Chinese text to toneless lowercase pinyin, one character at a time, using a single
 * output format that the constructor sets up and every toPinYin call reuses.
 */
package com.braberia.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：好友列表按拼音排序、字母索引用
 */
public class PinyinTool {

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinyinTool() {
		// Lowercase, no tone and ü written as v keep the output within a-z, which the letter index
		// relies on.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 每个汉字换成它的第一个读音（不带声调），其他字符原样保留；null为"" */
	public String toPinYin(String str) throws BadHanyuPinyinOutputFormatCombination {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			return "";
		}
		// Results are joined with no separator; a non-Chinese char such as 'A' or '1' gets a null
		// array from pinyin4j and is appended as it is.
		for (char c : str.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
