/*
 * Shows a fixed list of sample search phrases. Tapping one records it in the saved search history
 * and runs it as a query in ResultsActivity.
 */
package eu.zenlera.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import eu.zenlera.android.api.SearchStackManager;
import eu.zenlera.android.api.Utils;

public class HowToSearchActivity extends ListActivity {
	
	SearchStackManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_search);
		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
		
		manager = new SearchStackManager(this);
		// The samples combine models, fuel, years, mileage and price limits in single lines of
		// free text.
		String[] searches = new String[]{"Audi A6 diesel 2005-2007 do 200tis km do 15tis eur", 
										 "Mondeo combi 2.0 tdci ghia",
										 "206 cc od 2002",
										 "auto od 150-200ps s abs, esp, posilnovac, tuning",
										 "e36 diesel do 5000eur",
										 "alu disky r14",
										 "e46 benzin do 200tis km",
										 "BMW X5 3.0 d Sport 2004-2010"
										 };
		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this, R.layout.suggestion_row_in_list);
		for (int i = 0; i < searches.length; i++) 
			searchAdapter.add(searches[i]);
	    setListAdapter(searchAdapter);
	    
	    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@SuppressWarnings("unchecked")
	    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            		ArrayAdapter<String> adapter = (ArrayAdapter<String>) parent.getAdapter();
            		String search = adapter.getItem(position);
            		// The phrase is pushed and saved before the results screen starts, so the
            		// history already holds it whatever happens there.
            		manager.push(search);
            		manager.save();
            		
            		Intent i = new Intent(getBaseContext(), ResultsActivity.class);
				    i.putExtra(ResultsActivity.QUERY, search);
				    startActivity(i);
	        	}
	    });
	 }
}
