// Stands in for the GL image program (hair data and filter renderers): it keeps the filter renderers and applies them in order to a bitmap, on the CPU.
package com.aviary.glimageview;

import android.graphics.Bitmap;

import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.render.BaseGLRenderer;

import java.util.ArrayList;
import java.util.List;

public class SimpleGLImageProgram {

	private final HairDataCache hairData;
	private final List<BaseGLRenderer> filterRenderers = new ArrayList<BaseGLRenderer>();

	public SimpleGLImageProgram(HairDataCache hairData) {
		this.hairData = hairData;
	}

	public synchronized void addFilterRenderer(BaseGLRenderer renderer) {
		filterRenderers.add(renderer);
	}

	public synchronized void clearFilterRenderers() {
		filterRenderers.clear();
	}

	public synchronized void release() {
		filterRenderers.clear();
	}

	/** The bitmap with every filter applied (the bitmap itself when there is none). */
	synchronized Bitmap render(Bitmap src) {
		Bitmap out = src;
		for (BaseGLRenderer r : filterRenderers) {
			Bitmap next = r.render(out);
			if (out != src) {
				out.recycle();
			}
			out = next;
		}
		return out;
	}
}
