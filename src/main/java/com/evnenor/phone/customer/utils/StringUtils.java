/*
 * Reads a whole input stream into a UTF-8 string and closes the stream.
 */
package com.evnenor.phone.customer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
	/** 读完输入流并关闭，按UTF-8转成字符串 */
	public static String isToStr(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			// Bytes are gathered first and decoded once at the end, so a character split across
			// reads is not broken; the stream is closed even if a read throws.
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}
}
