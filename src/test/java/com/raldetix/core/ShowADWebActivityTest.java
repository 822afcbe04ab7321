/*
 * Checks ShowADWebActivity, which shows a url in the WebView held in the static
 * RaldetixBaseActivity.webview. It loads the "url" extra, or the bundled 404 asset when the extra
 * is absent or loading fails. It sends media and download links to a chooser and exposes a
 * JavaScript bridge named "yipai". call() reaches bridge methods by reflection, as a page would,
 * requires each to carry @JavascriptInterface, and idles the main looper so anything the method
 * posted has run. The last test calls the bridge from its own thread to check that view work waits
 * for the UI thread.
 */
package com.raldetix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.util.Config;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShowADWebActivityTest extends AppTestCase {

	/**
	 * Bundled asset expected when there is no url extra or when the WebView reports a load error.
	 */
	private static final String NOT_FOUND = "file:///android_asset/raldetix/404.html";

	private ShowADWebActivity open(String url) {
		Intent intent = new Intent();
		// Passing null leaves the extra out entirely, which is how the no-url case is reached.
		if (url != null) {
			intent.putExtra("url", url);
		}
		return Robolectric.buildActivity(ShowADWebActivity.class, intent).setup().get();
	}

	private static Object call(String name, Object... args) throws Exception {
		Object bridge = shadowOf(RaldetixBaseActivity.webview).getJavascriptInterface("yipai");
		for (Method m : bridge.getClass().getMethods()) {
			// Methods are matched by name and argument count only, among all public methods
			// including inherited ones. The first match wins, so overloads with the same count
			// can't be told apart.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				// Pages can only reach annotated methods, so a missing annotation fails here,
				// naming the method.
				assertNotNull(name, m.getAnnotation(JavascriptInterface.class));
				Object ret = m.invoke(bridge, args);
				shadowOf(Looper.getMainLooper()).idle();
				return ret;
			}
		}
		// No public method has this name and argument count.
		throw new NoSuchMethodException(name);
	}

	@Test
	public void showsTheUrlOrTheBundledErrorPage() {
		open("http://ad.test/a.html");
		WebView webview = RaldetixBaseActivity.webview;
		assertEquals("http://ad.test/a.html", shadowOf(webview).getLastLoadedUrl());
		// A load error with code -2 must replace the page with the bundled 404 asset.
		shadowOf(webview).getWebViewClient().onReceivedError(webview, -2, "failed", "http://ad.test/a.html");
		assertEquals(NOT_FOUND, shadowOf(webview).getLastLoadedUrl());
		// With no extra the 404 asset is loaded directly, without any failed attempt first.
		open(null);
		assertEquals(NOT_FOUND, shadowOf(RaldetixBaseActivity.webview).getLastLoadedUrl());
	}

	@Test
	public void mediaAndDownloadLinksGoToAChooser() {
		// Opening a .3gp url starts a chooser at once, and its wrapped intent carries the same url
		// as data.
		ShowADWebActivity activity = open("http://ad.test/clip.3gp");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://ad.test/clip.3gp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		WebView webview = RaldetixBaseActivity.webview;
		// Returning true means the WebView doesn't load the .zip itself; the activity starts a
		// chooser for it instead.
		assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "http://ad.test/file.zip"));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void scriptBridge() throws Exception {
		ShowADWebActivity activity = open("http://ad.test/a.html");
		// call() idles the looper after each bridge method, so the intent or load it caused can be
		// checked right away.
		call("openDial", "10086");
		assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
		call("openMap", "39.9", "116.4");
		assertEquals("geo:39.9,116.4", shadowOf(activity).getNextStartedActivity().getDataString());
		call("openURL", "http://ad.test/b.html");
		assertEquals("http://ad.test/b.html", shadowOf(RaldetixBaseActivity.webview).getLastLoadedUrl());
		call("openCamera");
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		call("alert", "title", "message");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("message", shadowOf(alert).getMessage());
		call("reload");
		// Exactly one reload since this activity was opened.
		assertEquals(1, shadowOf(RaldetixBaseActivity.webview).getReloadInvocations());
		// openConnection returns the server's body as a string, here the version JSON naming the
		// test apk.
		String answer = (String) call("openConnection", "wait", server.getUrl() + Config.CID + Config.URL_VERSION);
		assertEquals("{\"ver\":\"1.0\",\"url\":\"" + server.getUrl() + apk.getName() + "\"}", answer);
	}

	@Test
	public void bridgeThreadLeavesTheViewsToTheUiThread() throws Exception {
		open("http://ad.test/a.html");
		final Object bridge = shadowOf(RaldetixBaseActivity.webview).getJavascriptInterface("yipai");
		final String url = server.getUrl() + Config.CID + Config.URL_VERSION;
		final Object[] answer = new Object[1];
		// Calls the bridge off the main thread, the way a page's script calls reach it.
		Thread thread = new Thread(() -> {
			try {
				answer[0] = bridge.getClass().getMethod("openConnection", String.class, String.class).invoke(bridge, "wait", url);
				bridge.getClass().getMethod("reload").invoke(bridge);
			} catch (Exception e) {
				// Any exception is kept in answer so the final assertion prints it instead of it
				// being lost on the thread.
				answer[0] = e;
			}
		});
		thread.start();
		thread.join();
		// After join the reload still hasn't happened: the bridge handed it to the main looper
		// rather than touching the WebView from its own thread, and only the idle below runs it.
		assertEquals(0, shadowOf(RaldetixBaseActivity.webview).getReloadInvocations());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(RaldetixBaseActivity.webview).getReloadInvocations());
		// openConnection's answer is returned directly on the calling thread, with no looper step
		// needed.
		assertTrue(String.valueOf(answer[0]), String.valueOf(answer[0]).startsWith("{\"ver\""));
	}
}
