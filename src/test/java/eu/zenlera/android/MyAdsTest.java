/*
 * Drives the logged-in dealer's current-ads, old-ads and notepad lists from the dashboard, then
 * uses row context menus and pager buttons and checks the rows and pager labels after each reload.
 * Each test opens its list with open, acts through pick, and waits with reloaded. The caller must
 * read the adapter before each action, because reloaded compares adapter identity to tell that the
 * reload has finished. Totals carry across steps within a test: the current list goes from 30 ads
 * to 29 after a move and to 28 after a delete.
 */
package eu.zenlera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Result;

/** Current ads, old ads and the notepad: the logged-in user's lists and their context menus. */
public class MyAdsTest extends AppTest {

	/**
	 * Filled by the first open call and reused by later ones, so a test that opens two lists logs
	 * in and starts the app only once. JUnit builds a new test instance per method, so this starts
	 * null in every test.
	 */
	private DashboardActivity dashboard;

	/** Opens the dashboard button's list (from the app's start, the dealer logged in) and waits for it. */
	private <T extends ListActivity> T open(int button, Class<T> cls) {
		if (dashboard == null) {
			// The login is saved before startApp so the starting app already has the dealer's
			// credentials.
			saveLogin(DEALER, DEALER_PASSWORD);
			dashboard = startApp();
		}
		click(dashboard, button);
		T a = follow(dashboard, cls);
		// Waits for the adapter, not just the activity, because callers read rows straight away
		// and the list is filled only once its load ends.
		waitUntil(() -> a.getListAdapter() != null);
		return a;
	}

