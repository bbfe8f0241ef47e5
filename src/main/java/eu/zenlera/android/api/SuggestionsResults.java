/*
 * Parses a suggestions response: status codes, a list of suggestion and count pairs under
 * data.suggestions, and the optional data.what object. createFromJson returns null when the
 * top-level keys or any listed suggestion cannot be read.
 */
package eu.zenlera.android.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionsResults 
{
	public int loginstatus;
	public int status;
	public JSONObject what;
	public ArrayList<Suggestion> suggestions= new ArrayList<Suggestion>();
	public String[] checks;
	public int count;
	
	private SuggestionsResults() {}
	
	public static SuggestionsResults createFromJson(String s)
	{
		SuggestionsResults sr = new SuggestionsResults();
		try {
			JSONObject jo = new JSONObject(s);
			
			sr.loginstatus = jo.getInt("loginstatus");
			sr.status = jo.getInt("status");
			
			JSONObject data = jo.getJSONObject("data");
			JSONArray ja = data.optJSONArray("suggestions");
			
			// A missing or non-array suggestions key leaves the list empty instead of failing.
			if(ja!=null)
				for(int x=0; x<ja.length(); x++)
				{
					JSONObject suggestion = ja.getJSONObject(x);
					sr.suggestions.add(new Suggestion(suggestion.getString("suggestion"),suggestion.getInt("count")));
				}
			sr.what = data.optJSONObject("what");
			return sr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
