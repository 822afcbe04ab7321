/*
 * Checks two image helpers. reSizeAndRotate scales the longer side down to the given maximum,
 * keeping the aspect ratio, then applies the rotation, with 90 swapping the sides.
 * PlanarYUVLuminanceSource reads luma rows and the luma matrix from a 2x2 NV21 frame and turns the
 * frame into a colour bitmap.
 */
package com.raldetix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raldetix.core.PlanarYUVLuminanceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

	@Test
	public void longerSideIsCutToMaxThenTurned() {
		Bitmap photo = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		// 1280x960 scaled so 1280 becomes 640 gives 640x480, and turning it 90 gives 480x640.
		Bitmap b = ImageUtil.reSizeAndRotate(photo, 640, 90);
		assertEquals(480, b.getWidth());
		assertEquals(640, b.getHeight());
		b = ImageUtil.reSizeAndRotate(photo, 640, 0);
		assertEquals(640, b.getWidth());
		assertEquals(480, b.getHeight());
		Bitmap small = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// A bitmap already within the maximum and not rotated comes back as the same object. With
		// 90 it is still turned: 300x200 becomes 200x300.
		assertSame(small, ImageUtil.reSizeAndRotate(small, 640, 0));
		assertEquals(200, ImageUtil.reSizeAndRotate(small, 640, 90).getWidth());
	}

	@Test
	public void frameLuminanceAndColour() {
		// 2x2 frame: luma 16, 255, 100, 200, then one V,U pair
		byte[] nv21 = { 16, (byte) 255, 100, (byte) 200, (byte) 255, (byte) 128 };
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, 2, 2);
		// Row 1 is the second pair of luma bytes; getMatrix returns only the four luma bytes,
		// without the trailing V,U pair.
		assertArrayEquals(new byte[] { 100, (byte) 200 }, source.getRow(1, null));
		assertArrayEquals(new byte[] { 16, (byte) 255, 100, (byte) 200 }, source.getMatrix());
		Bitmap colour = source.decodeYUV420SP();
		// strong V and no U: red, no green, blue at the luma level
		assertEquals(Color.rgb(202, 0, 0), colour.getPixel(0, 0));
		assertEquals(Color.rgb(255, 0, 97), colour.getPixel(0, 1));
	}
}
