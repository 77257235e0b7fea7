// Stands in for the camera code scanner screen: there is no camera here, so it finishes at once with no result.
package com.mining.app.zxing;

import android.app.Activity;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
