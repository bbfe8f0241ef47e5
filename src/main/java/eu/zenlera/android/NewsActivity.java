/*
 * Shows one news category as a paged result list, with the category number read from the
 * "CATEGORY" extra of the launching intent. Each page load builds a ResultsLoadingTask. Its JSON
 * callback asks API for the current page and category, and its completion callback installs the
 * new adapter and stores the reported page count. The four navigation buttons share one listener
 * that keeps the page number within 1..maxPage before reloading. Tapping a row opens
 * AdViewActivity with that row's JSON.
 */
package eu.zenlera.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Utils;

public class NewsActivity extends TrackedListActivity {

	private ResultsAdapter adapter;
	private int page;
	LoginManager lm;
	private int maxPage;
	private int categoryID;

	/**
	 * Each branch reloads only when the page really changes. maxPage is still 0 until the first
	 * load completes, so next and last do nothing before then. For example, on page 3 of 5,
	 * previous gives 2 and last gives 5, and at page 5 next is ignored.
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
		super.onCreate(savedInstanceState);

		API.Initialize();
		setContentView(R.layout.results);
		
		categoryID = getIntent().getExtras().getInt("CATEGORY");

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
				adapter = (ResultsAdapter) parent.getAdapter();
				eu.zenlera.android.api.Result item = adapter.getItem(pos);
				Intent intent = new Intent(getApplicationContext(), AdViewActivity.class);
				intent.putExtra("SHOW_WATCH_CHECKBOX", API.WATCH_CHECKBOX_SHOW_EMPTY);
				intent.putExtra("json", item.json);
				startActivity(intent);
			}
		});

		page = 1;
		loadPage();

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// A login check runs on every resume, and here the third argument is true.
		LoginTask task = new LoginTask(this, null, true);
		task.execute();

	}
	
	private void loadPage() {
		ResultsLoadingTask task = new ResultsLoadingTask(this, findViewById(android.R.id.content), page, maxPage);
		
		// maxPage is learned only in this completion callback, so the bounds used by the
		// navigation listener take effect only after a page has loaded.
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
				return API.getNewsJson(page, categoryID);
			}
		};
		
		task.execute();
	}
}
