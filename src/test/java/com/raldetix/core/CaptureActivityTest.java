/*
 * Robolectric tests of the camera screen through a shadowed camera. They cover decoding a
 * synthetic frame, keeping the last frame as a bitmap, and the camera and help buttons with and
 * without network. They also cover the autofocus loop and its end, and turning a tiny frame by
 * hand. Each test opens the screen with open(), which also creates the surface so that the camera
 * and the handler exist.
 */
package com.raldetix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.raldetix.core.camera.CameraManager;
import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.ui.WebviewActivity;
import com.telrifen.feijialuo.util.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class CaptureActivityTest extends AppTestCase {

	private ActivityController<CaptureActivity> controller;

	/** the camera screen with its surface created, as Android does once the preview shows */
	private CaptureActivity open() {
		controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity activity = controller.get();
		// Without this call hasSurface stays false and initCamera never runs, so neither the
		// camera nor the handler would exist.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
		return activity;
	}

	private static ShadowCamera camera() throws Exception {
		// Reads CameraManager's private camera field so the test can drive its shadow's callbacks.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		return shadowOf((Camera) field.get(CameraManager.get()));
	}

	/** a 640x480 NV21 preview frame showing the barcode */
	private static byte[] frame(String code) throws Exception {
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 120);
		// 640*480 luma bytes plus half as many chroma bytes, 460800 in all.
		byte[] data = new byte[640 * 480 * 3 / 2];
		Arrays.fill(data, (byte) 255);
		// Chroma 128 becomes 0 after the decoder subtracts 128, so the white frame has no colour.
		Arrays.fill(data, 640 * 480, data.length, (byte) 128);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// The 400x120 barcode starts at column 120 and row 180, so it ends at 520 and
					// 300, inside the 640x480 frame.
					data[(180 + y) * 640 + 120 + x] = 0;
				}
			}
		}
		return data;
	}

	@Test
	public void decodedBarcodeOpensItsPage() throws Exception {
		final CaptureActivity activity = open();
		ShadowCamera camera = camera();
		camera.invokePreviewCallback(frame("6901234567892"));
		// Decoding runs on DecodeThread, so the test polls until the activity has started its next
		// screen.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Config.getLinkUrl(Config.BAR_URL + "6901234567892"), intent.getStringExtra("url"));
		// Pausing must release the camera through closeDriver.
		controller.pause();
		assertTrue(camera.isReleased());
	}

	@Test
	public void lastPreviewFrameIsKeptAsBitmap() throws Exception {
		CaptureActivity activity = open();
		// The buffer matches the 640x480 size the assertions expect from the camera's preview
		// parameters; CameraManager keeps a copy of the frame message for takePic.
		camera().invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		Bitmap last = ((CaptureActivityHandler) activity.getHandler()).takePic();
		assertEquals(640, last.getWidth());
		assertEquals(480, last.getHeight());
	}

	@Test
	public void cameraButtonSendsThePhoto() throws Exception {
		CaptureActivity activity = open();
		activity.findViewById(R.id.camera_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanPictureActivity.class.getName(), intent.getComponent().getClassName());
		// itakt is expected to be take for a button picture, and zxing for a bitmap passed to
		// storeAndExit.
		assertEquals("take", intent.getStringExtra("itakt"));
		byte[] jpeg = intent.getByteArrayExtra("data");
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(photo);
		// The result_view2 panel is expected to show once the picture is sent.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.result_view2).getVisibility());
	}

	@Test
	public void helpButtonOpensTheHelpPage() {
		CaptureActivity activity = open();
		activity.findViewById(R.id.mc_help).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Config.getNewHelpUrl(), intent.getStringExtra("url"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cameraButtonWithoutNetworkShowsToast() throws Exception {
		CaptureActivity activity = open();
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.camera_button).performClick();
		// Without a network nothing starts, and a failure toast appears instead.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.network_connect_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void focusLoopEndsAfterCameraButton() throws Exception {
		CaptureActivity activity = open();
		ShadowCamera camera = camera();
		assertTrue(camera.hasRequestedAutoFocus());
		camera.invokeAutoFocusCallback(true, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Each focus result, once the main looper runs, is expected to bring a new focus request.
		assertTrue(camera.hasRequestedAutoFocus());

		// This is the same message onClick sends; after it, the next focus result must not request
		// focus again.
		activity.getHandler().sendEmptyMessage(RaldetixBaseActivity.id.camera_button);
		camera.invokeAutoFocusCallback(true, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(camera.hasRequestedAutoFocus());
	}

	@Test
	public void bitmapFromPreviewIsSentTheSameWay() {
		CaptureActivity activity = open();
		activity.storeAndExit(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888), null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanPictureActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("zxing", intent.getStringExtra("itakt"));
	}

	@Test
	public void takePicTurnsTheFrame() {
		CaptureActivity activity = open();
		// 4x2 frame: one bright pixel at (0,0), grey chroma
		byte[] yuv = { (byte) 255, 16, 16, 16, 16, 16, 16, 16, (byte) 128, (byte) 128, (byte) 128, (byte) 128 };
		// decode is used as what; arg1 and arg2 carry width 4 and height 2, the order
		// CameraManager uses.
		Message msg = Message.obtain(null, com.raldetix.util.R.id.decode, 4, 2, yuv);
		Bitmap turned = ((CaptureActivityHandler) activity.getHandler()).takePic(msg);
		assertEquals(2, turned.getWidth());
		assertEquals(4, turned.getHeight());
		// The bright pixel at (0,0) lands at (1,0) in the 2x4 result, a quarter turn clockwise.
		// Luma 16 gives black, since 16-16=0.
		assertEquals(Color.WHITE, turned.getPixel(1, 0));
		assertEquals(Color.BLACK, turned.getPixel(0, 0));
		assertEquals(Color.BLACK, turned.getPixel(1, 3));
	}
}
