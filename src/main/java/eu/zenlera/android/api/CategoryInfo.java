/*
 * Holds a category's name, numeric id and named sections of string arrays. The LinkedHashMap keeps
 * the sections in insertion order, and hasSection is a plain key test.
 */
package eu.zenlera.android.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CategoryInfo {
	

	public boolean hasSection(String section)
	{
		return items.containsKey(section);
	}
	
	public String name;
	public int categoryID;
	public HashMap<String, String[]> items = new LinkedHashMap<String, String[]>();
}
