package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.ralnevex.slot777.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycler stores wheel views that something left to
 * the cache or ready to appear in wheel  
 * 
 */
public class WheelRecycler {
    // Cached items
    private List<View> cachedViews;
    
    // Items outside the adapter range
    private List<View> trashViews;

    // Wheel view
    private WheelView wheel;

    /**
     * Constructor
     * @param wheel the wheel
     */
    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout.
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     * 
     * @param layout the layout containing items to be cached
     * @param firstItem the number of first item in layout
     * @param range the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemFilter range) {
        int index = firstItem;
        // i advances only when a child stays, since removeViewAt shifts the next child into slot
        // i. index advances on every pass to track item numbers.
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                addToCache(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only leading removals move firstItem. Example: firstItem 3 with range 4..5 and
                // children 3,4,5,6 removes 3 and 6 and returns 4.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /** 
     * Gets view from specified cache.
     * @return the first view from specified cache
     */
    public View getCachedView() {
        return pollFirstView(cachedViews);
    }
    
    /** 
     * Gets view from specified cache.
     * @return the first view from specified cache
     */
    public View getTrashView() {
        return pollFirstView(trashViews);
    }

    /**
     * Clears all wheel cache.
     */
    public void clearViews() {
        // Both lists are created lazily, so either may still be null here.
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        // Callers must keep the returned list, because a new one is created when cache is null.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (cache or trash)
     * by item number.
     * @param view the view to be cached
     * @param index the index of view to be cached
     */
    private void addToCache(View view, int index) {
        int length = wheel.getViewAdapter().getItemsCount();
        // On a non-cyclic wheel, views for items outside 0..count-1 go to trash. All others go to
        // the reusable cache.
        if ((index < 0 || index >= length) && !wheel.isCyclic()) {
            // if item doesn't exist and not cyclic add it in trash
            trashViews = addToList(view, trashViews);
        } else {
            // put it in cache otherwise
            while (index < 0) {
                index = index + length;
            }
            index %= length;
            cachedViews = addToList(view, cachedViews);
        }
    }

    /**
     * Retrieves first view from specified views list
     * @param views the list views
     * @return the first view in the list or null if no views in the list
     */
    private View pollFirstView(List<View> views) {
        View view = null;
        // Views come out in insertion order. Returns null when the list was never created or is
        // empty.
        if (views != null && views.size() > 0) {
            view = views.get(0);
            views.remove(0);
        }
        return view;
    }
}
