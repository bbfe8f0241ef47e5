/*
 * Shows one classified ad. CreateTask parses the ad JSON passed in the starting intent off the UI
 * thread, and its onPostExecute then fills the vehicle tab through loadData, wires the buttons,
 * sets up the picture gallery and adds video buttons. LoadSellerTask fetches the seller details
 * separately, only when the seller tab is opened or the contact button is pressed, and stores them
 * in the shared seller field that other handlers check for null. The options menu depends on the
 * mode chosen from intent extras and sends server actions through DoActionTask. Tapping a callable
 * number stores it in numberToCall, asks for confirmation and then starts the call.
 */
package eu.zenlera.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.LoginManager;
import eu.zenlera.android.api.Net;
import eu.zenlera.android.api.Seller;
import eu.zenlera.android.api.TrackedTabActivity;
import eu.zenlera.android.api.TyreDiscInfo;
import eu.zenlera.android.api.Utils;
import eu.zenlera.android.api.Videos;
import eu.taltarix.gallery.GalleryActivity;
import eu.taltarix.gallery.ImageManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab activity with two tabs, ad details and seller; most of its state lives in the fields below,
 * which background tasks fill and click handlers read.
 */
public class AdViewActivity extends TrackedTabActivity {

	/**
	 * Parsed ad, set in CreateTask.doInBackground; every UI method and listener below reads it, so
	 * none of them may run before that task succeeds.
	 */
	private eu.zenlera.android.api.Result result;
	/**
	 * Null until LoadSellerTask parses the seller; handlers test it for null to decide whether to
	 * load it first.
	 */
	private Seller seller;
	/**
	 * Stays null when the ad has no videos or their JSON could not be fetched; addVideos then adds
	 * nothing.
	 */
	private Videos videos=null;

	/**
	 * Fetches the ad owner's seller record by result.user while a progress dialog is shown, fills
	 * the seller tab on success and then runs an optional follow-up action.
	 */
	class LoadSellerTask extends AsyncTask<Integer, Integer, Integer> {
		protected ProgressDialog dialog;

		private Context context;
		/**
		 * Optional callback, run in onPostExecute with the result code whether or not loading
		 * succeeded.
		 */
		private Utils.SimpleIntAction postAction;

		public LoadSellerTask(Context c) {
			context = c;

		}

		@Override
		protected void onPreExecute() {

			// Modal progress dialog, dismissed at the end of onPostExecute in both outcomes.
			dialog = ProgressDialog.show(context,
					context.getString(R.string.app_name),
					context.getString(R.string.loading_seller));
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultCode;

			// Network call on the background thread; a null reply counts as a failed fetch.
			String json = API.getSellerJson(result.user.trim());
			if (json == null) {
				resultCode = API.RESULT_DATA_FAIL;
			} else {
				// received data
				try {
					JSONObject jo = new JSONObject(json);
					// Only the first object of the data array is used, so the reply must hold at
					// least one seller; an empty array makes getJSONObject throw JSONException,
					// which reports failure.
					JSONArray ja = jo.getJSONArray("data");
					seller = new Seller(ja.getJSONObject(0));
					// -1 serves as the success code throughout this class; both onPostExecute
					// methods compare against it.
					resultCode = -1;
				} catch (JSONException e) {

					e.printStackTrace();
					resultCode = API.RESULT_DATA_FAIL;
				}
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {

			// Runs on the UI thread, so the seller written in doInBackground can be put into views
			// here.
			if (resultCode == -1) {
				loadSellerData();
			} else if (resultCode == API.RESULT_DATA_FAIL) {
				Utils.showErrorMsg(AdViewActivity.this, getString(R.string.error_load_seller));
			}
			// postAction runs before the dialog is dismissed and also after a failure, so
			// callbacks must check seller themselves.
			if(postAction!=null){
				postAction.execute(resultCode);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Feeds picture URLs to the Gallery; ImageManager loads each image, with a spinner placeholder
	 * and a fallback image.
	 */
	public class ImageAdapter extends BaseAdapter {

		private ArrayList<String> urls;
		public ImageManager manager;

		/**
		 * Must be called before the adapter is attached, since getCount and getItem dereference
		 * urls.
		 */
		public void setUrls(ArrayList<String> u) {
			urls = u;
		}

		public ImageAdapter(Context context) {
			manager = new ImageManager(context,
					R.drawable.spinner_large, R.drawable.noimg);
			manager.useDumbResample = true;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the list has no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view;
			// Reuses the recycled view the Gallery offers and inflates a new one only when none is
			// given.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = (ImageView) inflater.inflate(R.layout.image_in_gallery,
						parent, false);
			} else {
				view = (ImageView) convertView;
			}

			String url = urls.get(position);
			view.setTag(url); // for image manager
			manager.displayImage(url, view);

			return view;
		}

	}

	/**
	 * Linear scan; loadData uses it to test whether result.otherIDs holds 1, which adds the
	 * metallic text to the colour row.
	 */
	private boolean arrayContains(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value)
				return true;
		}
		return false;
	}

