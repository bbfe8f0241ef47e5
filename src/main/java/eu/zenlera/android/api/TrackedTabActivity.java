package eu.zenlera.android.api;

import android.app.TabActivity;

/**
 * The tabbed screens' base, beside TrackedActivity and TrackedListActivity, which the analytics
 * library has for plain and list screens only.
 */
public class TrackedTabActivity extends TabActivity {

}
