/*
 * Shows a full-screen splash layout with no title bar while API.Initialize runs on a background
 * task, then closes itself and opens DashboardActivity. At the same time it starts a location
 * request that reports to API.locationResult, clears ImageManager's cache directory and calls
 * WelvoliaTools.reportView. Exceptions from reportView are only printed.
 */
package eu.zenlera.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import eu.zenlera.android.api.API;
import eu.taltarix.gallery.ImageManager;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SplashActivity extends TrackedActivity {
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictModeWrapper.setPermitAll();    
        // Window features must be requested before setContentView, because Android throws if
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);
        LoadAPITask t = new LoadAPITask();
        t.execute();
        MyLocation myLocation = new MyLocation();
    	myLocation.getLocation(getApplicationContext(), API.locationResult);
        ImageManager.clearCacheDir(this);
        try { WelvoliaTools.reportView(this); } catch (Exception e) { e.printStackTrace(); }
    }
    
    public class LoadAPITask extends AsyncTask<Integer, Integer, Integer>
    {

		@Override
		protected Integer doInBackground(Integer... params) {			
			API.Initialize();
			// onPostExecute ignores this value, so initialization always leads on to the
			// dashboard.
			return -1;
		}
		
    	@Override
		protected void onPostExecute(Integer result) {
    		// Finishing removes the splash screen from the back stack, so Back from the dashboard
    		// does not return to it.
    		finish();
    		startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
		}
    	
    }
}