	/**
	 * Appends one two-column row: the label in normal text and the value in bold, both at size 14.
	 * A title of -1 gives an empty label, and any '*' in the label becomes a space, so "Brand*"
	 * shows as "Brand ".
	 */
	private void addBox(int title, String content, TableLayout tableBox) {

		int textSize = 14;

		TableRow tr = new TableRow(this);

		TextView textView = new TextView(this);
		textView.setText((title == -1 ? "" : getString(title)).replace('*',' '));
		textView.setTextSize(textSize);
		tr.addView(textView);

		textView = new TextView(this);
		textView.setText(content);
		textView.setTextSize(textSize);

		textView.setTypeface(null, Typeface.BOLD);

		tr.addView(textView);

		tableBox.addView(tr);
	}

	/**
	 * Fills the seller tab from seller, which must be non-null. The boolean passed with each
	 * contact field marks the numbers that become tappable to call; fax, e-mail, ICQ and Skype are
	 * only shown.
	 */
	private void loadSellerData() {

		setTextView(R.id.seller_name, seller.name);
		setTextView(R.id.seller_street, seller.address);
		setTextView(R.id.seller_city, seller.city);
		setTextView(R.id.seller_country, seller.getCountry());
		setTextView(R.id.seller_registered, getString(R.string.registered_from)
				+ " " + seller.date);
		
		setTextViewVisible(R.id.contact_landline, seller.tel, true);
		setTextViewVisible(R.id.contact_fax, seller.fax, false);
		setTextViewVisible(R.id.contact_tmobile, seller.tmobile , true);
		setTextViewVisible(R.id.contact_orange, seller.orange, true);
		setTextViewVisible(R.id.contact_o2, seller.o2, true);
		setTextViewVisible(R.id.contact_mobile, seller.mobile, true);
		setTextViewVisible(R.id.contact_vodafone, seller.vodafone, true);
		setTextViewVisible(R.id.contact_ufon, seller.ufon, true);
		setTextViewVisible(R.id.contact_email, seller.email, false);
		setTextViewVisible(R.id.contact_icq, seller.icq, false);
		setTextViewVisible(R.id.contact_skype, seller.skype, false);
		
	}

