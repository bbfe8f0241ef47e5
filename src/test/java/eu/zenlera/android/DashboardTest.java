/*
 * Checks the dashboard through AppTest's helpers. When logged out, the four own-ad buttons show an
 * alert and start nothing, while search and latest ads still open. With a saved login the username
 * appears and adding opens the chooser. The "more" menu opens both about screens.
 */
package eu.zenlera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/**
 * The dashboard's buttons and "more" menu, and the about screens.
 */
public class DashboardTest extends AppTest {

	@Test
	public void loggedOutUserIsRefusedTheOwnAdsScreens() {
		DashboardActivity dashboard = startApp();
		for (int id : new int[] { R.id.dash_add, R.id.dash_current, R.id.dash_old, R.id.dash_notepad }) {
			click(dashboard, id);
			// alert() returns the same showing dialog on both calls, so the second call dismisses
			// the one that was checked.
			assertEquals(dashboard.getString(R.string.you_need_to_be_logged_in), message(alert()));
			alert().dismiss();
			// A null next intent means the refused button started no screen.
			assertNull(shadowOf(dashboard).getNextStartedActivity());
		}
		click(dashboard, R.id.dash_search);
		assertEquals(SearchActivity.class.getName(), nextIntent(dashboard).getComponent().getClassName());
		click(dashboard, R.id.dash_latest);
		// The chooser is told what it serves through the TARGET extra: 2 for latest ads, and 1
		// when adding an ad below.
		assertEquals(2, nextIntent(dashboard).getIntExtra("TARGET", 0));
	}

	@Test
	public void savedLoginShowsTheUserAndOpensTheOwnAdsScreens() {
		DashboardActivity dashboard = startAppAsPrivateUser();
		assertEquals(PRIVATE_USER, getText(dashboard, R.id.login_status));
		click(dashboard, R.id.dash_add);
		assertEquals(1, nextIntent(dashboard).getIntExtra("TARGET", 0));
	}

	@Test
	public void moreMenuOpensTheAboutScreens() {
		DashboardActivity dashboard = startApp();
		// more() picks the menu item by its shown text, so this follows the resource string rather
		// than a position.
		more(dashboard, R.string.about_zenlera);
		AboutActivity about = follow(dashboard, AboutActivity.class);
		assertEquals("info@carmarket.example", getText(about, R.id.zenlera_email));
		more(dashboard, R.string.about_developer);
		AboutDeveloperActivity developer = follow(dashboard, AboutDeveloperActivity.class);
		assertEquals("https://www.zenlera.example", getText(developer, R.id.developer_url));
	}
}
