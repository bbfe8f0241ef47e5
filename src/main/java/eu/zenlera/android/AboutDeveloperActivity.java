/*
 * Shows the developer layout as an analytics-tracked screen, and wires the home and search buttons
 * of its action bar where the layout has them.
 */
package eu.zenlera.android;

import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import eu.zenlera.android.api.Utils;

/**
 * About the developer. Its e-mail and web addresses are linked by the layout.
 */
public class AboutDeveloperActivity extends TrackedActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_developer);
		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
	}
}
