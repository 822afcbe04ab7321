/*
 * Drives the update check that the first BaseActivity of a process runs against a local server.
 * launch hands the server a version string, then builds MainActivity as if in a fresh process, and
 * awaitPrompt waits for the ask_update dialog. Further tests confirm the dialog, then follow the
 * download into an installer intent or into a toast for a failed download or missing storage. One
 * test puts a refusing host first in SERVER_HOST_LIST to check that the next host is taken and
 * saved.
 */
package com.telrifen.feijialuo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.util.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckTest extends AppTestCase {

	/**
	 * The server must be up before the activity is built, because building it starts the check.
	 */
	private MainActivity launch(String version) throws Exception {
		startServer(version);
		return newProcess();
	}

	/** a new process: the first BaseActivity checks for an update */
	private static MainActivity newProcess() throws Exception {
		// firstLoad is static, so it keeps its value across tests in the same JVM; setting it back
		// to true makes this activity run the check again.
		Field firstLoad = BaseActivity.class.getDeclaredField("firstLoad");
		firstLoad.setAccessible(true);
		firstLoad.set(null, true);
		// With SERVER_HOST cleared, the host is picked again from SERVER_HOST_LIST and the saved
		// server_id, as ConfigTest shows.
		Config.SERVER_HOST = null;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AlertDialog awaitPrompt() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Any dialog ends the wait, so the message check makes a dialog other than the update
		// prompt fail the test.
		assertEquals(string(R.string.ask_update), shadowOf(dialog).getMessage());
		return dialog;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void newerVersionDownloadsAndOpensInstaller() throws Exception {
		// Mounted storage lets the download go ahead; the last test removes it to reach the
		// no_sdcard branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity activity = launch("1.1");
		awaitPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package must land as CID + ".apk" directly in the app's external files directory,
		// byte for byte the file the server offered.
		File file = new File(install.getData().getPath());
		assertEquals(Config.CID + ".apk", file.getName());
		assertEquals(activity.getExternalFilesDir(null), file.getParentFile());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(file.toPath()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sameOrOlderVersionAsksNothing() throws Exception {
		launch("0.9");
		// The sleep gives the check time to get its answer, and idle runs whatever that posted to
		// the main looper before no dialog is asserted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void twoDigitMinorVersionIsNewer() throws Exception {
		String saved = Config.VER_CODE;
		Config.VER_CODE = "1.9";
		try {
			launch("1.10");
			awaitPrompt();
		} finally {
			Config.VER_CODE = saved;
		}
	}

	@Test
	public void silentServerFallsBackToTheNext() throws Exception {
		startServer("1.1");
		int closed;
		// The socket is opened on a free port and closed at once, so that port refuses connections
		// when the check tries it.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		final String live = server.getUrl();
		Config.SERVER_HOST_LIST = new String[] { "http://127.0.0.1:" + closed + "/", live };
		final MainActivity activity = newProcess();
		// SERVER_CURRENT moving to 1 shows the check gave up on index 0 and switched to the live
		// host.
		waitFor(() -> Config.SERVER_CURRENT == 1);
		assertEquals(live, Config.SERVER_HOST);
		assertEquals(1, activity.getSharedPreferences(Config.CID, 0).getInt("server_id", 0));
		waitFor(() -> shadowOf(activity.webview).getLastLoadedUrl().startsWith(live + Config.CID + Config.URL_HOME));
		awaitPrompt();
	}

	@Test
	public void failedDownloadShowsToast() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch("2.0");
		// Without the file, AppServer answers the package path with 404, so the confirmed download
		// fails.
		apk.delete();
		awaitPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(string(R.string.download_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noStorageShowsToastAndDontUpdateCloses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = launch("2.0");
		AlertDialog dialog = awaitPrompt();
		// Declining only closes the dialog, and no toast may follow.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(ShadowToast.getLatestToast());

		// Posting what 301 with the package url to the activity's handler brings the prompt back
		// without a new version check.
		activity.handler.obtainMessage(301, server.getUrl() + apk.getName()).sendToTarget();
		awaitPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(string(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
	}
}