	/**
	 * Fills the vehicle tab from result. Technical rows are added only for non-empty or non-zero
	 * values, and the API.CATEGORY_PNEU_DISC category takes its own lookup branch. The ad's owner
	 * sees the payment link and view count, while anyone else sees their distance to the ad.
	 */
	private void loadData() {
		
		
		// Categories above 3 have no equipment or status section.
		if(result.catID>3){
			findViewById(R.id.equipment_box).setVisibility(View.GONE);
			findViewById(R.id.status_box).setVisibility(View.GONE);
		}

		
		setTextView(R.id.title, Html.fromHtml(result.title));
		setTextView(R.id.price, result.getLongPrice());
		setTextView(R.id.views, result.views + " " + getString(R.string.views));

		// The special price text and larger price size apply when any of the three flags is set.
		// Because of the else-if, the import colour wins over the leasing colour, and a price
		// flagged only isDph keeps its default colour.
		if (result.isDph || result.isImport || result.isLeasing) {
			setTextViewVisible(R.id.price_special, result.getSpecialText());
			((TextView) findViewById(R.id.price)).setTextSize(19);
			if (result.isImport) {
				int color = API.IMPORT_COLOR;
				setTextViewColor(R.id.price, color);
				setTextViewColor(R.id.price_special, color);
			} else if (result.isLeasing) {
				int color = API.LEASING_COLOR;
				setTextViewColor(R.id.price, color);
				setTextViewColor(R.id.price_special, color);
			}
		}
		
		
		
		
		// Rows are appended in the order of the calls below, which fixes their order on screen.
		TableLayout tableBox = (TableLayout) findViewById(R.id.technical_box);
		addBox(R.string.brand, result.brand, tableBox);
		// plustype is labelled as chassis or as plus type, depending on whether
		// API.categoryHasChassis holds for the category.
		if (result.plustype != null && result.plustype.length() != 0)
			addBox(API.categoryHasChassis(result.catID) ? R.string.chassis
					: R.string.plustype, result.plustype, tableBox);
		if (result.model.length() != 0)
			addBox(R.string.model, result.model, tableBox);
			
			
			// Category 13 reuses the generic fields as lookup keys. fuelID gives tyre type, volume
			// gives width, powerKw gives profile and modelYear gives diameter. For discs,
			// the texts discWidth and discEt give width and ET, and transmissionID gives diameter.
			if(result.catID==API.CATEGORY_PNEU_DISC){
				TyreDiscInfo tdinfo=new TyreDiscInfo(result.plusTypeID);
				if(tdinfo.collectTyres){
					addBox(R.string.tyretype, API.tyre.get(result.fuelID), tableBox);
					addBox(R.string.tyrewidth, API.tyrewidth.get(result.volume), tableBox);
					addBox(R.string.tyreprofile, API.tyreprofile.get(result.powerKw), tableBox);
					addBox(R.string.tyrediameter, API.tyrediameter.get(result.modelYear), tableBox);
					// A missing load or speed index falls back to a fixed placeholder text, and
					// both values share one row separated by a space; any exception just skips
					// that row.
					try{
						String zataz=API.pneuzataz.get(result.personID);
						String rychl=API.pneuindex.get(result.colorHex);
						if(zataz==null) zataz="Neuvedené";
						if(rychl==null) rychl="Neuvedené";
							addBox(R.string.pneuindexzataz, zataz +" "+rychl, tableBox);
					} catch (Exception e){
					}
				}
				if(tdinfo.collectDisc){
					addBox(R.string.discwidth, API.discwidth.get(result.discWidth), tableBox);
					addBox(R.string.discdiameter, API.discdiameter.get(result.transmissionID), tableBox);
					addBox(R.string.discpcd, result.modelmodel, tableBox);
					addBox(R.string.discet, API.discet.get(result.discEt), tableBox);
				}
			}
			else{
		
		// Everything from here to the brace before the notes line runs only for categories other
		// than API.CATEGORY_PNEU_DISC.
		if (API.hasOption(result.catID, "fuel"))
			addBox(R.string.fuel, result.fuel, tableBox);

		if (result.modelYear != 0)
			addBox(R.string.year, result.getYear(), tableBox);

		if (result.drivenKm != 0)
			addBox(R.string.km, result.drivenKm + " km", tableBox);

		if (result.volume != 0)
			addBox(R.string.displacement, result.volume + "cm³", tableBox);

		// Example: powerKw 100 gives "100  kW / " followed by result.powerPs() and " PS"; the
		// format keeps two spaces before kW.
		if (result.powerKw != 0)
			addBox(R.string.power, String.format("%d  kW / %d PS",
					result.powerKw, result.powerPs()), tableBox);

		if (result.personID != 0)
			addBox(R.string.people_count, String.valueOf(result.personID),
					tableBox);

		if (result.doorsID != 0)
			addBox(R.string.door, result.doors, tableBox);

		if (result.drivelineID != 0)
			addBox(R.string.drivetrain, result.driveline, tableBox);

		if (result.transmissionID != 0)
			addBox(R.string.transmission, result.transmission, tableBox);

		// Joins the colour name, taken when colorHex is non-empty, with the metallic text; with
		// the metallic flag but no colour name, the value starts with a space.
		String color = "";
		if (result.colorHex.length() != 0)
			color += result.color;
		if (arrayContains(result.otherIDs, 1))
			color += " " + getString(R.string.metallic);
		if (color.length() > 0)
			addBox(R.string.color, color, tableBox);
		
		
		// These four text blocks appear only when non-empty, and never for the tyre-and-disc
		// category.
		setTextViewVisible(R.id.comfort, result.comfort);
		setTextViewVisible(R.id.safety, result.safety);
		setTextViewVisible(R.id.other, result.other);
		setTextViewVisible(R.id.condition, result.condition);

			}
		// Notes are shown for every category.
		setTextViewVisible(R.id.notes, result.note);
		
		LoginManager lm = new LoginManager(this);
		// Compares the ad's user with the logged-in name held by LoginManager to choose between
		// the owner view and the buyer view.
		if (result.user.equals(lm.username)) {
			if (result.needsPayment()) {
				TextView pay_ad = (TextView) findViewById(R.id.pay_ad);
				pay_ad.setVisibility(View.VISIBLE);
				pay_ad.setText(String.format(
						getString(R.string.ad_charged_adview), result.id));
				pay_ad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Payment for this ad id is started by SMS through Utils.startSmsIntent.
						Utils.startSmsIntent(AdViewActivity.this, result.id);

					}
				});
			}

