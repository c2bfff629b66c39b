package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ViewFlipper;

import com.evrotia.app.sports.common.JbApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** MainScreen started as the launcher starts it. */
public class MainScreenTest extends AppTestCase {

	@Test
	public void launcherShowsSplashThenHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof JbApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainScreen main = Robolectric.buildActivity(MainScreen.class, launch).setup().get();

		ViewFlipper whole = (ViewFlipper) main.findViewById(R.id.wholevf);
		assertEquals(0, whole.getDisplayedChild());
		assertEquals(View.VISIBLE, main.findViewById(R.id.splash_ad_image).getVisibility());

		run(4500);
		assertEquals(1, whole.getDisplayedChild());
		assertEquals(1, JbApplication.ViewId);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpaper)).getAdapter().getCount());
	}
}
