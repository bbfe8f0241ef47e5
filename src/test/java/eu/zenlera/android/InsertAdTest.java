/*
 * Drives the insert and edit form, InsertAdActivity, against the local backend. A test opens the
 * category chooser from dash_add, picks a grid position, fills spinners and text fields, adds
 * media and sends. It then reads the outcome from alerts, progress dialogs, the current ads list
 * and the backend's JSON. Gallery is a ContentProvider registered under the "media" authority, so
 * a picked content URI resolves to a temporary JPEG that picture() makes. The helpers at the end
 * wrap the form's dialogs and pickers: busy and sendings read ShadowDialog, select picks a spinner
 * item by text, and returnResult hands a picker's result back to the form.
 */
package eu.zenlera.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.FileItem;
import eu.zenlera.android.api.Result;

/**
 * Inserting and editing an ad, through the backend stand-in, and the form's rules.
 */
public class InsertAdTest extends AppTest {

	/** The phone's gallery: every picture is the one small JPEG file in picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance; the test must set it before
		 * registering the provider.
		 */
		static File picture;
		public boolean onCreate() { return true; }
		/**
		 * Ignores the URI and every argument and always returns one row, whose DATA column holds
		 * the file path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture.getPath() });
			return c;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void insertCarAdWithPhotoPayAndFindIt() throws Exception {
		// Grid position 0 is the car category.
		InsertAdActivity insert = openInsert(startAppAsPrivateUser(), 0);
		assertEquals("Osobné vozidlá", getText(insert, R.id.category_name));
		// The tyre fields are hidden for cars.
		assertEquals(View.GONE, insert.findViewById(R.id.options_box_tyretype).getVisibility());

		// brand, then its models, then the type from the picker: it fills the technical fields
		pickType(insert, "Škoda", "Octavia");
		assertEquals("1.9 TDI Ambiente", getText(insert, R.id.options_type));
		assertEquals("1896", getText(insert, R.id.options_volume));
		assertEquals("Diesel", selected(insert, R.id.options_fuel));

		click(insert, R.id.options_color);
		PickColorActivity colors = follow(insert, PickColorActivity.class);
		// The picker row is found by the place of "Červená" among API.color's values, so it relies
		// on the picker listing colours in that order.
		int red = new ArrayList<>(API.color.values()).indexOf("Červená");
		colors.getListView().performItemClick(null, red, 0);
		returnResult(insert, colors);
		select(insert, R.id.options_modelyear, "2007");
		type(insert, R.id.options_drivenkm, "168000");
		type(insert, R.id.options_price, "5990");
		// Checkbox safety_9 is the one that later shows up as 9 in the ad's safetyIDs.
		insert.findViewById(R.id.safety_9).performClick();

		// a photo from the gallery
		Gallery.picture = picture(64, 48);
		Robolectric.setupContentProvider(Gallery.class, "media");
		insert.getTabHost().setCurrentTab(0);
		click(insert, R.id.button_add);
		// Item 1 of the add-media dialog picks from the gallery; the test below uses item 0 for
		// the camera and item 3 for a file.
		shadowOf(alert()).clickOnItem(1);
		Intent pick = nextIntent(insert);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked URI is delivered as the pick's result; the form turns it into a file through
		// Gallery.
		shadowOf(insert).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ListView media = (ListView) insert.findViewById(R.id.list);
		assertEquals(1, media.getAdapter().getCount());

		click(insert, R.id.send);
		waitUntil(() -> !busy());
		// the progress counted up to the size of the upload, the photo included
		ProgressDialog progress = sendings().get(0);
		// The progress maximum counts the whole upload, so it exceeds the photo file alone, and it
		// ends filled.
		assertTrue(progress.getMax() > Gallery.picture.length());
		assertEquals(progress.getMax(), progress.getProgress());
		AlertDialog charged = alert();
		// The charge dialog's own view shows the SMS text "AUT <id>", which is the only place the
		// new ad's id appears.
		String sms = ((TextView) shadowOf(charged).getView().findViewById(R.id.sms)).getText().toString();
		int id = Integer.parseInt(sms.replace("AUT ", ""));
		charged.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		CurrentAdsActivity current = currentAds(insert);
		// The new ad is expected first in the list.
		Result ad = (Result) current.getListAdapter().getItem(0);
		assertEquals(id, ad.id);
		assertEquals("Škoda Octavia 1.9 TDI Ambiente", ad.title);
		assertTrue(ad.needsPayment());
		assertEquals("FF0000", ad.colorHex);
		assertTrue(API.arrayContains(ad.safetyIDs, 9));
		// the row's thumbnail is the uploaded photo
		assertEquals(1, ad.pics);
		// The stored thumbnail has the same bytes as the uploaded file.
		assertArrayEquals(java.nio.file.Files.readAllBytes(Gallery.picture.toPath()), bytes(ad.getThumbUrl()));

		// unpaid, a private user's charged ad stays out of the results; paid, it is found
		assertFalse(API.getResultsJson("Škoda Octavia", 1, 25, 2).contains("\"id\":" + id));
		bytes("http://127.0.0.1/_stub/pay?id=" + id);
		assertTrue(API.getResultsJson("Škoda Octavia", 1, 25, 2).contains("\"id\":" + id));
	}

	@Test
	public void editAdFromCurrentAds() {
		saveLogin(DEALER, DEALER_PASSWORD);
		DashboardActivity dashboard = startApp();
		click(dashboard, R.id.dash_current);
		CurrentAdsActivity current = currentAds(dashboard);
		int count = current.getListAdapter().getCount();
		// a leasing ad's monthly payment comes back as stored
		assertEquals("245", getText(openEdit(current, 1004), R.id.options_payment));
		InsertAdActivity edit = openEdit(current, 1012);

		// prefilled from the ad, brand and model locked; the import fee is the ad's
		assertEquals(View.VISIBLE, edit.findViewById(R.id.media_edit_header).getVisibility());
		assertEquals("530d", getText(edit, R.id.options_type));
		assertEquals("BMW", selected(edit, R.id.options_brand));
		assertEquals("Rad 5", selected(edit, R.id.options_model));
		// The brand spinner is disabled, so an edit cannot change it.
		assertFalse(edit.findViewById(R.id.options_brand).isEnabled());
		assertTrue(((CheckBox) edit.findViewById(R.id.options_38)).isChecked());
		assertEquals("450", getText(edit, R.id.options_import));
		assertEquals("10500", getText(edit, R.id.options_price));

		type(edit, R.id.options_price, "9990");
		click(edit, R.id.send);
		waitUntil(() -> !busy());
		AlertDialog done = alert();
		assertEquals(edit.getString(R.string.ad_edited), message(done));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the same ad, edited: no new one
		CurrentAdsActivity after = currentAds(edit);
		// The count is unchanged and the first row is 1012, so sending an edit updated the ad
		// instead of adding one.
		assertEquals(count, after.getListAdapter().getCount());
		Result ad = (Result) after.getListAdapter().getItem(0);
		assertEquals(1012, ad.id);
		View row = after.getListAdapter().getView(0, null, after.getListView());
		// The row's price is compared with Result.formatPrice's own output, so separators and the
		// currency sign match.
		assertEquals(Result.formatPrice(9990, "€"), ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertTrue(ad.isImport);
	}

	@Test
	public void formNamesMissingFieldAndKeepsLeasingAndImportApart() {
		saveLogin(DEALER, DEALER_PASSWORD);
		// Grid position 7 is the motorcycle category.
		InsertAdActivity insert = openInsert(startApp(), 7);
		assertEquals("Motocykle", getText(insert, R.id.category_name));
		assertEquals("Metalíza", getText(insert, R.id.other_title_1));

		click(insert, R.id.send);
		// dismiss returns the alert's text; sending is refused, naming the first required field
		// left empty.
		assertEquals("Položku Značka * treba vyplniť.", dismiss(insert));

		// leasing and import: either one disables the other and shows its own fields
		View leasing = insert.findViewById(R.id.options_1), imported = insert.findViewById(R.id.options_38);
		leasing.performClick();
		assertFalse(imported.isEnabled());
		assertEquals(View.VISIBLE, insert.findViewById(R.id.options_box_payment).getVisibility());
		leasing.performClick();
		assertTrue(imported.isEnabled());
		imported.performClick();
		assertFalse(leasing.isEnabled());
		assertEquals(View.GONE, insert.findViewById(R.id.options_box_payment).getVisibility());
		assertEquals(View.VISIBLE, insert.findViewById(R.id.options_box_import).getVisibility());

		select(insert, R.id.options_brand, "Yamaha");
		// Choosing a brand loads its models behind a progress dialog; the model spinner is filled
		// only after that.
		waitUntil(() -> !busy());
		select(insert, R.id.options_model, "MT-07");
		select(insert, R.id.options_plustype, "Naked");
		type(insert, R.id.options_type, "ABS 35 kW");
		select(insert, R.id.options_fuel, "Benzín");
		select(insert, R.id.options_transmissiontype, "Manuál (6 st.)");
		type(insert, R.id.options_power, "55");
		select(insert, R.id.options_modelyear, "2018");
		click(insert, R.id.send);
		assertEquals("Položku Cena (€) * treba vyplniť.", dismiss(insert));
		type(insert, R.id.options_price, "5500");
		type(insert, R.id.options_import, "200");
		click(insert, R.id.send);
		// An import fee of 200 is refused before sending, while 400 is accepted below.
		assertEquals(insert.getString(R.string.import_fee_low), dismiss(insert));
		// No "Odosielam" progress dialog appeared, so a refused form never started a send.
		assertEquals(0, sendings().size());

		type(insert, R.id.options_import, "400");
		click(insert, R.id.send);
		waitUntil(() -> !busy());
		assertEquals(1, sendings().size());
		assertEquals(insert.getString(R.string.ad_inserted_free), dismiss(insert));
		CurrentAdsActivity current = currentAds(insert);
		Result ad = (Result) current.getListAdapter().getItem(0);
		assertEquals("Yamaha MT-07 ABS 35 kW", ad.title);
		assertTrue(ad.isImport);
		assertEquals(400, ad.importPrice);
	}

	@Test
	public void tyreAdSendsTyreAndDiscFieldsAndEditReadsThemBack() {
		saveLogin(DEALER, DEALER_PASSWORD);
		// Grid position 20 is tyres and discs.
		InsertAdActivity insert = openInsert(startApp(), 20);
		assertEquals("Pneumatiky/Disky", getText(insert, R.id.category_name));
		select(insert, R.id.options_brand, "Michelin");
		select(insert, R.id.options_plustype, "Alu disky + pneu");
		// Choosing a combined type makes both the tyre boxes and the second disc PCD box visible.
		assertEquals(View.VISIBLE, insert.findViewById(R.id.options_box_tyrewidth).getVisibility());
		assertEquals(View.VISIBLE, insert.findViewById(R.id.options_box_discpcd2).getVisibility());
		assertEquals(insert.getString(R.string.discwidth), getText(insert, R.id.options_title_discwidth));
		// Pairs of a field name and its spinner text; id() turns "options_" plus the name into the
		// spinner's resource id.
		String[][] fields = { { "tyretype", "Osobné zimné" }, { "tyrewidth", "195" }, { "tyreprofile", "65" },
				{ "tyrediameter", "15" }, { "pneuindex", "T (190km/h)" }, { "pneuzataz", "91 (615kg)" },
				{ "discwidth", "6.5J" }, { "discdiameter", "15\"" }, { "discpcd1", "4x100" }, { "discpcd2", "5x112" } };
		for (String[] f : fields)
			select(insert, id("options_" + f[0]), f[1]);
		type(insert, R.id.options_type, "Alpin A4 na diskoch");
		type(insert, R.id.options_price, "420");
		click(insert, R.id.send);
		waitUntil(() -> !busy());
		assertEquals(insert.getString(R.string.ad_inserted_free), dismiss(insert));

		// the tyre and disc values travel in the ad's generic fields
		CurrentAdsActivity current = currentAds(insert);
		Result ad = (Result) current.getListAdapter().getItem(0);
		assertEquals("Michelin Alpin A4 na diskoch", ad.title);
		// The tyre and disc values come back in fields named for cars: width 195 in volume,
		// profile 65 in powerKw, diameter 15 in modelYear, the index letter in colorHex, the load
		// number in personID, and both PCDs joined by a comma in modelmodel.
		assertEquals(3, ad.fuelID);
		assertEquals(195, ad.volume);
		assertEquals(65, ad.powerKw);
		assertEquals(15, ad.modelYear);
		assertEquals("T", ad.colorHex);
		assertEquals(91, ad.personID);
		// The disc width text 6.5J comes back without its J.
		assertEquals("6.5", ad.discWidth);
		assertEquals(15, ad.transmissionID);
		assertEquals("4x100,5x112", ad.modelmodel);

		// editing shows them again, both PCDs included
		InsertAdActivity edit = openEdit(current, ad.id);
		for (String[] f : fields)
			assertEquals(f[0], f[1], selected(edit, id("options_" + f[0])));
	}

	/** Fault: a motorcycle's gearbox is set from the bike list, on edit and from the type picker. */
	@Test
	public void motorcycleGearboxComesFromTheBikeList() {
		DashboardActivity dashboard = startAppAsPrivateUser();
		click(dashboard, R.id.dash_current);
		CurrentAdsActivity current = currentAds(dashboard);
		// 2005 is the private user's motorcycle ad; its gearbox spinner must be filled from the
		// stored value.
		InsertAdActivity edit = openEdit(current, 2005);
		assertEquals("Manuál (6 st.)", selected(edit, R.id.options_transmissiontype));
		type(edit, R.id.options_price, "3700");
		click(edit, R.id.send);
		waitUntil(() -> !busy());
		assertEquals(edit.getString(R.string.ad_edited), dismiss(edit));
		CurrentAdsActivity after = currentAds(edit);
		// The edited ad is found by id, because the list order after the edit is not relied on.
		assertEquals(3700, listed(after).stream().filter(r -> r.id == 2005).findFirst().get().price);

		InsertAdActivity insert = openInsert(dashboard, 7);
		pickType(insert, "BMW", "R 1200 GS");
		// Picking a type for a motorcycle sets the same gearbox through the picker.
		assertEquals("Manuál (6 st.)", selected(insert, R.id.options_transmissiontype));
	}

