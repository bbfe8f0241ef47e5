/*
 * Lets the user pick one type suggestion for a model and returns it to the caller. The model id
 * comes from the "MODELID" extra and defaults to 0. LoadTask fetches the matching types in the
 * background, builds a TypeAdapter and attaches it on the UI thread. A tap stores the chosen
 * suggestion in a static field, sets RESULT_OK and finishes, and the caller then reads it through
 * getSuggestion. Because the field is static, it keeps the last pick until another pick replaces
 * it.
 */
package eu.zenlera.android;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.TypeSuggestion;
import eu.zenlera.android.api.Utils;

import java.util.ArrayList;
import java.util.List;

public class PickTypeActivity extends ListActivity {

	/**
	 * Static so it outlives this activity instance, which is finished right after the pick.
	 */
	private static TypeSuggestion suggestion;
	private TypeAdapter adapter;
	private ArrayList<TypeSuggestion> suggestions;
	private int modelid;

	public static TypeSuggestion getSuggestion() {
		return suggestion;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.type_picker);
		
		modelid = getIntent().getIntExtra("MODELID", 0);

		ListView list = getListView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				TypeAdapter adapter = ((TypeAdapter) parent.getAdapter());
				TypeSuggestion item = adapter.getItem(pos);
				PickTypeActivity.suggestion = item;
				// Only a tap sets RESULT_OK. Leaving any other way keeps the default cancelled
				// result.
				setResult(RESULT_OK);
				finish();
			}
		});

		LoadTask loadTask = new LoadTask(this);
		loadTask.execute();
	}

	private class LoadTask extends AsyncTask<Integer, Integer, Integer> {

		private ProgressDialog dialog;
		private Context context;

		public LoadTask(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, context.getString(R.string.app_name), context.getString(R.string.loading_wait));
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			try {
				suggestions = TypeSuggestion.createListFromJson(API.getTypesJson(modelid));
				// A null list is turned into an exception, so it takes the same RESULT_DATA_FAIL
				// path as a failed fetch or parse.
				if (suggestions == null)
					throw new Exception("null suggestions @ PickTypeActivity");

				adapter = new TypeAdapter(PickTypeActivity.this, R.layout.type_suggestion_row, 0, suggestions);
				return -1;
			} catch (Exception e) {
				e.printStackTrace();
				return API.RESULT_DATA_FAIL;
			}
		}

		protected void onPostExecute(Integer result) {
			if (result == -1) {
				setListAdapter(adapter);
			} else if (result == API.RESULT_DATA_FAIL) {
				Utils.showErrorMsg(PickTypeActivity.this, getString(R.string.error_load_generic));
			}
			// The dialog is dismissed on both outcomes, after the adapter or the error message has
			// been set.
			dialog.dismiss();
		}
	}

	private class TypeAdapter extends ArrayAdapter<TypeSuggestion> {

		private int resource;
		private List<TypeSuggestion> items;
		private Context context;

		public TypeAdapter(Context context, int resource, int textViewResourceId, List<TypeSuggestion> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
			this.resource = resource;
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row keeps its inflated layout, and only its two texts are rewritten for
			// the new position.
			if (convertView == null)
				convertView = View.inflate(context, resource, null);
			TypeSuggestion item = items.get(position);
			TextView tv_top, tv_bottom;

			tv_top = (TextView) convertView.findViewById(R.id.text_top);
			tv_bottom = (TextView) convertView.findViewById(R.id.text_bottom);

			tv_top.setText(item.getTopText());
			tv_bottom.setText(item.getBottomText());

			return convertView;
		}

	}
}
