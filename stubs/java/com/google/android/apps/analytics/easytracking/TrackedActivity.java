// Stand-in for Google Analytics' TrackedActivity, which no registry serves: the base class of the
// app's screens. Nothing is tracked here; it is a plain Activity.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

/**
 * Unlike the library class, which reports screen starts and stops to its tracker.
 */
public class TrackedActivity extends Activity {
}
