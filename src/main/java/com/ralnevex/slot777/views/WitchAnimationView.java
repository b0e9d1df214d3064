package com.ralnevex.slot777.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The witch's animation, drawn at the game's scale.
 */
public class WitchAnimationView extends ImageView {

	public WitchAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScale(int scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
