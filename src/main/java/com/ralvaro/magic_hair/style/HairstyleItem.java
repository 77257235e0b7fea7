/*
 * Describes one style in a package: a fixed id and thumbnail file name, plus color and map ids
 * that start at 0 and change only through the setters.
 */
package com.ralvaro.magic_hair.style;

/**
 * 发型包中的一个发型：缩略图文件名，以及选用的颜色和贴图
 */
public class HairstyleItem {
	private long id;
	private String thumb;
	private int colorId;
	private int mapId;

	public HairstyleItem(long id, String thumb) {
		this.id = id;
		this.thumb = thumb;
	}

	public long getId() {
		return id;
	}

	public String getThumb() {
		return thumb;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
}
