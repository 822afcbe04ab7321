/*
 * Checks ResultActivity, which shows the "url" extra in a WebView with a bottom menu and a share
 * button. It covers which urls are loaded, replaced or handed to a chooser, how the menu follows
 * history and hides after a delay, the "annbei" script bridge, and the share dialog. open() builds
 * a fully set-up activity for one url. loaded() reads the WebView's last loaded url. chosen()
 * takes the next started activity, requires it to be a chooser, and returns the intent it wraps.
 */
package com.telrifen.feijialuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raldetix.core.CaptureActivity;
import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.http.PostParam;
import com.telrifen.feijialuo.util.Config;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ResultActivityTest extends AppTestCase {

	private ResultActivity open(String url) {
		Intent intent = new Intent().putExtra("url", url);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	private static String loaded(ResultActivity activity) {
		return shadowOf(activity.webview).getLastLoadedUrl();
	}

	private static Intent chosen(ResultActivity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Taking the started activity consumes it, so each call to chosen sees the following one.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void loadsTheUrlExtra() {
		// An http url on another host is loaded as given.
		assertEquals("http://other.test/a.html", loaded(open("http://other.test/a.html")));
		// This failure page url is swapped for Config.getFailureUrl().
		assertEquals(Config.getFailureUrl(), loaded(open("http://m.vendor.example/app/failure.jsp")));
		// A non-http scheme loads about:blank instead.
		assertEquals("about:blank", loaded(open("ftp://other.test/a")));
		ResultActivity activity = open("http://other.test/a.html");
		// Unlike MainActivity, the top bar is GONE and the share button is visible.
		assertEquals(View.GONE, activity.findViewById(R.id.top_head).getVisibility());
		assertEquals(View.VISIBLE, activity.mc_fenx.getVisibility());
	}

	@Test
	public void ownServerLinksGetDeviceParameters() {
		ResultActivity activity = open("http://other.test/a.html");
		WebView webview = activity.webview;
		// A link to the app's own server keeps its query and gets Config.getCommonParam() appended
		// after "&".
		shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, server.getUrl() + "page?id=1");
		assertEquals(server.getUrl() + "page?id=1&" + Config.getCommonParam(), loaded(activity));
		shadowOf(webview).getWebViewClient().onReceivedError(webview, -2, "failed", "http://other.test/x");
		// A load error shows about:blank rather than an error page.
		assertEquals("about:blank", loaded(activity));
	}

	@Test
	public void bottomMenuFollowsHistory() {
		ResultActivity activity = open("http://other.test/a.html");
		// Right after open there is no history, so back is disabled. The buttons are refreshed in
		// onPageFinished, which the test calls itself after pushing two entries.
		assertFalse(activity.mc_prev.isEnabled());
		shadowOf(activity.webview).pushEntryToHistory("http://other.test/a.html");
		shadowOf(activity.webview).pushEntryToHistory("http://other.test/b.html");
		shadowOf(activity.webview).getWebViewClient().onPageFinished(activity.webview, "http://other.test/b.html");
		assertTrue(activity.mc_prev.isEnabled());
		// The last entry is the current one, so forward stays disabled.
		assertFalse(activity.mc_next.isEnabled());
		// Each menu button must cause exactly one WebView call: back, forward, reload.
		activity.mc_prev.performClick();
		assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
		activity.mc_next.performClick();
		assertEquals(1, shadowOf(activity.webview).getGoForwardInvocations());
		activity.mc_refr.performClick();
		assertEquals(1, shadowOf(activity.webview).getReloadInvocations());
	}

	@Test
	public void bottomMenuHidesAndComesBackOnTouch() {
		ResultActivity activity = open("http://other.test/a.html");
		View menu = activity.findViewById(R.id.bottom_menu);
		// Running 1.6 s of looper time lets the delayed hide fire, so its delay is at most that
		// long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, menu.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A touch down on the empty view must bring the menu back once the looper has run.
		activity.findViewById(R.id.empty).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Pressing the menu key while the menu shows hides it at once.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void mediaAndDownloadLinksGoToAChooser() {
		ResultActivity activity = open("http://other.test/clip.mp4");
		// A media url is never loaded, so the last loaded url stays null; it goes straight to a
		// chooser with the url as data.
		assertEquals(null, loaded(activity));
		assertEquals("http://other.test/clip.mp4", chosen(activity).getDataString());
		activity = open("http://other.test/song.mp3");
		assertEquals("audio/*", chosen(activity).getType());
		activity = open("http://other.test/app.apk");
		assertEquals("http://other.test/app.apk", chosen(activity).getDataString());
		// After a download link the loading label shows the back_to_capture text.
		assertEquals(activity.getString(R.string.back_to_capture), activity.txtLoading.getText().toString());
	}

	@Test
	public void scriptBridgeDialsAndOpensScreens() throws Exception {
		ResultActivity activity = open("http://other.test/a.html");
		Object bridge = shadowOf(activity.webview).getJavascriptInterface("annbei");
		// pages reach only the annotated methods, on every platform the app runs on
		assertTrue(activity.getApplicationInfo().minSdkVersion >= 17);
		// getDeclaredMethods lists private and compiler-made methods too, so any method added to
		// the bridge class, lambdas included, must carry the annotation or this loop fails.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			assertNotNull(m.getName(), m.getAnnotation(JavascriptInterface.class));
		}
		bridge.getClass().getMethod("openDial", String.class).invoke(bridge, "10086");
		// The looper is idled after each call so that whatever the call posted has run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		bridge.getClass().getMethod("openMore").invoke(bridge);
		shadowOf(Looper.getMainLooper()).idle();
		// openMore opens a screen whose "url" extra is the URL_MORE call url.
		assertEquals(Config.getCallUrl(Config.URL_MORE), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		bridge.getClass().getMethod("openCamera").invoke(bridge);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareDialogOpensBrowserWeiboOrCancels() {
		ResultActivity activity = open("http://other.test/a.html");
		activity.mc_fenx.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The open button closes the dialog and sends the current page url to a browser chooser.
		dialog.findViewById(R.id.bt_open).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("http://other.test/a.html", chosen(activity).getDataString());

		activity.mc_fenx.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_weibo).performClick();
		// The share button loads the share page in this WebView, with the page url encoded by
		// PostParam.encode and further parameters after "&".
		assertTrue(loaded(activity).startsWith("http://service.weibo.com/share/share.php?url="
				+ PostParam.encode("http://other.test/a.html") + "&"));

		activity.mc_fenx.performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Cancel only closes the dialog; no check here expects anything to start.
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
