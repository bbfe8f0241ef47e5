/*
 * Builds and submits the form that inserts a new classified ad, or edits an existing one, in a
 * chosen category. The screen has a media tab for photos and videos and a data tab of
 * category-specific fields. onCreate reads the category and an optional ad as JSON, then
 * CreateTask inflates the layout and loads the brand and plus-type lists on a worker thread; its
 * onPostExecute builds the tabs, fills the fields from the ad in edit mode and attaches listeners.
 * Which fields appear, what their spinners hold and what gets sent all come from API.sections and
 * the category's CategoryInfo, with item names turned into view ids by API.getIdFromString.
 * sendButtonAction reads the form back into a Multipart, and PostMultipartTask posts it with
 * upload progress. The flags loading, forcedBrand and doNotJump keep listeners from reacting while
 * the code fills the form itself.
 */
package eu.zenlera.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.CategoryInfo;
import eu.zenlera.android.api.CountingMultipartEntity;
import eu.zenlera.android.api.FileItem;
import eu.zenlera.android.api.InsertAdResponse;
import eu.zenlera.android.api.Multipart;
import eu.zenlera.android.api.Net;
import eu.zenlera.android.api.SpinnerInfo;
import eu.zenlera.android.api.TrackedTabActivity;
import eu.zenlera.android.api.TypeSuggestion;
import eu.zenlera.android.api.Utils;
import eu.taltarix.gallery.ImageManager;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TrackedTabActivity, whose getTabHost supplies the two tabs added in prepareTabs.
 */
public class InsertAdActivity extends TrackedTabActivity {

	/**
	 * Tab indexes follow the order in which prepareTabs adds the tabs: media first, then data.
	 */
	private static final int TAB_MEDIA = 0;
	private static final int TAB_DATA = 1;
	
	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	protected static final int ACTIVITY_SELECT_IMAGE = 1;
	protected static final int ACTIVITY_SELECT_VIDEO = 2;
	protected static final int ACTIVITY_SHOOT_IMAGE = 3;
	protected static final int ACTIVITY_SHOOT_VIDEO = 4;	
	protected static final int ACTIVITY_PICK_COLOR = 5;	
	protected static final int ACTIVITY_PICK_TYPE = 6;
	
	/**
	 * Dialog id given to showDialog by the add button; onCreateDialog builds the icon menu for it.
	 */
	private static final int CONTEXT_MENU_ID = 1;
	
	/**
	 * Files to upload, in the order they were added. FilesAdapter is built on this list, so a
	 * delete through the adapter also removes the item from what sendButtonAction attaches.
	 */
	private ArrayList<FileItem> fileItems;
	private IconContextMenu iconContextMenu;
	/**
	 * Mirrors the leasing checkbox. The leasing and import listeners disable each other, and
	 * getExtraOptions checks leasing before import.
	 */
	private boolean isLeasing;
	private boolean isImport;
	/**
	 * Target file for a camera shot, chosen before the camera starts. It is kept in the saved
	 * state so that the result can still be matched to the file after the screen is recreated.
	 */
	private Uri tempImageNameUri;	
	/**
	 * Category from the CATEGORY extra; it selects the CategoryInfo, the brand and plus-type lists
	 * and several category-specific branches.
	 */
	private int categoryID;	
	/**
	 * Set from the ad in edit mode or by the plus-type spinner in the tyre and disc category; it
	 * decides which tyre and disc boxes are shown and sent.
	 */
	private int plusTypeID;
	
	/**
	 * Brand whose models are loaded. It comes from the ad in edit mode or from the brand spinner
	 * listener, which treats -1 as no brand. loadModelsSynchronously skips 0.
	 */
	private int brandID;
	/**
	 * Id-to-display-text maps for the brand, model and plus-type spinners. brands and plustypes
	 * are filled by CreateTask; models is reloaded for each brand.
	 */
	protected LinkedHashMap<Integer, String>brands;
	private LinkedHashMap<Integer,String> models;
	private LinkedHashMap<Integer, String> plustypes;
	
	/**
	 * Sentinel for no colour picked yet. While pickedColor holds it, sendButtonAction sends no
	 * colour field.
	 */
	private final int INVALID_COLOR = -1;
	private int pickedColor = INVALID_COLOR;

	/**
	 * Ad being edited; it stays null in insert mode, which is all that isEditMode checks.
	 */
	private eu.zenlera.android.api.Result ad;
	/**
	 * True while prepareEditData ticks checkboxes, so that the leasing and import listeners do not
	 * move focus to their payment fields.
	 */
	private boolean doNotJump = false;
	/**
	 * True during prepareEditData; the brand listener returns at once while it is set.
	 */
	private boolean loading = false;
	/**
	 * One-shot flag: the next brand selection event is consumed without reloading models, because
	 * prepareEditData already loaded them.
	 */
	private boolean forcedBrand = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		fileItems = new ArrayList<FileItem>();
		// The camera may outlive this screen; its file is named before it starts.
		if (savedInstanceState != null)
			tempImageNameUri = savedInstanceState.getParcelable("tempImageNameUri");
		
		// Bundle.getInt gives 0 if CATEGORY is absent, but the extras themselves must exist.
		categoryID = getIntent().getExtras().getInt("CATEGORY");
		
		// An AD_JSON extra puts the screen in edit mode. If the JSONObject constructor throws, ad
		// is never assigned, so the screen shows the error and continues in insert mode.
		if (getIntent().getExtras().containsKey("AD_JSON") == true) {
			try {
				String json = getIntent().getExtras().getString("AD_JSON");
				ad = new eu.zenlera.android.api.Result(new JSONObject(json));
				ad.fillAllData();
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.showErrorMsg(this, "Chyba pri nacitavani inzeratu!");
			}
		}
		
