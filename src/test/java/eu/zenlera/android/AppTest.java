/*
 * Base for the app's Robolectric tests, driving the app against a local backend. Before each test
 * the backend is started if needed and reset through its _stub/reset URL, and Net's static login
 * state is cleared. After each test the AsyncTask pool and the main looper are drained. The
 * navigation helpers (startApp, latest, openRow, follow, nextIntent) tap views as a user would and
 * follow each intent the app starts. Robolectric only records started activities, so follow builds
 * each next screen from its intent. Every wait goes through waitUntil, which idles the main looper
 * between polls and gives up after 20 seconds.
 */
package eu.zenlera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import eu.zenlera.android.api.API;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Net;
import eu.zenlera.android.api.Result;

/**
 * Base of the app's tests: the backend stand-in is up and freshly seeded, and the app is driven
 * from its start as a person would, waiting for its background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Seeded users of the stand-in: a private user without consent, dealers with and without it. */
	public static final String PRIVATE_USER = "jozef.novak";
	public static final String PRIVATE_PASSWORD = "heslo123";
	public static final String DEALER = "autocentrum";
	public static final String DEALER_PASSWORD = "predaj2024";
	public static final String DEALER_NO_CONSENT = "motoshop";
	public static final String DEALER_NO_CONSENT_PASSWORD = "moto2024";

	@Before
	public void startBackend() throws Exception {
		// The backend must be up before its seeded data is reset.
		Backend.ensureStarted();
		// Reading the whole reply makes sure the reset has completed before the test begins; the
		// body itself is discarded.
		try (InputStream in = new URL("http://127.0.0.1/_stub/reset").openStream()) {
			in.readAllBytes();
		}
		// These statics outlive a test in the same process, so they are cleared to stop one test's
		// login state from shaping the next.
		Net.lastLoginMillis = 0;
		Net.lastLoginSuccess = false;
	}

	/** Lets the background tasks a test leaves running finish in it, not in the next test. */
	@After
	public void finishBackgroundTasks() {
		// The cast exposes the active count and the queue; the test waits until nothing is running
		// or queued, then idles the looper so those tasks' main-thread results run in this test.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves the login as LoginActivity does, before the app starts. */
	protected void saveLogin(String user, String password) {
		// LoginManager needs a Context, which a bare set-up Activity supplies; saveAuth stores the
		// login where the starting app will find it.
		LoginManager lm = new LoginManager(Robolectric.setupActivity(Activity.class).getApplicationContext());
		lm.username = user;
		lm.password = password;
		lm.saveAuth();
	}

	/** Runs the main looper until the condition holds, letting background tasks finish. */
	protected static void waitUntil(BooleanSupplier condition) {
		// A fixed 20-second deadline; running past it throws rather than hanging the suite.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first lets results posted by background tasks run before the condition is
			// checked; the 20 ms sleep gives those threads time between polls.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** The dashboard that startApp reached, to pause and resume it. */
	protected ActivityController<DashboardActivity> dashboardController;

	/** Starts the app at SplashActivity and follows it to the dashboard, logged in if a login was saved. */
	protected DashboardActivity startApp() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen's started intent becomes the dashboard's intent, as when the app
		// routes itself.
		dashboardController = Robolectric.buildActivity(DashboardActivity.class, nextIntent(splash)).setup();
		DashboardActivity dashboard = dashboardController.get();
		// Ready means not finishing, the status no longer shows the logging-in text, and no
		// progress dialog is showing.
		waitUntil(() -> !dashboard.isFinishing() && !getText(dashboard, R.id.login_status).equals(dashboard.getString(R.string.logging_in))
				&& !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		return dashboard;
	}

	/**
	 * Starts the app logged in as the private user, past the terms page the dashboard opens for
	 * that user's missing consent, once the consent is reported, so no late intent follows.
	 */
	protected DashboardActivity startAppAsPrivateUser() {
		saveLogin(PRIVATE_USER, PRIVATE_PASSWORD);
		DashboardActivity dashboard = startApp();
		assertEquals("https://www.portal.example/sk/terms.php", nextIntent(dashboard).getDataString());
		// consent queries the backend directly through API, outside the app's own tasks.
		waitUntil(() -> consent(PRIVATE_USER) == 1);
		return dashboard;
	}

	/** The consent flag the stand-in holds for the user. */
	protected static int consent(String user) {
		try {
			// The flag is data.gdpr_agreed in the JSON reply; any failure becomes an
			// AssertionError, which ends the waiting loop and the test.
			return new JSONObject(API.callPrivacyNeeded(user, false)).getJSONObject("data").getInt("gdpr_agreed");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity to start the given screen, then creates that screen from the intent. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = nextIntent(from);
		// Checking the component first makes a wrong screen fail here, with the class names,
		// instead of later.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next intent the activity starts. */
	protected Intent nextIntent(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started intent is handed
		// out only once; the array lets the lambda store it.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the latest dialog to be an AlertDialog showing, and returns it. */
	protected AlertDialog alert() {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String getText(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing view fails with a clear assert instead of a NullPointerException on the cast.
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		// performClick returns true only when a listener handled the click; idling then runs
		// whatever the click posted.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	/** Opens the dashboard's "more" menu and chooses the item with the given text. */
	protected void more(DashboardActivity dashboard, int textId) {
		click(dashboard, R.id.dash_more);
		AlertDialog menu = alert();
		String text = dashboard.getString(textId);
		// Each row view is built from the dialog's adapter to read its text, and the matching
		// index is clicked; no match is an AssertionError.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			View row = menu.getListView().getAdapter().getView(i, null, menu.getListView());
			if (((TextView) row).getText().toString().equals(text)) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Opens the latest ads of the category at catPos of the chooser's grid (dash_latest). */
	protected NewsActivity latest(DashboardActivity d, int catPos) {
		click(d, R.id.dash_latest);
		CategoriesChooserActivity c = follow(d, CategoriesChooserActivity.class);
		android.widget.GridView g = c.findViewById(R.id.grid);
		// The item id passed is the adapter's own id for that position.
		g.performItemClick(null, catPos, g.getAdapter().getItemId(catPos));
		return follow(c, NewsActivity.class);
	}

	/** The ads a loaded list screen shows, in order. */
	protected static List<Result> listed(ListActivity a) {
		List<Result> l = new ArrayList<>();
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			l.add((Result) a.getListAdapter().getItem(i));
		return l;
	}

	/** Taps the row of ad id in a results list (waiting for it to load) and waits for the ad view. */
	protected AdViewActivity openRow(ListActivity list, int id) {
		android.widget.ListView lv = list.getListView();
		int[] pos = {-1};
		// Polls until the loaded list has the id; the assignment inside returns true once the
		// position is stored.
		waitUntil(() -> {
			for (int i = 0; i < lv.getCount(); i++)
				if (((Result) lv.getItemAtPosition(i)).id == id)
					return (pos[0] = i) >= 0;
			return false;
		});
		lv.performItemClick(null, pos[0], pos[0]);
		AdViewActivity ad = follow(list, AdViewActivity.class);
		// The ad view counts as loaded once its title has text and its latest dialog is no longer
		// showing.
		waitUntil(() -> getText(ad, R.id.title).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return ad;
	}
}
