/*
 * Items go into one IconMenuAdapter that both the dialog's list and the click handler read, so a
 * clicked position is looked up in that same list. The listener is read at click time, so it can
 * be set before or after createMenu. addItem notifies the adapter, so rows added after the dialog
 * exists also show. An item's text and drawable are loaded from resources when the item is added.
 */
package eu.zenlera.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A context menu whose items have an icon: a dialog listing icon and text rows. The activity
 * builds it in onCreateDialog(id) with createMenu and opens it with showDialog(id). A click
 * closes the dialog and passes the item's action tag to the listener.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private Activity parentActivity;
	private IconMenuAdapter menuAdapter;
	/**
	 * Null until set; a click then closes the dialog and reports nothing.
	 */
	private IconContextMenuOnClickListener clickHandler = null;

	/** id is the one the activity shows this menu under with showDialog. */
	public IconContextMenu(Activity parent, int id) {
		parentActivity = parent;
		menuAdapter = new IconMenuAdapter();
	}

	/**
	 * Adds a row with the string textResourceId and the drawable imageResourceId. actionTag is what
	 * the listener gets when the row is clicked.
	 */
	public void addItem(Resources res, int textResourceId, int imageResourceId, int actionTag) {
		// Text and icon are read from resources now, not when the menu is shown.
		menuAdapter.addItem(new IconContextMenuItem(res.getText(textResourceId),
				res.getDrawable(imageResourceId), actionTag));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	/**
	 * title is shown as given; cancelling with Back closes the dialog without calling the
	 * listener.
	 */
	public Dialog createMenu(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(title);
		builder.setCancelable(true);
		// The dialog closes itself after a click on a row.
		builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the row's position in the adapter, the same list that addItem fills.
				IconContextMenuItem item = (IconContextMenuItem) menuAdapter.getItem(which);
				if (clickHandler != null)
					clickHandler.onClick(item.actionTag);
			}
		});
		return builder.create();
	}

	private class IconMenuAdapter extends BaseAdapter {
		private ArrayList<IconContextMenuItem> items = new ArrayList<IconContextMenuItem>();

		public void addItem(IconContextMenuItem item) {
			items.add(item);
			notifyDataSetChanged();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			// ListView item ids are the action tags.
			return items.get(position).actionTag;
		}

		/**
		 * A row is one TextView with the icon as its left drawable, in dark text on the dialog's
		 * white list.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			IconContextMenuItem item = items.get(position);
			TextView textView;
			// A recycled row keeps its styling, and only its text and icon are set again below;
			// any other view is replaced by a newly styled TextView.
			if (convertView instanceof TextView) {
				textView = (TextView) convertView;
			} else {
				Context context = parent.getContext();
				textView = new TextView(context);
				int padding = dp(context, 10);
				textView.setPadding(padding, padding, padding, padding);
				textView.setCompoundDrawablePadding(padding);
				textView.setMinHeight(dp(context, 48));
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				textView.setTextColor(Color.BLACK);
			}
			textView.setText(item.text);
			// The icon is drawn at its own intrinsic size, to the left of the text.
			textView.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);
			return textView;
		}

		private int dp(Context context, int value) {
			// Converts dp to pixels, truncating: 48 dp at density 1.5 is 72 px, and 10 dp at 0.75
			// is 7 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					context.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Immutable row data: label, icon and the tag passed to the listener.
	 */
	private static class IconContextMenuItem {
		public final CharSequence text;
		public final Drawable image;
		public final int actionTag;

		public IconContextMenuItem(CharSequence text, Drawable image, int actionTag) {
			this.text = text;
			this.image = image;
			this.actionTag = actionTag;
		}
	}
}
