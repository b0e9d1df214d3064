package unnamed;

/**
 * A run of item numbers: count numbers from first on. A wheel keeps the views of the items in
 * its range, and WheelRecycler caches the others.
 */
public class ItemFilter {

	private final int first;
	private final int count;

	public ItemFilter(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public boolean contains(int index) {
		return index >= first && index < first + count;
	}
}
