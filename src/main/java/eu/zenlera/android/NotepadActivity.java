/*
 * Lists the entries returned by API.getNotepadJson as a single page and lets the user remove one
 * through a long-press menu. Loading runs in the inner LoadingTask. Its background step fetches
 * the JSON and parses it into a new ResultsAdapter stored in the shared adapter field. Its UI step
 * dismisses the progress dialog, reports a failure and installs the adapter. A confirmed delete
 * sends a delfromwatch action for the item's id and reloads the list when that action finishes.
 * The item click and the context-menu handlers read rows from the same adapter field.
 */
package eu.zenlera.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.SearchResults;
import eu.zenlera.android.api.Utils;

public class NotepadActivity extends TrackedListActivity {

	private ResultsAdapter adapter;
	private int page;
	/**
	 * Page size passed to SearchResults parsing, and page stays 1 because nothing in this class
	 * changes it.
	 */
	private int countOnPage = API.COUNT_ON_PAGE;
	LoginManager lm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.results);

		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
		lm = new LoginManager(this);
		
		ListView list = getListView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				eu.zenlera.android.api.Result item = adapter.getItem(pos);
				Intent intent = new Intent(getApplicationContext(), AdViewActivity.class);
				intent.putExtra("json", item.json);
				startActivity(intent);
			}
		});

		page = 1;
		loadPage();
		// Registering the list makes a long press on any row open the notepad menu built in
		// onCreateContextMenu.
		registerForContextMenu(getListView());

	}

	@Override
	protected void onResume() {
		super.onResume();

		LoginTask task = new LoginTask(this, null, false);
		task.execute();
		
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		eu.zenlera.android.api.Result result = adapter.getItem(info.position);

		menu.setHeaderTitle(result.title);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.notepad_menu, menu);
	}

	public boolean onContextItemSelected(MenuItem menuitem) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuitem.getMenuInfo();
		// Declared final so the dialog listener below can still read the chosen item's id and
		// title after this method has returned.
		final eu.zenlera.android.api.Result item = adapter.getItem(info.position);
		switch (menuitem.getItemId()) {
		case R.id.menu_delete:
			
			Utils.showConfirmationDialog(this, item.title, getString(R.string.really_delete_from_watch), getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An item with id 42 sends "action=delfromwatch&ids=42". The list reloads only
					// from the action's completion callback, not right away.
					DoActionTask task = new DoActionTask(NotepadActivity.this, String.format("action=delfromwatch&ids=%d", item.id), new DoActionTask.Action() {
						
						@Override
						public void execute() {
							loadPage();
						}
					});
					task.execute();

				}
			});
			break;
		}
		return false;
	}

	private class LoadingTask extends AsyncTask<Integer, Integer, Integer> {

		private Context context;
		protected ProgressDialog dialog;

		public LoadingTask(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, context.getString(R.string.app_name), context.getString(R.string.loading_wait));
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			String json = API.getNotepadJson();
			// A null response returns 0, which onPostExecute treats as a failure, while -1 signals
			// success.
			if (json == null) {
				Log.d(API.TAG, "getNotepadJson returned NULL");
				return 0;
			}

			SearchResults sr = SearchResults.createFromJson(json, null, page, countOnPage);

			// Built off the UI thread but attached to the list only in onPostExecute.
			adapter = new ResultsAdapter(NotepadActivity.this, R.layout.result_row, R.id.text, sr.results);

			return -1;
		}

		protected void onPostExecute(Integer result) {
			// The dialog is dismissed first, so the error toast and the list show without it.
			dialog.dismiss();

			if (result == -1) {
				// successful
			} else {
				Toast.makeText(context, context.getString(R.string.communication_error), Toast.LENGTH_LONG).show();
			}
			// the adapter is still unset when the first load failed
			if (adapter != null && adapter.getCount() == 0)
				findViewById(R.id.empty).setVisibility(View.VISIBLE);
			setListAdapter(adapter);
		}

	}

	private void loadPage() {
		LoadingTask loadingTask = new LoadingTask(this);
		loadingTask.execute();
	}

}
