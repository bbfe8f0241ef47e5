/*
 * Shows a terms page in a WebView. When agree is called, it sends the privacy consent for the
 * username taken from the launching intent on a background task and then closes. The intent must
 * carry extras, because onCreate reads them without a check.
 */
package eu.zenlera.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import eu.zenlera.android.api.API;

public class WebActivity extends TrackedActivity {
	 
	public static final String USERNAME = null;
	
	String username = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        username = getIntent().getExtras().getString(USERNAME);
    	WebView webview = (WebView) findViewById(R.id.webview);
    	webview.loadUrl("https://www.carmarket.example/sk/terms.php");
    }
    
    /**
     * The View parameter gives this the signature of a click handler. The argument itself is not
     * used.
     */
    public void agree(View v)
    {
    	new AsyncTask<Void, Integer, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String resp = API.callPrivacyNeeded( username, true );
				Log.d("GDPR", "RESPONSE: " + resp);
				return resp;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// The activity closes whatever the response is, including null, so the outcome is
				// seen only in the debug log.
				finish();
			}
		}.execute();
    }
}
