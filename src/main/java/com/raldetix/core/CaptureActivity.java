/*
 * Shows the camera preview with a viewfinder and passes a decoded barcode or a taken picture on to
 * the next screen. The camera opens in initCamera, either straight from onResume when the surface
 * survived or later from surfaceCreated. Only after the driver opens is the CaptureActivityHandler
 * created, and the decoder reaches it through getHandler. onPause stops that handler before
 * closing the driver.
 */
package com.raldetix.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.raldetix.core.camera.CameraManager;
import com.raldetix.view.ViewfinderView;
import com.telrifen.feijialuo.R;

import java.io.IOException;

/**
 * 相机界面：在取景框里预览，连续对焦并识别预览帧，拍照后上传图片
 */
public class CaptureActivity extends RaldetixBaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";

	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.capture);
		// Needed before any CameraManager.get() call, which returns null until init builds the
		// singleton.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		resultView2 = findViewById(R.id.result_view2);
		findMenuView();
		findViewById(R.id.camera_button).setOnClickListener(this);
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The surface already exists, so surfaceCreated() won't be called again.
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Nulled so the next initCamera builds a fresh handler; the driver closes only after
			// the handler has stopped.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			// Returning before the handler is built leaves getHandler returning null and no
			// preview running.
			return;
		} catch (RuntimeException e) {
			// the camera is in use or missing
			Log.w(TAG, "Unexpected error initializing camera", e);
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, null, null);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening twice; surfaceDestroyed resets the flag so a new surface opens
		// the camera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * the capture handler that the decoder reports to
	 */
	public Handler getHandler() {
		// Null before initCamera succeeds and after onPause.
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.invalidate();
	}

	/**
	 * A barcode was found: open its page.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		barStoreAndExit(rawResult.getText(), this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera_button) {
			// ends the focus loop, then takes the picture for the upload
			if (captureHandler != null) {
				captureHandler.sendEmptyMessage(id.camera_button);
			}
			// CameraManager ignores this when the camera is not open.
			CameraManager.get().takePicture(callback);
		} else {
			super.onClick(v);
		}
	}
}
