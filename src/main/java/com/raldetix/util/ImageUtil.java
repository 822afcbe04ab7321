package com.raldetix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片缩放和旋转
 */
public class ImageUtil {

	/**
	 * Decodes the JPEG, scales it so that its longer side is at most max, then turns it by
	 * degrees.
	 */
	public static Bitmap reSizeAndRotate(byte[] data, int max, int degrees) {
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		return reSizeAndRotate(b, max, degrees);
	}

	public static Bitmap reSizeAndRotate(Bitmap b, int max, int degrees) {
		int width = b.getWidth();
		int height = b.getHeight();
		int longer = Math.max(width, height);
		Matrix matrix = new Matrix();
		if (longer > max) {
			float scale = (float) max / longer;
			matrix.postScale(scale, scale);
		}
		if (degrees % 360 != 0) {
			matrix.postRotate(degrees);
		}
		if (matrix.isIdentity()) {
			return b;
		}
		return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
	}
}
