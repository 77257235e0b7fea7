// Stands in for the GL image renderer: here only the callback type of a bitmap read back from the view.
package com.aviary.glimageview;

import android.graphics.Bitmap;

public class GLImageViewRenderer {
	public interface OnBitmapReadOutCompleted {
		void onBitmapReadOutCompleted(Bitmap bitmap);
	}
}
