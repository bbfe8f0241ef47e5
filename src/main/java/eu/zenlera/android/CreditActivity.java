/*
 * Shows the logged-in user's credit. A DoActionTask sends the credit action for the current
 * username with a loading message, and its action fetches the credit JSON, parses it into a Credit
 * and writes the amount into the your_credit view using the your_credit format string.
 */
package eu.zenlera.android;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Credit;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Utils;

public class CreditActivity extends TrackedActivity  {

  public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit);
        Utils.attachActionbarListeners(findViewById(android.R.id.content), this);

        final LoginManager lm = new LoginManager(this);
        DoActionTask task = new DoActionTask(this,"action=credit&user=" + lm.getUsername(), getString(R.string.loading_wait), new DoActionTask.Action() {
						public void execute() {
							String json = API.getCreditJson(lm.getUsername());
							// With no response a communication error is shown and the text view
							// keeps its previous text.
							if(json == null) {
								Utils.showErrorMsg(CreditActivity.this, R.string.communication_error);
								return;
							}
							Credit cr = new Credit(json);
							double credit = cr.credit;
							// With an empty username the displayed credit is forced to 0, whatever
							// the server returned.
							if(lm.getUsername().length() == 0)
								credit = 0;
							((TextView)findViewById(R.id.your_credit)).setText(String.format(getString(R.string.your_credit), credit));

						}
					});
        task.execute();

  }
}
