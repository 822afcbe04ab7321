/*
 * Draws four red corner marks, each made of two 15-pixel strokes, with their corner points 45
 * pixels in from the canvas edges. It also saves the canvas size into static fields that all
 * instances share.
 */
package com.raldetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

/**
 *自定义二维码扫描区域（初始化区域，确定四角）
 *
 */
public final class ViewfinderView extends View {
	
	/**	画笔	 */
	private Paint mPaint;
	public static int width;
	/**	扫描区域高度	 */
	public static int height;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStrokeWidth(2.0f);
		this.mPaint.setTextSize(13f);
		this.mPaint.setTextAlign(Align.RIGHT);
		this.mPaint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		this.width = canvas.getWidth();
		this.height = canvas.getHeight();
		canvas.drawLine(45, 45, 60, 45, this.mPaint);
		canvas.drawLine(45, 45, 45, 60, this.mPaint);
		
		// For a 480-wide canvas the top-right mark spans x 420 to 435, with its corner at 435.
		canvas.drawLine(width-60, 45, width-45, 45, this.mPaint);
		canvas.drawLine(width-45, 45, width-45, 60, this.mPaint);
		
		// The bottom arms run upward, from height-45 to height-60.
		canvas.drawLine(45, height-45, 45, height-60, this.mPaint);
		canvas.drawLine(45, height-45, 60, height-45, this.mPaint);
		
		canvas.drawLine(width-45, height-45, width-45, height-60, this.mPaint);
		canvas.drawLine(width-45, height-45, width-60, height-45, this.mPaint);
		canvas.restore();
	}

}
