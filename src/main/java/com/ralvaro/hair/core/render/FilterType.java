/*
 * Lists the filters in picker order, each with a title and a 4x5 matrix that maps a pixel's R, G,
 * B, A and a constant 1 to new channel values. ORIGINAL has no matrix.
 */
package com.ralvaro.hair.core.render;

/**
 * 滤镜：名字和作用在每个像素上的颜色矩阵（4x5，同android.graphics.ColorMatrix）；原图没有矩阵
 */
public enum FilterType {
	ORIGINAL("原图", null),
	/**
	 * All three color rows carry the same weights, so R, G and B come out equal and the image
	 * turns gray; the pixel (100, 200, 50) gives 33 + 118 + 5.5 = 156.5 in each channel.
	 */
	BLACK_WHITE("黑白", new float[] {
			0.33f, 0.59f, 0.11f, 0, 0,
			0.33f, 0.59f, 0.11f, 0, 0,
			0.33f, 0.59f, 0.11f, 0, 0,
			0, 0, 0, 1, 0 }),
	/**
	 * Example: red 100 becomes 1.2 × 100 + 10 = 130, and blue 100 becomes 85.
	 */
	WARM("暖色", new float[] {
			1.2f, 0, 0, 0, 10,
			0, 1.05f, 0, 0, 0,
			0, 0, 0.85f, 0, 0,
			0, 0, 0, 1, 0 }),
	COOL("冷色", new float[] {
			0.85f, 0, 0, 0, 0,
			0, 1.0f, 0, 0, 0,
			0, 0, 1.2f, 0, 10,
			0, 0, 0, 1, 0 }),
	VINTAGE("怀旧", new float[] {
			0.393f, 0.769f, 0.189f, 0, 0,
			0.349f, 0.686f, 0.168f, 0, 0,
			0.272f, 0.534f, 0.131f, 0, 0,
			0, 0, 0, 1, 0 }),
	BRIGHT("明亮", new float[] {
			1.15f, 0, 0, 0, 20,
			0, 1.15f, 0, 0, 20,
			0, 0, 1.15f, 0, 20,
			0, 0, 0, 1, 0 });

	private final String title;
	private final float[] colorMatrix;

	FilterType(String title, float[] colorMatrix) {
		this.title = title;
		this.colorMatrix = colorMatrix;
	}

	public String getTitle() {
		return title;
	}

	public float[] getColorMatrix() {
		return colorMatrix;
	}
}
