/*
 * Holds one seller's contact and location details parsed from a JSON object, with helpers for the
 * country name and a one-line address.
 */
package eu.zenlera.android.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Seller 
{
	public String username;
	public String name,address;
	public String city;
	public int countryID, regionID;
	public String zip,tel;
	public String fax,mobile,email;
	public String url;
	public int sellerTypeID;
	public String note;
	public String icq;
	public String skype;
	public String tmobile, orange, o2, vodafone, ufon;
	public double longitude, latitude;
	public String date;
	/**
	 * Stays false unless every key parses; the first missing or mistyped key ends the constructor,
	 * leaving all later fields at their defaults.
	 */
	public boolean valid = false;
	
	public String getCountry() { return  API.country.get(countryID); }
	/**
	 * Joins address and city with a comma, e.g. "Main 1" and "Town" give "Main 1, Town".
	 */
	public String getAddressString() { return address+", "+city; }
	
	public Seller(JSONObject jo)
	{
		try {
			name = jo.getString("name");
			address = jo.getString("address");
			city = jo.getString("city");
			countryID = jo.getInt("country");
			regionID = jo.getInt("region");
			zip = jo.getString("zip");
			tel = jo.getString("tel");
			fax = jo.getString("fax");
			mobile = jo.getString("mobile");
			email = jo.getString("email");
			url = jo.getString("url");
			sellerTypeID = jo.getInt("type");
			note = jo.getString("note");
			icq = jo.getString("icq");
			skype = jo.getString("skype");
			tmobile = jo.getString("tmobile");
			orange = jo.getString("orange");
			o2 = jo.getString("o2");
			vodafone = jo.getString("vodafone");
			ufon = jo.getString("ufon");
			longitude = jo.getDouble("longitude");
			latitude = jo.getDouble("latitude");
			date = jo.getString("date");
			valid = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
