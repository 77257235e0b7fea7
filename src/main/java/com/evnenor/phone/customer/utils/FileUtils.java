/*
 * Small static helpers for checking external storage state and for testing, deleting and copying
 * files by path. They return booleans instead of throwing.
 */
package com.evnenor.phone.customer.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与存储卡工具
 */
public class FileUtils {

	/** 存储卡是否已挂载可用 */
	public static boolean checkSdCardUserful() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 文件是否存在 */
	public static boolean isFileExist(String path) {
		// A null path, a missing path or a directory all give false.
		return path != null && new File(path).isFile();
	}

	/** 删除文件，返回是否删除了 */
	public static boolean deleteFile(String path) {
		// A null path returns false without touching the file system.
		return path != null && new File(path).delete();
	}

	/** 复制文件，目标所在目录不存在时先建立；失败返回 false */
	public static boolean copyFile(String fromPath, String toPath) {
		File to = new File(toPath);
		// A bare file name has no parent, so there is nothing to create; the result of mkdirs is
		// not checked, and a failure shows up when the output stream opens.
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		try {
			InputStream in = new FileInputStream(fromPath);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buf = new byte[8192];
					int n;
					// The buffer is reused, and only the n bytes read in each pass are written.
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			// Any I/O error, including a missing source, gives false, and a partly written target
			// may remain.
			return false;
		}
	}
}
