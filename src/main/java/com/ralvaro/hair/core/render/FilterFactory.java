/*
 * Turns a FilterType into the renderers to apply in order: one renderer for a type that has a
 * matrix, and an empty list for null or ORIGINAL.
 */
package com.ralvaro.hair.core.render;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 按滤镜造出要依次作用的渲染步骤；原图没有步骤
 */
public class FilterFactory {
	public static List<BaseGLRenderer> getRenderersByFilterCode(Context context, FilterType type, int width, int height) {
		List<BaseGLRenderer> list = new ArrayList<BaseGLRenderer>();
		if (type != null && type.getColorMatrix() != null) {
			list.add(new BaseGLRenderer(type.getColorMatrix(), width, height));
		}
		return list;
	}
}