	/** Faults: a photo for a screen recreated while the camera ran, and a video picked as a file. */
	@Test
	public void mediaArriveForARecreatedScreenAndAsAFile() {
		Intent form = openInsert(startAppAsPrivateUser(), 0).getIntent();
		// The form's intent gets its own controller so that the screen can be recreated.
		ActivityController<InsertAdActivity> screen = Robolectric.buildActivity(InsertAdActivity.class, form).setup();
		waitUntil(() -> screen.get().findViewById(R.id.list) != null && !busy());
		click(screen.get(), R.id.button_add);
		// Item 0 is the camera: the capture intent starts and the test then answers for it.
		shadowOf(alert()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextIntent(screen.get()).getAction());
		// the photo arrives before the recreated screen has built its form
		List<Runnable> held = new ArrayList<>();
		// Held tasks are stored instead of run, so the recreated form has not built its views when
		// the camera result is delivered.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			screen.recreate();
			// A null data intent is what the camera returns here; the form must find the photo
			// without it.
			screen.get().onActivityResult(InsertAdActivity.ACTIVITY_SHOOT_IMAGE, Activity.RESULT_OK, null);
		} finally {
			// Restored in finally so that later tests run AsyncTasks normally even if this block
			// throws.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// The held tasks then run on the real pool, in the order they were queued.
		held.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
		InsertAdActivity again = screen.get();
		waitUntil(() -> again.findViewById(R.id.list) != null && !busy());
		ListView media = (ListView) again.findViewById(R.id.list);
		// The photo is kept: the recreated form lists one media item.
		assertEquals(1, media.getAdapter().getCount());

		click(again, R.id.button_add);
		shadowOf(alert()).clickOnItem(3);
		Intent pick = nextIntent(again);
		// A file URI ending in .mp4, picked through item 3, is listed as a video, second after the
		// photo.
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/tmp/clip.mp4"))));
		assertEquals("Video", ((FileItem) media.getAdapter().getItem(1)).displayType);
	}

