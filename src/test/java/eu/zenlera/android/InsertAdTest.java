package eu.zenlera.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Result;

/**
 * J15 insert ad and J16 edit ad, through the backend stand-in, and the form's rules.
 */
public class InsertAdTest extends AppTest {

	/** The phone's gallery: every picture is the one small JPEG file in picture. */
	public static class Gallery extends ContentProvider {
		static File picture;
		public boolean onCreate() { return true; }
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
		saveLogin(PRIVATE_USER, PRIVATE_PASSWORD);
		InsertAdActivity insert = openInsert(startApp(), 0);
		assertEquals("Osobné vozidlá", getText(insert, R.id.category_name));
		assertEquals(View.GONE, insert.findViewById(R.id.options_box_tyretype).getVisibility());

		// brand, then its models, then the type from the picker: it fills the technical fields
		select(insert, R.id.options_brand, "Škoda");
		waitUntil(() -> !busy());
		select(insert, R.id.options_model, "Octavia");
		click(insert, R.id.options_title_type);
		PickTypeActivity types = follow(insert, PickTypeActivity.class);
		waitUntil(() -> types.getListAdapter() != null && !busy());
		types.getListView().performItemClick(null, 0, 0);
		returnResult(insert, types);
		assertEquals("1.9 TDI Ambiente", getText(insert, R.id.options_type));
		assertEquals("1896", getText(insert, R.id.options_volume));
		assertEquals("Diesel", selected(insert, R.id.options_fuel));

		click(insert, R.id.options_color);
		PickColorActivity colors = follow(insert, PickColorActivity.class);
		int red = new java.util.ArrayList<>(API.color.values()).indexOf("Červená");
		colors.getListView().performItemClick(null, red, 0);
		returnResult(insert, colors);
		select(insert, R.id.options_modelyear, "2007");
		type(insert, R.id.options_drivenkm, "168000");
		type(insert, R.id.options_price, "5990");
		insert.findViewById(R.id.safety_9).performClick();

		// a photo from the gallery
		Gallery.picture = picture(64, 48);
		Robolectric.setupContentProvider(Gallery.class, "media");
		insert.getTabHost().setCurrentTab(0);
		click(insert, R.id.button_add);
		shadowOf(alert()).clickOnItem(1);
		Intent pick = nextIntent(insert);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(insert).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ListView media = (ListView) insert.findViewById(R.id.list);
		assertEquals(1, media.getAdapter().getCount());

		click(insert, R.id.send);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(insert.getString(R.string.sending_wait), shadowOf(progress).getMessage());
		waitUntil(() -> !busy());
		AlertDialog charged = alert();
		waitUntil(() -> progress.getProgress() == progress.getMax() && progress.getMax() > Gallery.picture.length());
		String sms = ((TextView) shadowOf(charged).getView().findViewById(R.id.sms)).getText().toString();
		int id = Integer.parseInt(sms.replace("AUT ", ""));
		charged.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		CurrentAdsActivity current = follow(insert, CurrentAdsActivity.class);
		waitUntil(() -> current.getListAdapter() != null && !busy());
		Result ad = (Result) current.getListAdapter().getItem(0);
		assertEquals(id, ad.id);
		assertEquals("Škoda Octavia 1.9 TDI Ambiente", ad.title);
		assertTrue(ad.needsPayment());
		assertTrue(API.arrayContains(ad.safetyIDs, 9));
		// the row's thumbnail is the uploaded photo
		assertEquals(1, ad.pics);
		assertArrayEquals(java.nio.file.Files.readAllBytes(Gallery.picture.toPath()), bytes(ad.getThumbUrl()));

		// unpaid, a private user's charged ad stays out of the results; paid, it is found
		assertFalse(API.getResultsJson("Škoda Octavia", 1, 25, 2).contains("\"id\":" + id));
		bytes("http://127.0.0.1/_stub/pay?id=" + id);
		assertTrue(API.getResultsJson("Škoda Octavia", 1, 25, 2).contains("\"id\":" + id));
	}

	// ---- helpers ----

	private InsertAdActivity openInsert(DashboardActivity dashboard, int position) {
		click(dashboard, R.id.dash_add);
		Intent next = nextIntent(dashboard);
		if (Intent.ACTION_VIEW.equals(next.getAction()))
			next = nextIntent(dashboard); // the terms page a private user without consent gets first
		CategoriesChooserActivity chooser = Robolectric.buildActivity(CategoriesChooserActivity.class, next).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.grid);
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		InsertAdActivity insert = follow(chooser, InsertAdActivity.class);
		waitUntil(() -> insert.findViewById(R.id.send) != null && !busy());
		return insert;
	}

	private static boolean busy() {
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Hands the picker's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(Activity a, int id, String text) {
		Spinner s = (Spinner) a.findViewById(id);
		int pos = ((ArrayAdapter<String>) s.getAdapter()).getPosition(text);
		assertTrue(text, pos >= 0);
		s.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String selected(Activity a, int id) {
		return (String) ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static File picture(int w, int h) throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static byte[] bytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
