// Stand-in for Google Maps v1's Overlay (com.google.android.maps), which no registry serves:
// the base of everything MapView.getOverlays() holds. A tap on the map reaches onTap(GeoPoint, MapView).
package com.google.android.maps;

public abstract class Overlay {

	/** Called by MapView.tap for a tap at p; returns true if this overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