	// ---- helpers ----

	/** Picks edit in the context menu of the ad's row in current ads. */
	private InsertAdActivity openEdit(CurrentAdsActivity current, int id) {
		// Linear search by id; an id missing from the list ends in an index error from the
		// adapter.
		int pos = 0;
		while (((Result) current.getListAdapter().getItem(pos)).id != id)
			pos++;
		// No long press happens, so the context menu info is built by hand and returned by an
		// anonymous RoboMenuItem.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, pos, id);
		current.onContextItemSelected(new RoboMenuItem(R.id.menu_edit) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		InsertAdActivity edit = follow(current, InsertAdActivity.class);
		// The edit form counts as ready once its send button exists and its loading dialog has
		// closed.
		waitUntil(() -> edit.findViewById(R.id.send) != null && !busy());
		return edit;
	}

	private InsertAdActivity openInsert(DashboardActivity dashboard, int position) {
		click(dashboard, R.id.dash_add);
		Intent next = nextIntent(dashboard);
		// A private user without consent gets the terms page first, so the next intent is the
		// chooser.
		if (Intent.ACTION_VIEW.equals(next.getAction()))
			next = nextIntent(dashboard); // the terms page a private user without consent gets first
		CategoriesChooserActivity chooser = Robolectric.buildActivity(CategoriesChooserActivity.class, next).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.grid);
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		InsertAdActivity insert = follow(chooser, InsertAdActivity.class);
		// The form builds its views after loading, so the test waits for the send button and the
		// end of the progress dialog.
		waitUntil(() -> insert.findViewById(R.id.send) != null && !busy());
		return insert;
	}

