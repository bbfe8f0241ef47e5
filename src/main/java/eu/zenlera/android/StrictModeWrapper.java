/*
 * setPermitAll lifts every thread-policy check on 2.3 and later and does nothing on older devices;
 * the policy applies only to the calling thread, so each thread that needs it must call it.
 */
package eu.zenlera.android;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

/**
 * Keeps StrictMode out of the callers, so they still load on devices older than 2.3. The app does
 * network work on the main thread, which the default policy of newer devices forbids.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class StrictModeWrapper {

	public static void setPermitAll() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			return;
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
}
