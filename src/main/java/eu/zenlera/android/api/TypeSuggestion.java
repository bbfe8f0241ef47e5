/*
 * Holds one vehicle type's technical fields parsed from JSON and formats them as two display
 * lines, mapping numeric codes to text through API lookup tables. createListFromJson turns a JSON
 * array into a list and returns null if the text is not a valid array or any element is not an
 * object.
 */
package eu.zenlera.android.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeSuggestion {
	public int id;
	public String typetech;
	public int plustype;
	public int driveline;
	public int transmissiontype;
	public int fuel;
	public int volume;
	public int power;
	public int doors;
	static final String UNKNOWN = "neuvedené";
	
	/**
	 * Parse errors are printed and leave the remaining fields at 0 or null, so an entry is still
	 * created.
	 */
	private TypeSuggestion(JSONObject obj)
	{
		try {
			id = obj.getInt("id");
			typetech = obj.getString("typetech");
			plustype = obj.getInt("plustype");
			driveline = obj.getInt("driveline");
			transmissiontype = obj.getInt("transmissiontype");
			fuel = obj.getInt("fuel");
			volume = obj.getInt("volume");
			power = obj.getInt("power");
			doors = obj.getInt("doors");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getTopText()
	{
		// Volume and power are printed as integers, e.g. volume 1998 and power 110 end the line
		// with "1998 cm³, 110 kW".
		return String.format("%s, %s, %s, %d cm³, %d kW", 
				typetech, API.gearbox.get(transmissiontype), API.fuel.get(fuel), volume, power);
	}
	
	public String getBottomText()
	{
		// A doors code of 0 shows UNKNOWN instead of a table lookup.
		return String.format("Pohon: %s, %s", 
				API.drivetrain.get(driveline), (doors==0 ? UNKNOWN : API.door.get(doors)));
	}
	
	public static ArrayList<TypeSuggestion> createListFromJson(String s)
	{
		try {
			JSONArray ja = new JSONArray(s);
			ArrayList<TypeSuggestion> list= new ArrayList<TypeSuggestion>();
			for(int x=0; x<ja.length(); x++)
			{
				JSONObject obj = ja.getJSONObject(x);
				list.add(new TypeSuggestion(obj));
			}
			return list;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
