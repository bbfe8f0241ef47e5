// Stand-in for Google Analytics' TrackedListActivity, which no registry serves: the base class of
// the app's list screens. Nothing is tracked here; it is a plain ListActivity.
package com.google.android.apps.analytics.easytracking;

import android.app.ListActivity;

/**
 * Unlike the library class, which reports this screen's starts and stops to its tracker.
 */
public class TrackedListActivity extends ListActivity {
}
