// Stand-in for the kankan wheel widget's AbstractWheelTextAdapter (android-wheel), which no
// registry serves: a WheelViewAdapter whose rows are TextViews showing getItemText(index).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows are always new or reused plain TextViews; the library's adapter can also inflate an item
 * layout resource and set the text color.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_SIZE = 24;
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Text size of the rows, in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The text of item index. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setPadding(8, 4, 8, 4);
		return view;
	}
}
