/*
 * Shows search results for the query in the QUERY extra, page by page, sorted by an order code
 * from the ORDER extra, which is 3 when absent. Each load creates a ResultsLoadingTask. Its JSON
 * callback requests the current query, page, page size and order, and its completion callback
 * installs the adapter and records maxPage for the navigation buttons. The options menu offers
 * refresh and a sort choice. The sort choice is shown through a context menu filled from
 * API.order, and the chosen item's id becomes the new order. Tapping a row opens AdViewActivity
 * with that row's JSON.
 */
package eu.zenlera.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Result;
import eu.zenlera.android.api.Utils;

import java.util.Arrays;
import java.util.Map;

public class ResultsActivity extends TrackedListActivity {

	public static String QUERY = "QUERY";
	public static String ORDER = "ORDER";
	private ResultsAdapter adapter;
	private int page;
	private int order = 3;
	private String query;
	private int maxPage;

	/**
	 * Page changes stay within 1..maxPage. For example, on page 2 of 4, next gives 3 and last
	 * gives 4, and nothing moves before the first load sets maxPage.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first:
				if (page > 1) {
					page = 1;
					loadPage();
				}
				break;
			case R.id.previous:
				if (page > 1) {
					page--;
					loadPage();
				}
				break;
			case R.id.next:
				if (page < maxPage) {
					page++;
					loadPage();
				}
				break;
			case R.id.last:
				if (page < maxPage) {
					page = maxPage;
					loadPage();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. Here it follows super.onCreate but
		// still precedes setting the content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.results);

		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);

		query = getIntent().getExtras().getString(QUERY);
		order = getIntent().getIntExtra(ORDER, 3);
		findViewById(R.id.first).setOnClickListener(listener);
		findViewById(R.id.previous).setOnClickListener(listener);
		findViewById(R.id.next).setOnClickListener(listener);
		findViewById(R.id.last).setOnClickListener(listener);

		ListView list = getListView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				ResultsAdapter resultsAdapter = ((ResultsAdapter) parent.getAdapter());
				Result item = resultsAdapter.getItem(pos);
				Intent intent = new Intent(getApplicationContext(), AdViewActivity.class);
				intent.putExtra("SHOW_WATCH_CHECKBOX", API.WATCH_CHECKBOX_SHOW_EMPTY);
				intent.putExtra("json", item.json);
				startActivity(intent);
			}
		});

		page = 1;
		loadPage();
		
		try{
			// The query is reported as a one-element list. Any exception is only printed, so
			// creation of the screen goes on.
			WelvoliaTools.reportCategories(this, Arrays.asList(new String[]{ query}));
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		LoginTask task = new LoginTask(this, null, true);
		task.execute();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.results_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			loadPage();
			break;

		case R.id.menu_sort:
			// The context menu is registered only while it is opened here. A long press on a
			// result therefore never shows the sort menu. Dismissing it keeps the order.
			registerForContextMenu(getListView());
			openContextMenu(getListView());
			unregisterForContextMenu(getListView());
			break;

		default:
			// Items not handled here fall through to the base class, and its answer is returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.sort);

		for (Map.Entry<Integer, String> item : API.order.entrySet()) {
			// Each API.order key becomes the menu item's id, which onContextItemSelected reads
			// back as the order code.
			menu.add(0, item.getKey(), 0, item.getValue());
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem menuitem) {
		// The page number is kept, so a new sort reloads the same page index with the new order.
		order = menuitem.getItemId();
		loadPage();
		return true;
	}

	private void loadPage() {
		ResultsLoadingTask task = new ResultsLoadingTask(this, findViewById(android.R.id.content), page, maxPage);

		task.postExecute = new Utils.SimpleAction() {

			@Override
			public void execute() {
				adapter = task.getAdapter();
				setListAdapter(adapter);
				maxPage = task.getMaxPage();
			}
		};

		task.getJson = new ResultsLoadingTask.GetJsonAction() {
			@Override
			public String execute() {
				return API.getResultsJson(query, page, API.COUNT_ON_PAGE, order);
			}
		};

		task.execute();
	}
}
