/*
 * Image view that plays a list of softly referenced bitmaps as a frame loop over its normal
 * content. setBitmapList starts playback; each onDraw paints the current frame at the offset and
 * schedules a step 200 ms later that advances the index and redraws, until 20 steps have run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class BitmapAnimationView extends ImageView{
	
	private ArrayList<SoftReference<Bitmap>> bitmaps;
	private boolean animating;
	private int offsetX;
	private int offsetY;
	/**
	 * Steps taken in the current run; at 20 the next scheduled step ends playback and resets both
	 * counters.
	 */
	int frameCount = 0;
	int frameIndex = 0;
	private String tag = "Slot";
	private Handler handler = new Handler();
	
	public BitmapAnimationView(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (animating) {
			Log.w(tag, "bitmapcoute size: "+ bitmaps.size());
			// A frame whose bitmap memory pressure has cleared is skipped.
			Bitmap frame = bitmaps.get(frameIndex).get();
			if (frame != null) {
				canvas.drawBitmap(frame, offsetX,
						offsetY, null);
			}
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(frameCount >= 20){
						animating = false;
						frameCount = 0;
						frameIndex = 0;
					}else{
						frameCount++;
						frameIndex++;
						// Wraps the index back to the list start; with 3 bitmaps it runs 0, 1, 2,
						// 0.
						if(frameIndex%bitmaps.size() == 0){
							frameIndex = 0;
						}
						Log.w(tag, "invalidating view:"+frameIndex);
						invalidate();
					}
				} 
			}, 200);
			
		}
	}
	
	public void setBitmapList(ArrayList<SoftReference<Bitmap>> bl) {
		Log.w(tag, "in set bitmap:"+bl.size());
		bitmaps = bl;
		animating = true;
		invalidate();
	}
	
	public ArrayList<SoftReference<Bitmap>> getBitmapList() {

		return bitmaps;
	}
}
