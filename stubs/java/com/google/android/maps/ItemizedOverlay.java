// Stand-in for Google Maps v1's ItemizedOverlay (com.google.android.maps), which no registry
// serves: an overlay of pins. A subclass supplies createItem/size and calls populate(); the
// centre and spans are computed from the items' points; a tap on an item's point (MapView.tap)
// reaches onTap(index).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	/** defaultMarker is the pin's picture; nothing is drawn here. */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Sets the drawable's bounds so that its bottom centre is on the point; returns it. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = Math.max(0, marker.getIntrinsicWidth());
		int h = Math.max(0, marker.getIntrinsicHeight());
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Builds the item list from createItem(0..size()-1). */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	/** Called when item index is tapped; true if handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap at p reaches onTap of the topmost item whose point is p. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getPoint().equals(p)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Centre of the bounding box of the items' points; (0, 0) without items. */
	public GeoPoint getCenter() {
		if (items.isEmpty()) {
			return new GeoPoint(0, 0);
		}
		int[] b = bounds();
		return new GeoPoint((int) (((long) b[0] + b[1]) / 2), (int) (((long) b[2] + b[3]) / 2));
	}

	/** Latitude span of the items' bounding box, in microdegrees. */
	public int getLatSpanE6() {
		int[] b = bounds();
		return b[1] - b[0];
	}

	/** Longitude span of the items' bounding box, in microdegrees. */
	public int getLonSpanE6() {
		int[] b = bounds();
		return b[3] - b[2];
	}

	/** {minLat, maxLat, minLon, maxLon}, all 0 without items. */
	private int[] bounds() {
		if (items.isEmpty()) {
			return new int[4];
		}
		int[] b = { Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE };
		for (Item item : items) {
			GeoPoint p = item.getPoint();
			b[0] = Math.min(b[0], p.getLatitudeE6());
			b[1] = Math.max(b[1], p.getLatitudeE6());
			b[2] = Math.min(b[2], p.getLongitudeE6());
			b[3] = Math.max(b[3], p.getLongitudeE6());
		}
		return b;
	}
}
