/*
 * Walks the search screens from the dashboard: the how-to-search samples, typed queries with their
 * suggestion popup, the advanced panel's chooser and wheel dialogs, paged and sorted results, and
 * the latest ads per category. Each test starts the app, opens a screen with openSearch or a
 * dashboard button, and follows the started intent into the next activity. results then waits
 * until that activity shows either rows or its empty view. Dialog choices go through clickRow,
 * clickGrid, pick and wheels, which find rows by their shown text and idle the main looper so
 * click handlers have run before the next assertion.
 */
package eu.zenlera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/** How to search, search, advanced search, results and the latest ads. */
public class SearchTest extends AppTest {

	@Test
	public void howToSearchSampleRunsItsQueryAndIsRemembered() {
		DashboardActivity d = startApp();
		click(d, R.id.dash_more);
		// The "more" button opens a list alert, and how-to-search is chosen there by its label.
		clickRow(alert().getListView(), d.getString(R.string.how_to_search));
		HowToSearchActivity how = follow(d, HowToSearchActivity.class);
		// Clicking a sample row runs its query straight away and opens the results.
		clickRow(how.getListView(), "206 cc od 2002");
		ResultsActivity results = results(how);
		assertEquals(List.of("Peugeot 206 CC 1.6 16V"), titles(results));
		click(results, R.id.action_search);
		SearchActivity search = follow(results, SearchActivity.class);
		// The sample's query is first in the search history, which shows it was remembered.
		assertEquals("206 cc od 2002", search.getListAdapter().getItem(0));
	}

	@Test
	public void typedQueryShowsSuggestionsFillsPanelAndSearchesOnEnter() {
		DashboardActivity d = startApp();
		SearchActivity search = openSearch(d);
		// suggest returns the count shown beside the first suggestion: "1" means one ad matches
		// the whole query.
		assertEquals("1", suggest(search, "audi a6 diesel"));
		assertEquals("Audi A6", getText(search, R.id.text_brandmodel));
		assertEquals("Diesel", getText(search, R.id.text_fuel));
		// Price was not in the query, so its row keeps its default label.
		assertEquals(search.getString(R.string.price), getText(search, R.id.text_price));

		// Enter on the search box starts the search without pressing the search button.
		search.findViewById(R.id.edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(List.of("Audi A6 2.0 TDI"), titles(results(search)));

		// a history entry fills the box
		search = openSearch(d);
		// A history row copies its text back into the box.
		clickRow(search.getListView(), "audi a6 diesel");
		assertEquals("audi a6 diesel", getText(search, R.id.edit));
	}

	@Test
	public void advancedPanelBuildsItsSearch() {
		DashboardActivity d = startApp();
		SearchActivity search = openSearch(d);
		click(search, R.id.advanced_search_link);
		click(search, R.id.row_cat);
		Intent chooserIntent = nextIntent(search);
		assertEquals(3, chooserIntent.getIntExtra("TARGET", 0));
		// Robolectric records the chooser's intent instead of starting it, so the test builds that
		// activity itself from the same intent.
		CategoriesChooserActivity chooser = Robolectric.buildActivity(CategoriesChooserActivity.class, chooserIntent).setup().get();
		clickGrid(chooser, "Osobné vozidlá");
		assertTrue(chooser.isFinishing());
		// Passes the chooser's result code back to the search activity, with no result data.
		shadowOf(search).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), null);
		assertEquals("Osobné vozidlá", getText(search, R.id.text_cat));

		click(search, R.id.row_brandmodel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView brands = dialog.findViewById(R.id.wheel1), models = dialog.findViewById(R.id.wheel2);
		// The wheels get their adapters only after a load, hence the wait before picking.
		waitUntil(() -> brands.getViewAdapter() != null);
		pick(brands, "Audi");
		// Advances the paused main looper by 500 ms so work posted with a delay after the brand
		// pick can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Waiting for exactly 3 items, not just any adapter, ties the wait to Audi's model list.
		waitUntil(() -> models.getViewAdapter() != null && models.getViewAdapter().getItemsCount() == 3);
		pick(models, "A6");
		click(dialog, R.id.ok);
		assertEquals("Audi A6", getText(search, R.id.text_brandmodel));

		wheels(search, R.id.row_chassis, "Sedan", null);
		wheels(search, R.id.row_price, "5000€", "10000€");
		// The price label joins both wheel picks as a from-to range.
		assertEquals("od 5000eur do 10000eur", getText(search, R.id.text_price));
		wheels(search, R.id.row_power, "56 kW (76 PS)", null);
		wheels(search, R.id.row_region, "Slovensko", "Bratislava");
		assertEquals("Slovensko Bratislava", getText(search, R.id.text_region));

		click(search, R.id.row_more);
		dialog = ShadowDialog.getLatestDialog();
		clickRow(dialog.findViewById(R.id.list), "Tempomat");
		click(dialog, R.id.ok);
		// Black text on the "more" row is how the test sees that an option was chosen.
		assertEquals(Color.BLACK, ((TextView) search.findViewById(R.id.text_more)).getCurrentTextColor());

		// clearing a row resets its text
		click(search, R.id.button_delete_power);
		// Clearing power puts back its default label, so "56 kW" is missing from the query built
		// below.
		assertEquals(search.getString(R.string.power), getText(search, R.id.text_power));

		click(search, R.id.advanced_search_button);
		// The query joins each filled row in panel order: category, brand and model, chassis,
		// price range, region and option. Power is absent because it was cleared.
		assertEquals("auto Audi A6 karoseria Sedan od 5000eur do 10000eur Slovensko Bratislava tempomat", getText(search, R.id.edit));
		assertEquals(List.of("Audi A6 2.0 TDI"), titles(results(search)));
	}

