/*
 * Lists the user's active ads one page at a time and lets them open, edit, refresh, expire or
 * delete each one. loadPage is the single place that fetches a page: it runs a ResultsLoadingTask
 * for the current page and, once it finishes, installs the new adapter and stores the page count
 * in maxPage. The first/previous/next/last buttons change the page field and reload, and every
 * context menu action and each return from the edit or view screens also ends in loadPage. The
 * adapter field is shared by the list click handler and the context menu.
 */
package eu.zenlera.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Result;
import eu.zenlera.android.api.Utils;

public class CurrentAdsActivity extends TrackedListActivity {
  /**
   * One-based page number; set to 1 in onCreate before the first load.
   */
  private int page;
  /**
   * Highest page number, known only after a load finishes; until then it is 0, so next and last do
   * nothing.
   */
  private int maxPage;
  private ResultsAdapter adapter;
  LoginManager lm;

  /**
   * Shared completion action for update, move and delete, so each of them reloads the current
   * page.
   */
  private DoActionTask.Action postExecuteAction = new DoActionTask.Action() {
		@Override
		public void execute() {
			loadPage();
		}
	};

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.results);
    Utils.attachActionbarListeners(findViewById(android.R.id.content), this);

    lm = new LoginManager(this);

    findViewById(R.id.first).setOnClickListener(listener);
    findViewById(R.id.previous).setOnClickListener(listener);
    findViewById(R.id.next).setOnClickListener(listener);
    findViewById(R.id.last).setOnClickListener(listener);

    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Takes the adapter from the clicked list and stores it back into the field.
        adapter = (ResultsAdapter) parent.getAdapter();
        Result res = adapter.getItem(position);

        //show ad
        Intent intent = new Intent(getApplicationContext(), AdViewActivity.class);
        intent.putExtra("json", res.json);
        intent.putExtra("CURRENT", "CURRENT");
        // REQUEST_VIEW is checked in onActivityResult; the list reloads only when the ad
        // view returns RESULT_OK.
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
		LoginTask loginTask = new LoginTask(this, null, false);
		loginTask.execute();
    }

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
             AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
             // Uses the adapter field, which loadPage sets once its task has finished.
             Result res = adapter.getItem(info.position);
             menu.setHeaderTitle(res.title);
             MenuInflater inflater = getMenuInflater();
             inflater.inflate(R.menu.current_ad_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuitem) {
        // Get the selected item out of the menu info
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuitem.getMenuInfo();
        final Result res = adapter.getItem(info.position);

        switch(menuitem.getItemId()) {
        case R.id.menu_edit:
            Intent intent = new Intent(getBaseContext(), InsertAdActivity.class);
			intent.putExtra("CATEGORY", res.catID);
			intent.putExtra("AD_JSON", res.json);
			// REQUEST_EDIT reloads the page on any result code the editor returns.
			startActivityForResult(intent, API.REQUEST_EDIT);
        	break;
        case R.id.menu_update:
        	// The ad id is formatted into the query string, e.g. id 42 gives action=update&ids=42.
        	DoActionTask updateAdTask = new DoActionTask(this, String.format("action=update&ids=%d", res.id), postExecuteAction);
    		updateAdTask.execute();
        	break;
        case R.id.menu_move:
        	// Moves the ad to the expired list, then reloads the current page to show the server's
        	// state.
        	DoActionTask moveAdTask = new DoActionTask(this, String.format("action=move&moveTo=expired&ids=%d", res.id), postExecuteAction);
        	moveAdTask.execute();
        	break;
        case R.id.menu_delete:
        	// The delete request is sent only from the confirmation dialog's click listener;
        	// choosing the menu item alone sends nothing.
        	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DoActionTask deleteAdTask = new DoActionTask(CurrentAdsActivity.this, String.format("action=delete&deleteFrom=records&ids=%d", res.id), CurrentAdsActivity.this.postExecuteAction);
					deleteAdTask.execute();								
				}
			};
        	Utils.showConfirmationDialog(this, res.title, getString(R.string.really_delete_ad), getString(R.string.ok), getString(R.string.cancel), listener);
        	break;
        }
        return false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Edits reload on any result code; a viewed ad reloads only on RESULT_OK, so a view closed
    	// with any other code leaves the list as it was.
    	if(requestCode == API.REQUEST_EDIT || (requestCode == API.REQUEST_VIEW && resultCode == RESULT_OK)) {
    		loadPage();
    	}
    };

  private void loadPage() {
	  // A new task per call, given the current page and the last known maxPage.
	  final ResultsLoadingTask task = new ResultsLoadingTask(this, findViewById(android.R.id.content), page, maxPage);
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
				// Reads page and the username when the task asks for JSON, fetching
				// API.COUNT_ON_PAGE ads for that page.
				return API.getActiveJson(page, API.COUNT_ON_PAGE, lm.username);
			}
	  };

      task.execute();
  }


  View.OnClickListener listener=new View.OnClickListener() {
	  public void onClick(View v) {
	    switch(v.getId()) {
	      case R.id.first:
	        // With page 3 and maxPage 5: first goes to 1, previous to 2, next to 4, last to 5; on
	        // page 1 first and previous do nothing, and on page 5 next and last do nothing.
	        if(page>1) {
	            page = 1;
	            loadPage();

	        }
	        break;
	      case R.id.previous:
	        if(page>1) {
	            page--;
	            loadPage();

	        }
	        break;
	      case R.id.next:
	              if(page<maxPage){
	                page++;
	                loadPage();

	              }
	         break;
	      case R.id.last:
	        if(page<maxPage) {
	          page = maxPage;
	          loadPage();

	        }
	        break;
	    }
	  }
  };
}
