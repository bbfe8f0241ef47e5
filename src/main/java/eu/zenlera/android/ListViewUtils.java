/*
 * Static helper that measures every row of a ListView's adapter at the list's inner width and
 * fixes the list's height to the total.
 */
package eu.zenlera.android;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {

	/**
	 * A ListView inside a ScrollView shows only one row. This sets its height to the sum of its
	 * rows, dividers and padding, so every row is shown and the ScrollView does the scrolling.
	 * Must be called again whenever the adapter's rows change.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		// Before the list is laid out its width is 0, so rows are measured at unspecified width,
		// as wide as their content, and wrapping text may then come out shorter.
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = (width > 0)
				? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int count = listAdapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView builds each row anew, so the views on screen are not touched.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(widthSpec, heightSpec);
			totalHeight += listItem.getMeasuredHeight();
		}
		// Dividers sit only between rows: 5 rows of 96 px, 2 px dividers and 8 px padding top and
		// bottom give 480 + 8 + 16 = 504.
		if (count > 1)
			totalHeight += listView.getDividerHeight() * (count - 1);
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// A list not yet attached has no layout params; the new ones take the full width.
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		else
			params.height = totalHeight;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
