/*
 * Checks MainActivity. On start it loads the home url built by Config into its WebView, shows the
 * top bar, hides the share button, and then opens CaptureActivity by itself. The back key and the
 * top back button both ask before exiting. The top button first steps back through the WebView
 * history and only asks once there is nothing left to go back to.
 */
package com.telrifen.feijialuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.raldetix.core.CaptureActivity;
import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestCase {

	@Test
	public void startLoadsHomeAndOpensCamera() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// URL_HOME goes through getCallUrl first and getParamUrl second, and the loaded url must
		// match that exact string.
		assertEquals(Config.getParamUrl(Config.getCallUrl(Config.URL_HOME)),
				shadowOf(activity.webview).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.top_head).getVisibility());
		// The share button is INVISIBLE, keeping its space, not GONE.
		assertEquals(View.INVISIBLE, activity.mc_fenx.getVisibility());
		// The camera only opens after the main looper has run, so the test polls for it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// onKeyDown returns true, so the key is consumed and the activity doesn't close at once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.confirm_exit), shadowOf(dialog).getMessage());
		// The negative button keeps the app open; idling lets whatever the click posted run before
		// the check.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void topBackGoesBackThenAsksBeforeExit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two history entries make a step back possible on the first click.
		shadowOf(activity.webview).pushEntryToHistory("http://127.0.0.1/page1");
		shadowOf(activity.webview).pushEntryToHistory("http://127.0.0.1/page2");
		activity.hc_back.performClick();
		assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
		// With history to go back through, the button only goes back and shows no prompt.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// The second click finds nothing more to go back to, so the exit prompt appears.
		activity.hc_back.performClick();
		assertEquals(activity.getString(R.string.confirm_exit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
