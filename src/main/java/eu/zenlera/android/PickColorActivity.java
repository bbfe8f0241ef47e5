/*
 * onCreate copies the entries of API.color into ApiColor rows for ColorAdapter, loading the map
 * first if needed. A tapped row's colour is returned with RESULT_OK and the activity finishes;
 * leaving with Back returns no colour.
 */
package eu.zenlera.android;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.ApiColor;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the colours of API.color, each with a swatch and its name. The picked colour goes back in
 * the COLOR extra as 0xRRGGBB, without alpha, as the key of API.color.
 */
public class PickColorActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		setTitle(R.string.choose_color);

		// API.color is loaded once and then shared; it maps each colour value to its name.
		if (API.color == null)
			API.loadColor();
		ArrayList<ApiColor> colors = new ArrayList<ApiColor>();
		// Rows follow the map's iteration order.
		for (Map.Entry<Integer, String> e : API.color.entrySet())
			colors.add(new ApiColor(e.getKey(), e.getValue()));

		ListView list = getListView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The row's own ApiColor, so the extra carries the colour key exactly as API.color
				// holds it.
				ApiColor item = (ApiColor) parent.getItemAtPosition(pos);
				Intent data = new Intent();
				data.putExtra(API.COLOR, item.color);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setListAdapter(new ColorAdapter(this, colors));
	}

	/**
	 * A row is one TextView with the name and a swatch of the colour as its left drawable. The
	 * swatch has a grey border so that white and black show on any background.
	 */
	private class ColorAdapter extends ArrayAdapter<ApiColor> {

		public ColorAdapter(Context context, ArrayList<ApiColor> objects) {
			// Resource 0 is never used, since getView below builds its rows itself.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApiColor item = getItem(position);
			int padding = dp(10);
			TextView tv;
			if (convertView instanceof TextView) {
				tv = (TextView) convertView;
			} else {
				tv = new TextView(parent.getContext());
				tv.setPadding(padding, padding, padding, padding);
				tv.setCompoundDrawablePadding(padding);
				tv.setMinHeight(dp(48));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			GradientDrawable swatch = new GradientDrawable();
			// Setting the alpha byte makes the swatch opaque: 0x00FF00 becomes 0xFF00FF00. Without
			// it the alpha would be 0 and nothing would show.
			swatch.setColor(0xFF000000 | item.color);
			// At least 1 px, because at density 0.75 a 1 dp width truncates to 0.
			swatch.setStroke(Math.max(1, dp(1)), 0xFF808080);
			// setCompoundDrawables uses the drawable's bounds, and a GradientDrawable given no
			// size has none, so the 32 dp square is set here.
			swatch.setBounds(0, 0, dp(32), dp(32));
			tv.setCompoundDrawables(swatch, null, null, null);
			tv.setText(item.name);
			return tv;
		}

		private int dp(int value) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					getResources().getDisplayMetrics());
		}
	}
}
