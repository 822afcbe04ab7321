/*
 * Repaints the viewfinder each time the decoder reports a candidate point, and ignores the point
 * itself; postInvalidate is used because the call comes from the decode thread.
 */
package com.raldetix.core;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.raldetix.view.ViewfinderView;

/**
 * 解码时找到可能的点就重画取景框
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.postInvalidate();
	}
}
