/*
 * Pins live in a list that ItemizedOverlay reads through size and createItem. populate makes it
 * read them again, so it runs after each addition and once on the empty list in the constructor.
 */
package eu.zenlera.android;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Pins drawn with one marker. A tap on a pin shows its title (the address) in a dialog.
 */
public class PinOverlays extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Context context;

	public PinOverlays(Drawable defaultMarker, Context context) {
		// boundCenterBottom puts the marker's bottom centre on the pin's point.
		super(boundCenterBottom(defaultMarker));
		this.context = context;
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	/**
	 * A pin without a title (an ad without an address) shows nothing.
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = overlays.get(index);
		// Returning false leaves the tap to the map and to other overlays.
		if (item.getTitle() == null)
			return false;
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(item.getTitle());
		if (item.getSnippet() != null)
			dialog.setMessage(item.getSnippet());
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
		return true;
	}
}
