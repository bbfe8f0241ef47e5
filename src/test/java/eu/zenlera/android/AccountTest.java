/*
 * Each test drives the app through AppTest's helpers. It saves or types a login, starts the
 * dashboard, and opens screens from its menu. It then checks texts, intents and the account state
 * read back from the API. Texts that change only after the app's requests complete are checked
 * with waitUntil.
 */
package eu.zenlera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import eu.zenlera.android.api.API;

/**
 * Login, credit, the privacy link and the privacy consent after login.
 */
public class AccountTest extends AppTest {

	/** Faults too: the login went over plain http, and a cleared login kept the old session. */
	@Test
	public void loginScreenSavesTheLoginThatTheDashboardThenUses() throws Exception {
		DashboardActivity dashboard = startApp();
		more(dashboard, R.string.login);
		LoginActivity login = follow(dashboard, LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(DEALER);
		((EditText) login.findViewById(R.id.password)).setText(DEALER_PASSWORD);
		click(login, R.id.login);
		// A successful login closes the login screen.
		assertTrue(login.isFinishing());
		// the addresses that answered with a session cookie: the login's
		List<URI> logins = new ArrayList<>();
		// Installed only after the login screen is gone, so it sees the requests made when the
		// dashboard resumes. It records every address whose response sets a cookie and hands out
		// no cookies itself.
		CookieHandler.setDefault(new CookieHandler() {
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> request) { return Map.of(); }
			public void put(URI uri, Map<String, List<String>> response) { if (response.containsKey("set-cookie")) logins.add(uri); }
		});
		try {
			dashboardController.pause().resume();
			waitUntil(() -> getText(dashboard, R.id.login_status).equals(DEALER));
		} finally {
			// Reset in finally, so later tests run without this handler even when the wait fails.
			CookieHandler.setDefault(null);
		}
		assertEquals(1, logins.size());
		// Exactly one response set a session cookie, and it came over https.
		assertEquals("https", logins.get(0).getScheme());

		more(dashboard, R.string.login);
		login = follow(dashboard, LoginActivity.class);
		// The saved username is shown again when the screen reopens.
		assertEquals(DEALER, getText(login, R.id.username));

		// a cleared login logs out: the next requests no longer carry the dealer's session
		((EditText) login.findViewById(R.id.username)).setText("");
		((EditText) login.findViewById(R.id.password)).setText("");
		click(login, R.id.login);
		dashboardController.pause().resume();
		waitUntil(() -> getText(dashboard, R.id.login_status).equals(dashboard.getString(R.string.not_logged_in)));
		// loginstatus 0 in the API's reply shows the session really ended, not just the label.
		assertEquals(0, new JSONObject(API.getNotepadJson()).getInt("loginstatus"));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysLoggedOut() {
		saveLogin(DEALER, "wrong");
		DashboardActivity dashboard = startApp();
		// With the wrong password saved, the dashboard shows the error in an alert as soon as it
		// starts.
		assertEquals(dashboard.getString(R.string.invalid_username_or_password), message(alert()));
		assertEquals(dashboard.getString(R.string.not_logged_in), getText(dashboard, R.id.login_status));
	}

	@Test
	public void creditScreenShowsTheUsersCredit() {
		saveLogin(DEALER, DEALER_PASSWORD);
		DashboardActivity dashboard = startApp();
		more(dashboard, R.string.credits);
		CreditActivity credit = follow(dashboard, CreditActivity.class);
		// The expected text is built from the same string resource, so it follows that resource's
		// number format.
		String expected = String.format(credit.getString(R.string.your_credit), 250.0);
		waitUntil(() -> getText(credit, R.id.your_credit).equals(expected));
	}

	@Test
	public void privacyOpensTheUsersProfileLink() {
		saveLogin(DEALER, DEALER_PASSWORD);
		DashboardActivity dashboard = startApp();
		more(dashboard, R.string.privacy);
		Intent view = nextIntent(dashboard);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Only the start of the link is fixed; the token after it varies.
		assertTrue(view.getDataString().startsWith("https://www.carmarket.example/sk/profil.php?user=" + DEALER + "&token="));
	}

	@Test
	public void privateUserWithoutConsentGetsTheTermsAndConsentIsReported() throws Exception {
		saveLogin(PRIVATE_USER, PRIVATE_PASSWORD);
		DashboardActivity dashboard = startApp();
		Intent terms = nextIntent(dashboard);
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("https://www.portal.example/sk/terms.php", terms.getDataString());
		// Opening the terms is all that happens on screen; consent is then reported for the
		// private user without any further action.
		waitUntil(() -> consent(PRIVATE_USER) == 1);
	}

	@Test
	public void dealerWithoutConsentAgreesInWebActivity() throws Exception {
		saveLogin(DEALER_NO_CONSENT, DEALER_NO_CONSENT_PASSWORD);
		DashboardActivity dashboard = startApp();
		WebActivity web = follow(dashboard, WebActivity.class);
		// Consent stays 0 until the agree button is pressed.
		assertEquals(0, consent(DEALER_NO_CONSENT));
		click(web, R.id.agreeButton);
		waitUntil(web::isFinishing);
		assertEquals(1, consent(DEALER_NO_CONSENT));
	}
}
