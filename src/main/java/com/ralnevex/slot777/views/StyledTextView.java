package com.ralnevex.slot777.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The game's text: bold, with a dark shadow that keeps it readable on the art.
 */
public class StyledTextView extends TextView {

	public StyledTextView(Context context) {
		this(context, null);
	}

	public StyledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.DEFAULT_BOLD);
		setShadowLayer(2f, 1f, 1f, Color.BLACK);
	}
}
