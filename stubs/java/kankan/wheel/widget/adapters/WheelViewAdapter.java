// Stand-in for the kankan wheel widget's WheelViewAdapter (android-wheel), which no registry
// serves: what a WheelView shows, as a count and one view per item.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lacks the library's getEmptyItem and data set observer methods.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/** The view of item index (convertView may be reused), or null if index is out of range. */
	View getItem(int index, View convertView, ViewGroup parent);
}
