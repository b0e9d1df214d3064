/*
 * Draws a wrapped drawable through an animation's current transformation, so it moves, scales or
 * rotates as the animation advances.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * A drawable wrapper that applies the current transformation of an animation
 */
public class AnimationDrawableWrapper extends DrawableWrapper {

	private Animation animation;

	/**
	 * Reused on every draw to receive the transform for the current time.
	 */
	private Transformation transformation = new Transformation();

	public AnimationDrawableWrapper(Drawable drawable, Animation animation) {
		super(drawable);
		this.animation = animation;
	}

	@Override
	public void draw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// Saving first lets the concatenated matrix be undone afterwards, so later drawing on
			// this canvas is not transformed.
			int saveCount = canvas.save();
			if (animation != null) {
				animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
				canvas.concat(transformation.getMatrix());
			}
			drawable.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

}
