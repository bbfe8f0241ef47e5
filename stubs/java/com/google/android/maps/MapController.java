// Stand-in for Google Maps v1's MapController (com.google.android.maps), which no registry serves:
// moves and zooms a MapView. No map is drawn; it keeps the centre and zoom level.
package com.google.android.maps;

public class MapController {

	public static final int MIN_ZOOM = 1;
	public static final int MAX_ZOOM = 21;

	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Moves the centre to point (there is no animation here). */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	/** Sets the zoom level, kept within MIN_ZOOM..MAX_ZOOM; returns the new level. */
	public int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return zoom;
	}

	/**
	 * Zooms in as far as the given spans still fit. At zoom level 1 the view spans the whole
	 * world (360 degrees of longitude, 180 of latitude); each level halves both spans.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && (Math.abs(latSpanE6) > visibleLatSpanE6(level)
				|| Math.abs(lonSpanE6) > visibleLonSpanE6(level))) {
			level--;
		}
		setZoom(level);
	}

	private static int visibleLatSpanE6(int zoomLevel) {
		return 180000000 >> (zoomLevel - 1);
	}

	private static int visibleLonSpanE6(int zoomLevel) {
		return 360000000 >> (zoomLevel - 1);
	}

	public GeoPoint getCenter() {
		return center;
	}
}
