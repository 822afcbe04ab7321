/*
 * Checks the splash hand-off from start to end. A plain activity starts SplashScreen through its
 * static helper, and the intent it sent is used to build the splash. The test then polls until the
 * splash starts CaptureActivity. It requires that at least two seconds passed, that the fade enter
 * animation was set, and that the splash is finishing.
 */
package com.telrifen.feijialuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.raldetix.core.CaptureActivity;
import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTestCase {

	@Test
	public void showsSplashThenCameraAfterTwoSeconds() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		SplashScreen.startSplashScreen(caller);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());

		// The clock starts before the splash is built, so the 2000 ms check covers the splash's
		// whole life, setup included.
		long start = System.currentTimeMillis();
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
		assertTrue(splash.findViewById(R.id.splash).isShown());
		// peek leaves the intent queued, so the getNextStartedActivity call below still finds it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.fade, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertTrue(splash.isFinishing());
	}
}