			findViewById(R.id.views).setVisibility(View.VISIBLE);
		} else {
			// can show distance
			if (API.location != null) {
				// Needs a known location in API.location; distanceTo returns metres, so 12345 m is
				// divided by 1000 and shown as 12.3 km with one decimal.
				TextView distanceTv = (TextView) findViewById(R.id.distance);
				distanceTv.setVisibility(View.VISIBLE);

				String format = "Vaša vzdialenosť: %1.1f km";

				Location carLocation = new Location("reverseGeocoded");
				carLocation.setLatitude(result.latitude);
				carLocation.setLongitude(result.longitude);

				float distance = API.location.distanceTo(carLocation);
				distanceTv.setText(String.format(format, distance / 1000));
			}
		}
	}

	private void setTextViewColor(int id, int color) {
		((TextView) findViewById(id)).setTextColor(color);
	}

	private void setTextView(int id, String string) {
		((TextView) findViewById(id)).setText(string);
	}

	/**
	 * This overload keeps the formatting that Html.fromHtml produced for the title.
	 */
	private void setTextView(int id, Spanned string) {
		((TextView) findViewById(id)).setText(string);
	}

	
	/**
	 * Sets the text and makes the view visible only for a non-empty string; an empty one leaves
	 * visibility as the layout set it. string must be non-null.
	 */
	private void setTextViewVisible(int id, String string) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(string);
		if (string.length() > 0)
			tv.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Works like the two-argument form; with call true, a non-empty number also becomes tappable
	 * and opens the confirmation from askToCall.
	 */
	private void setTextViewVisible(int id, String string, boolean call) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(string);
		if (string.length() > 0){
			tv.setVisibility(View.VISIBLE);
			if(call){
				tv.setClickable(true);
				tv.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						askToCall(string);
						
					} });
			}
		}
	}


	/**
	 * Select which menu onCreateOptionsMenu shows: none, the menu for a current ad or the one for
	 * an old ad.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_CURRENT = 1;
	private static final int MODE_OLD = 2;
	
	private int mode = MODE_NONE;

	/**
	 * Sets up the window and layout, picks the mode from the intent extras, builds the tabs and
	 * then starts CreateTask, which does the actual loading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requests dithering and a 32-bit RGBA window format for smoother colour gradients.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.adview);
		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
		// getExtras() must be non-null, since CreateTask also reads the "json" extra from it. When
		// both keys are present, OLD wins because it is checked second.
		if (getIntent().getExtras().containsKey("CURRENT")){
			mode = MODE_CURRENT;
		}
		if (getIntent().getExtras().containsKey("OLD")){
			mode = MODE_OLD;
		}

		// prepareTabs also installs the listener that loads the seller on a tab change.
		prepareTabs();

		scrollToTop();

		CreateTask task = new CreateTask(this);
		task.execute(new Integer[] {});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts a LoginTask with this activity, null and true on every return to the foreground,
		// not only after creation.
		LoginTask task = new LoginTask(this, null, true);
		task.execute(new Integer[] {});
		
	}
	
	private void scrollToTop(){
		
		final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
		// Posted so the scroll runs after layout, when the ScrollView has content to position.
		scroll.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});
	}

	private void prepareTabs() {

		TabHost mTabHost = getTabHost();

		Utils.addTab(this, mTabHost, R.id.tab_vehicle, "Karta");
		Utils.addTab(this, mTabHost, R.id.tab_seller, "Predajca");

		// Any tab change, including back to the vehicle tab, loads the seller while it is still
		// null; once it is loaded, switching tabs does nothing more.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (seller == null) {
					LoadSellerTask task = new LoadSellerTask(AdViewActivity.this);
					task.execute(new Integer[] {});
				}
			}
		});
	}

	
	
	/**
	 * Opens a plain-text share chooser; the share button fills the text with the ad id through
	 * share_template.
	 */
	public void share(String subject, String content) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent
				.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, content); 
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share)));
	}

	/**
	 * The message/rfc822 type narrows the chooser to e-mail apps, and the address goes in as a
	 * one-element array because EXTRA_EMAIL takes a String array.
	 */
	public void startEmailIntent(Context context, String email,
			String subject, String content) {
		String[] TO = { email };

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);

		context.startActivity(Intent.createChooser(emailIntent,
				getString(R.string.send_mail)));
	}

	/**
	 * Needs the seller to be loaded, since the recipient is seller.email.
	 */
	private void contactSeller() {
		startEmailIntent(this, seller.email,
				getString(R.string.contact_seller_subject), String.format(
						getString(R.string.contact_seller_template), result.id));
	}

	/**
	 * Wires the action buttons of the vehicle tab; each handler reads result, so this runs only
	 * after CreateTask has parsed it.
	 */
	private void addButtonListeners() {

		findViewById(R.id.contact).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When the seller is not yet known, it is loaded first and the e-mail
						// starts from postAction once loading succeeds.
						if (seller == null) {
							LoadSellerTask task = new LoadSellerTask(
									AdViewActivity.this);
							task.postAction = new Utils.SimpleIntAction() {
								
								@Override
								public void execute(int result) {
									// seller stays null when loading failed
									if (seller != null) {
										contactSeller();
									}
									
								}
							};
							task.execute(new Integer[] {});
						} else {
							contactSeller();
						}
					}
				});

		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(getString(R.string.app_name),
						String.format(getString(R.string.share_template), result.id));
			}
		});

		findViewById(R.id.find_on_map).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getBaseContext(),
								MapViewActivity.class);
						i.putExtra("LONGITUDE", result.longitude);
						i.putExtra("LATITUDE", result.latitude);

						// The address is passed only if the seller was already loaded; the map
						// always gets the ad coordinates.
						if (seller != null) {
							i.putExtra("ADDRESS", seller.getAddressString());
						}

						startActivity(i);
					}
				});

		// The thumbnail opens the first picture, zoomable.
		findViewById(R.id.thumb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), ImageViewActivity.class);
				// Picture indexes start at 1, as in setupGallery.
				i.putExtra(ImageViewActivity.IMAGE_URL, result.getLargeImageUrl(1));
				startActivity(i);
			}
		});

		// The report button e-mails a fixed address, with the ad id filled into
		// alert_admin_template.
		findViewById(R.id.alert_admin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startEmailIntent(
								AdViewActivity.this,
								"info@carmarket.example",
								getString(R.string.alert_admin_subject),
								String.format(
										getString(R.string.alert_admin_template),
										result.id));
					}
				});
	}

	/**
	 * Connects the Gallery to the ad pictures; tapping one opens GalleryActivity at that picture
	 * with every large and thumbnail URL.
	 */
	private void setupGallery() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// Gallery positions start at 0 and picture indexes at 1, so position 0 opens
				// picture 1; with pics 3, both arrays hold the URLs for indexes 1, 2 and 3.
				int current = position + 1;
				int count = result.pics;
				String bigurl[] = new String[count];
				String thumburl[] = new String[count];

				for (int i = 0; i < count; i++) {
					bigurl[i] = result.getLargeImageUrl(i + 1);
					thumburl[i] = result.getThumbByIndex(i + 1);
				}

				Intent intent = new Intent(getBaseContext(),
						GalleryActivity.class);
				intent.putExtra("CURRENT_PIC", current);
				intent.putExtra("PICTURE_COUNT", count);
				intent.putExtra("BIG_URLS", bigurl);
				intent.putExtra("THUMB_URLS", thumburl);

				startActivity(intent);
			}
		});
		ImageAdapter imageAdapter = new ImageAdapter(this);
		imageAdapter.setUrls(result.getGalleryUrls());

		gallery.setAdapter(imageAdapter);
	}

	/**
	 * Returning false shows no menu when the activity was started without CURRENT or OLD.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mode==MODE_CURRENT){
			getMenuInflater().inflate(R.menu.adview_current_menu, menu);
		} 
		else if(mode==MODE_OLD){
			getMenuInflater().inflate(R.menu.adview_old_menu, menu);
		} else{
			return false;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local boolean hides the result field, so the cases below reach the ad through
		// this.result.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_edit:
			Intent intent = new Intent(getBaseContext(), InsertAdActivity.class);
			intent.putExtra("CATEGORY", this.result.catID);
			intent.putExtra("AD_JSON", this.result.json);
			startActivityForResult(intent, API.REQUEST_EDIT);
			break;
		case R.id.menu_update:
			// Update passes no follow-up action; the two move actions close this screen through
			// onMoveSuccess.
			DoActionTask task = new DoActionTask(this, 
					String.format("action=update&ids=%d",
							this.result.id), null);	
			task.execute(new String[]{});
			break;
		case R.id.menu_move_to_old:
			task=new DoActionTask(this, 
					String.format("action=move&moveTo=expired&ids=%d",this.result.id),
					onMoveSuccess);	
			task.execute(new String[]{});
			break;
		case R.id.menu_move_to_current:
			task=new DoActionTask(this, 
					String.format("action=move&moveTo=records&ids=%d",this.result.id),
					onMoveSuccess);
			task.execute(new String[]{});
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Shared by both move actions: it reports RESULT_OK to the caller and finishes this activity.
	 */
	private DoActionTask.Action onMoveSuccess=new DoActionTask.Action() {

		@Override
		public void execute() {
			
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful edit, returns to DashboardActivity; FLAG_ACTIVITY_CLEAR_TOP closes
		// the activities above an existing dashboard in the task, this one included.
		if (requestCode == API.REQUEST_EDIT && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Parses the ad from the "json" intent extra, reports the view, and downloads the thumbnail
	 * and video list off the UI thread; onPostExecute then builds the screen.
	 */
	class CreateTask extends AsyncTask<Integer, Integer, Integer> {
		protected ProgressDialog dialog;
		final int SHOWVIEW = 1;
		private Bitmap thumb;

		private Context context;

		public CreateTask(Context c) {
			context = c;

		}

		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(context,
					context.getString(R.string.app_name),
					context.getString(R.string.loading_ad));
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultCode;

			// The whole ad arrives in the intent; only the thumbnail and the video list come from
			// the network here.
			String json = getIntent().getExtras().getString("json");
			try {
				JSONObject jo = new JSONObject(json);
				result = new eu.zenlera.android.api.Result(jo);
				result.fillAllData();
				
				// Reporting the product view is best-effort: any exception is logged and loading
				// continues.
				try {
					Log.d(API.TAG,
							"Welvolia reporting product view id:"
									+ result.id);
					WelvoliaTools.reportProductView(
							AdViewActivity.this, String.valueOf(result.id));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure returns at once, so result stays unset and nothing is
				// downloaded.
				return API.RESULT_DATA_FAIL;
			}

			if (result == null) {
				resultCode=API.RESULT_DATA_FAIL;
			} else {
				// The thumbnail is fetched here and set on the UI thread later; a null bitmap
				// leaves the thumb view as it is.
				thumb = Net
						.getBitmapSimple(result.getThumbUrl());

				if (result.videos > 0) {
					
					// The video list is requested only when the ad reports at least one video.
					loadVideos();
					
				}
				resultCode=-1;
			}
			return resultCode;
		}
		
		private void loadVideos(){
			String json = API.getVideos(result.id);
			if (json != null) {
				videos = new Videos(json);
			}
		}

		@Override
		protected void onPostExecute(Integer resultCode) {

			// Order matters: loadData fills the views first, then listeners and the gallery are
			// attached, all on the UI thread after result exists.
			if (resultCode == -1) {
				
				
				loadData();
				addButtonListeners();
				setupGallery();

				if (thumb != null)
					((ImageView) findViewById(R.id.thumb))
							.setImageBitmap(thumb);

				// The map button is removed when the ad has no usable coordinates.
				if (!result.HasValidCoordinates())
					findViewById(R.id.find_on_map).setVisibility(View.GONE);
				
				
				
				// A missing extra defaults to WATCH_CHECKBOX_HIDE; any other value shows the watch
				// button.
				int watchCheckboxStatus=getIntent().getIntExtra("SHOW_WATCH_CHECKBOX", API.WATCH_CHECKBOX_HIDE);
				//0 not show
				if(watchCheckboxStatus!=API.WATCH_CHECKBOX_HIDE){
					
					ImageButton ib=(ImageButton)findViewById(R.id.watch);
					ib.setVisibility(View.VISIBLE);
					ib.setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							Utils.showEditBoxDialog(AdViewActivity.this, 
									getString(R.string.enter_watch_comment), 
									"msg", 
									getString(R.string.watch), 
									getString(R.string.cancel), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The edit field is found by android.R.id.edit inside the
									// dialog built by Utils.showEditBoxDialog.
									EditText et=(EditText)((AlertDialog)dialog).findViewById(android.R.id.edit);
									String note=et.getText().toString();
									
									// The note is URL-encoded because it goes into the query
									// string; on success the watch button becomes INVISIBLE, which
									// keeps its space in the layout.
									DoActionTask task = new DoActionTask(AdViewActivity.this, 
											String.format("action=addtowatch&ids=%d&note=%s",
													result.id,URLEncoder.encode(note)), new DoActionTask.Action() {
														@Override
														public void execute() {
															findViewById(R.id.watch).setVisibility(View.INVISIBLE);
														}
													});	
									task.execute(new String[]{});
									
									
									
								}
							});
							
						} });
					
					
				}
				
				// addVideos adds nothing if the video request failed and videos stayed null.
				if(result.videos>0){
					addVideos();
				}
				
				if (result.pics == 0) {
					findViewById(R.id.gallery_box)
							.setVisibility(View.GONE);
				}
				// Dismissed only after all views are filled; the failure branch below dismisses it
				// too.
				dialog.dismiss();
				
			} else if (resultCode == API.RESULT_DATA_FAIL) {
				dialog.dismiss();
				Utils.showErrorMsg(AdViewActivity.this,
						getString(R.string.error_load_ad));	
			}

			
		}
	}
	
	
	/**
	 * Adds one button per video, labelled "Video 1" upward; each button keeps its URI in its tag,
	 * so the click code opens whichever URI the tapped view carries.
	 */
	private void addVideos() {

		if (videos != null) {
			LinearLayout videoBox = (LinearLayout) findViewById(R.id.video_box);

			for (int i = 0; i < videos.videoList.size(); i++) {

				Button b = new Button(this);
				b.setText("Video "+(i+1));
				
				b.setTag(Uri.parse(API.getYoutubeUrl(videos.videoList
						.get(i))));

				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, 
								((Uri) v.getTag())));
					}
				});

				b.setHeight(40);
				b.setWidth(100);
				b.setTextSize(18);

				videoBox.addView(b);

			}
			findViewById(R.id.video_box).setVisibility(View.VISIBLE);
			
		}
	}
	
	
	/**
	 * One listener serves both buttons of the call dialog; it reads numberToCall, so askToCall
	 * must set that field before showing the dialog.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	            //Yes button clicked
	        	doCall(numberToCall);
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	        	dialog.dismiss();
	            break;
	        }
	    }
	};
	
	/**
	 * Number chosen by the latest askToCall; only the most recent one is kept.
	 */
	String numberToCall=null;
	
	/**
	 * Stores the number first, then shows a yes/no dialog with the number inserted into the
	 * really_call text.
	 */
	private void askToCall(String phoneNumber){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		numberToCall=phoneNumber;
		builder.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.app_name)
				.setMessage(
						String.format(getString(R.string.really_call),
								phoneNumber))
								.setPositiveButton(android.R.string.yes, dialogClickListener)
				.setNegativeButton(android.R.string.no, dialogClickListener).show();
	}
	
	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, and needs the CALL_PHONE
	 * permission.
	 */
	private void doCall(String phoneNumber){
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+phoneNumber));
		startActivity(callIntent);
	}

}