	private static int id(String name) {
		// getIdentifier returns 0 for an unknown name, and findViewById(0) then finds no view.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "eu.zenlera.android");
	}

	/** Closes the message the screen shows and returns its text. */
	private String dismiss(Activity a) {
		AlertDialog d = alert();
		String text = message(d);
		// The positive button closes it; idling then runs whatever the screen does after the
		// message.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	/** The progress dialogs of sending the ad, one for each send. */
	private static List<ProgressDialog> sendings() {
		List<ProgressDialog> l = new ArrayList<>();
		// Every dialog shown during the test is scanned; the "Odosielam" prefix picks out the send
		// progress dialogs among all the progress dialogs.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && shadowOf((ProgressDialog) d).getMessage().toString().startsWith("Odosielam"))
				l.add((ProgressDialog) d);
		return l;
	}

	private static boolean busy() {
		// True only while a progress dialog is the latest dialog and is still showing.
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Waits for the screen to open current ads, and for their list to load. */
	private CurrentAdsActivity currentAds(Activity from) {
		CurrentAdsActivity current = follow(from, CurrentAdsActivity.class);
		// The adapter is set only once the list has loaded, so a null adapter still means loading.
		waitUntil(() -> current.getListAdapter() != null && !busy());
		return current;
	}

	/** Picks the brand, then its model, then the first type of the type picker. */
	private void pickType(InsertAdActivity insert, String brand, String model) {
		select(insert, R.id.options_brand, brand);
		waitUntil(() -> !busy());
		select(insert, R.id.options_model, model);
		// Tapping the type title opens the type picker, whose list loads behind a progress dialog.
		click(insert, R.id.options_title_type);
		PickTypeActivity types = follow(insert, PickTypeActivity.class);
		waitUntil(() -> types.getListAdapter() != null && !busy());
		// Picking the first row finishes the picker with the chosen type as its result.
		types.getListView().performItemClick(null, 0, 0);
		returnResult(insert, types);
	}

	/** Hands the picker's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity picker) {
		// The picker must have finished; its started intent is passed as the request, so the
		// result reaches the form under the right request code.
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(Activity a, int id, String text) {
		Spinner s = (Spinner) a.findViewById(id);
		// getPosition gives -1 for text that is not in the adapter; the assert message names the
		// missing text.
		int pos = ((ArrayAdapter<String>) s.getAdapter()).getPosition(text);
		assertTrue(text, pos >= 0);
		s.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String selected(Activity a, int id) {
		// The spinners hold Strings, so the selected item is returned as the shown text.
		return (String) ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static File picture(int w, int h) throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		// A blank RGB image of the given size, written as a JPEG with the JVM's ImageIO.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static byte[] bytes(String url) throws Exception {
		// Reads the whole body, so a failed request throws and fails the test.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
