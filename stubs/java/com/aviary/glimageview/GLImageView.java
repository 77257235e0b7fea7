// Stands in for the GL image view: a plain ImageView that shows the bitmap it is given with the program's filters applied; GL-thread events run on the main thread.
package com.aviary.glimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GLImageView extends ImageView {

	private final Handler main = new Handler(Looper.getMainLooper());
	private Bitmap bitmap;
	private SimpleGLImageProgram program;

	public GLImageView(Context context) {
		super(context);
	}

	public GLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupRendererWithProgram(SimpleGLImageProgram program) {
		this.program = program;
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
	}

	/** Shows the bitmap again through the program's current filters. */
	public void requestRender() {
		if (bitmap != null && !bitmap.isRecycled()) {
			setImageBitmap(program == null ? bitmap : program.render(bitmap));
		}
		invalidate();
	}

	public void queueEvent(Runnable event) {
		main.post(event);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Hands a copy of the shown bitmap with the filters applied (null if none) to the listener, on the main thread. */
	public void requestBitmap(final GLImageViewRenderer.OnBitmapReadOutCompleted listener, Object options) {
		main.post(new Runnable() {
			@Override
			public void run() {
				Bitmap out = null;
				if (bitmap != null && !bitmap.isRecycled()) {
					out = program == null ? bitmap : program.render(bitmap);
					out = out == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : out;
				}
				listener.onBitmapReadOutCompleted(out);
			}
		});
	}
}
