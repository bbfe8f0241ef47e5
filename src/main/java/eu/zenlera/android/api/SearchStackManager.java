/*
 * Keeps a list of search strings, newest on top, at most 25 and without duplicates, stored in
 * private SharedPreferences. The constructor loads it, and push changes it only in memory, so save
 * must be called to persist it as COUNT plus one entry per index.
 */
package eu.zenlera.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Stack;

public class SearchStackManager 
{
	String SEARCHES = "SEARCHES";
	private Context context;
	public Stack<String> searches;
	final String COUNT = "COUNT";
	final int MAX_COUNT = 25; 
	
	public SearchStackManager(Context c)
	{
		context = c;
		load();
	}
	
	public void load()
	{
		SharedPreferences prefs = context.getSharedPreferences(SEARCHES, Context.MODE_PRIVATE);
		searches = new Stack<String>();
		
		int count = prefs.getInt(COUNT, 0);
		// Index 0 is pushed first, so the bottom of the stack is the oldest saved entry.
		for(int x = 0; x < count; x++)
			searches.push(prefs.getString(String.valueOf(x),""));
	}
	
	public void push(String search)
	{
		// A repeated search moves to the top instead of appearing twice.
		if(searches.contains(search))
			searches.remove(search);
		
		searches.push(search);
		
		// keep only the most recent ones, dropping the oldest at the bottom
		while(searches.size() > MAX_COUNT)
			searches.remove(0);
	}
	
	public void save()
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(SEARCHES,Context.MODE_PRIVATE).edit();
		// Clearing first removes the keys of a longer list saved earlier.
		editor.clear();
		
		int count = searches.size();
		editor.putInt(COUNT, count);
		for(int x=count-1; x>=0; x--)
			editor.putString(String.valueOf(x), searches.get(x));
		
		editor.commit();
	}
}
