/*
 * Runs ScanPictureActivity on a 3072-byte all-zero photo and checks what it does with the upload
 * answer. On success it opens ResultActivity with the server's result url and finishes; an answer
 * that isn't JSON brings an apology toast and a return to CaptureActivity; with nothing listening
 * it shows a network-error toast and text; the cancel button finishes it. Each test builds a fresh
 * activity with upload(). The tests poll with waitFor because the started activity or toast only
 * appears after the request completes.
 */
package com.raldetix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.ui.ResultActivity;
import com.telrifen.feijialuo.util.Config;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScanPictureActivityTest extends AppTestCase {

	/**
	 * Its length is what the success test expects back in the result url as size=3072.
	 */
	private static final byte[] PHOTO = new byte[3072];

	private ScanPictureActivity upload() {
		Intent intent = new Intent().putExtra("data", PHOTO).putExtra("itakt", "take");
		// setup() runs create, start and resume, so whatever the activity starts from these extras
		// is already under way when upload() returns.
		return Robolectric.buildActivity(ScanPictureActivity.class, intent).setup().get();
	}

	private static View withText(ScanPictureActivity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches the activity's whole view tree from the decor view and returns the first view
		// showing the text, or null when none does.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void photoIsPostedAndItsResultOpened() throws Exception {
		final ScanPictureActivity activity = upload();
		// Right after setup the progress label must be on screen as a TextView, with the exact
		// text of progressid_text formatted with 3.0f.
		assertTrue(withText(activity, activity.getString(R.string.progressid_text, 3.0f)) instanceof TextView);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		String url = result.getStringExtra("url");
		// The result page url carries the uploaded file's name, which must end in .jpeg, and its
		// size, which must equal the bytes sent.
		assertTrue(url, url.startsWith(server.getUrl() + "yipai/result.html?file="));
		assertTrue(url, url.endsWith(".jpeg&size=" + PHOTO.length));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void answerWithoutResultSaysSorryAndGoesBackToCamera() throws Exception {
		// the package download answers, but not with JSON
		Config.URL_TAKEIMG = server.getUrl() + apk.getName();
		final ScanPictureActivity activity = upload();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Both the switch back to the camera and the toast text from the sorry resource are
		// required.
		assertEquals(activity.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingListeningShowsNetworkError() throws Exception {
		// Binding port 0 takes a free port, and the socket is closed before the upload, so the
		// request meets a port with nothing listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			Config.URL_TAKEIMG = "http://127.0.0.1:" + socket.getLocalPort() + "/yipai/image.gateway";
		}
		final ScanPictureActivity activity = upload();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.network_overtime), ShadowToast.getTextOfLatestToast());
		// Besides the toast, the screen must keep showing the check_network text.
		assertTrue(withText(activity, activity.getString(R.string.check_network)) != null);
	}

	@Test
	public void cancelCloses() {
		ScanPictureActivity activity = upload();
		((Button) withText(activity, activity.getString(R.string.cancel))).performClick();
		assertTrue(activity.isFinishing());
	}
}
