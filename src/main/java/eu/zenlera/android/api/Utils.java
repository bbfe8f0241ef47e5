/*
 * Static helpers with no shared state: each call builds its own dialogs, intents and formats. The
 * showErrorMsg overloads all end in one private method. The title is the error string for the
 * message-only forms, the app name when an action is passed, or the given title.
 */
package eu.zenlera.android.api;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import eu.zenlera.android.DashboardActivity;
import eu.zenlera.android.R;
import eu.zenlera.android.SearchActivity;

/**
 * Helpers the screens share: the action bar, message and input dialogs, tabs, the SMS payment and
 * the formats of prices and dates.
 */
public class Utils {

	public interface SimpleAction {
		void execute();
	}

	public interface SimpleIntAction {
		void execute(int result);
	}

	/**
	 * Wires the action bar's home and search buttons, where the screen's layout has them.
	 */
	public static void attachActionbarListeners(View root, final Activity activity) {
		View home = root.findViewById(R.id.action_home);
		if (home != null) {
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(activity, DashboardActivity.class);
					// CLEAR_TOP closes the screens above a dashboard already in the stack instead
					// of stacking another dashboard on top.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(i);
				}
			});
		}
		View search = root.findViewById(R.id.action_search);
		if (search != null) {
			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, SearchActivity.class));
				}
			});
		}
	}

	public static void showErrorMsg(Context context, String msg) {
		showErrorMsg(context, context.getString(R.string.error), msg, null);
	}

	public static void showErrorMsg(Context context, int msgId) {
		showErrorMsg(context, context.getString(msgId));
	}

	public static void showErrorMsg(Context context, int msgId, SimpleAction onOk) {
		showErrorMsg(context, context.getString(msgId), onOk);
	}

	public static void showErrorMsg(Context context, String msg, SimpleAction onOk) {
		showErrorMsg(context, context.getString(R.string.app_name), msg, onOk);
	}

	public static void showErrorMsg(Context context, String title, String msg) {
		showErrorMsg(context, title, msg, null);
	}

	private static void showErrorMsg(Context context, String title, String msg, final SimpleAction onOk) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Dismisses first, so onOk runs after the dialog is gone.
					dialog.dismiss();
					if (onOk != null)
						onOk.execute();
				}
			})
			.show();
	}

	public static void showConfirmationDialog(Context context, String title, String msg, String ok, String cancel,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(ok, onOk)
			.setNegativeButton(cancel, null)
			.show();
	}

	/**
	 * A dialog with one edit box, whose id is android.R.id.edit, for onOk to read.
	 */
	public static void showEditBoxDialog(Activity activity, String title, String msg, String ok, String cancel,
			DialogInterface.OnClickListener onOk) {
		EditText edit = new EditText(activity);
		edit.setId(android.R.id.edit);
		edit.setHint(msg);
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setView(edit)
			.setPositiveButton(ok, onOk)
			.setNegativeButton(cancel, null)
			.show();
	}

	/**
	 * Adds a tab showing the view contentId, with the tabs_bg indicator carrying the label.
	 */
	public static void addTab(Activity activity, TabHost tabHost, int contentId, String label) {
		View indicator = View.inflate(activity, R.layout.tabs_bg, null);
		((TextView) indicator.findViewById(R.id.tabsText)).setText(label);
		// The label also serves as the tab's tag.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(indicator).setContent(contentId));
	}

	/**
	 * Opens the SMS app with the text that pays for the ad id.
	 */
	public static void startSmsIntent(Context context, int id) {
		// The smsto: address is empty, so the user picks the recipient; the body is AUT followed
		// by the ad id, for example AUT 42.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		i.putExtra("sms_body", String.format("AUT %d", id));
		context.startActivity(i);
	}

	/**
	 * "1,5,7" gives {1, 5, 7}; an empty string gives an empty array.
	 */
	public static int[] intArrayFromCommaSeparatedString(String s) {
		List<Integer> list = new ArrayList<Integer>();
		// Blank parts are skipped and the rest trimmed: ' 1, ,2' gives {1, 2}. A part that is not
		// a number throws NumberFormatException.
		for (String part : s.split(",")) {
			if (part.trim().length() > 0)
				list.add(Integer.parseInt(part.trim()));
		}
		int[] res = new int[list.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = list.get(i);
		return res;
	}

	/**
	 * Whole amounts with the currency sign ¤, which the caller replaces by the ad's currency.
	 */
	public static NumberFormat getCurrencyFormat() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("sk", "SK"));
		symbols.setCurrencySymbol("¤");
		// Spaces group the thousands and no decimals are shown: 1234567 gives 1 234 567 ¤, and
		// 1234.6 rounds to 1 235 ¤.
		symbols.setGroupingSeparator(' ');
		return new DecimalFormat("#,##0 ¤", symbols);
	}

	public static SimpleDateFormat getDateTimeFormat() {
		// Day and month without leading zeros, then 24-hour time; each call returns a new
		// instance, so none is shared between threads.
		return new SimpleDateFormat("d.M.yyyy HH:mm", new Locale("sk", "SK"));
	}

	public static String join(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			// A separator goes only before entries added after the buffer became non-empty, so
			// leading empty strings add nothing: "", a, b joined with a comma give a,b. An empty
			// list gives an empty string.
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(s);
		}
		return sb.toString();
	}
}