	@Test
	public void resultsArePagedSortedAndOpenTheAd() {
		DashboardActivity d = startApp();
		SearchActivity search = openSearch(d);
		((TextView) search.findViewById(R.id.edit)).setText("auto");
		click(search, R.id.search);
		ResultsActivity results = results(search);
		assertEquals(25, results.getListAdapter().getCount());
		assertEquals("Strana 1", getText(results, R.id.page));
		// 26 results with 25 per page: page 2 will hold just 1 row.
		assertEquals("inzeráty 1-25 z 26", getText(results, R.id.page2));
		click(results, R.id.next);
		waitUntil(() -> getText(results, R.id.page).equals("Strana 2"));
		// Waits on both the label and the row count, since one may change before the other.
		waitUntil(() -> results.getListAdapter().getCount() == 1);
		click(results, R.id.first);
		waitUntil(() -> results.getListAdapter().getCount() == 25);
		click(results, R.id.last);
		waitUntil(() -> results.getListAdapter().getCount() == 1);
		click(results, R.id.first);
		waitUntil(() -> results.getListAdapter().getCount() == 25);

		// sort by price, lowest first
		shadowOf(results).clickMenuItem(R.id.menu_sort);
		// The sort option is picked by its label.
		clickRow(alert().getListView(), "Cena min.");
		// 1900 at the top shows the sorted reload has arrived. The whole page is then compared
		// with a sorted copy of itself.
		waitUntil(() -> prices(results).get(0) == 1900);
		List<Integer> prices = prices(results);
		List<Integer> sorted = new ArrayList<>(prices);
		// A null comparator sorts by natural order, so ascending prices.
		sorted.sort(null);
		assertEquals(sorted, prices);

		// a row opens its ad
		ListView list = results.getListView();
		// Clicks position 0 with no view; the item listener gets the position.
		list.performItemClick(null, 0, 0);
		Intent ad = nextIntent(results);
		assertEquals(AdViewActivity.class.getName(), ad.getComponent().getClassName());
		// The ad screen gets its row as JSON in the "json" extra. The check only looks for the
		// id's text in it.
		assertTrue(ad.getStringExtra("json").contains("\"id\":1010"));

		// an unknown query shows the empty state
		search = openSearch(d);
		((TextView) search.findViewById(R.id.edit)).setText("xyzzy");
		click(search, R.id.search);
		ResultsActivity none = results(search);
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
		// With no results, the empty view shows and the pager is hidden.
		assertEquals(View.GONE, none.findViewById(R.id.pager).getVisibility());
	}

	@Test
	public void latestAdsOfACategoryArePaged() {
		DashboardActivity d = startApp();
		click(d, R.id.dash_latest);
		CategoriesChooserActivity chooser = follow(d, CategoriesChooserActivity.class);
		clickGrid(chooser, "Motocykle");
		NewsActivity news = follow(chooser, NewsActivity.class);
		waitUntil(() -> news.getListAdapter() != null);
		// The titles appear newest first.
		assertEquals(List.of("Yamaha MT-07 ABS 35 kW", "BMW R 1200 GS Adventure", "Yamaha FZ6 Fazer S2", "Kawasaki Z 750 ABS"), titles(news));
		// newest first; cars fill two pages
		click(d, R.id.dash_latest);
		chooser = follow(d, CategoriesChooserActivity.class);
		clickGrid(chooser, "Osobné vozidlá");
		NewsActivity cars = follow(chooser, NewsActivity.class);
		waitUntil(() -> cars.getListAdapter() != null);
		// 26 cars give 25 rows on page 1 and 1 on page 2, labelled 26-26.
		assertEquals(25, cars.getListAdapter().getCount());
		click(cars, R.id.next);
		waitUntil(() -> cars.getListAdapter().getCount() == 1);
		assertEquals("inzeráty 26-26 z 26", getText(cars, R.id.page2));
	}

	/** Faults: "more" options of the reply's "what" (compared with ==) and a typed '&' in the suggestions request. */
	@Test
	public void suggestionsKeepWholeQueryAndItsOptions() {
		SearchActivity search = openSearch(startApp());
		// The typed '&' must stay part of the query: the first suggestion still repeats the whole
		// text and counts one match.
		assertEquals("1", suggest(search, "octavia & tempomat"));
		click(search, R.id.advanced_search_button);
		// The built query keeps the option "tempomat" carried by the suggestion reply.
		assertEquals("Škoda Octavia tempomat", getText(search, R.id.edit));
		assertEquals(List.of("Škoda Octavia 2.0 TDI Elegance"), titles(results(search)));
	}

