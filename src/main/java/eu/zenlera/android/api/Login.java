/*
 * Parses a login reply into loginstatus, status and the first error string. Missing numbers read
 * as 0, and a parse error leaves the initial values in place. isValid treats only loginstatus 1 as
 * a successful login.
 */
package eu.zenlera.android.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login
{
	public int loginstatus = 0, status = 0;
	public String error = null;
	public Login(String json)
	{
		try {
			JSONObject jobj = new JSONObject( json);
			loginstatus = jobj.optInt("loginstatus");
			status = jobj.optInt("status");
			JSONArray a = jobj.optJSONArray("error");
			if (a != null)
				error = a.optString(0);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}
	public boolean isValid()
	{
		return loginstatus == 1;
	}
}
