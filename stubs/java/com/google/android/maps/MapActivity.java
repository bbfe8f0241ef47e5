// Stand-in for Google Maps v1's MapActivity (com.google.android.maps), which no registry serves:
// the Activity that hosts a MapView. No map service is started; it is a plain Activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Whether the activity shows a route; required of every map activity. */
	protected abstract boolean isRouteDisplayed();
}