	/** Long-presses the row as a person would and picks the context menu's item. */
	private void pick(ListActivity a, int position, int itemId) {
		ListView list = a.getListView();
		// Runs pending main-looper work so the ListView has laid out its child views before
		// getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes an index among visible children, so the adapter position is shifted by
		// the first visible one: row 1 with the list scrolled to the top is child 1. The assertion
		// fails if nothing handles the long-press.
		assertTrue(list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition())));
		AlertDialog menu = alert();
		// The context menu shows as an alert whose list items are the MenuItems, so the wanted one
		// is found by its id rather than by label or position.
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		throw new AssertionError("no such menu item");
	}

	/** Runs the action's task and the reload after it; returns the ids the list then shows. */
	private static List<Integer> reloaded(ListActivity a, ListAdapter before) {
		// Compares by identity, so the adapter must be captured before the action is triggered. A
		// reload that set the same adapter object again would keep this waiting.
		waitUntil(() -> a.getListAdapter() != before);
		return ids(a);
	}

	private static List<Integer> ids(ListActivity a) {
		return listed(a).stream().map(r -> r.id).toList();
	}

	private static Result row(ListActivity a, int position) {
		return (Result) a.getListAdapter().getItem(position);
	}

	/** Confirms the dialog with OK, after checking its question. */
	private static void confirm(AlertDialog d, int question) {
		// The question is checked before OK so that an unexpected dialog fails here instead of
		// being confirmed.
		assertEquals(d.getContext().getString(question), message(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void currentAdsArePagedAndUpdatedMovedDeleted() {
		CurrentAdsActivity a = open(R.id.dash_current, CurrentAdsActivity.class);
		// 30 current ads with 25 per page: page 1 shows rows 1-25.
		assertEquals(25, a.getListAdapter().getCount());
		assertEquals("Strana 1", getText(a, R.id.page));
		assertEquals("inzeráty 1-25 z 30", getText(a, R.id.page2));

		ListAdapter before = a.getListAdapter();
		click(a, R.id.next);
		// Page 2 holds the remaining 5 ads, 26-30.
		assertEquals(5, reloaded(a, before).size());
		assertEquals("inzeráty 26-30 z 30", getText(a, R.id.page2));
		before = a.getListAdapter();
		click(a, R.id.previous);
		// Goes back to page 1 so the context-menu positions below refer to its rows.
		reloaded(a, before);

		// update renews the second ad: it comes first, as the newest
		Result r = row(a, 1);
		before = a.getListAdapter();
		pick(a, 1, R.id.menu_update);
		// The updated ad was at position 1 and is now at position 0.
		assertEquals(r.id, (int) reloaded(a, before).get(0));

		// move sends it to the old ads
		before = a.getListAdapter();
		// Position 0 is now the ad renewed just above.
		pick(a, 0, R.id.menu_move);
		assertFalse(reloaded(a, before).contains(r.id));
		// The total drops from 30 to 29 because the moved ad leaves this list.
		assertEquals("inzeráty 1-25 z 29", getText(a, R.id.page2));

		// delete asks first; cancel keeps the ad, OK removes it
		Result d = row(a, 0);
		before = a.getListAdapter();
		pick(a, 0, R.id.menu_delete);
		AlertDialog ask = alert();
		assertEquals(d.title, shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles so the cancel handler has run before the identity check.
		shadowOf(Looper.getMainLooper()).idle();
		// The same adapter object shows that cancelling started no reload. before still names it,
		// so the wait after OK compares against it.
		assertSame(before, a.getListAdapter());
		pick(a, 0, R.id.menu_delete);
		confirm(alert(), R.string.really_delete_ad);
		assertFalse(reloaded(a, before).contains(d.id));
		// The total drops from 29 to 28.
		assertEquals("inzeráty 1-25 z 28", getText(a, R.id.page2));
	}

	@Test
	public void oldAdsMoveBackAndDelete() {
		OldAdsActivity a = open(R.id.dash_old, OldAdsActivity.class);
		assertEquals(List.of(1026, 1027), ids(a));
		assertEquals("inzeráty 1-2 z 2", getText(a, R.id.page2));

		ListAdapter before = a.getListAdapter();
		pick(a, 0, R.id.menu_move);
		// Moving the first old ad, 1026, leaves only 1027.
		assertEquals(List.of(1027), reloaded(a, before));

		before = a.getListAdapter();
		pick(a, 0, R.id.menu_delete);
		confirm(alert(), R.string.really_delete_ad);
		assertEquals(List.of(), reloaded(a, before));
		// With no rows left, the list's empty view shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());

		// the moved ad is current again
		CurrentAdsActivity c = open(R.id.dash_current, CurrentAdsActivity.class);
		// 30 current ads plus the one moved back from the old ads gives 31.
		assertEquals("inzeráty 1-25 z 31", getText(c, R.id.page2));
	}

	@Test
	public void notepadDeletesFromWatchAfterConfirming() {
		NotepadActivity a = open(R.id.dash_notepad, NotepadActivity.class);
		assertEquals(List.of(5001), ids(a));
		// The notepad's title view repeats the first row's title.
		assertEquals(row(a, 0).title, getText(a, R.id.title));

		ListAdapter before = a.getListAdapter();
		pick(a, 0, R.id.menu_delete);
		confirm(alert(), R.string.really_delete_from_watch);
		assertEquals(List.of(), reloaded(a, before));
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
	}

	/** Clicks a pager button that must change nothing: no load starts, the rows stay. */
	private static void stays(ListActivity a, int button) {
		ListAdapter before = a.getListAdapter();
		click(a, button);
		Dialog d = ShadowDialog.getLatestDialog();
		// getLatestDialog is null if no dialog was ever shown, hence the null check. A showing
		// dialog would mean the click started something.
		assertFalse(d != null && d.isShowing());
		assertSame(before, a.getListAdapter());
	}

	@Test
	public void pagerStaysWithinItsPages() {
		CurrentAdsActivity a = open(R.id.dash_current, CurrentAdsActivity.class);
		// On page 1, first and previous must both be no-ops.
		stays(a, R.id.first);
		stays(a, R.id.previous);
		ListAdapter before = a.getListAdapter();
		click(a, R.id.last);
		// Last jumps to page 2 of 2, which holds 5 ads.
		assertEquals(5, reloaded(a, before).size());
		assertEquals("Strana 2", getText(a, R.id.page));
		// On the last page, next and last must both be no-ops.
		stays(a, R.id.next);
		stays(a, R.id.last);
		before = a.getListAdapter();
		click(a, R.id.first);
		assertEquals(25, reloaded(a, before).size());
	}

	/** The messages of the alerts shown so far, in order (a context menu has none). */
	private static List<String> alerts() {
		List<String> all = new ArrayList<>();
		// ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly. Context menus
		// are dropped because their message is empty.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && !TextUtils.isEmpty(shadowOf((AlertDialog) d).getMessage()))
				all.add(message(d));
		return all;
	}

	@Test
	public void unreachableServerShowsErrorsAndKeepsTheLists() {
		CurrentAdsActivity a = open(R.id.dash_current, CurrentAdsActivity.class);
		NotepadActivity n = open(R.id.dash_notepad, NotepadActivity.class);
		// The rows are read before the address changes, so they can be compared once the requests
		// have failed.
		List<Integer> current = ids(a), watched = ids(n);
		// JSON_URL is a static field that every request reads. It is saved here and restored in
		// finally so later tests reach the server again.
		String url = API.JSON_URL;
		API.JSON_URL = "http://www.carmarket.example:1/m/json/json.php";
		try {
			// the action fails, then its reload: both say so, the rows stay
			int shown = alerts().size();
			pick(a, 0, R.id.menu_update);
			// Two new alerts are expected, in order: the failed update, then the failed reload
			// after it.
			waitUntil(() -> alerts().size() == shown + 2);
			assertEquals(List.of(a.getString(R.string.error_send_generic), a.getString(R.string.communication_error)), alerts().subList(shown, shown + 2));
			assertEquals(current, ids(a));

			// the notepad's reload tells it in a toast and keeps the rows it had
			pick(n, 0, R.id.menu_delete);
			// OK is pressed without checking the question, since this step is about the failure
			// that follows.
			alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Unlike the current ads, the notepad reports its failed reload in a toast, not an
			// alert.
			waitUntil(() -> n.getString(R.string.communication_error).equals(ShadowToast.getTextOfLatestToast()));
			// The delete's own failure is still an alert, and it is the last one shown.
			assertEquals(n.getString(R.string.error_send_generic), alerts().get(alerts().size() - 1));
			assertEquals(watched, ids(n));
		} finally {
			API.JSON_URL = url;
		}
	}
}
