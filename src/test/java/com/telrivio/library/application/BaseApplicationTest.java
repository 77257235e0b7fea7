/*
 * Starts the library's application class under Robolectric and checks two things: its start
 * initialises the image loader, and SPUtils writes land in the application's own
 * SharedPreferences, where an unset key reads back as an empty string.
 */
package com.telrivio.library.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

	@Test
	public void startSetsUpImagesAndTheSharedPreferencesFile() {
		BaseApplication app = BaseApplication.getInstance();
		assertTrue(ImageLoader.getInstance().isInited());
		SPUtils.putSharePre(app, "userUsreid", "u1");
		assertEquals("u1", app.getSp().getString("userUsreid", null));
		assertEquals("", SPUtils.getSharePreStr(app, "userRole"));
	}
}
