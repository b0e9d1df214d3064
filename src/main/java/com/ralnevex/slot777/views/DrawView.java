/*
 * Draws one straight line between two points. setLine stores the ends, picks the colour from the
 * pay line's number and invalidates the view, and onDraw then strokes the line with the one shared
 * round-capped paint.
 */
package com.ralnevex.slot777.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An overlay that draws one pay line, in that line's colour.
 */
public class DrawView extends View {

	private static final int[] LINE_COLOURS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float startX, startY, stopX, stopY;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(6f);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * line is the pay line's number, 1 to 5.
	 */
	public void setLine(int x1, int y1, int x2, int y2, int line) {
		startX = x1;
		startY = y1;
		stopX = x2;
		stopY = y2;
		paint.setColor(LINE_COLOURS[line - 1]);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
}
