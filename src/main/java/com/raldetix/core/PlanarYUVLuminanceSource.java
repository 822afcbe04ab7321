/*
 * Wraps an NV21 preview frame for ZXing and can render it in colour. getRow and getMatrix copy
 * only the first width*height luma bytes; decodeYUV420SP also reads the interleaved V/U pairs
 * behind them.
 */
package com.raldetix.core;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 相机预览帧（YUV420SP / NV21）上的亮度数据：前 width*height 个字节就是亮度，后面是交错的 V、U
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;

	public PlanarYUVLuminanceSource(byte[] yuvData, int width, int height) {
		super(width, height);
		// Only the luma plane is required; a frame without chroma still converts, as grey.
		if (yuvData.length < width * height) {
			throw new IllegalArgumentException("Frame is smaller than width * height");
		}
		this.yuvData = yuvData;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(yuvData, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int area = getWidth() * getHeight();
		byte[] matrix = new byte[area];
		System.arraycopy(yuvData, 0, matrix, 0, area);
		return matrix;
	}

	/**
	 * The frame as a colour bitmap.
	 */
	public Bitmap decodeYUV420SP() {
		int width = getWidth();
		int height = getHeight();
		int frameSize = width * height;
		int[] rgb = new int[frameSize];
		for (int j = 0, yp = 0; j < height; j++) {
			// Each chroma row serves two pixel rows, and each V/U pair serves two pixels.
			int uvp = frameSize + (j >> 1) * width;
			int u = 0;
			int v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = (0xff & yuvData[yp]) - 16;
				if (y < 0) {
					y = 0;
				}
				if ((i & 1) == 0 && uvp + 1 < yuvData.length) {
					v = (0xff & yuvData[uvp++]) - 128;
					u = (0xff & yuvData[uvp++]) - 128;
				}
				// The values are fixed point scaled by 1024. A luma byte of 255 gives 239*1192 =
				// 284888, which is clamped to 262143 and turned by the shifts below into 0xff per
				// channel, i.e. white.
				int y1192 = 1192 * y;
				int r = clamp(y1192 + 1634 * v);
				int g = clamp(y1192 - 833 * v - 400 * u);
				int b = clamp(y1192 + 2066 * u);
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
		return Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 262143 ? 262143 : value);
	}
}
