/*
 * Draws the normal TextView content, then a one-pixel outline in a fixed colour along its four
 * edges.
 */
package com.raldetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView原生控件不能添加边框，此类主要用于TextView四周设置边框
 *
 */
public class BorderFourTextView extends TextView {

	public BorderFourTextView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The text is drawn first so the border lines sit on top of it.
		super.onDraw(canvas);
		// Lines end at width-1 and height-1, the last pixel column and row; a 100x40 view gets its
		// right edge at x=99.
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#CCCFFF"));
		// 四个点的坐标为去除白边后的坐标
		// 从上边框的最左侧开始画 --水平向右的直线
		canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
		// -- 竖直向下的直线
		canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
		// 在右边框的最上部开始画 -- -竖直向下的直线
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
		// -- 水平的直线
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
