/*
 * Draws a scanning frame over the whole canvas: a red rectangle inset 62 pixels from each edge,
 * gray bands filling that 62-pixel margin, and an optional red horizontal line at mid-height. Each
 * draw schedules the next one after 100 ms, so the view keeps redrawing while shown and a change
 * made through setShowLine appears on the next pass. The canvas size is written to static fields
 * on every pass, so all instances share the last measured values.
 */
package com.raldetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 *自定义二维码扫描区域
 *
 */
public final class BarcodeViewfinderView extends View {

	/** 刷新界面的时间	 */
	private static final long ANIMATION_DELAY = 100L;
	/**	红色的画笔（红色扫描线）	 */
	private Paint mPaint;
	/** 灰色的画笔（四周边缘）	 */
	private Paint gPaint;
	/**
	 * Static, so it holds the width from whichever instance drew last.
	 */
	public static int width;
	/**	扫描区域高度	 */
	public static int height;
	/**	画布的组件的中心高度	 */
	public static int center_height;
	/**	是否显示红色扫描线	 */
	private boolean showLine = true;
	
	public BarcodeViewfinderView(Context context) {
		this(context, null);
	}

	public BarcodeViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStrokeWidth(2.0f);
		this.mPaint.setTextSize(13f);
		this.mPaint.setTextAlign(Align.RIGHT);
		this.mPaint.setColor(Color.RED);
		
		this.gPaint = new Paint();
		this.gPaint.setAntiAlias(true);
		this.gPaint.setStrokeWidth(2.0f);
		this.gPaint.setTextSize(13f);
		this.gPaint.setTextAlign(Align.RIGHT);
		this.gPaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.width = canvas.getWidth();
		this.height = canvas.getHeight();
		//扫描线两端坐标
		Point leftPoint = new Point(62,height/2);
		// For a 480-wide canvas the scan line and the frame's top and bottom edges run from x 62
		// to 418.
		Point rightPoint = new Point(width-62,height/2);
		//扫描边框坐标
		Point boxPoint1 = new Point(62,62);
		Point boxPoint2 = new Point(width-62,62);
		Point boxPoint3 = new Point(width-62,height-62);
		Point boxPoint4 = new Point(62,height-62);
		//画扫描区域边框
		canvas.drawLine(boxPoint1.x, boxPoint1.y, boxPoint2.x, boxPoint2.y, this.mPaint);
		canvas.drawLine(boxPoint2.x, boxPoint2.y, boxPoint3.x, boxPoint3.y, this.mPaint);
		canvas.drawLine(boxPoint3.x, boxPoint3.y, boxPoint4.x, boxPoint4.y, this.mPaint);
		canvas.drawLine(boxPoint4.x, boxPoint4.y, boxPoint1.x, boxPoint1.y, this.mPaint);
		
		// The four gray rects overlap at the corners and together cover the 62-pixel margin; with
		// the default fill style of Paint they are solid bands.
		Rect rect = new Rect(0,0,width,62);
		canvas.drawRect(rect, gPaint);
		rect = new Rect(0,0,62,height);
		canvas.drawRect(rect, gPaint);
		rect = new Rect(width-62,0,width,height);
		canvas.drawRect(rect, gPaint);
		rect = new Rect(0,height-62,width,height);
		canvas.drawRect(rect, gPaint);
		//画扫描线
		if(showLine){
			canvas.drawLine(leftPoint.x, rightPoint.y, rightPoint.x, rightPoint.y, this.mPaint);
		}
		// Asks for the full area to be redrawn in 100 ms, which keeps onDraw running in a loop.
		postInvalidateDelayed(ANIMATION_DELAY, 0, 0, width, height);
	}

	public boolean isShowLine() {
		return showLine;
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}
	
}
