/*
 * Shows a grid of ad categories and routes the user's choice according to the TARGET extra. The
 * grid adapter supplies each cell's icon and name from a fixed list of category ids, and a tap
 * reads the id back through getItemId. For the insert-ad and news targets the id is passed as the
 * CATEGORY extra to the next activity; otherwise the id itself becomes this activity's result code
 * and the activity closes. A login task runs on every resume.
 */
package eu.zenlera.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Utils;

public class CategoriesChooserActivity extends Activity {

	CatAdapter adapter;
	Class targetClass = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		API.Initialize();
		// Set before any choice is made, so leaving without tapping a cell returns RESULT_OK; a
		// tap in the no-target case replaces it with the category id.
		setResult(RESULT_OK);
		setContentView(R.layout.insert_ad_categories2);
		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);

		GridView g = (GridView) findViewById(R.id.grid);
		adapter = new CatAdapter(this);
		g.setAdapter(adapter);

		// A missing extra reads as 0; a value matching none of the three constants leaves
		// targetClass null, which behaves the same as the search-result target.
		int target = getIntent().getIntExtra("TARGET", 0);
		if (target == API.TARGET_INSERT_AD) {
			targetClass = InsertAdActivity.class;
		} else if (target == API.TARGET_NEWS) {
			targetClass = NewsActivity.class;
		} else if (target == API.TARGET_SEARCH_RESULT) {
			targetClass = null;
		}

		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getItemId returns the category id, not the position: position 2 maps to
				// catList[2], which is category 1.
				int cat = (int) adapter.getItemId(position);
				if (targetClass != null) {
					Intent intent = new Intent(getBaseContext(), targetClass);
					intent.putExtra("CATEGORY", cat);
					startActivity(intent);
				} else {
					// no target activity: return the chosen category to the caller
					setResult(cat);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		LoginTask loginTask = new LoginTask(this, null, true);
		loginTask.execute();
	}

	private class CatAdapter extends BaseAdapter {


		/**
		 * Display order of the grid; each entry is a category id, so position and id differ, e.g.
		 * position 3 shows category 17.
		 */
		int[] catList = new int[] {
				0, 2, 1, 17, 16, 10, 18, 3, 4, 5, 8, 6, 7, 21, 20, 19, 22, 9, 11, 12, 13, 14,
		};

		/**
		 * Maps a category id to its icon; each id from 0 to 22 has its own drawable.
		 */
		private int getDrawableId(int catId) {
			switch (catId) {
			case (0):
				return R.drawable.cat_00;
			case (1):
				return R.drawable.cat_01;
			case (2):
				return R.drawable.cat_02;
			case (3):
				return R.drawable.cat_03;
			case (4):
				return R.drawable.cat_04;
			case (5):
				return R.drawable.cat_05;
			case (6):
				return R.drawable.cat_06;
			case (7):
				return R.drawable.cat_07;
			case (8):
				return R.drawable.cat_08;
			case (9):
				return R.drawable.cat_09;
			case (10):
				return R.drawable.cat_10;
			case (11):
				return R.drawable.cat_11;
			case (12):
				return R.drawable.cat_12;
			case (13):
				return R.drawable.cat_13;
			case (14):
				return R.drawable.cat_14;
			case (15):
				return R.drawable.cat_15;
			case (16):
				return R.drawable.cat_16;
			case (17):
				return R.drawable.cat_17;
			case (18):
				return R.drawable.cat_18;
			case (19):
				return R.drawable.cat_19;
			case (20):
				return R.drawable.cat_20;
			case (21):
				return R.drawable.cat_21;
			case (22):
				return R.drawable.cat_22;
			}
			// This should never happen
			return -1;
		}

		// gets name based on category ID
		private String getName(int catId) {
			return API.category.get(catId);
		}

		private Context context;

		public CatAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return catList.length;
		}

		@Override
		public Object getItem(int position) {
			// Cells carry no item object; callers use getItemId to get the category.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return catList[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell and fills its image and text from the category id at
			// that position.
			View v = View.inflate(context, R.layout.cat_button, null);
			int catId = catList[position];
			((ImageView) v.findViewById(R.id.image)).setImageResource(getDrawableId(catId));
			((TextView) v.findViewById(R.id.text)).setText(getName(catId));
			return v;
		}
	}
}
