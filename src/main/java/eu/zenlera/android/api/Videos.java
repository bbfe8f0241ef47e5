/*
 * Parses a video list response: status codes, the first message of an error array when one is
 * present, and the strings under data.
 */
package eu.zenlera.android.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videos {
	public int loginstatus, status;
	public String error;
	public ArrayList<String> videoList;
	
	public Videos(String s)
	{
		try {
			JSONObject jo = new JSONObject(s);
			loginstatus = jo.optInt("loginstatus");
			status = jo.optInt("status");
			JSONArray ja = jo.optJSONArray("error");
			if(ja!=null) error = ja.optString(0);
			ja = jo.optJSONArray("data");
			// videoList stays null, not empty, when data is missing or is not an array.
			if(ja!=null)
			{
				videoList = new ArrayList<String>();
				for(int x=0;x<ja.length();x++)
					videoList.add(ja.getString(x));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
