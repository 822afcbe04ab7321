package com.telrifen.feijialuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.telrifen.feijialuo.ui.MainActivity;
import com.telrifen.feijialuo.util.Config;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AppServer;

/**
 * The start: runs the app as Android would, in its host. The server replacement in stubs/ serves
 * version -Dversion (default 1.0) of the package; Config points at it; Robolectric launches
 * MainActivity, the manifest's launcher; what the app then shows is printed. Not in the default
 * test run: mvn test -Dtest=AppStart -Dversion=2.0
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(0, System.getProperty("version", "1.0"), new File("target/feijialuo.ap_"));
		try {
			Config.SERVER_HOST_LIST = new String[] { server.getUrl() };
			Config.URL_TAKEIMG = server.getUrl() + "yipai/image.gateway";
			Config.YIPAI_SERVER_HOST = server.getUrl() + "yipai";
			System.out.println("server replacement: " + server.getUrl());

			final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			System.out.println("page loaded: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
			AppTestCase.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println("screen opened next: " + next.getComponent().getClassName());
			try {
				AppTestCase.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
				AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("update prompt: " + shadowOf(prompt).getTitle() + " - " + shadowOf(prompt).getMessage()
						+ " [" + prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
						+ prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
			} catch (AssertionError noPrompt) {
				System.out.println("update prompt: none (the server offers no newer version)");
			}
		} finally {
			server.stop();
		}
	}
}
