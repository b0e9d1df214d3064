package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * One symbol tile on a reel.
 */
public class SpinItemView extends ImageView {

	public SpinItemView(Context context) {
		super(context);
	}
}
