/*
 * Encodes text as a QR code with the ZXing QRCodeWriter and paints the module matrix into a square
 * bitmap, black for set modules and white elsewhere.
 */
package com.telrivio.library.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码：把一段文字（如微信支付的 code_url）画成二维码图片。
 */
public class CodeUtils {

	/**
	 * Side of the bitmap in pixels; the matrix is requested at this size, so each matrix cell maps
	 * to one pixel.
	 */
	private static final int SIZE = 400;

	/** 生成二维码，文字为空或无法编码时返回 null */
	public static Bitmap createImage(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Row-major fill: pixel (x, y) sits at y * SIZE + x, the layout setPixels
					// expects with stride SIZE.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}
}
