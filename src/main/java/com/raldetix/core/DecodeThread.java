/*
 * Decodes camera preview frames into barcodes on a dedicated looper thread. The constructor fixes
 * the reader hints. run() then builds the MultiFormatReader and a Handler bound to this thread,
 * and answers each decode message carrying a frame with exactly one message to the activity's
 * handler: decode_succeeded with the Result, or decode_failed. getHandler blocks until run() has
 * created the handler, so the thread must be started before it is called; a quit message ends the
 * loop.
 */
package com.raldetix.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.raldetix.core.camera.CameraManager;
import com.raldetix.util.R;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：逐帧识别预览数据，把结果报告给CaptureActivity的handler
 */
final class DecodeThread extends Thread {

	private static final String TAG = "DecodeThread";

	private final CaptureActivity activity;
	private final Map<DecodeHintType, Object> hints;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Both null and an empty list select the default list below.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// 商品码、一维码和二维码
			decodeFormats = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.UPC_A,
					BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
					BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
					BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR,
					BarcodeFormat.QR_CODE));
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler() {
		try {
			// If interrupted while waiting, the method returns whatever handler is set, possibly
			// null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		final MultiFormatReader multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		// Created after Looper.prepare, so the handler is bound to this thread's looper and decode
		// runs here, one frame at a time.
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode(multiFormatReader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		// Released only after handler is assigned, so getHandler sees it unset only when
		// interrupted.
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private void decode(MultiFormatReader multiFormatReader, byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// continue
		} finally {
			// Resetting in finally clears the reader's state for the next frame, whether decoding
			// succeeded or threw.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Log.d(TAG, "Found barcode: " + rawResult.getText());
			Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
		}
	}
}
