/*
 * Draws a yellow stroked frame over the view's image. setRect stores the cell's bounds and
 * invalidates the view, and onDraw paints the image first so that the frame stays on top.
 */
package com.ralnevex.slot777.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An overlay that draws a frame round one winning reel cell.
 */
public class WinLineImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();

	public WinLineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5f);
		paint.setColor(Color.YELLOW);
	}

	public void setRect(int x, int y, int width, int height) {
		// Rect.set takes right and bottom edges, not sizes, so a cell at 10,20 sized 100 by 50
		// becomes 10,20,110,70.
		frame.set(x, y, x + width, y + height);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(frame, paint);
	}
}
