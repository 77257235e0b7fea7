/*
 * Keeps an in-memory index of the hair packages on disk, mapping each package id to its styles in
 * scan order. A full rescan and a single added folder both go through addPackage. Every public
 * method locks the instance, so readers never see a half-built index.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地发型包：应用文件目录hair_packages下每个以数字命名的文件夹是一个包（文件夹名为包id），
 * 包中每个图片文件是一个发型的缩略图（文件名去掉扩展名为发型id）。
 */
public class HairPackageManager {
	private final File root;
	private final Map<Long, List<HairstyleItem>> packages = new LinkedHashMap<Long, List<HairstyleItem>>();

	public HairPackageManager(Context context) {
		root = new File(context.getFilesDir(), "hair_packages");
	}

	public String getHairstyleDir(long packageId) {
		return new File(root, String.valueOf(packageId)).getAbsolutePath();
	}

	/** 没有该包或发型时为null */
	public synchronized HairstyleItem getHairstyleItem(long packageId, long styleId) {
		List<HairstyleItem> items = packages.get(packageId);
		if (items != null) {
			for (HairstyleItem item : items) {
				if (item.getId() == styleId) {
					return item;
				}
			}
		}
		return null;
	}

	/** 包id到其发型列表 */
	public synchronized Map<Long, List<HairstyleItem>> getAllPackage() {
		// Returns a new map that callers may change freely; the style lists inside are still the
		// manager's own.
		return new LinkedHashMap<Long, List<HairstyleItem>>(packages);
	}

	/** 重新扫描本地的发型包 */
	public synchronized void startScanPackageTask() {
		// Clearing first drops packages that were deleted from disk, and the scan runs on the
		// caller's thread.
		packages.clear();
		File[] dirs = root.listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				addPackage(dir);
			}
		}
	}

	/** 加入一个已下载到path的发型包 */
	public synchronized void startAddHairPackageTask(String path) {
		addPackage(new File(path));
	}

	private void addPackage(File dir) {
		if (!dir.isDirectory()) {
			return;
		}
		long packageId;
		try {
			// Folders with non-numeric names, such as "temp", are skipped.
			packageId = Long.parseLong(dir.getName());
		} catch (NumberFormatException e) {
			return;
		}
		List<HairstyleItem> items = new ArrayList<HairstyleItem>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				int dot = name.lastIndexOf('.');
				try {
					// Example: "12.png" gives style 12 with thumb "12.png", while "cover.jpg" or
					// ".png" fail to parse and are skipped.
					items.add(new HairstyleItem(Long.parseLong(dot > 0 ? name.substring(0, dot) : name), name));
				} catch (NumberFormatException e) {
					// 不是发型缩略图
				}
			}
		}
		// Adding a package id that is already present replaces its old list.
		packages.put(packageId, items);
	}
}
