/*
 * Drives the barcode scan loop as a state machine fed by messages. The constructor starts a
 * DecodeThread and the camera preview, then requests one preview frame for the decoder and one
 * auto-focus cycle. A failed decode asks for another frame at once, while a successful one hands
 * the Result to the activity and stops the loop until a restart_preview message arrives.
 * quitSynchronously stops the preview, asks the decode thread to quit, waits for it and drops
 * pending messages. The two takePic methods turn a YUV420SP preview frame into a Bitmap, the
 * second one rotating it first.
 */
package com.raldetix.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raldetix.core.camera.CameraManager;
import com.raldetix.util.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = "CaptureActivityHandler";

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * PREVIEW while a frame is out for decoding, SUCCESS after a decode result (and at start),
	 * DONE after quitSynchronously; only SUCCESS lets restartPreviewAndDecode begin a new round.
	 */
	private State state;

	/**
	 * Set by a camera_button message; the next auto_focus message clears it instead of requesting
	 * focus, skipping one focus cycle.
	 */
	boolean takepic = false;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	CaptureActivityHandler(CaptureActivity activity,
						   Vector<BarcodeFormat> decodeFormats, String characterSet) {
		Log.e(TAG,
				"CaptureActivityHandler--->CaptureActivityHandler");

		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS is what lets the guard in restartPreviewAndDecode pass, so the first
		// frame and focus request are actually sent.
		state = State.SUCCESS;
		takepic = false;
		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.auto_focus:
				Log.e(TAG,
						"CaptureActivityHandler--->handleMessage--->auto_focus"
								+ message.what);
				Log.e(TAG,
						"R.id.auto_focus->takepic--->message--->" + takepic);
				// A new focus cycle is requested with this handler and auto_focus as the reply
				// target only while in PREVIEW; in SUCCESS or DONE the focus loop stops.
				if (takepic == false) {
					if (state == State.PREVIEW) {
						Log.e(TAG,
								"CaptureActivityHandler--->" + state);
						Log.e(TAG, R.id.auto_focus + "--->"
								+ R.id.auto_focus);
						CameraManager.get().requestAutoFocus(this,
								R.id.auto_focus);
					}
				} else {
					takepic = false;
				}
				break;
			case R.id.camera_button:
				Log.e(TAG, "Got R.id.launcher_icon_button message");
				takepic = true;
				break;
			case R.id.restart_preview:
				Log.d(TAG, "Got restart preview message");
				restartPreviewAndDecode();
				break;
			case R.id.decode_succeeded:
				Log.d(TAG, "Got decode succeeded message");
				state = State.SUCCESS;
				// Without a data bundle the barcode image is null, but the Result is still handed
				// to the activity.
				Bundle bundle = message.getData();
				Bitmap barcode = bundle == null ? null
						: (Bitmap) bundle.getParcelable("barcode_bitmap");
				activity.handleDecode((Result) message.obj, barcode);
				break;
			case R.id.decode_failed:
				// We're decoding as fast as possible, so when one decode fails,
				// start another.
				state = State.PREVIEW;
				// Returning to PREVIEW also keeps the auto-focus loop alive while the next frame
				// goes to the decode thread's handler.
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
						R.id.decode);
				break;
			case R.id.return_scan_result:
				Log.e(TAG, "Got return scan result message");
				activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				activity.finish();
				break;
			case R.id.launch_product_query:
				Log.e(TAG, "Got product query message");
				String url = (String) message.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Log.e(TAG, "CaptureActivityHandler--->url==" + url);
				// With this flag the launched viewer is cleared from the task when the task is
				// reset.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				activity.startActivity(intent);
				break;
		}
	}

	public void quitSynchronously() {
		Log.e(TAG, "CaptureActivityHandler--->quitSynchronously");
		// DONE is set first so a queued restart_preview does nothing and auto_focus messages no
		// longer request focus.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Blocks the caller until the decode thread has handled quit; an interrupt just skips
			// the wait and cleanup continues.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.auto_focus);
		removeMessages(R.id.camera_button);
	}

	private void restartPreviewAndDecode() {
		Log.e(TAG,
				"CaptureActivityHandler--->restartPreviewAndDecode()");
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	public Bitmap takePic() {
		Bitmap bitmap = null;
		// Builds a bitmap only when CameraManager holds a decode message whose obj carries frame
		// bytes, with width in arg1 and height in arg2; otherwise null is returned.
		Message message = CameraManager.get().getMessage();
		if (message != null) {
			Log.e(TAG, "CaptureActivityHandlermessage->"
					+ message);
			if (message.what == R.id.decode) {
				PlanarYUVLuminanceSource source = CameraManager.get()
						.buildLuminanceSource((byte[]) message.obj, message.arg1,
								message.arg2);
				bitmap = source.decodeYUV420SP();
			} else {
				Log.e(TAG, "CaptureActivityHandlermessage.what->"
						+ message.what);
			}
		}
		return bitmap;
	}
	// Rotates the YUV420SP frame by 90 degrees and converts it to a bitmap
	public Bitmap takePic(Message message) {
		// The Y plane occupies the first width*height bytes and the interleaved UV plane follows
		// it.
		byte[] mydata = (byte[]) message.obj;
		byte[] rotatedData = new byte[mydata.length];

		int width = message.arg1;
		int height = message.arg2;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Clockwise turn: source (x,y) lands at row x, column height-1-y; with width 4 and
				// height 2, index 0 moves to 1 and index 7 (x=3,y=1) moves to 6.
				rotatedData[x * height + height - y - 1] = mydata[x + y * width];
			}
		}

		// interleaved UV plane, half resolution in both directions
		int len = width * height;
		// Chroma is halved in both directions, and each U/V pair is moved as two bytes with the
		// same index mapping, offset by len.
		width /= 2;
		height /= 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[(x * height + height - y - 1) * 2 + len] = mydata[(y
						* width + x) * 2 + len];
				rotatedData[(x * height + height - y - 1) * 2 + len + 1] = mydata[(y
						* width + x) * 2 + len + 1];
			}
		}

		// Doubling the halved values restores the original size with the axes swapped, so the new
		// width is the old height.
		PlanarYUVLuminanceSource source = CameraManager.get()
				.buildLuminanceSource(rotatedData, height * 2, width * 2);

		return source.decodeYUV420SP();

	}

}
