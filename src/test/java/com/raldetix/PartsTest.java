/*
 * Robolectric checks of shared views and helpers outside any app screen. They draw two custom
 * views inside a plain LinearLayout, check that BaseItem loads its default icon, and check network
 * detection through NetConnect.
 */
package com.raldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import com.raldetix.domain.BaseItem;
import com.raldetix.util.NetConnect;
import com.raldetix.view.BarcodeViewfinderView;
import com.raldetix.view.BorderFourTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void viewsDrawInACallersLayout() {
		LinearLayout layout = new LinearLayout(activity);
		BarcodeViewfinderView finder = new BarcodeViewfinderView(activity,
				Robolectric.buildAttributeSet().build());
		BorderFourTextView text = new BorderFourTextView(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "6901234567892").build());
		layout.addView(finder, 480, 320);
		layout.addView(text);
		activity.setContentView(layout);
		layout.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 960, 320);
		layout.draw(new Canvas(Bitmap.createBitmap(960, 320, Bitmap.Config.ARGB_8888)));
		// The static width and height are expected to hold the layout's 960x320, not the 480 width
		// the viewfinder was added with.
		assertEquals(960, BarcodeViewfinderView.width);
		assertEquals(320, BarcodeViewfinderView.height);
		// After drawing, the viewfinder is expected to report its line as shown.
		assertTrue(finder.isShowLine());
		assertEquals("6901234567892", text.getText().toString());
	}

	@Test
	public void baseItemLoadsTheDefaultIcon() {
		// The static icon is cleared first, so only the BaseItem constructor can have set it.
		BaseItem.setUserInfoDefaultIcon(null);
		new BaseItem(activity);
		assertNotNull(BaseItem.getUserInfoDefaultIcon());
	}

	@Test
	public void netConnect() {
		// Robolectric starts with an active network; removing it must make isConnect false.
		assertTrue(NetConnect.isConnect(activity));
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(NetConnect.isConnect(activity));
	}
}
