/*
 * Parses a JSON reply into integer status, login, charge and data fields plus the first error
 * message. optInt turns missing fields into 0. Any exception during parsing is printed and leaves
 * the fields at their defaults, so callers see zeros and a null error.
 */
package eu.zenlera.android.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsertAdResponse {

	public int data;
	public int status;
	public int loginstatus;
	public int chargestatus;
	public String error;
	
	public InsertAdResponse(String json)
	{
		try {
			JSONObject jobj = new JSONObject( json);
			loginstatus = jobj.optInt("loginstatus");
			status = jobj.optInt("status");
			chargestatus = jobj.optInt("chargestatus");
			data = jobj.optInt("data");
			JSONArray a = jobj.optJSONArray("error");
			// Only the first entry of the error array is kept, and an empty array gives an empty
			// string.
			if (a != null)
				error = a.optString(0);
		} catch (Exception e) {			
			e.printStackTrace();
		}		
	}
	
	/**
	 * A reply counts as charged only when chargestatus is exactly 1, so a missing field means not
	 * charged.
	 */
	public boolean isCharged()
	{
		return chargestatus == 1;
	}

}
