/*
 * Posts one action string to the server in the background behind a progress dialog, then reports
 * failure and runs an optional callback on the UI thread.
 */
package eu.zenlera.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Utils;

class DoActionTask extends AsyncTask<String, Integer, Integer> {
   	protected ProgressDialog dialog;
	private Context context;
	private String action;
	private Action onSuccess;
	private String title;

	public DoActionTask(Context context, String action, Action onSuccess) {
		this.context = context;
		this.action = action;
		this.onSuccess = onSuccess;
		this.title = context.getString(R.string.sending_wait);
	}
	
	public DoActionTask(Context context, String action, String title, Action onSuccess) {
		this.context = context;
		this.action = action;
		this.onSuccess = onSuccess;
		this.title = title;
	}
	
	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, context.getString(R.string.app_name),
				title);
	}

	@Override
	protected Integer doInBackground(String... params) {
		final String result = API.postAction(action);
		// A null reply counts as failure (0); any reply gives -1, the success code onPostExecute
		// checks.
		return (result == null) ? 0 : -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The callback runs after either outcome, before the dialog is dismissed.
		if (result != -1) {
			Utils.showErrorMsg(context, context.getString(R.string.error_send_generic));
		}
		if (onSuccess != null) {
			onSuccess.execute();
		}
		dialog.dismiss();
	}
	
	public interface Action {
		void execute();
	}
}
