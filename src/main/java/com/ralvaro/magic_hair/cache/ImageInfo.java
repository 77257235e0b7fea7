package com.ralvaro.magic_hair.cache;

/**
 * Where an image comes from: a local file path or a URI. The image caches key it by category
 * (the URI's scheme, "file" for a path) and url (the full address).
 */
public class ImageInfo {

	private final String path;

	private ImageInfo(String path) {
		this.path = path;
	}

	public static ImageInfo obtain(String path) {
		return new ImageInfo(path);
	}

	public String getPath() {
		return path;
	}

	public String getCategory() {
		int i = path == null ? -1 : path.indexOf("://");
		return i > 0 ? path.substring(0, i) : "file";
	}

	public String getUrl() {
		return getUri();
	}

	/** 图片加载器认识的地址：本地路径加上file:// */
	public String getUri() {
		if (path == null || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}
}
