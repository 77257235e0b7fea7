/*
 * A singleton that scans the device's image MediaStore and keeps every image, plus a grouping by
 * folder, in memory. init must be called with a Context before any getter, because the scan uses
 * its ContentResolver. getImagesBucketList and getLatelyImage scan only on first use or when
 * refresh is asked, while getFirdtImagesBucketList rescans every time. Each getter returns new
 * bucket objects and new lists built by copy, but the ImageItem objects inside are shared with the
 * cache.
 */
package com.example.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取本机图库（MediaStore）中的图片，按文件夹分组。
 * 第0个相册是全部图片，其后每个文件夹一个相册；图片按修改时间从新到旧。
 */
public class AlbumHelper {
	/** 最近照片的张数 */
	private static final int LATELY_COUNT = 100;
	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * Every image in query order, newest first.
	 */
	private final ArrayList<ImageItem> allImages = new ArrayList<ImageItem>();
	/**
	 * Insertion order keeps the folders in the order of their newest image.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuilt = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/** 重新读取图库 */
	private void buildImagesBucketList() {
		allImages.clear();
		bucketMap.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			// No selection, so every image is returned, sorted by modification time with the
			// newest first.
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cur != null && cur.moveToNext()) {
				String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows without a file path are skipped and do not count toward any album.
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				ImageItem item = new ImageItem();
				item.setImageId(cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID)));
				item.setImagePath(path);
				allImages.add(item);
				String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				ImageBucket bucket = bucketMap.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					bucketMap.put(bucketId, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		hasBuilt = true;
	}

	/**
	 * @param refresh 是否重新读取图库
	 * @return 新的相册列表，第0个为全部图片（每次都是新的列表和图片列表，调用者可以修改）
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		List<ImageBucket> list = new ArrayList<ImageBucket>();
		list.add(copy("所有图片", allImages, allImages.size()));
		for (ImageBucket bucket : bucketMap.values()) {
			list.add(copy(bucket.bucketName, bucket.imageList, bucket.imageList.size()));
		}
		return list;
	}

	/** 重新读取图库，返回第0个相册（全部图片） */
	public ImageBucket getFirdtImagesBucketList() {
		buildImagesBucketList();
		return copy("所有图片", allImages, allImages.size());
	}

	/** 最近的照片 */
	public ImageBucket getLatelyImage() {
		if (!hasBuilt) {
			buildImagesBucketList();
		}
		// At most the 100 newest images, e.g. a library of 42 images gives all 42.
		return copy("最近照片", allImages, Math.min(LATELY_COUNT, allImages.size()));
	}

	private ImageBucket copy(String name, List<ImageItem> items, int n) {
		ImageBucket bucket = new ImageBucket();
		bucket.bucketName = name;
		// subList is only a view, so it is copied into a new list; clearing the cache later leaves
		// returned lists intact, and callers editing them leave the cache intact.
		bucket.imageList = new ArrayList<ImageItem>(items.subList(0, n));
		bucket.count = n;
		return bucket;
	}
}
