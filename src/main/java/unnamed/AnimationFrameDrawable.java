/*
 * Frame animation that tells a listener once, the first time its last frame is selected.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;

public class AnimationFrameDrawable extends AnimationDrawable {

	private boolean finished = false;
	private OnLastFrameListener listener;

	public interface OnLastFrameListener {
		public void onFinished();
	}

	public void setListener(OnLastFrameListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean selectDrawable(int idx) {
		boolean ret = super.selectDrawable(idx);
		// Index 0 is excluded, so a one-frame animation never reports; the flag stops later loops
		// from firing again.
		if (idx != 0 && idx == getNumberOfFrames() - 1 && !finished) {
			finished = true;
			if (listener != null) {
				listener.onFinished();
			}
		}
		return ret;
	}
}
