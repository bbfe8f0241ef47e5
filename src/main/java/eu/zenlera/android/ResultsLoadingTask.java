/*
 * Loads one page of search results off the main thread. onPreExecute shows a modal progress
 * dialog. doInBackground fetches JSON through the caller-supplied getJson action, parses it into
 * SearchResults and wraps the results in a new ResultsAdapter. onPostExecute dismisses the dialog,
 * reveals either the pager or the empty view inside the given view, and fills the page labels.
 * getAdapter, getMaxPage and the count are only updated once a load succeeds.
 */
package eu.zenlera.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.SearchResults;
import eu.zenlera.android.api.Utils;

public class ResultsLoadingTask extends AsyncTask<Integer, Integer, Integer>
{
	public static final int RESULT_OK = -1;
	public static final int RESULT_CANCELED = 0;
	
	protected ProgressDialog dialog;
	private Context context;
	private int page;	
	private ResultsAdapter adapter;
	private int maxPage;
	public View view;
	private int count;
	
	public ResultsAdapter getAdapter() { return adapter; }
	
	public ResultsLoadingTask(Context context, View view, int page, int maxPage)
	{
		this.context = context;
		this.view = view;
		this.page = page;	
		this.maxPage = maxPage;
	}
	
	public interface GetJsonAction {
		String execute();
	}
	/**
	 * This must be assigned before execute(), because doInBackground calls it without a null check
	 * on the worker thread.
	 */
	public GetJsonAction getJson;

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, context.getString(R.string.app_name), context.getString(R.string.loading_wait));
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		String json = getJson.execute();			
		if (json == null)
		{
			Log.d(API.TAG, "ResultsLoadingTask.getJson returned NULL");
			return RESULT_CANCELED;
		}
		
		SearchResults sr = SearchResults.createFromJson(json, null, page, API.COUNT_ON_PAGE);
		if (sr == null)
		{
			Log.d(API.TAG, "SearchResults.createFromJson returned NULL");
			return RESULT_CANCELED;
		}
		
		// Float division avoids integer truncation before rounding up. For example, with 45
		// results and 20 per page, ceil(2.25) gives 3 pages.
		maxPage = (int)Math.ceil((float)sr.count / API.COUNT_ON_PAGE);	
		count = sr.count;
		// A result set with zero items still reports one page, so callers never see a maximum page
		// of 0.
		if (maxPage == 0) maxPage = 1;
		
		adapter = new ResultsAdapter(
				context, 
				R.layout.result_row, 
				R.id.text, 
				sr.results);
		adapter.userAds = true;
		return RESULT_OK;
	}
	
	Utils.SimpleAction postExecute;
	@Override
	protected void onPostExecute(Integer result)
	{
		dialog.dismiss();
		// Both a null JSON string and a failed parse return RESULT_CANCELED, and both land in the
		// error branch below.
		if (result == RESULT_OK)
		{
			if (adapter != null)
			{
				if (adapter.getCount() > 0)
				{
					view.findViewById(R.id.pager).setVisibility(View.VISIBLE);	
				}
				else
				{
					view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				}
				
				((TextView)view.findViewById(R.id.page)).setText(String.format(context.getString(R.string.pageformat), page));
				((TextView)view.findViewById(R.id.page2)).setText(API.getPagerString(count, page));
				
				// This optional hook runs only after a successful load, once the pager and the
				// labels are already updated.
				if (postExecute != null) postExecute.execute();
			}	
		}
		else
		{
			Utils.showErrorMsg(context, context.getString(R.string.communication_error));
		}
	}

	public int getMaxPage() {
		return maxPage;
	}

}