	/** Fault: OK on a wheel dialog before its list has arrived. */
	@Test
	public void okBeforeTheWheelIsFilledChoosesNothing() {
		SearchActivity search = openSearch(startApp());
		click(search, R.id.advanced_search_link);
		// An executor that drops every task keeps the dialog's list from ever loading, so OK is
		// pressed on an empty wheel.
		ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the chassis list never arrives
		try {
			click(search, R.id.row_chassis);
			click(ShadowDialog.getLatestDialog(), R.id.ok);
		} finally {
			// Restored in finally so tasks in later tests run again.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// The chassis label keeps its default, so nothing was chosen.
		assertEquals(search.getString(R.string.plustype), getText(search, R.id.text_chassis));
	}

	/** Fault: the next reply's "more" options replace those of an earlier suggestion. */
	@Test
	public void nextSuggestionReplacesEarlierOptions() {
		SearchActivity search = openSearch(startApp());
		suggest(search, "passat navi");
		suggest(search, "volkswagen");
		click(search, R.id.advanced_search_button);
		// Only "Volkswagen" remains; navi from the earlier suggestion is gone, and 4 results
		// match.
		assertEquals("Volkswagen", getText(search, R.id.edit));
		assertEquals(4, listed(results(search)).size());
	}

	// ---- helpers ----

	private SearchActivity openSearch(DashboardActivity d) {
		click(d, R.id.dash_search);
		return follow(d, SearchActivity.class);
	}

	private ResultsActivity results(Activity from) {
		ResultsActivity r = follow(from, ResultsActivity.class);
		// Either condition ends the wait, because a query that matches nothing shows the empty
		// view instead of rows.
		waitUntil(() -> r.getListAdapter() != null || r.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		return r;
	}

	/** Types the query and waits for its suggestions: the first is the whole query; returns its count. */
	private static String suggest(SearchActivity search, String query) {
		AutoCompleteTextView edit = search.findViewById(R.id.edit);
		edit.setText(query);
		// A one-element array lets the lambda hand back the row view it built, since it cannot
		// assign a local variable.
		View[] row = new View[1];
		// Requiring the first row to repeat the query skips a popup still showing an earlier
		// query's suggestions.
		waitUntil(() -> edit.isPopupShowing() && edit.getAdapter().getCount() > 0
				&& query.equals(getText(row[0] = edit.getAdapter().getView(0, null, null), R.id.text)));
		return getText(row[0], R.id.count);
	}

	private static List<String> titles(ListActivity a) {
		return listed(a).stream().map(r -> r.title).toList();
	}

	private static List<Integer> prices(ListActivity a) {
		return listed(a).stream().map(r -> r.realprice).toList();
	}

	/** Clicks the list row whose view shows the text. */
	private static void clickRow(ListView list, String text) {
		ListAdapter ad = list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row view is built fresh from the adapter and searched deeply, since row layouts
			// differ between lists.
			View v = ad.getView(i, null, list);
			if (shows(v, text)) {
				// The built view and the adapter's item id are passed on, so listeners see the
				// same row as the search did.
				list.performItemClick(v, i, ad.getItemId(i));
				// Idles so that whatever the click starts, such as a new screen or a filled box,
				// has happened before the caller checks it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row " + text);
	}

	private static boolean shows(View v, String text) {
		// Matches only the whole text of a TextView, not part of it.
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static void clickGrid(CategoriesChooserActivity chooser, String name) {
		GridView grid = chooser.findViewById(R.id.grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (getText(grid.getAdapter().getView(i, null, grid), R.id.text).equals(name)) {
				// Only the position and id are passed; the view is null.
				grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
				return;
			}
		fail("no category " + name);
	}

	/** Taps the wheel's row with the text, tapping its last row to scroll on until it shows. */
	private static void pick(WheelView wheel, String text) {
		// Only the wheel's current children exist as views, so an unseen item is reached by
		// tapping the last one and searching again. The search gives up after 100 rounds.
		for (int n = 0; n < 100; n++) {
			for (int i = 0; i < wheel.getChildCount(); i++)
				if (((TextView) wheel.getChildAt(i)).getText().toString().equals(text)) {
					wheel.getChildAt(i).performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			wheel.getChildAt(wheel.getChildCount() - 1).performClick();
		}
		fail("no wheel item " + text);
	}

	/** Opens a wheel row, picks its values once loaded (null leaves wheel2) and confirms. */
	private static void wheels(SearchActivity search, int row, String first, String second) {
		click(search, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel1 = dialog.findViewById(R.id.wheel1);
		waitUntil(() -> wheel1.getViewAdapter() != null);
		pick(wheel1, first);
		if (second != null)
			pick(dialog.findViewById(R.id.wheel2), second);
		click(dialog, R.id.ok);
	}

	private static String getText(View root, int id) {
		// The id must name a TextView, otherwise the cast throws.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(Dialog dialog, int id) {
		// performClick returns false when the view has no click listener, so clicking a dead
		// button fails here.
		assertTrue(dialog.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