		// The content view exists only after CreateTask's onPostExecute, so until then
		// findViewById returns null. addFileItem relies on this.
		CreateTask task = new CreateTask(this);
		task.execute();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so it runs alongside
		// CreateTask.
		LoginTask task = new LoginTask(this, null, false);
		task.execute();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target so the ACTIVITY_SHOOT_IMAGE result can still be built after the
		// activity is recreated.
		outState.putParcelable("tempImageNameUri", tempImageNameUri);
	}
	
	private boolean isEditMode() {
		return ad != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.insert_ad_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// The menu repeats the tab switching and the send button of the form.
		boolean isHandled = true;
		
		switch (item.getItemId()) {		
			case R.id.menu_media:
				getTabHost().setCurrentTab(TAB_MEDIA);
			break;
			
			case R.id.menu_data:
				getTabHost().setCurrentTab(TAB_DATA);
			break;
			
			case R.id.menu_send:
				sendButtonAction();
			break;
			
			default:
				isHandled = super.onOptionsItemSelected(item);
		}
		
		return isHandled;
	}
	  
	/**
	 * The order of these calls sets the tab indexes TAB_MEDIA and TAB_DATA.
	 */
	private void prepareTabs() {
		TabHost tabHost = getTabHost();

		Utils.addTab(this, tabHost, R.id.insert_tab_media, getString(R.string.media));
		Utils.addTab(this, tabHost, R.id.insert_tab_data, getString(R.string.data));
	}

	/**
	 * Must run after setContentView, since it looks up the list and the add button.
	 */
	private void prepareTabMedia() {	
		createIconContextMenu();
		// Items a result added before the form was built, e.g. a photo for a recreated screen.
		if (!fileItems.isEmpty()) {
			ListView lv = (ListView)findViewById(R.id.list);
			lv.setAdapter(new FilesAdapter(this, R.layout.media_row, fileItems));
			ListViewUtils.setListViewHeightBasedOnChildren(lv);
		}
	}
	
	/**
	 * The name is the current time in whole seconds; a clock of 5,000,500 ms gives
	 * /sdcard/DCIM/5000.jpg.
	 */
	private Uri generateImageNameUri() {
		long time = System.currentTimeMillis() / 1000;
		String tmp = String.format("/sdcard/DCIM/%d.jpg", time);
		  
		File file = new File(tmp);
		return Uri.fromFile(file);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// iconContextMenu is created in prepareTabMedia; before that the request falls through to
		// the default handling.
		if (id == CONTEXT_MENU_ID && iconContextMenu != null) {  
			return iconContextMenu.createMenu(getString(R.string.more));  
		}
		return super.onCreateDialog(id);          
	}  
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	  
		// Results with any other code, such as a cancelled pick, are dropped without change.
		if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	            // The gallery returns a content URI; addFileItem resolves its file path and MIME
	            // type.
	            case ACTIVITY_SELECT_IMAGE:
	            	FileItem item = new FileItem();
	        		item.uri = data.getData();
	        		item.isContentUri = true;
	        		item.isPhoto = true;
	        		addFileItem(item);
	                break;
	                
	            // The photo is read from tempImageNameUri rather than from the result intent,
	            // because EXTRA_OUTPUT told the camera where to write. Path and type are set here
	            // because addFileItem resolves them only for content URIs.
	            case ACTIVITY_SHOOT_IMAGE:	            	
	            	FileItem photoItem = new FileItem();
	            	photoItem.uri = tempImageNameUri;
	            	photoItem.path = photoItem.uri.toString();
	            	photoItem.type = "image/jpeg";
	            	photoItem.isContentUri = false;
	            	photoItem.isPhoto = true;
	            	addFileItem(photoItem);
	            	break;	            
	                
	            case ACTIVITY_SELECT_VIDEO:
	        		FileItem vidItem = new FileItem();
	        		vidItem.uri = data.getData();
	        		vidItem.isContentUri = true;
	        		vidItem.isPhoto = false;
	        		addFileItem(vidItem);
	            	break;
	            
	            case ACTIVITY_SHOOT_VIDEO:
	        		FileItem vidItemShot = new FileItem();
	        		vidItemShot.uri = data.getData();
	        		vidItemShot.isContentUri = true;
	        		vidItemShot.displayType = "Video";
	        		vidItemShot.isPhoto = false;
	        		addFileItem(vidItemShot);
	            	break;
	            
			    // For a colour with no alpha bits, adding 0xFF000000 makes the swatch opaque:
			    // 0x336699 is shown as 0xFF336699, while pickedColor keeps 0x336699 for sending.
			    case ACTIVITY_PICK_COLOR:
			    	pickedColor = data.getIntExtra("COLOR", 0);
			    	findViewById(R.id.options_color).setBackgroundColor(pickedColor + 0xFF000000);
			    	break;
	        	
			    case ACTIVITY_PICK_TYPE:
			    	// The picked type comes back through a static getter on PickTypeActivity, not
			    	// through the result intent.
			    	TypeSuggestion suggestion = PickTypeActivity.getSuggestion();
			    	applySuggestion(suggestion);
			    	break;
			    }
		}  	
	}
	
	/**
	 * Fills the type, volume and power text and five spinners from the suggestion.
	 * transmissiontype goes through getSpinnerDataSource because its map depends on the category.
	 * A value missing from a spinner's list leaves that spinner unchanged.
	 */
	private void applySuggestion(TypeSuggestion suggestion) {
		setEditText(R.id.options_type, suggestion.typetech);
		setEditText(R.id.options_volume, String.valueOf(suggestion.volume));
		setEditText(R.id.options_power, String.valueOf(suggestion.power));
		
		String section = "options";
    	setSpinner(section, "plustype", suggestion.plustype, plustypes);
    	setSpinner(section, "fuel", suggestion.fuel, API.fuel);
    	setSpinner(section, "doors", suggestion.doors, API.door);
    	setSpinner(section, "driveline", suggestion.driveline, API.drivetrain);
    	setSpinner(section, "transmissiontype", suggestion.transmissiontype, getSpinnerDataSource("transmissiontype"));    	
	}
	
	private String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    // Queries the media store for the file path column of the URI; managedQuery ties the
	    // cursor to the activity's lifecycle.
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    // A file URI, or a provider without the column, gives the path itself.
	    if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0)
	    	return contentUri.getPath();
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    // The path is read from the first row.
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	/**
	 * Box visibility is set by setupSection from the category's items, so this reports whether the
	 * category has a brand field.
	 */
	private boolean isBrandSpinnerEnabled() {
		return findViewById(R.id.options_box_brand).getVisibility() == View.VISIBLE;
	}
	
	private boolean isModelSpinnerEnabled() {
		return findViewById(R.id.options_box_model).getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Prepends model, then brand, so the brand leads: type T, model M and brand B give "B M T". An
	 * empty type leaves a trailing space, as in "B M ".
	 */
	private String getTitleText() {
		String txt = getEditTextText(R.id.options_type).trim();
		
		if (isModelSpinnerEnabled()) {
			txt = getSelectedModel().trim() + " " + txt;
		}
		
		if (isBrandSpinnerEnabled()) {
			txt = getSelectedBrand().trim() + " " + txt;
		}
		
		return txt;
	}
	
	private String getSelectedBrand() {
		return getSpinnerText(R.id.options_brand);
	}
	
	private String getSelectedModel() {
		return getSpinnerText(R.id.options_model);
	}

	/**
	 * getStringValue returns null for the placeholder, so parseInt then throws; startTypePicker
	 * catches that.
	 */
	private int getSelectedModelId() {
		return Integer.parseInt(getStringValue("model", getSelectedModel()));
	}
	
	/**
	 * Spinners built by addAdapter hold Strings, so the cast holds for them. An empty spinner has
	 * no selected item and yields null.
	 */
	private String getSpinnerText(int spinnerId) {
		Spinner spin = (Spinner)findViewById(spinnerId);
		Object ob = spin.getSelectedItem();		
		return (String)ob;		
	}
	
    private String getEditTextText(int editTextId) {
    	return ((EditText)findViewById(editTextId)).getText().toString();    
    }
    
    private void setEditText(int id, String text) {
    	((EditText)findViewById(id)).setText(text);
    }
    
    /**
     * Each id is first looked up as a spinner choice through API.getSpinnerInfo. If it is one, the
     * matching spinner is set to that value; otherwise the checkbox named by section and id is
     * ticked. Ticking fires any checked-change listener, which is why prepareEditData sets
     * doNotJump around these calls.
     */
    private void setCheckboxes(String section, int[] ids) {
    	for (int i = 0; i < ids.length; i++) {
    		String itemSection = section;
    		
    		// these condition ids belong to the options section
    		if (itemSection == "condition" && (ids[i] == 1 || ids[i] == 19 || ids[i] == 34 || ids[i] == 38)) {
    			itemSection = "options";
    		}
    		
    		SpinnerInfo info = API.getSpinnerInfo(itemSection, ids[i]);   		
    		
    		if (info != null) {
    			int spinnerId = API.getIdFromString(itemSection, "", info.name);
    			Spinner spinner = (Spinner)findViewById(spinnerId);
    			ArrayAdapter<String> adapter = (ArrayAdapter<String>)spinner.getAdapter();
    			int position = adapter.getPosition(info.value);
    			spinner.setSelection(position);
    			continue;
    		}    		    		
    		
    		try {
    			int id = API.getIdFromString(itemSection, "", String.valueOf(ids[i]));
    			CheckBox cb = (CheckBox)findViewById(id);
    			cb.setChecked(true);
    		} catch (NullPointerException ex) {
    			ex.printStackTrace();
    		}
    	}
    }
    
    /**
     * Resolves the spinner's view id from its section and name, then selects as the overload below
     * does.
     */
    private void setSpinner(String section, String spinnerName, int value, LinkedHashMap<Integer, String>map) {
    	int id = API.getIdFromString(section, "", spinnerName);    	
    	setSpinner(section, id, value, map);
    }
    
    /**
     * Maps the stored id to its display text and selects that text. If the map holds value 3 as
     * text X at adapter position 4, position 4 is selected. An unknown id gives null and position
     * -1, so the selection stays. A spinner the category never gave an adapter is skipped.
     */
    private void setSpinner(String section, int spinnerId, int value, LinkedHashMap<Integer, String>map) {
    	Spinner spinner = (Spinner)findViewById(spinnerId);
    	ArrayAdapter<String> adapter = (ArrayAdapter<String>)spinner.getAdapter(); 
    	
    	if (adapter != null) {    	
    		String strValue = map.get(value);
    		int position = adapter.getPosition(strValue);
    		if (position != -1)
    			spinner.setSelection(position);
    	}
    }
    
    /**
     * Same as the int-keyed overload, for maps keyed by strings, such as the disc and tyre-index
     * lists.
     */
    private void setSpinner(String section, int spinnerId, String value, LinkedHashMap<String, String>map) {
    	Spinner spinner = (Spinner)findViewById(spinnerId);
    	ArrayAdapter<String> adapter = (ArrayAdapter<String>)spinner.getAdapter(); 
    	
    	if (adapter != null) {
    		String strValue = map.get(value);
    		int position = adapter.getPosition(strValue);
    		if (position != -1)
    			spinner.setSelection(position);
    	}
    }
    
	/**
	 * Must run after prepareTabData has built the adapters and before attachSpinnerListeners. It
	 * fills the text fields, then the checkboxes, then the spinners. Brand, model and plus type
	 * are then disabled, so they cannot be changed while editing.
	 */
	private void prepareEditData() {		
		findViewById(R.id.media_edit_header).setVisibility(View.VISIBLE);
		
		loading = true;
		
		brandID = ad.brandID;
		plusTypeID = ad.plusTypeID;
				
		setEditText(R.id.options_type, ad.type);
		setEditText(R.id.options_volume, String.valueOf(ad.volume));
		setEditText(R.id.options_power, String.valueOf(ad.powerKw));
		setEditText(R.id.options_drivenkm, String.valueOf(ad.drivenKm));
		setEditText(R.id.options_price, String.valueOf(ad.price));
		setEditText(R.id.options_import, String.valueOf(ad.importPrice));
		setEditText(R.id.options_payment_count, String.valueOf(ad.paymentCount));
		setEditText(R.id.options_payment, String.valueOf(ad.onePaymentAmount));
		
		doNotJump = true;
		setCheckboxes("comfort", ad.comfortIDs);
		setCheckboxes("safety", ad.safetyIDs);
		setCheckboxes("condition", ad.conditionIDs);
		setCheckboxes("other", ad.otherIDs);
		doNotJump = false;
		String section = "options";
		
		// The import checkbox options_38 is disabled when ad.isPrihlasenieLock() is true.
		if (ad.isPrihlasenieLock()) {
			findViewById(R.id.options_38).setEnabled(false);
		}

    	setSpinner(section, "brand", ad.brandID, brands);

    	// the brand listener skips the next selection, so models are not loaded twice
    	forcedBrand = true;
    	// Runs on the UI thread so the model adapter exists before the next line selects the ad's
    	// model.
    	loadModelsSynchronously();    	
    	setSpinner(section, "model", ad.modelID, models);
    	
    	setSpinner(section, "plustype", ad.plusTypeID, plustypes);
    	setSpinner(section, "fuel", ad.fuelID, API.fuel);
    	setSpinner(section, "emission", ad.emissionID, API.emission);
    	setSpinner(section, "doors", ad.doorsID, API.door);
    	setSpinner(section, "persons", ad.personID, API.person);
    	setSpinner(section, "driveline", ad.drivelineID, API.drivetrain);
    	setSpinner(section, "transmissiontype", ad.transmissionID, getSpinnerDataSource("transmissiontype"));
    	setSpinner(section, "modelyear", ad.modelYear, API.years);
    	setSpinner(section, "modelmonth", ad.modelMonthID, API.modelmonth);
    	
    	findViewById(R.id.options_brand).setEnabled(false);
    	findViewById(R.id.options_model).setEnabled(false);
    	findViewById(R.id.options_plustype).setEnabled(false);
    	
    	// The tyre and disc category stores its values in generic ad fields, in the same pairs
    	// that getExtraOptions sends. Tyre type is read from fuelID, width from volume, profile
    	// from powerKw, diameter from modelYear, index from colorHex and speed rating from
    	// personID. Disc width comes from discWidth and disc diameter from transmissionID.
    	if (ad.catID == API.CATEGORY_PNEU_DISC) {        	
        	setSpinner(section, R.id.options_tyretype, ad.fuelID, API.tyre);
        	setSpinner(section, R.id.options_tyrewidth, ad.volume, API.tyrewidth);
        	setSpinner(section, R.id.options_tyreprofile, ad.powerKw, API.tyreprofile);        
        	setSpinner(section, R.id.options_tyrediameter, ad.modelYear, API.tyrediameter);
        	
        	setSpinner(section, R.id.options_pneuindex, ad.colorHex, API.pneuindex);
        	setSpinner(section, R.id.options_pneuzataz, ad.personID, API.pneuzataz);
        	
    	
        	setSpinner(section, R.id.options_discwidth, ad.discWidth, API.discwidth);
        	setSpinner(section, R.id.options_discdiameter, ad.transmissionID, API.discdiameter);
        	setSpinner(section, R.id.options_discet, ad.discEt, API.discet);
        	
        	// The stored PCD values are split on commas, as getModelModel joins them, and up to
        	// three are applied.
        	String[] pcds = ad.modelmodel.split(",");
        	if (pcds.length > 0)
        		setSpinner(section, R.id.options_discpcd1, pcds[0], API.discpcd);
        	
        	if (pcds.length > 1)
        		setSpinner(section, R.id.options_discpcd2, pcds[1], API.discpcd);
        	
        	if (pcds.length > 2)
        		setSpinner(section, R.id.options_discpcd3, pcds[2], API.discpcd);
    	}
    	
    	// The options and condition copies of note and accessories get the same values.
    	setEditText(R.id.options_note, ad.note);
    	setEditText(R.id.condition_note, ad.note);

    	setEditText(R.id.options_accessories, ad.accessories);
    	setEditText(R.id.condition_accessories, ad.accessories);
    	
    	// The colour is restored so that sending without a new pick keeps it.
    	pickedColor = ad.getColorInt();
    	findViewById(R.id.options_color).setBackgroundColor(pickedColor + 0xFF000000);
    	
    	loading = false;

    	// Edit mode opens on the data tab.
    	getTabHost().setCurrentTab(TAB_DATA);
	}
	
	private void sendButtonAction() {
		// Each entry of API.sections pairs a section with the key of its parallel label array in
		// info.items. Item i of a section is labelled names[i].
		CategoryInfo info = API.categoryInfos.get(categoryID);
		
		Multipart multipart = new Multipart();
		
		// The four checkbox sections are first sent empty, so a section with nothing checked
		// still goes out as an empty value. Checked items later overwrite these entries through
		// replaceFormData.
		if (isEditMode()) {
			multipart.addFormData("action", "edit");
			multipart.addFormData("id", ad.id);		
		} else {
			multipart.addFormData("action", "insert");
		}
		// The four checkbox sections are added first, each with an empty value.
		multipart.addFormData("data[condition]", "");
		multipart.addFormData("data[other]", "");
		multipart.addFormData("data[safety]", "");
		multipart.addFormData("data[comfort]", "");
		
		// Collects comma-joined values per section from checked boxes and from spinners outside
		// options. Checking comfort items 3 and 7 gives comfort = "3,7".
		HashMap<String,String> checkboxes = new HashMap<String, String>();
	
		for (Map.Entry<String,String> section : API.sections.entrySet()) {
			String sectionName = section.getKey();
			String nameString = section.getValue();

			if (info.hasSection(sectionName)) {
				
				String[] items = info.items.get(sectionName);
				String[] names = info.items.get(nameString);
				
				for (int i = 0; i < items.length; i++) {					
					String item = items[i];
					  
					String name = names[i];
					
					int id = API.getIdFromString(sectionName, "", item);
					String value = null;
					View v = findViewById(id);
					
					// Text fields that are blank or hold only whitespace count as not filled in.
					if (v instanceof EditText) {
						value = ((EditText)v).getText().toString();
						if (value.trim().length() == 0)
							value = null;
					} else if (v instanceof Spinner) {
						// getStringValue turns the display text into its key, or gives null for
						// the placeholder.
						String text = ((Spinner)v).getSelectedItem().toString();
						String temp = getStringValue(item, text);
						
						// Spinners in the options section send their key directly, with brand and
						// model renamed to brandid and modelid. Spinners in other sections are
						// collected like checkboxes and sent comma-joined, unless left at the
						// placeholder.
						if (sectionName.equals("options")) {
							value = temp;						
							
							if (item.equals("brand"))
								item = "brandid";
							
							if (item.equals("model"))
								item = "modelid";							
							
						} else if (temp != null) {
							appendToCheckboxes(sectionName, temp, checkboxes);
						}
					} else if (v instanceof CheckBox) {
						
						// Unchecked boxes are skipped before the mandatory check. Checked boxes in
						// options are filed under condition.
						CheckBox cb = (CheckBox)v;
						if (!cb.isChecked())
							continue;						
						
						String section2 = sectionName;
						
						if (section2.equals("options"))
							section2 = "condition";
						
						appendToCheckboxes(section2, item, checkboxes);
					
					} else if (item.equals("color") && pickedColor != INVALID_COLOR) {
						value = API.colorIntToHex(pickedColor);
					}  
					
					// Labels ending in "*" mark mandatory items. The first one left empty stops
					// the whole send and shows a dialog with its label.
					boolean isMandatory = name.endsWith("*");
					if (value == null && isMandatory) {					
						showErrorDialog(name);
						return;
					}					
					
					if (value != null) {
						multipart.addFormData("data[" + item + "]", value);
					}					
				}
			}
		}
		
		// getExtraOptions shows its own dialog before returning false.
		if (getExtraOptions(multipart) == false) {
			return;
		}

		// Runs after getExtraOptions so that its early returns skip this step. Each entry replaces
		// the empty value for its section.
		for (Map.Entry<String, String> entry : checkboxes.entrySet()) {
			multipart.replaceFormData("data[" + entry.getKey() + "]", entry.getValue());
		}
		
		// Files are added after the form data, each under the field name set by addFileItem.
		for (FileItem fi : fileItems) {
			multipart.addFileItem(fi);
		}
		
		// The title, category and a fixed currency value come last. The brand and model display
		// texts go out as brand and model, next to the brandid and modelid keys sent from the
		// options section.
		multipart.addFormData("data[title]", getTitleText());	
		multipart.addFormData("data[cat]", String.valueOf(categoryID));
		multipart.addFormData("data[currency]", "2");
		multipart.addFormData("data[brand]", getSpinnerText(R.id.options_brand));
		multipart.addFormData("data[model]", getSpinnerText(R.id.options_model));
		
		// Logs every collected field before the upload.
		multipart.dumpToLog();
		
		PostMultipartTask task = new PostMultipartTask(this, multipart);
		task.execute();		
	}
	
	private boolean getExtraOptions(Multipart multipart) {	
		// Leasing takes precedence over import, and the tyre and disc fields are collected only
		// when neither box is checked. Leasing sends price2 as "price|count|payment", so 10000
		// with 48 payments of 250 gives "10000|48|250".
		if (isLeasing) {
			String price = multipart.getFormDataValue("data[price]"); 
			String paymentCount = getStringFromEditText(R.id.options_payment_count);
			
			if (paymentCount == null) {
				showErrorDialog(getString(R.string.payment_count));
				return false;
			}
			
			String payment = getStringFromEditText(R.id.options_payment);			
			
			if (payment == null) {
				showErrorDialog(getString(R.string.payment));
				return false;
			}
			
			multipart.addFormData("data[price2]", String.format("%s|%s|%s", price, paymentCount, payment));
		} else if (isImport) {
			String price = multipart.getFormDataValue("data[price]");
			String importPayment = getStringFromEditText(R.id.options_import);
			
			if (importPayment == null) {
				showErrorDialog(getString(R.string.import_fee));
				return false;
			}
			
			// A fee that does not parse or is below 350 fails with the same message: "349" and
			// "abc" are rejected, "350" passes and gives price2 "10000|350" for a price of 10000.
			try {
				int amount = Integer.valueOf(importPayment);
				
				if (amount < 350) {
					throw new Exception();
				}					
					
			} catch (Exception e) {
				Utils.showErrorMsg(this, R.string.import_fee_low);
				return false;
			}
			
			multipart.addFormData("data[price2]", String.format("%s|%s", price, importPayment));			
		} else if (categoryID == API.CATEGORY_PNEU_DISC) {
			
			// Plus types not listed leave both flags false, so no tyre or disc fields are sent.
			// isDisc only changes the labels used in error dialogs.
			boolean collectTyres = false;
			boolean collectDisc = false;
			boolean isDisc = true;
			// the plus type decides which tyre and disc fields are sent
			switch (plusTypeID) {
				case API.P_PNEUMATIKY:
					collectTyres = true;
					break;
				case API.P_ALU_DISKY:
				case API.P_PLECH_DISKY:
					collectDisc = true;
					break;
				case API.P_ALU_PNEU:
				case API.P_PLECH_PNEU:
					collectTyres = true;
					collectDisc = true;
					break;
				case API.P_PUKLICE:
					collectDisc = true;
					isDisc = false;
					break;
			}			
			
			if (collectTyres) {
			
				// Each tyre value is sent under a generic form name: tyre type as fuel, width as
				// volume, profile as power, diameter as modelyear, index as color and speed rating
				// as persons. The first mandatory value still at the placeholder aborts the send.
				if (addToMultipart(multipart, R.id.options_tyretype, API.tyre, R.string.tyretype, "fuel") == false) {
					return false;
				}
				if (addToMultipart(multipart, R.id.options_tyrewidth, API.tyrewidth, R.string.tyrewidth, "volume") == false) {
					return false;
				}
				if (addToMultipart(multipart, R.id.options_tyreprofile, API.tyreprofile, R.string.tyreprofile, "power") == false) {
					return false;
				}
				if (addToMultipart(multipart, R.id.options_tyrediameter, API.tyrediameter, R.string.tyrediameter, "modelyear") == false) {
					return false;
				}
				if (addToMultipart(multipart, R.id.options_pneuindex, API.pneuindex, R.string.pneuindex, "color") == false) {
					return false;
				}
				if (addToMultipart(multipart, R.id.options_pneuzataz, API.pneuzataz, R.string.pneuzataz, "persons") == false) {
					return false;
				}
			}
			
			if (collectDisc) {
				// Disc width is sent as driveline, diameter as transmissiontype and ET as
				// modelmonth.
				if (addToMultipart(multipart, 
						R.id.options_discwidth,
						API.discwidth,
						(isDisc) ? R.string.discwidth : R.string.width,						
						"driveline") == false) {
					return false;
				}
				if (addToMultipart(multipart, 
						R.id.options_discdiameter,
						API.discdiameter,
						(isDisc) ? R.string.discdiameter : R.string.diameter,						
						"transmissiontype") == false) {
					return false;
				}
				if (addToMultipart(multipart, R.id.options_discet, API.discet, R.string.discet, "modelmonth") == false) {
					return false;
				}				
				
				// The PCD choices go out joined in one modelmodel field, or not at all when all
				// three are at the placeholder.
				String modelmodel = getModelModel();
				if (modelmodel != null) {
					multipart.addFormData("data[modelmodel]", modelmodel);
				}				
			}
		}
		
		return true;
	}
	
	/**
	 * Joins the chosen PCD texts in spinner order and skips the placeholder: A, placeholder, C
	 * gives "A,C", and three placeholders give null. It sends display texts, not map keys.
	 */
	private String getModelModel() {
		String result = null;
		
		String temp = getSpinnerText(R.id.options_discpcd1);
		if (!temp.equals(" Neuvedené")) {
			result = temp;		
		}
		
		temp = getSpinnerText(R.id.options_discpcd2);
		if (!temp.equals(" Neuvedené")) {
			if (result == null) result = temp;
			else result += "," + temp;
		}
	
		temp = getSpinnerText(R.id.options_discpcd3);
		if (!temp.equals(" Neuvedené")) {
			if (result == null) result = temp;
			else result += "," + temp;			
		}
		
		return result;
	}
	
	/**
	 * A spinner at the placeholder fails only when its label ends with "*". An optional one sends
	 * nothing and returns true.
	 */
	private boolean addToMultipart(Multipart multipart, int spinnerId, LinkedHashMap dataSource, int name, String formDataName) {
		String text = getSpinnerText(spinnerId);
		String label = getString(name);
		
		if (text.equals(" Neuvedené")) {
			if (label.endsWith("*")) {
				showErrorDialog(label);
				return false;
			}
		} else {			
			String value = null;
			
			// These lists are keyed by strings; all others have int keys, sent as decimal text.
			if (spinnerId == R.id.options_discet ||
					spinnerId == R.id.options_discwidth ||
					spinnerId == R.id.options_discpcd1 ||
					spinnerId == R.id.options_discpcd2 ||
					spinnerId == R.id.options_discpcd3 ||
					spinnerId == R.id.options_pneuindex) {
				value = API.getStringKeyFromLinkedHashMap(dataSource, text);
			} else {
				value = String.valueOf(API.getIntKeyFromLinkedHashMap(dataSource, text));
			}
			
			multipart.addFormData("data[" + formDataName + "]", value);
		}
		return true;
	}

	/**
	 * Returns null for blank or whitespace-only input; other text is returned untrimmed.
	 */
	private String getStringFromEditText(int editTextId) {
		String res = ((EditText)findViewById(editTextId)).getText().toString();		
		if (res.trim().length() == 0)
			res = null;
		return res;
	}

	/**
	 * Joins values per section with commas, in the order of the calls: "a" then "b" gives "a,b".
	 */
	private void appendToCheckboxes(String section2, String temp, HashMap<String, String> checkboxes) {
		
		if (!checkboxes.containsKey(section2)) {
			checkboxes.put(section2, temp);
		} else {
			String add = checkboxes.get(section2);
			checkboxes.put(section2, add + "," + temp);
		}
	}

	private void showErrorDialog(String name) {
		Utils.showErrorMsg(
			this, 
			this.getString(R.string.incomplete_ad),
			String.format(getString(R.string.item_xx_need_to_fill), name));
	}

	private String getStringValue(String item, String value) {
		String result = null;
		
		// The placeholder maps to null, so callers send nothing for it.
		if (value.equals(" Neuvedené")) {
			result = null;
		} else {
			LinkedHashMap dataSource = getSpinnerDataSource(item);
			
			// Disc width, PCD and ET lists have string keys and return the key itself. Other lists
			// return their int key as text, so text mapped to key 5 gives "5".
			if (item.equals("discwidth") || item.equals("discpcd") || item.equals("discet")) {
				result = API.getStringKeyFromLinkedHashMap(dataSource, value);
			} else {
				int id = API.getIntKeyFromLinkedHashMap(dataSource, value);
				result = String.valueOf(id);
			}
		}
		
		return result;
	}

	private void prepareTabData() {		
		// Shows every section the category has, with its boxes, titles and spinner lists. The tyre
		// and disc spinners, which no section covers, then get their lists directly.
		CategoryInfo info = API.categoryInfos.get(categoryID);
				
		String catName = API.category.get(categoryID);
		setTextView(R.id.category_name, catName);
		
		for (Map.Entry<String,String> section : API.sections.entrySet()) {
			setupSection(info, section.getKey(), section.getValue());
		}
		
		if (categoryID == API.CATEGORY_PNEU_DISC) {
			
			addAdapter(R.id.options_tyretype, API.tyre);
			addAdapter(R.id.options_tyrewidth, API.tyrewidth);
			addAdapter(R.id.options_tyreprofile, API.tyreprofile);
			addAdapter(R.id.options_tyrediameter, API.tyrediameter);
			addAdapter(R.id.options_pneuindex, API.pneuindex);
			addAdapter(R.id.options_pneuzataz, API.pneuzataz);
			
			addAdapter(R.id.options_discwidth, API.discwidth);
			addAdapter(R.id.options_discdiameter, API.discdiameter);
			addAdapter(R.id.options_discet, API.discet);
			addAdapter(R.id.options_discpcd1, API.discpcd);
			addAdapter(R.id.options_discpcd2, API.discpcd);
			addAdapter(R.id.options_discpcd3, API.discpcd);
		}
		
		CheckBox cbLeasing = getCbLeasing();
		CheckBox cbImport = getCbImport();
		
		// The two listeners disable each other's checkbox, so leasing and import are never both
		// active. Each also shows or hides its payment boxes.
		if (cbLeasing.getVisibility() == View.VISIBLE) {
			cbLeasing.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {				
					CheckBox cb = getCbImport();
					cb.setEnabled( !isChecked );
					isLeasing = isChecked;
					findViewById(R.id.options_box_payment).setVisibility( (isLeasing) ? View.VISIBLE : View.GONE );	
					findViewById(R.id.options_box_payments).setVisibility( (isLeasing) ? View.VISIBLE : View.GONE);
			
					if (isLeasing && doNotJump == false) {
						findViewById(R.id.options_payment).requestFocus();
					}				
				}
			});
		}
		
		if (cbImport.getVisibility() == View.VISIBLE) {
			cbImport.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {				
					CheckBox cb = getCbLeasing();
					cb.setEnabled( !isChecked );
					isImport = isChecked;
					findViewById(R.id.options_box_import).setVisibility( (isImport) ? View.VISIBLE : View.GONE );	
					if (isImport && doNotJump == false) {
						findViewById(R.id.options_import).requestFocus();
					}
				}
			});
		}
		
		EditText type = (EditText)findViewById(R.id.options_type);		
		// Only categories with an id of 3 or below get the type picker, opened by tapping the type
		// title or by focusing the empty type field.
		if (type.getVisibility() == View.VISIBLE && categoryID <= 3) {
			findViewById(R.id.options_title_type).setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					startTypePicker();				
				}
			});
			
			type.setOnFocusChangeListener(new OnFocusChangeListener() {			
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && getSelectedModel() != null && getSelectedBrand() != " Neuvedené") {
						EditText e = (EditText)findViewById(R.id.options_type);
						if (e.getText().length() == 0) {
							startTypePicker();
						}
					}					
				}
			});
		}
	}
		
	/**
	 * Called after prepareEditData. The spinner also reports its initial selection after layout;
	 * in edit mode that event consumes forcedBrand instead of reloading models.
	 */
	private void attachSpinnerListeners() {
		if (isBrandSpinnerEnabled()) {			
			Spinner spinnerBrand = (Spinner)findViewById(R.id.options_brand);
			spinnerBrand.setOnItemSelectedListener(new OnItemSelectedListener() {			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					if (!isModelSpinnerEnabled()) {
						return;
					}
					
					if (loading) {
						return;
					}
					
					if (forcedBrand) {
						forcedBrand = false;
					} else {					
					
						ArrayAdapter<String> adapter = (ArrayAdapter<String>)parent.getAdapter();
						 
						 String brandStr = adapter.getItem(position);
						 // A result of -1 disables the model spinner and the type field. Any other
						 // id enables the model spinner and starts LoadModelsTask, which enables
						 // the type field once the models arrive.
						 brandID = API.getIntKeyFromLinkedHashMap(brands, brandStr);
						 
						 if (brandID == -1) {
							 findViewById(R.id.options_model).setEnabled(false);
							 findViewById(R.id.options_type).setEnabled(false);
								
						 } else {
							 findViewById(R.id.options_model).setEnabled(true);
							 LoadModelsTask task = new LoadModelsTask(InsertAdActivity.this);
							 task.execute();
						 }
					}
				}
			 
				@Override
				public void onNothingSelected(AdapterView<?> parent) {	
					// do nothing
				}	
			});
		}
		
		if (categoryID == API.CATEGORY_PNEU_DISC) {
			final Spinner spinnerOdpisu = (Spinner)findViewById(R.id.options_plustype);
			spinnerOdpisu.setOnItemSelectedListener(new OnItemSelectedListener() {			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					 ArrayAdapter<String> adapter = (ArrayAdapter<String>)parent.getAdapter();
					 String plusValue = adapter.getItem(position);
					 
					 // Each change of plus type updates plusTypeID, which getExtraOptions reads,
					 // and redraws the tyre and disc boxes.
					 plusTypeID = API.getIntKeyFromLinkedHashMap(plustypes, plusValue);
					 preparePneuDiscScreen();					 
				}
			 
				@Override
				public void onNothingSelected(AdapterView<?> parent) {	
					// do nothing
				}	
			});
		}		
	}
	
	/**
	 * P_SROBY hides both groups. Other unlisted values leave visibility as it was.
	 */
	protected void preparePneuDiscScreen() {
		// shows the tyre and disc boxes that fit the selected plus type
		switch (plusTypeID) {
			case API.P_PNEUMATIKY:
				showBoxes(View.VISIBLE, View.GONE);		
				break;
			case API.P_ALU_DISKY:
			case API.P_PLECH_DISKY:
				showBoxes(View.GONE, View.VISIBLE);
				// The disc-only types and P_PUKLICE show the plain width, diameter and pcd titles;
				// the combined tyre and disc types use the disc titles.
				renameDiscs(false);
				break;	
			case API.P_ALU_PNEU:
			case API.P_PLECH_PNEU:
				showBoxes(View.VISIBLE, View.VISIBLE);
				renameDiscs(true);
				break;
			case API.P_PUKLICE:
				showBoxes(View.GONE, View.VISIBLE);
				renameDiscs(false);
				break;
			case API.P_SROBY:
				showBoxes(View.GONE, View.GONE);
				break;
		}
	}
	
	/**
	 * Chooses between two title sets for the disc width, diameter and the three PCD rows.
	 */
	private void renameDiscs(boolean isDisc) {		
		setTextView(R.id.options_title_discwidth, getString(isDisc ? R.string.discwidth : R.string.width));
		setTextView(R.id.options_title_discdiameter, getString(isDisc ? R.string.discdiameter : R.string.diameter));
		setTextView(R.id.options_title_discpcd1, getString(isDisc ? R.string.discpcd : R.string.pcd));
		setTextView(R.id.options_title_discpcd2, getString(isDisc ? R.string.discpcd : R.string.pcd));
		setTextView(R.id.options_title_discpcd3, getString(isDisc ? R.string.discpcd : R.string.pcd));
	}

	/**
	 * The first value controls all tyre boxes, including index and speed rating. The second
	 * controls all disc boxes, including ET and the three PCD rows.
	 */
	private void showBoxes(int tyresVisibility, int discVisibility) {
		findViewById(R.id.options_box_tyretype).setVisibility(tyresVisibility);
		findViewById(R.id.options_box_tyrewidth).setVisibility(tyresVisibility);
		findViewById(R.id.options_box_tyreprofile).setVisibility(tyresVisibility);
		findViewById(R.id.options_box_tyrediameter).setVisibility(tyresVisibility);
		
		findViewById(R.id.options_box_discwidth).setVisibility(discVisibility);
		findViewById(R.id.options_box_discdiameter).setVisibility(discVisibility);
		findViewById(R.id.options_box_discpcd1).setVisibility(discVisibility);
		findViewById(R.id.options_box_discpcd2).setVisibility(discVisibility);
		findViewById(R.id.options_box_discpcd3).setVisibility(discVisibility);
		findViewById(R.id.options_box_discet).setVisibility(discVisibility);
		
		findViewById(R.id.options_box_pneuindex).setVisibility(tyresVisibility);
		findViewById(R.id.options_box_pneuzataz).setVisibility(tyresVisibility);		
	}
	
	/**
	 * The leasing and import checkboxes are options items 1 and 38, the same ids setCheckboxes
	 * moves from condition to options.
	 */
	private CheckBox getCbLeasing() {
		return (CheckBox)findViewById(R.id.options_1);
	}
	
	private CheckBox getCbImport() {
		return (CheckBox)findViewById(R.id.options_38);
	}
	
	/**
	 * items and names are parallel arrays, so names must be at least as long as items. Items
	 * without a data source get no spinner adapter.
	 */
	private void setupSection(CategoryInfo info, String section, String namesKey) {
		if (info.hasSection(section)) {
			setSectionBoxVisible(section); 
			String[] items = info.items.get(section);
			String[] names = info.items.get(namesKey);

			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				setBoxVisible(section, item);
				setTitleText(section, item, names[i]);
				
				LinkedHashMap map = getSpinnerDataSource(item);
				if (map != null) {
					addAdapter(API.getIdFromString(section, "", item), map);
				}
			}
		}		
	}

	private void addAdapter(int spinnerId, LinkedHashMap map) {
		addAdapter(spinnerId, map, false);
	}
	
	/**
	 * The placeholder always comes first, followed by the map's values in map order. With needSort
	 * the whole list is sorted, the placeholder included, using the locale's Collator.
	 */
	private void addAdapter(int spinnerId, LinkedHashMap map, boolean needSort) {
		Spinner spinner = (Spinner)findViewById(spinnerId);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.standard_spinner_row);
		adapter.add(" Neuvedené");

		for (Object ob : map.values()) {
			adapter.add(ob.toString());
		}
		
		if (needSort) {
			adapter.sort(Collator.getInstance());
		}
		
		spinner.setAdapter(adapter);
	}

	private void setTitleText(String section, String item, String string) {
		TextView txtV = (TextView)findViewById(API.getIdFromString(section, "title", item));
		txtV.setText(string);
	}
	
	private void setBoxVisible(String section, String item) {
		try {
			int id = API.getIdFromString(section, "box", item);
			findViewById(id).setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			// some items have no box
		}
	}
	
	private void setSectionBoxVisible(String section) {
		int id = API.getBoxIdFromString(section);
		findViewById(id).setVisibility(View.VISIBLE);	
	}
	
	private void setTextView(int textViewId, String text) {
		TextView txtV = (TextView)findViewById(textViewId);
		txtV.setText(text);
	}

	/**
	 * Some lists depend on the category. In the tyre and disc category, fuel holds tyre types and
	 * driveline holds disc widths, and the bike category uses its own gearbox list. Items with no
	 * list return null, so setupSection attaches no adapter to them.
	 */
	private LinkedHashMap getSpinnerDataSource(String item) {
		return  (item == "brand") ? brands :
				(item == "model") ? models :
				(item == "plustype") ? plustypes :
				(item == "fuel") ? ((categoryID == API.CATEGORY_PNEU_DISC) ? API.tyre : API.fuel) :					
				(item == "emission") ? API.emission :
				(item == "doors") ? API.door :
				(item == "persons") ? API.person :
				(item == "driveline") ? ((categoryID == API.CATEGORY_PNEU_DISC) ? API.discwidth : API.drivetrain) :
				(item == "transmissiontype") ? ((categoryID == API.CATEGORY_BIKE) ? API.bikegearbox : API.gearbox) :
				(item == "modelyear") ? API.years :
				(item == "modelmonth") ? API.modelmonth :
				(item == "airbag") ? API.airbag :
				(item == "clima") ? API.ac :
				(item == "radio") ? API.radio :
				(item == "window") ? API.window :
				(item == "locker") ? API.locker :
				(item == "modelmodel") ? API.discpcd :null;
	}
	
	private void addFileItem(FileItem item) {
		// Content URIs get their file path from the media store and their MIME type from the
		// ContentResolver. A file URI is turned straight into a File, and a malformed one leaves
		// file unset.
		if (item.isContentUri) {
			item.path = getRealPathFromURI(item.uri);
			
			ContentResolver cR = getContentResolver();         
			item.type = cR.getType(item.uri);
			item.file = new File(item.path);		
		} else {
			try {
				item.file = new File(new URI(item.uri.toString()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		
		// The array-style field names let several photos or videos go out under one name. Only
		// photos get a thumbnail.
		if (item.isPhoto) {
			item.name = "photos[]";
			item.displayType = "Foto";
			item.thumb = getPreview(item.file);
		} else {
			item.name = "videos[]";
			item.displayType = "Video";
		}
		
		fileItems.add(item);
		ListView lv = (ListView)findViewById(R.id.list);
		// Until CreateTask has built the form, prepareTabMedia shows the list.
		if (lv == null)
			return;
		FilesAdapter adapter = new FilesAdapter(this, R.layout.media_row, fileItems);		
		lv.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(lv);
	}
	
	class FilesAdapter extends ArrayAdapter<FileItem> {
        public FilesAdapter(Context context, int textViewResourceId, ArrayList<FileItem> objects) {
                super(context, textViewResourceId, objects);
        }
        
        /**
         * Recycles convertView when one is given, shows the item's type and picks the thumbnail or
         * the video icon. The delete button is tagged with the row position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {                
	        FileItem item = getItem(position);
	        
	        View view = null;
	        if (convertView != null) {
	                view = convertView;
	        } else {
	                view = View.inflate(getContext(), R.layout.media_row, null);
	        }
	        
	        TextView txtTitle = (TextView)view.findViewById(R.id.title);
	        txtTitle.setText(item.displayType);
	        
	        // A photo without a thumbnail clears the image a recycled row may still show.
	        if (item.isPhoto) {
	        	ImageView img = (ImageView)view.findViewById(R.id.thumb);
	        	img.setImageBitmap(item.thumb);
	        }
	        
	        if (!item.isPhoto) {
	        	ImageView img = (ImageView)view.findViewById(R.id.thumb);
                img.setImageResource(R.drawable.ic_video);
	        }
	        
	        ImageButton ib = (ImageButton)view.findViewById(R.id.button_delete);	
	        ib.setTag(position);
	        ib.setOnClickListener(deleteButtonListener);
	        
	        return view;
	    }
    }
	    
	private OnClickListener deleteButtonListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// ArrayAdapter.remove removes from the list the adapter was built on, which is
			// fileItems, so the file is no longer sent.
			int position = (Integer)v.getTag();
			
			ListView lv = (ListView)findViewById(R.id.list);
			FilesAdapter adapter = (FilesAdapter)lv.getAdapter();
			adapter.remove(adapter.getItem(position));
			adapter.notifyDataSetChanged();			
		}
	};

	/**
	 * Menu item ids reuse the string resource ids of the labels, which the click switch below
	 * matches against.
	 */
	private void createIconContextMenu() {
		iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
		Resources res = getResources();
		
		iconContextMenu.addItem(res, R.string.media_take_picture, R.drawable.ic_menu_camera, R.string.media_take_picture);
		iconContextMenu.addItem(res, R.string.media_select_picture_from_gallery, R.drawable.ic_menu_gallery, R.string.media_select_picture_from_gallery);
		
		iconContextMenu.addItem(res, R.string.media_shoot_video, R.drawable.ic_menu_play_clip, R.string.media_shoot_video);
		iconContextMenu.addItem(res, R.string.media_select_video_from_gallery, R.drawable.ic_menu_slideshow, R.string.media_select_video_from_gallery);
		
		iconContextMenu.setOnClickListener( new IconContextMenu.IconContextMenuOnClickListener() {
			public void onClick(int menuId) {
				switch (menuId) {
					case R.string.media_take_picture:
			            // A new target file is chosen before each shot, so tempImageNameUri always
			            // names the file of the latest photo.
			            tempImageNameUri =  generateImageNameUri();
			    		Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			    		i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, tempImageNameUri);
			    		i.putExtra("return-data", true);
			    		startActivityForResult(i, ACTIVITY_SHOOT_IMAGE);
		    		break;
	
					case R.string.media_select_picture_from_gallery:
			            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			            startActivityForResult(intent, ACTIVITY_SELECT_IMAGE);
					break;
			            
					case R.string.media_shoot_video:
		        		Intent videoCamera = new Intent("android.media.action.VIDEO_CAPTURE");
		        		// Quality 1 asks for high quality, per MediaStore.EXTRA_VIDEO_QUALITY.
		        		videoCamera.putExtra("android.intent.extra.videoQuality",1);
		        		startActivityForResult(videoCamera, ACTIVITY_SHOOT_VIDEO);
					break;
				            
					case R.string.media_select_video_from_gallery:
			        	Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
			        	videoIntent = videoIntent.setType("video/*");
			        	startActivityForResult(videoIntent, ACTIVITY_SELECT_VIDEO);
					break;
				}
			}
		});
		
		findViewById(R.id.button_add).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialog(CONTEXT_MENU_ID);
			}
		});
	}
	
	/**
	 * Two-pass decode: bounds first, then the image scaled by its longest side over 72. A
	 * 3264x2448 photo gives inSampleSize 45, which the decoder rounds down to 32, for about
	 * 102x76. An image smaller than 72 gives 0, which the decoder treats as 1. An unreadable file
	 * gives null.
	 */
	Bitmap getPreview(File jpg){
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(jpg.getPath(), opts);
	    Bitmap bitmap = null;
	    
	    if(opts.outWidth != -1 && opts.outHeight != -1) {
	      int len = opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth;
	      opts = new BitmapFactory.Options();
	      opts.inSampleSize = len/72;
	      bitmap = BitmapFactory.decodeFile(jpg.getPath(), opts);
	    }
	    
	    return bitmap;
	}
	
	
	
	class CreateTask extends AsyncTask<Integer, Integer, Integer> {
		private View view;
		private Context context;
		protected ProgressDialog dialog;
		final int SHOWVIEW = 1;
		
		public CreateTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			dialog =  ProgressDialog.show(context,
				  context.getString(R.string.app_name),
				  context.getString(R.string.loading_screen));
		}

		/**
		 * Calling Looper.prepare a second time on a pooled thread that already has a looper
		 * throws, and that exception is ignored here. The layout is inflated and the lists fetched
		 * off the UI thread.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Looper.prepare();
			} catch (Exception ex) {
				
			}
			
			try {
				view = View.inflate(InsertAdActivity.this, R.layout.insert_ad, null);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			
			if (API.hasBrand(categoryID)) {
				
				// Categories below 3 share the brand list fetched with -1; every other category
				// fetches its own.
				if (categoryID < 3) {
					brands = API.getBrands(-1);
				} else {
					brands = API.getBrands(categoryID);
				}			
			}
			
			if (categoryID == API.CATEGORY_CAR) {
				plustypes = API.getJoinedPlusTypes(0, 1);
			} else {
				plustypes = API.getPlusTypes(categoryID);	
			}
								
			return -1;
		}
		
		/**
		 * The order matters. The view must be set before any lookup, the data tab must have its
		 * adapters before prepareEditData selects values, and listeners are attached only after
		 * the form is filled.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			setContentView(view);
			
			Utils.attachActionbarListeners(findViewById(android.R.id.content), InsertAdActivity.this);
			
			prepareTabs();
			prepareTabMedia();
			prepareTabData();
			if (isEditMode()) {
				prepareEditData();
			}
			
			attachSpinnerListeners();
			
			findViewById(R.id.send).setOnClickListener(new OnClickListener() {            	
	        	public void onClick(View v) {
	        		sendButtonAction();        		
	        	}
	        });
			
			findViewById(R.id.options_color).setOnClickListener(new OnClickListener() {            	
	        	public void onClick(View v) {
	        		Intent intent = new Intent(InsertAdActivity.this, PickColorActivity.class);
	    			startActivityForResult(intent, ACTIVITY_PICK_COLOR);            		
	        	}
	        });
			
			dialog.dismiss();
		}
	}
	
	class LoadModelsTask extends AsyncTask<Integer, Integer, Integer> {		
		private Context context;
		protected ProgressDialog dialog;
		
		public LoadModelsTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			dialog =  ProgressDialog.show(context,
				  context.getString(R.string.app_name),
				  context.getString(R.string.loading_models));				  
		  
		}

		/**
		 * A null map is reported as RESULT_DATA_FAIL and shown as an error; the model spinner
		 * keeps its previous list.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			models = API.getModels(categoryID, brandID);
			return (models == null) ? API.RESULT_DATA_FAIL : -1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (result == -1) {
				addAdapter(R.id.options_model, models, true);
				InsertAdActivity.this.findViewById(R.id.options_type).setEnabled(true);				
			} else if (result == API.RESULT_DATA_FAIL) {
				Utils.showErrorMsg(InsertAdActivity.this, getString(R.string.error_load_generic));
			}
			dialog.dismiss();
		}
	}
	
	private class PostMultipartTask extends AsyncTask<Integer, Integer, Integer> {		
		private Context context;
		private Multipart multipart;
		private String response;
		
		protected ProgressDialog dialog;
		
		public PostMultipartTask(Context context, Multipart multipart) {
			this.context = context;
			this.multipart = multipart;
		}
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle(getString(R.string.app_name));
			dialog.setMessage(getString(R.string.sending_wait)); 
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			// A max of 1 stands until the first negative progress value reports the real total.
			dialog.setMax(1);
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// A null response counts as a network failure.
			this.response = Net.postMultipart(API.JSON_URL, multipart, progressListener);
			return (response == null) ? API.RESULT_NET_FAIL : -1;
		}
		
		@Override			
		protected void onProgressUpdate(Integer... values) {
			// a negative value carries the total size
			if (values[0] < 0) {
				dialog.setMax(-values[0]);
			} else {
				dialog.setProgress(values[0]);
			}			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dialog.dismiss();				
			
			// -1 is success; RESULT_NET_FAIL marks an empty response.
			if (result != -1) {
				Utils.showErrorMsg(InsertAdActivity.this, R.string.error_send_ad);
			} else {
				final InsertAdResponse insertResponse = new InsertAdResponse(response);
				
				// loginstatus 0 shows the server's error text; status 0 shows a save error. Only
				// when both are nonzero is RESULT_OK returned to the caller.
				if (insertResponse.loginstatus == 0) {
					Utils.showErrorMsg(InsertAdActivity.this, "Chyba: " + insertResponse.error);
					return;
				}
				
				if (insertResponse.status == 0) {
					Utils.showErrorMsg(InsertAdActivity.this, "Chyba pri ukladan\ufffd inzer\ufffdtu");					
					return;
				}
				
				setResult(RESULT_OK);
				
				if (isEditMode()) {					
					ImageManager.clearCacheDir(InsertAdActivity.this);
				}
				
				// For a charged ad the dialog shows the text to send, such as "AUT 123" for data
				// 123. The SMS button starts an SMS with that data and closes the screen; OK opens
				// the ads list.
				if (insertResponse.isCharged()) {
					// charged ad, paid by SMS
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    	builder.setTitle("Pozor!");			    	
			    	
			    	View view = View.inflate(context, R.layout.insert_charged_dialog, null);
			    	((TextView)view.findViewById(R.id.sms)).setText(String.format("AUT %d", insertResponse.data));			    	
			    	builder.setView(view);
			    	
			    	builder.setPositiveButton("SMS", new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.startSmsIntent(InsertAdActivity.this, insertResponse.data);
							InsertAdActivity.this.finish();						
						}

					}).setNegativeButton   ("OK", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finishAction.execute();							
						}
					}).show();
					
			    } else {
			    	if (isEditMode()) {
			    		Utils.showErrorMsg(context, R.string.ad_edited, finishAction);
			    	} else {
			    		Utils.showErrorMsg(context, getString(R.string.ad_inserted_free), finishAction);
			    	}
			    }
			}
		}
		
		/**
		 * FLAG_ACTIVITY_CLEAR_TOP finishes every activity above CurrentAdsActivity if it is
		 * already in the back stack, including this one.
		 */
		private Utils.SimpleAction finishAction = new Utils.SimpleAction() {			
			@Override
			public void execute() {
				  Intent i = new Intent(InsertAdActivity.this, CurrentAdsActivity.class);
				  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  startActivity(i);	
			}
		};
		
		private CountingMultipartEntity.ProgressListener progressListener = new CountingMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				// publishProgress hands each count to onProgressUpdate on the UI thread.
				publishProgress((int) num);					
			}
		};
	}
	
	/**
	 * Runs on the UI thread inside prepareEditData so that the model adapter exists before the
	 * ad's model is selected. A brandID of 0 or a null result leaves the model spinner without a
	 * list, and the following setSpinner then does nothing.
	 */
	private void loadModelsSynchronously() {		
		if (brandID != 0) {
			models = API.getModels(categoryID, brandID);
			if (models != null) {
				addAdapter(R.id.options_model, models, true);				
			}
		}
	}
	
	private void startTypePicker() {
		// Any exception, such as the one from getSelectedModelId when no model is chosen, keeps
		// the picker from opening and is not reported.
		try {
			Intent intent = new Intent(this, PickTypeActivity.class);
			intent.putExtra("MODELID", getSelectedModelId());
			startActivityForResult(intent, ACTIVITY_PICK_TYPE);
		} catch (Exception ex) {
		}		
	}
}
