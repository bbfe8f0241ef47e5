/*
 * Serves as the home screen: it wires the dashboard buttons and a "more" icon menu to other
 * screens, and keeps the login status label current. Each resume runs a login through LoginTask.
 * Its callback updates the label, stamps Net.lastLoginMillis and then asks the server whether a
 * privacy consent is still needed. The shared loginManager field is replaced by every doLogin
 * call, and the click handlers, showPrivacy and checkGDPR read whichever instance the latest call
 * created.
 */
package eu.zenlera.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Net;
import eu.zenlera.android.api.Utils;

import org.json.JSONObject;

public class DashboardActivity extends TrackedActivity {
	
	 /**
	  * Replaced on every doLogin and on taps of the login box; its loggedIn flag decides which
	  * buttons and menu entries are allowed.
	  */
	 LoginManager loginManager;
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the icon menu.
	 */
	private final int CONTEXT_MENU_ID = 1;

	private IconContextMenu iconContextMenu = null;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
        
        API.Initialize();      
        findViewById(R.id.dash_add).setOnClickListener(listener);
        findViewById(R.id.dash_current).setOnClickListener(listener);
        findViewById(R.id.dash_notepad).setOnClickListener(listener);
        findViewById(R.id.dash_more).setOnClickListener(listener);
        findViewById(R.id.dash_old).setOnClickListener(listener);
        findViewById(R.id.dash_search).setOnClickListener(listener);
        findViewById(R.id.dash_latest).setOnClickListener(listener);
        findViewById(R.id.login_box).setOnClickListener(listener);
        
        
        registerForContextMenu(findViewById(R.id.dash_more));
             
        Resources res = getResources();
        iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
        
        // Each item uses its title string id as its menu id too, and that is the value the click
        // listener below switches on.
        iconContextMenu.addItem(res, R.string.login, R.drawable.ic_login, R.string.login);
        iconContextMenu.addItem(res, R.string.about_zenlera, R.drawable.ic_about_zenlera, R.string.about_zenlera);
        iconContextMenu.addItem(res, R.string.about_developer, R.drawable.ic_about_developer, R.string.about_developer);
        iconContextMenu.addItem(res, R.string.credits, R.drawable.ic_credits, R.string.credits);
        iconContextMenu.addItem(res, R.string.how_to_search, R.drawable.ic_search, R.string.how_to_search);
        iconContextMenu.addItem(res, R.string.privacy, R.drawable.ic_login, R.string.privacy);
        
        iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
             @Override
             public void onClick(int menuId) {
                  switch (menuId) {
	                  case R.string.login:
	                	  startAct(LoginActivity.class);
	                	  break;
	                  case R.string.about_zenlera:
	                	  startAct(AboutActivity.class);
	                	  break;
	                  case R.string.about_developer:
	                	  startAct(AboutDeveloperActivity.class);
	                	  break;
	                  case R.string.credits:
	                	  startAct(CreditActivity.class);
	                	  break;
	                  case R.string.how_to_search:
	                	  startAct(HowToSearchActivity.class);
	                	  break;
	                  case R.string.privacy:
	                	  showPrivacy();
	                	  break;
	                  default:
	             }
           }
        });
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every return to this screen, including after LoginActivity finishes, so new
    	// credentials are checked at once; LoginTask itself skips the network call within a minute
    	// of Net.lastLoginMillis.
    	doLogin();
    }
    
    private void showPrivacy() {
    	// Only a logged-in user gets the link, because the request sends the stored username and
    	// password; otherwise a short toast is shown.
    	if (loginManager.loggedIn) {
	    	new AsyncTask<Void, Integer, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String resp = API.getPrivacyProfileLink(loginManager.username, loginManager.password);
					Log.d("PROFILE", "RESPONSE: " + resp);
					return resp;
				}
				protected void onPostExecute(String result) {
					
					 // If the response is null or lacks a "data" string, parsing throws, url stays
					 // null and nothing is opened.
					 String url = null;
						try {
							JSONObject data = new JSONObject(result);
							url = data.getString("data");
						} catch (Exception e) {
							Log.d("PROFILE", "chyba " + e.getMessage());
						}
					
					if (url != null) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					} 
				} 
	    	}.execute();
    	} else {
    		Toast.makeText(this, "Mus\ufffdte by\ufffd prihl\ufffdsen\ufffd.", Toast.LENGTH_SHORT).show();
    	}
    }
    
    private void doLogin() {
    	// A fresh manager rereads the stored credentials, so changes saved by LoginActivity are
    	// picked up.
    	loginManager = new LoginManager(getApplicationContext());
		LoginTask task = new LoginTask(this, new LoginTask.PostLoginAction() {
			public void execute(int result) {
	            TextView login_status = (TextView) findViewById(R.id.login_status);
	            // Empty credentials, RESULT_EMPTY_LOGIN and RESULT_INVALID_LOGIN all mark the user
	            // logged out. Any other result, including the -1 from a login skipped inside
	            // LoginTask's one-minute window, shows the username, restarts that window and
	            // triggers the consent check.
	            if (loginManager.isEmpty() || result == LoginTask.RESULT_EMPTY_LOGIN) {
	            	loginManager.loggedIn = false;
	                login_status.setText(getString(R.string.not_logged_in));
	               
	            } else {
					if(result == LoginTask.RESULT_INVALID_LOGIN) {
						loginManager.loggedIn = false;
		                login_status.setText(getString(R.string.not_logged_in));
					} else {
		                login_status.setText(loginManager.username);	
		                // Stamping the time here means a resume within 60 seconds skips the server
		                // login, and because that skip also lands here, the window moves forward
		                // again.
		                Net.lastLoginMillis = System.currentTimeMillis();
		                checkGDPR(false);
					}
	            }
			}
		}, false);
		task.execute();
    }
    
    
    /**
     * Asks the server whether the user has accepted the privacy terms; agreed=true reports
     * acceptance. When gdpr_agreed is not 1 and this call was not itself the acceptance, a private
     * account gets the terms page in the browser and acceptance is posted straight away. A dealer
     * account opens WebActivity with its username instead. The follow-up call passes true, so its
     * own result fails the condition and the chain stops after one repeat.
     */
    private void checkGDPR(final boolean agreed) {
    	new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String resp = API.callPrivacyNeeded(loginManager.username, agreed);
				Log.d("GDPR", "RESPONSE: " + resp);
				return resp;
			}
			protected void onPostExecute(String result) {
				// These defaults make a failed parse harmless: gdpr_agreed 0 with account_type
				// null matches neither account branch.
				String account_type = null;
				int gdpr_agreed = 0;
				try {
					JSONObject rootJson = new JSONObject(result);
					JSONObject data = rootJson.getJSONObject("data");
					account_type = data.getString("account_type");
					gdpr_agreed = data.getInt("gdpr_agreed");
				} catch (Exception e) {
					Log.d("GDPR", "chyba " + e.getMessage());
				}

				if (gdpr_agreed != 1 && !agreed) {
					if (account_type !=null && account_type.equals("private")) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("https://www.portal.example/sk/terms.php"));
						startActivity(i);
						checkGDPR(true);
					}

					if (account_type !=null && account_type.equals("dealer")) {
						Intent i = new Intent(DashboardActivity.this, WebActivity.class);
						i.putExtra(WebActivity.USERNAME, loginManager.username);
						startActivity(i);
					}
				}

				
			} 
    	}.execute();
    }

   
    
    View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// The gate runs first, so a blocked button shows its error and starts nothing.
			if (!checkIfActivityAvailableForCurrentUser(v.getId())) {
                return;
            }
    		
			switch (v.getId()) {
			case R.id.dash_add:
				// Adding an ad and browsing the latest ads share the category chooser; the TARGET
				// extra tells it which flow to continue.
				Intent i = new Intent(getBaseContext(), CategoriesChooserActivity.class);
				i.putExtra("TARGET", API.TARGET_INSERT_AD);
				startActivity(i);
				break;
			case R.id.dash_search:
				startAct(SearchActivity.class); break;
			case R.id.dash_current:
				startAct(CurrentAdsActivity.class); break;
			case R.id.dash_old:
				startAct(OldAdsActivity.class); break;
			case R.id.dash_notepad:
				startAct(NotepadActivity.class); break;
			case R.id.dash_latest:
				i = new Intent(getBaseContext(), CategoriesChooserActivity.class);
				i.putExtra("TARGET", API.TARGET_NEWS);
				startActivity(i);
				break;
			case R.id.login_box:
				// With no stored credentials the login form opens; doLogin still runs right away,
				// and onResume runs it again when the form closes.
				loginManager = new LoginManager(getApplicationContext());
				if (loginManager.isEmpty()) {
					startAct(LoginActivity.class);
				}
				doLogin();
				break;
			case R.id.dash_more:
				// The first showDialog call builds the menu through onCreateDialog; the activity
				// reuses that dialog afterwards.
				showDialog(CONTEXT_MENU_ID);
				break;
				default: 
			}
		}
    };

    @Override
 	protected Dialog onCreateDialog(final int id) {
    	if (id == CONTEXT_MENU_ID) {
    		return iconContextMenu.createMenu(getString(R.string.more));      
    	}
 	   return super.onCreateDialog(id);
    }
    
	/**
	 * Only the add, current, old and notepad buttons need a login. Their cases fall through to one
	 * check, and every other id passes.
	 */
	private boolean checkIfActivityAvailableForCurrentUser(final int rootButton) {
        switch (rootButton) {
	        case R.id.dash_add:
	        case R.id.dash_current:
	        case R.id.dash_old:
	        case R.id.dash_notepad:
		        if (!loginManager.loggedIn) {
		            Utils.showErrorMsg(this, R.string.you_need_to_be_logged_in);
		            return false;
		        }
        }
        return true;
    }
    
    private void startAct(Class<?> act) {
    	Intent i = new Intent(getBaseContext(), act);
		startActivity(i);
    }
    

}
