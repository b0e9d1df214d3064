/*
 * Robolectric tests for two helpers: one draws a BitmapAnimationView given a single red frame and
 * checks that the frame's colour reaches the screen bitmap; the other checks that DrawableWrapper
 * passes its bounds on to the drawable it wraps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperViewsTest {

	@Test
	public void bitmapAnimationDrawsItsFrameOnceGivenTheList() {
		Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		ArrayList<SoftReference<Bitmap>> frames = new ArrayList<SoftReference<Bitmap>>();
		frames.add(new SoftReference<Bitmap>(frame));
		BitmapAnimationView view = new BitmapAnimationView(RuntimeEnvironment.getApplication());
		view.setBitmapList(frames);
		// Layout gives the view a 4x4 size to draw into.
		view.layout(0, 0, 4, 4);

		Bitmap screen = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// Pixel (1,1) lies inside the frame, so it reads red only if the frame was painted.
		assertEquals(Color.RED, screen.getPixel(1, 1));
	}

	@Test
	public void wrapperPassesItsBoundsToTheWrappedDrawable() {
		ColorDrawable wrapped = new ColorDrawable(Color.RED);
		new DrawableWrapper(wrapped).setBounds(0, 0, 10, 20);
		// The wrapper's own bounds are never read, so this checks only what reached the wrapped
		// drawable.
		assertEquals(new Rect(0, 0, 10, 20), wrapped.getBounds());
	}
}
