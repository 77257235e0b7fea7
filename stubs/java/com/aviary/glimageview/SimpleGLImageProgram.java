// Stands in for the GL image program (hair data and filter renderers); the plain view draws none of them, it keeps them only.
package com.aviary.glimageview;

import java.util.ArrayList;
import java.util.List;

public class SimpleGLImageProgram {

	private final Object hairData;
	private final List<Object> filterRenderers = new ArrayList<Object>();

	/** hairData is the app's HairDataCache; typed Object so the stand-in needs none of the app's types. */
	public SimpleGLImageProgram(Object hairData) {
		this.hairData = hairData;
	}

	public void addFilterRenderer(Object renderer) {
		filterRenderers.add(renderer);
	}

	public void clearFilterRenderers() {
		filterRenderers.clear();
	}

	public void release() {
		filterRenderers.clear();
	}
}
