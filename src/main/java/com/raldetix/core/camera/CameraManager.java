/*
 * Owns the one android.hardware.Camera behind a singleton built by init and returned by get.
 * openDriver must succeed before any preview, focus, frame or picture request, and all of these
 * are skipped while the camera is closed. The previewing flag makes starting and stopping
 * idempotent. Frames and focus results come back asynchronously as messages to the handler the
 * caller passes in.
 */
package com.raldetix.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.raldetix.core.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机的唯一入口：打开、预览、对焦、取预览帧和拍照
 */
public final class CameraManager {

	/**
	 * Null until init runs.
	 */
	private static CameraManager cameraManager;

	private Camera camera;
	private boolean previewing;
	/** 最后一帧预览数据的消息（what, 宽, 高, 数据） */
	private Message message;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null when the device has no back-facing camera, hence the check.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Reset so startPreview works again after the camera is reopened.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Sends the next preview frame to the handler as a message (what, width, height, data) and
	 * keeps a copy of it for getMessage().
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// A one-shot callback delivers a single frame, so the receiver must request again for
			// each further frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					Camera.Size size = c.getParameters().getPreviewSize();
					Message msg = handler.obtainMessage(what, size.width, size.height, data);
					// A copy is kept because the sent message may be recycled after dispatch; the
					// copy still refers to the same frame bytes.
					message = Message.obtain(msg);
					msg.sendToTarget();
				}
			});
		}
	}

	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera c) {
					handler.sendMessage(handler.obtainMessage(what, success));
				}
			});
		}
	}

	public Message getMessage() {
		return message;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height);
	}

	public void takePicture(Camera.PictureCallback callback) {
		if (camera != null) {
			camera.takePicture(null, null, callback);
		}
	}
}
