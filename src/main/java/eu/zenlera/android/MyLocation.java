/*
 * getLocation registers one shared listener with each enabled provider and arms a timeout on a
 * main-thread Handler. Every path ends in deliver, which acts at most once per request, cancels
 * the timeout and unregisters the listener. A fix from either provider or the timeout's fallback
 * reaches the caller through deliver, and whichever comes first wins.
 */
package eu.zenlera.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the enabled providers (GPS and network) for a fresh location and hands the first one to a
 * LocationResult. If none comes within TIMEOUT ms, the newer of the providers' last known
 * locations is handed over instead, which may be null. The result is delivered exactly once, on
 * the main thread. Without a provider or the permission, the last known location (or null) is
 * delivered at once.
 */
public class MyLocation {

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private static final long TIMEOUT = 20000;

	private LocationManager lm;
	private LocationResult locationResult;
	/**
	 * Set by the first deliver of a request, because both providers and the timeout may each try
	 * to deliver.
	 */
	private boolean delivered;
	/**
	 * Bound to the main looper, so the timeout runs on the main thread whatever thread getLocation
	 * is called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns false if no provider could be asked, in which case the result was already
	 * delivered.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		// State is reset, so one MyLocation can serve a new request once the previous one has been
		// delivered.
		locationResult = result;
		delivered = false;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean listening = false;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			listening |= requestUpdates(LocationManager.GPS_PROVIDER);
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			listening |= requestUpdates(LocationManager.NETWORK_PROVIDER);

		if (!listening) {
			deliver(getLastKnownLocation());
			return false;
		}
		handler.postDelayed(getLastLocation, TIMEOUT);
		return true;
	}

	private boolean requestUpdates(String provider) {
		// Throws SecurityException without the location permission.
		try {
			// A minimum time and distance of 0 ask for the first fix as soon as there is one;
			// callbacks arrive on the main looper.
			lm.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private Location getLastKnownLocation() {
		Location gps = getLastKnown(LocationManager.GPS_PROVIDER);
		Location net = getLastKnown(LocationManager.NETWORK_PROVIDER);
		if (gps == null)
			return net;
		if (net == null)
			return gps;
		// The fix with the later timestamp wins; equal times pick GPS.
		return (gps.getTime() >= net.getTime()) ? gps : net;
	}

	private Location getLastKnown(String provider) {
		try {
			return lm.getLastKnownLocation(provider);
		} catch (Exception e) {
			// A provider that cannot be read, for instance without the permission, counts as
			// having no location.
			return null;
		}
	}

	private void deliver(Location location) {
		if (delivered)
			return;
		delivered = true;
		// The first result ends everything: the timeout is dropped and both providers stop sending
		// fixes.
		handler.removeCallbacks(getLastLocation);
		lm.removeUpdates(locationListener);
		if (locationResult != null)
			locationResult.gotLocation(location);
	}

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/** No fresh location in time: fall back to the last known one. */
	private final Runnable getLastLocation = new Runnable() {
		public void run() {
			deliver(getLastKnownLocation());
		}
	};
}
