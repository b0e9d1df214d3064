/*
 * Callback for a click on a wheel item, given by its index.
 */
package unnamed;

import com.ralnevex.slot777.wheel.WheelView;

public interface OnWheelClickListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
