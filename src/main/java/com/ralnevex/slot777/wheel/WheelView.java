package com.ralnevex.slot777.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import unnamed.AbstractWheelAdapter;
import unnamed.ItemFilter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollingListener;
import unnamed.WheelRecycler;

/**
 * A vertical reel of the item views that its adapter gives. The centre row shows the current
 * item, the rows above and below it the items before and after it; a cyclic wheel wraps round
 * the adapter's count. It moves only through scroll, never by the player's finger.
 */
public class WheelView extends View {

	private int visibleItems = 5;
	private int currentItem;
	private boolean cyclic;
	private AbstractWheelAdapter viewAdapter;

	private final WheelRecycler recycler = new WheelRecycler(this);
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollingListener> scrollingListeners = new LinkedList<OnWheelScrollingListener>();

	/**
	 * The item views, from one item above the top row to one below the bottom row, so that a part
	 * turn shows a row at each edge. firstItem is the item number of its first child.
	 */
	private LinearLayout itemsLayout;
	private int firstItem;

	/**
	 * How far the rows stand from rest during a scroll, in items: toward the next item when
	 * positive, toward the previous one when negative.
	 */
	private float scrollFraction;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		resetItems();
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		viewAdapter = adapter;
		resetItems();
	}

	public AbstractWheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		resetItems();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Takes index modulo the adapter's count, so 9 on a 9-item wheel is item 0.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int item = (index % count + count) % count;
		if (item == currentItem) {
			return;
		}
		int oldItem = currentItem;
		currentItem = item;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldItem, item);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollingListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Returns the view shown in visible row row, 0 being the top one.
	 */
	public View getItemView(int row) {
		updateItems();
		return itemsLayout == null ? null : itemsLayout.getChildAt(row + 1);
	}

	/**
	 * Turns the wheel by itemsToScroll whole items, slowing down over time milliseconds; a
	 * negative count turns it the other way. At the end the current item has moved by exactly
	 * itemsToScroll, modulo the adapter's count.
	 */
	public void scroll(final int itemsToScroll, int time) {
		final int startItem = currentItem;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, itemsToScroll);
		animator.setDuration(time);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo(startItem, (Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				moveTo(startItem, itemsToScroll);
				for (OnWheelScrollingListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
		for (OnWheelScrollingListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
		animator.start();
	}

	private void moveTo(int startItem, float position) {
		int wholeItems = (int) position;
		scrollFraction = position - wholeItems;
		setCurrentItem(startItem + wholeItems);
		invalidate();
	}

	private void resetItems() {
		recycler.clearViews();
		itemsLayout = null;
		requestLayout();
		invalidate();
	}

	/**
	 * Keeps the views of the items still in range, hands the others to the recycler, and asks the
	 * adapter for the missing ones, reusing cached views. It runs when the views are wanted, not
	 * when the wheel is set up, so the adapter's items are ready by then.
	 */
	private void updateItems() {
		if (viewAdapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2 - 1;
		int count = visibleItems + 2;
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		} else if (firstItem == first && itemsLayout.getChildCount() == count) {
			return;
		} else {
			firstItem = recycler.recycleItems(itemsLayout, firstItem, new ItemFilter(first, count));
		}
		if (itemsLayout.getChildCount() == 0) {
			firstItem = first;
		}
		for (int index = firstItem - 1; index >= first; index--) {
			itemsLayout.addView(createItemView(index), 0);
		}
		firstItem = first;
		for (int index = first + itemsLayout.getChildCount(); index < first + count; index++) {
			itemsLayout.addView(createItemView(index));
		}
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemsLayout.measure(unspecified, unspecified);
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	private View createItemView(int index) {
		int count = viewAdapter.getItemsCount();
		if (cyclic || (index >= 0 && index < count)) {
			return viewAdapter.getItem((index % count + count) % count, recycler.getCachedView(), itemsLayout);
		}
		// Past the ends of a wheel that is not cyclic: a row of the same size that shows nothing.
		View blank = viewAdapter.getItem(0, recycler.getTrashView(), itemsLayout);
		blank.setVisibility(INVISIBLE);
		return blank;
	}

	private int getItemHeight() {
		return itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		updateItems();
		if (itemsLayout != null) {
			width = itemsLayout.getMeasuredWidth();
			height = getItemHeight() * visibleItems;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateItems();
		if (itemsLayout == null) {
			return;
		}
		int itemHeight = getItemHeight();
		canvas.save();
		// The first child is the item above the top row.
		canvas.translate(0, -itemHeight - scrollFraction * itemHeight);
		itemsLayout.draw(canvas);
		canvas.restore();
	}
}
