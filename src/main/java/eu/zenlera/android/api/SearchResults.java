/*
 * Parses one page of search results from the server's JSON into a list of Result objects, together
 * with the login status, total count and the query and page that were asked for.
 */
package eu.zenlera.android.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// search result page
// wrapper for json results
public class SearchResults {
	private SearchResults(String query,int page, int cntOnPage) {
		this.query = query;
		this.page = page;
		this.countOnPage = cntOnPage;
		this.results = new ArrayList<Result>();
	}
	
	/**
	 * Returns null if the text is not a JSON object, lacks "loginstatus", or holds a non-object
	 * element in "data"; each entry that lacks fields still appears, with valid set to false.
	 */
	public static SearchResults createFromJson(String json, String queryAsked, int page, int countOnPage) {
		SearchResults SR = new SearchResults(queryAsked,page,countOnPage);
		try {
			JSONObject jo = new JSONObject(json);
			SR.loginstatus = jo.getInt("loginstatus");
			SR.status = jo.optInt("status");
			SR.count = jo.optInt("count");
			
			JSONArray arr = jo.optJSONArray("data");
			// Without a data array the count is forced to 0, whatever the server reported.
			if(arr == null){
				SR.count = 0;
			}else{
				for (int i=0;i<arr.length();i++) {
					JSONObject el = arr.getJSONObject(i);
					Result res = new Result(el);
					SR.results.add(res);
				}
			}
			return SR;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public int loginstatus;
	public int status;
	public int count;
	public int page;
	public int countOnPage;
	public String query;
	public ArrayList<Result> results;
}
