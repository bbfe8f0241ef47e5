// Stand-in for the kankan wheel widget's WheelView (android-wheel), which no registry serves:
// a small picker without scrolling. It shows up to VISIBLE_ITEMS rows of its adapter around the
// current item (the current row highlighted); clicking a row tells the OnWheelClickedListeners,
// and changing the current item tells the OnWheelChangedListeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Rows are plain child views with no touch scrolling, flinging or cyclic mode, unlike the
 * library's WheelView, which draws its items and scrolls them by touch.
 */
public class WheelView extends LinearLayout {

	public static final int VISIBLE_ITEMS = 5;
	private static final int CURRENT_ROW_COLOR = 0x4000A000;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows adapter's items. The current item stays unless the new adapter lacks it; then it
	 * becomes 0 without telling the listeners.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		if (adapter == null || currentItem >= adapter.getItemsCount()) {
			currentItem = 0;
		}
		showItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item and tells the changing listeners (old, new). An index outside
	 * the adapter, or the current one, changes nothing. There is no animation.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// The animated flag is ignored and an out-of-range index is dropped, whereas the library
		// scrolls when animated is true and wraps the index on a cyclic wheel.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** Rebuilds the rows: a window of VISIBLE_ITEMS items holding the current one. */
	private void showItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int first = Math.max(0, Math.min(currentItem - VISIBLE_ITEMS / 2, count - VISIBLE_ITEMS));
		for (int i = first; i < count && i < first + VISIBLE_ITEMS; i++) {
			View row = viewAdapter.getItem(i, null, this);
			if (row == null) {
				continue;
			}
			final int index = i;
			row.setSelected(i == currentItem);
			row.setBackgroundColor(i == currentItem ? CURRENT_ROW_COLOR : 0);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						l.onItemClicked(WheelView.this, index);
					}
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
