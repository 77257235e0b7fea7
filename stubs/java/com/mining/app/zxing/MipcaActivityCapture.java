// Stands in for the camera code scanner screen: there is no camera here, so the code it "reads" is the setting
// stub.scan (a mirror's code). A code read opens ModeActivity in upload mode for that mirror (IS_UPLOAD_NAME true,
// MIRROR_ID_NAME the code), as the app's scanner does; with none set it opens nothing. It finishes at once with no result.
package com.mining.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnenor.phone.customer.activity.ModeActivity;

public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = System.getProperty("stub.scan");
		if (!TextUtils.isEmpty(code)) {
			startActivity(new Intent(this, ModeActivity.class).putExtra(ModeActivity.IS_UPLOAD_NAME, true)
					.putExtra(ModeActivity.MIRROR_ID_NAME, code));
		}
		setResult(RESULT_CANCELED);
		finish();
	}
}
