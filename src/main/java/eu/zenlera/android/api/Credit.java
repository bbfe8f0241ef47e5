/*
 * Parses a JSON reply into the credit amount read from its data object. A missing credit field
 * gives 0. Malformed JSON or a missing data object prints the stack trace and also leaves credit
 * at 0.
 */
package eu.zenlera.android.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Credit {

	public double credit;
	
	public Credit(String json)
	{
		try {
			JSONObject jrep = new JSONObject(json);
			JSONObject jdata = jrep.getJSONObject("data");
			credit = jdata.optDouble("credit", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

}
