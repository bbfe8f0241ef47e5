/*
 * Lets the user edit the stored username and password, prefilled from LoginManager, and saves them
 * without checking them against the server.
 */
package eu.zenlera.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Net;
import eu.zenlera.android.api.Utils;

public class LoginActivity extends TrackedActivity {
	
	LoginManager loginManager;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
        
		loginManager = new LoginManager(getApplicationContext());
    	((EditText)findViewById(R.id.username)).setText(loginManager.username);
    	((EditText)findViewById(R.id.password)).setText(loginManager.password);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		loginManager.username = ((EditText)findViewById(R.id.username)).getText().toString();
        		loginManager.password = ((EditText)findViewById(R.id.password)).getText().toString();
        		loginManager.saveAuth();
        		// Zeroing the timestamp puts the last login far outside LoginTask's one-minute
        		// window. The next check, run when the dashboard resumes after finish, therefore
        		// contacts the server with the new credentials.
        		Net.lastLoginMillis = 0;
        		finish();
        	}
        });
    }

}
