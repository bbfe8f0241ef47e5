// Stand-in for Google Maps v1's MapView (com.google.android.maps), which no registry serves:
// a plain View in place of the map renderer (no tiles are drawn). It holds the overlays and a
// MapController with the map's centre and zoom, and passes a tap (tap(GeoPoint)) to its overlays.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** There are no zoom controls to show without a renderer. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** The overlays drawn over the map, bottom first; callers add to it. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	/**
	 * A tap on the map at p: offered to the overlays from the top one down until one handles it.
	 * Returns whether one did.
	 */
	public boolean tap(GeoPoint p) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(p, this)) {
				return true;
			}
		}
		return false;
	}
}
