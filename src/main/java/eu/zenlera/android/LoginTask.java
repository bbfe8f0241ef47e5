/*
 * Checks the stored credentials against the server in the background and reports one result code
 * to a callback: -1 for success, RESULT_EMPTY_LOGIN or RESULT_INVALID_LOGIN. A login within the
 * last minute, judged by Net.lastLoginMillis, is treated as still valid and skipped. The outcome
 * is also stored in Net.lastLoginSuccess, and an invalid password shows an error unless the caller
 * asked to ignore it.
 */
package eu.zenlera.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Login;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Net;
import eu.zenlera.android.api.Utils;

public class LoginTask extends AsyncTask<Integer, Integer, Integer> {

	public static final int RESULT_INVALID_LOGIN = 98;
	public static final int RESULT_EMPTY_LOGIN = 99;
	
	protected ProgressDialog dialog;
	private Context context;
	private PostLoginAction onSuccess;
	/**
	 * Set in onPreExecute and read in doInBackground, which runs after it.
	 */
	private boolean skip = false;
	private boolean ignoreInvalidPassword;
	
	public LoginTask(Context context, PostLoginAction onSuccess, boolean ignoreInvalidPassword) {
		this.context = context;
		this.onSuccess = onSuccess;
		this.ignoreInvalidPassword = ignoreInvalidPassword;
	}
	
	@Override
	protected void onPreExecute() {
		// For example, 30000 ms since the last login is below 60000, so skip is set; a value of 0
		// in Net.lastLoginMillis makes the difference far larger than the window.
		long timeout = 1000 * 60;
		long timeElapsedFromLastLogin = System.currentTimeMillis() - Net.lastLoginMillis;
		
		// Inside the window there is no request and no dialog. doInBackground then returns -1,
		// which counts as success. Without credentials there is no dialog either, and
		// doInBackground returns RESULT_EMPTY_LOGIN.
		if(timeElapsedFromLastLogin < timeout) 
			skip = true;
		else {
			LoginManager loginManager = new LoginManager(context);
			if (!loginManager.isEmpty())
			dialog = ProgressDialog.show(context, context.getString(R.string.app_name), 
				context.getString(R.string.logging_in));
		}
	}

	@Override
	protected Integer doInBackground(Integer... remaining) {
		if (skip) return -1;
		LoginManager loginManager = new LoginManager(context);
		if (loginManager.isEmpty()) {
			return RESULT_EMPTY_LOGIN;
		}
		final String result = API.login(loginManager.username, loginManager.password);
		// A null reply is reported as RESULT_EMPTY_LOGIN, which keeps the invalid-password message
		// from showing.
		if (result == null) {
			return RESULT_EMPTY_LOGIN;
		}
		Login login = new Login(result);
		return (login.isValid()) ? -1 : RESULT_INVALID_LOGIN;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (dialog != null) dialog.dismiss();
		if (result == -1) {
			Net.lastLoginSuccess = true;
		} else {
			Net.lastLoginSuccess = false;
		}
		// The callback runs before the error message, for every result code.
		if (onSuccess != null) onSuccess.execute(result);
		if (result != RESULT_EMPTY_LOGIN) {
			if (result == RESULT_INVALID_LOGIN && !ignoreInvalidPassword)
				Utils.showErrorMsg(context, context.getString(R.string.invalid_username_or_password));
		}
	}
	
	public interface PostLoginAction {
		void execute(int result);
	}

}
