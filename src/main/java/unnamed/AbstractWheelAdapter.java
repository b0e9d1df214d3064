package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a wheel its item views.
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	/**
	 * Returns the view of item index, filling convertView when it is not null.
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
