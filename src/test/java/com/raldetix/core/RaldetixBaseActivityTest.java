/*
 * Robolectric tests of the shared base-activity helpers, run through ShowADWebActivity as a
 * concrete screen. They cover the loading and asset dialogs, the exit alert and killMyProcess, the
 * back colour listeners, dip/px conversion and the on-off time log.
 */
package com.raldetix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class RaldetixBaseActivityTest extends AppTestCase {

	private ShowADWebActivity open() {
		return Robolectric.buildActivity(ShowADWebActivity.class).setup().get();
	}

	@Test
	public void loadingAndAssetDialogs() {
		ShowADWebActivity activity = open();
		activity.showMyDialog(RaldetixBaseActivity.LOADING_DIALOG_ID);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading id is expected to show a ProgressDialog.
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());

		// Loads an asset page into an alert dialog; the test finds the page text by searching the
		// decor view for 404.
		activity.setDialogView("raldetix/404.html");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ArrayList<android.view.View> found = new ArrayList<android.view.View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, "404", android.view.View.FIND_VIEWS_WITH_TEXT);
		assertTrue(((TextView) found.get(0)).getText().toString().startsWith("404"));
		// The negative button is expected to carry the retur string.
		assertEquals(activity.getString(R.string.retur), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void exitAlertAndKillMyProcess() {
		ShowADWebActivity activity = open();
		activity.showExitAlert(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button must leave the activity open, and the positive one must finish it.
		assertFalse(activity.isFinishing());
		activity.showExitAlert(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		ShowADWebActivity other = open();
		// killMyProcess is expected to finish another open activity too, not only the caller.
		RaldetixBaseActivity.killMyProcess();
		assertTrue(other.isFinishing());
	}

	@Test
	public void backListenersShowOpaqueColors() {
		ShowADWebActivity activity = open();
		View v = new View(activity);
		activity.backFocusChangeListener.onFocusChange(v, true);
		// Focus is expected to paint a 0xffff0000 background and an ACTION_UP touch a 0xfffe4407
		// one; both have the ff alpha byte the test name calls opaque.
		assertEquals(0xffff0000, ((ColorDrawable) v.getBackground()).getColor());
		long now = SystemClock.uptimeMillis();
		activity.backOnTouchListener.onTouch(v, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(0xfffe4407, ((ColorDrawable) v.getBackground()).getColor());
	}

	@Test
	public void dipAndPx() {
		ShowADWebActivity activity = open();
		float density = activity.getResources().getDisplayMetrics().density;
		// dip2px is expected to round by adding 0.5: at density 1.5, 3 dip gives (int)(4.5+0.5) =
		// 5 px, and px2dip must bring that back to 3.
		assertEquals((int) (3 * density + 0.5f), activity.dip2px(3));
		assertEquals(3, activity.px2dip(activity.dip2px(3)));
	}

	@Test
	public void timeLogIsWrittenOnlyWhileOn() {
		ShowADWebActivity activity = open();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.deleteRaldetixLogData();
		// recLog is static, so the test sets it itself, and the finally block turns it off again
		// for other tests.
		RaldetixBaseActivity.recLog = false;
		activity.addRaldetixLog(1, "off");
		assertArrayEquals(new byte[0], activity.getRaldetixLogData());

		RaldetixBaseActivity.recLog = true;
		try {
			activity.addRaldetixLog(1, "take 100b");
			activity.addRaldetixLogTime();
			String log = new String(activity.getRaldetixLogData());
			// The expected text is CRLF, a date and time, the message, then a comma and the digits
			// that addRaldetixLogTime appends.
			assertTrue(log, log.matches("\r\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d take 100b,\\d+"));
			activity.deleteRaldetixLogData();
			assertArrayEquals(new byte[0], activity.getRaldetixLogData());
		} finally {
			RaldetixBaseActivity.recLog = false;
		}
	}
}
