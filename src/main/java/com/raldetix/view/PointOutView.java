/*
 * Draws eight short red strokes forming the four corner marks of a scan frame, inset one tenth of
 * the canvas width and height, with the bottom marks raised a further 60 pixels. The canvas size
 * is stored in public fields on each draw.
 */
package com.raldetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对于二维码在扫描窗口的四周画标识的操作处理
 *
 */
public class PointOutView extends View {
	private static final String TAG = "PointOutView";
	private Paint paint; // 画笔
	public int height;
	public int width;

	public PointOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPointOut();
	}

	private void initPointOut() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2.0f);
		paint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = canvas.getWidth();
		height = canvas.getHeight();
		// 起点相对于预览框的偏移量
		int left = width / 10;
		int top = height / 10;
		canvas.drawColor(Color.TRANSPARENT);
		// 画扫描框边上的角，总共8个部分（画笔的粗细为2）
		// 左上角
		canvas.drawLine(left, top, left + 15, top, paint);
		canvas.drawLine(left, top, left, top + 20, paint);
		// 右上角
		canvas.drawLine(width - left - 15, top, width - left, top, paint);
		canvas.drawLine(width - left, top, width - left, top + 20, paint);
		// 左下角
		canvas.drawLine(left, height - top - 60, left + 15, height - top - 60,
				paint);
		// Bottom arms point upward, 20 pixels from height-top-60; for height 800 and top 80 they
		// run from y 660 to 640.
		canvas.drawLine(left, height - top - 60, left, height - top - 20 - 60,
				paint);
		// 右下角
		canvas.drawLine(width - left, height - top - 60, width - left - 15,
				height - top - 60, paint);
		canvas.drawLine(width - left, height - top - 60, width - left, height
				- top - 20 - 60, paint);
	}
}
