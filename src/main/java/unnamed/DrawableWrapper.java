/*
 * Drawable that passes drawing, bounds, size, opacity and paint settings to one wrapped drawable,
 * and acts as an empty drawable when that drawable is null. Subclasses reach the wrapped drawable
 * through getDrawable to add their own drawing around it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that delegates to a wrapped drawable
 */
public class DrawableWrapper extends Drawable {

    /**
     * Set once the wrapped drawable has been mutated, so later mutate calls do nothing more.
     */
    private boolean mutated;
    private Drawable drawable;

    public DrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Bounds are copied down because the wrapped drawable draws inside its own bounds, not the
        // wrapper's.
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for having no intrinsic size; getIntrinsicHeight follows
        // the same rule.
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getOpacity() {
        // Transparent matches drawing nothing.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (drawable != null) {
            drawable.setFilterBitmap(filter);
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (drawable != null) {
            drawable.setDither(dither);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (drawable != null) {
            drawable.setColorFilter(cf);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

	@Override
	public Drawable mutate() {
		 // Mutation is passed down only once, and only when the base mutate returns this wrapper
		 // itself.
		 if (drawable != null && !mutated && super.mutate() == this) {
	            drawable.mutate();
	            mutated = true;
	        }
	        return this;
	}
    
    
}
