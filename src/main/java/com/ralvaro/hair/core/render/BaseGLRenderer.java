/*
 * Applies one 4x5 color matrix to a bitmap by drawing it through a color-filtered Paint onto a
 * fresh canvas.
 */
package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 一个滤镜步骤：把颜色矩阵作用到图片上
 */
public class BaseGLRenderer {
	private final ColorMatrix colorMatrix;
	private final int width;
	private final int height;

	public BaseGLRenderer(float[] matrix, int width, int height) {
		this.colorMatrix = new ColorMatrix(matrix);
		this.width = width;
		this.height = height;
	}

	public ColorMatrix getColorMatrix() {
		return colorMatrix;
	}

	/** 返回处理后的新图，原图不变 */
	public Bitmap render(Bitmap src) {
		// The output takes the source's size rather than the constructor's width and height, and
		// is always ARGB_8888; the caller owns both bitmaps.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
