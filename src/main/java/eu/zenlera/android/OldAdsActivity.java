/*
 * Lists the user's expired ads page by page, fetched with API.getExpiredJson for the username held
 * by the LoginManager. A ResultsLoadingTask asks for the current page through its JSON callback.
 * Its completion callback then installs the adapter and records maxPage, which bounds the four
 * navigation buttons. A long press offers moving an ad back to records or deleting it from the
 * expired list. Both actions go through DoActionTask with the shared postExecuteAction, so the
 * current page reloads after either one. Opening a row starts AdViewActivity for a result, and
 * onActivityResult decides whether to reload.
 */
package eu.zenlera.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Result;
import eu.zenlera.android.api.Utils;

public class OldAdsActivity extends TrackedListActivity {

	ResultsAdapter adapter;
	LoginManager lm;
	private int page;
	private int maxPage;

	/**
	 * Shared by the move and delete tasks, so each finished action refreshes the page the user is
	 * on and keeps the current page number.
	 */
	private DoActionTask.Action postExecuteAction = new DoActionTask.Action() {
		@Override
		public void execute() {
			loadPage();
		}
	};

	/**
	 * Moves stay within 1..maxPage. For example, at page 1 the first and previous buttons do
	 * nothing.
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
	public void onCreate(Bundle savedInstanceState) {
		API.Initialize();
		// A window feature must be requested before content is set, so this call comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.results);
		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);

		lm = new LoginManager(this);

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
				intent.putExtra("json", item.json);
				// Unlike the other result screens, this one adds the "OLD" extra and starts the
				// view for a result, so onActivityResult can reload after it returns.
				intent.putExtra("OLD", "OLD");
				startActivityForResult(intent, API.REQUEST_VIEW);
			}
		});

		page = 1;
		loadPage();
		registerForContextMenu(getListView());

	}

	@Override
	protected void onResume() {
		super.onResume();

		LoginTask task = new LoginTask(this, null, false);
		task.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_EDIT reloads whatever the result. REQUEST_VIEW, from an item click, reloads only
		// when the ad view returns RESULT_OK.
		if (requestCode == API.REQUEST_EDIT || (requestCode == API.REQUEST_VIEW && resultCode == RESULT_OK))
			loadPage();
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Result result = adapter.getItem(info.position);

		menu.setHeaderTitle(result.title);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.old_ad_menu, menu);
	}

	public boolean onContextItemSelected(MenuItem menuitem) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuitem.getMenuInfo();
		final Result item = adapter.getItem(info.position);
		DoActionTask moveTask;
		switch (menuitem.getItemId()) {
		case R.id.menu_move:
			// An item with id 7 sends "action=move&moveTo=records&ids=7". Unlike delete, the move
			// runs at once with no confirmation dialog.
			moveTask = new DoActionTask(this, String.format("action=move&moveTo=records&ids=%d", item.id), postExecuteAction);
			moveTask.execute();
			break;

		case R.id.menu_delete:
			Utils.showConfirmationDialog(this, item.title, getString(R.string.really_delete_ad), getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs only after the user confirms, and the request names expired as the list
					// to delete from.
					DoActionTask deleteTask = new DoActionTask(OldAdsActivity.this, String.format("action=delete&deleteFrom=expired&ids=%d", item.id),
							postExecuteAction);
					deleteTask.execute();
				}
			});

			break;
		}
		return false;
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
				// The username is read each time the JSON is fetched, so it reflects the
				// LoginManager's state at load time.
				return API.getExpiredJson(page, API.COUNT_ON_PAGE, lm.username);
			}
		};

		task.execute();
	}
}
