/*
 * Drives the ad view screen from the app's own screens and checks what it shows and what it
 * starts. Each test starts the app through AppTest, opens a category's latest ads or one of the
 * owner's lists, and taps the row of an ad id; openRow then waits until the AdViewActivity has
 * loaded its title. The checks cover the screen's fields, the intents it starts, its dialogs,
 * menus, gallery, zoomable picture and map. The private helpers at the end turn views into values
 * that can be compared. rows flattens the technical table into "label value|" text, and shown
 * tells which source picture a view displays by comparing one pixel's colour. fling, pinch and
 * touch build the touch gestures. API.location is static app state, so it is cleared after every
 * test.
 */
package eu.zenlera.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import eu.taltarix.gallery.GalleryActivity;
import eu.taltarix.gallery.TouchImageView;
import eu.zenlera.android.api.API;

/** An ad from the latest ads or the owner's lists, its pictures and its map. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdViewTest extends AppTest {

	/**
	 * Runs after every test, so a location one test sets cannot give the next ad a distance row;
	 * mapWithoutLocationOrCoordinates expects that row to be GONE.
	 */
	@After
	public void forgetLocation() {
		API.location = null; // a static of the app, kept between tests
	}

	@Test
	public void adShowsVehicleAndSellerAndSendsIntents() throws Exception {
		// A logged-in user is needed here, because the dashboard refuses the notepad to a
		// logged-out user.
		DashboardActivity d = startAppAsPrivateUser();
		// Position 0 of the category grid; openRow polls the list until a row with id 1004 is
		// present.
		AdViewActivity ad = openRow(latest(d, 0), 1004);
		assertEquals("Škoda Superb 2.0 TDI Comfort", getText(ad, R.id.title));
		// The price uses non-breaking spaces as thousands separators, so they are turned into
		// plain spaces before comparing with the literal.
		assertEquals("4 500 € + 24x245 €", getText(ad, R.id.price).replace('\u00a0', ' '));
		assertEquals("pokračovanie leasingu", getText(ad, R.id.price_special));
		// Compared as a full ARGB int, so alpha FF (opaque) is part of the expected value.
		assertEquals(0xFFCE2D38, ((TextView) ad.findViewById(R.id.price)).getCurrentTextColor());
		// Every row ends in "|", so a search that includes the bar matches a whole value rather
		// than its prefix; the two spaces in the power value are the exact formatting.
		String rows = rows(ad);
		assertTrue(rows, rows.contains("Značka Škoda|") && rows.contains("Výkon 103  kW / 140 PS|") && rows.contains("Farba Modrá tm. metalíza|"));
		assertTrue(getText(ad, R.id.comfort).contains("Automatická klimatizácia"));
		assertTrue(getText(ad, R.id.condition).contains("Pokračovanie leasingu"));
		assertEquals("Prevzatie leasingu, zostáva 24 splátok.", getText(ad, R.id.notes));
		assertTrue(((ImageView) ad.findViewById(R.id.thumb)).getDrawable() instanceof BitmapDrawable);
		Gallery strip = ad.findViewById(R.id.gallery);
		// getCount is the adapter's picture count; child views exist only after layout, so the
		// next line waits for the first child to get its decoded bitmap.
		assertEquals(3, strip.getCount());
		waitUntil(() -> strip.getChildCount() > 0 && ((ImageView) strip.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

		// the seller tab loads the seller; a number asks before it calls
		ad.getTabHost().setCurrentTab(1);
		// Switching to tab 1 loads the seller in the background, so the test polls until the name
		// arrives.
		waitUntil(() -> getText(ad, R.id.seller_name).equals("AutoCentrum Bratislava s.r.o."));
		assertEquals("Rožňavská 24", getText(ad, R.id.seller_street));
		assertEquals(View.VISIBLE, ad.findViewById(R.id.contact_skype).getVisibility());
		click(ad, R.id.contact_landline);
		// The number is not dialled directly: a confirmation dialog comes first, and only its
		// positive button starts the call intent.
		AlertDialog call = alert();
		assertEquals("Naozaj volať na číslo 02 4444 5555?", message(call));
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent i = nextIntent(ad);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		// The tel: URI keeps the number's spaces exactly as they are shown.
		assertEquals("tel:02 4444 5555", i.getDataString());

		click(ad, R.id.contact);
		// The started intent wraps the real mail intent in EXTRA_INTENT; the address and body are
		// read from the inner intent.
		i = nextIntent(ad).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("predaj@autocentrum.example", i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("1004"));
		click(ad, R.id.share);
		assertEquals("Pozri si inzerát č. 1004.", nextIntent(ad).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		// This reports the ad to the portal's own address rather than the seller's, and the body
		// again carries the ad id.
		click(ad, R.id.alert_admin);
		i = nextIntent(ad).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@carmarket.example", i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("1004"));

		// watch asks for a note, kept whole, then the ad is in the notepad
		click(ad, R.id.watch);
		AlertDialog note = alert();
		((EditText) note.findViewById(android.R.id.edit)).setText("zavolať & dohodnúť cenu");
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The watch button turns INVISIBLE once saving has finished, so the notepad is read only
		// after that.
		waitUntil(() -> ad.findViewById(R.id.watch).getVisibility() == View.INVISIBLE);
		// The notepad JSON is fetched straight through API; the entry is looked up by id rather
		// than by position, and stored stays null if it is missing, which makes the assert fail.
		JSONArray watched = new JSONObject(API.getNotepadJson()).getJSONArray("data");
		String stored = null;
		for (int k = 0; k < watched.length(); k++)
			if (watched.getJSONObject(k).getInt("id") == 1004)
				stored = watched.getJSONObject(k).getString("watchnote");
		assertEquals("zavolať & dohodnúť cenu", stored);
		click(d, R.id.dash_notepad);
		// openRow times out if the notepad list never shows 1004.
		openRow(follow(d, NotepadActivity.class), 1004);
	}

	@Test
	public void importPriceVideosNoPicturesAndDiscRows() {
		// Not logged in: latest ads need no login.
		DashboardActivity d = startApp();
		NewsActivity news = latest(d, 0);
		AdViewActivity ad = openRow(news, 1012);
		// This import ad shows its special price text in a different ARGB colour from the main
		// price in the test above.
		assertEquals("na prihlásenie", getText(ad, R.id.price_special));
		assertEquals(0xFF0E9100, ((TextView) ad.findViewById(R.id.price_special)).getCurrentTextColor());
		// Ad 1012 has no videos, so the whole video box is GONE instead of empty.
		assertEquals(View.GONE, ad.findViewById(R.id.video_box).getVisibility());

		ad = openRow(news, 1008);
		LinearLayout videos = ad.findViewById(R.id.video_box);
		assertEquals(View.VISIBLE, videos.getVisibility());
		// One button per video, labelled "Video n" by its 1-based position.
		assertEquals(2, videos.getChildCount());
		assertEquals("Video 2", ((Button) videos.getChildAt(1)).getText().toString());
		videos.getChildAt(1).performClick();
		// Clicking the second button starts an intent whose data is that video's URL.
		assertEquals("http://www.youtube.com/watch?v=Zt5hG1sVe4C", nextIntent(ad).getDataString());

		ad = openRow(news, 1018);
		// Ad 1018 has no pictures, so its gallery box is GONE.
		assertEquals(View.GONE, ad.findViewById(R.id.gallery_box).getVisibility());

		// category 13: the disc's width and ET come from its texts
		String rows = rows(openRow(latest(d, 20), 8001));
		assertTrue(rows, rows.contains("Šírka disku 6J|") && rows.contains("ET disku 38|"));
	}

	/** Faults: without the data server the ad view crashed on the chassis list, and the failure was kept. */
	@Test
	public void adLoadsWithoutTheDataServerAndShowsTheChassisOnceItIsBack() throws Exception {
		DashboardActivity d = startApp();
		// DATA_URL is a private static field, so it is read and replaced by reflection, and its
		// old value is kept so it can be restored.
		Field data = API.class.getDeclaredField("DATA_URL");
		data.setAccessible(true);
		Object url = data.get(null);
		// Without this the chassis list could come from an earlier test's load, and the failing
		// URL would not be tried.
		API.plusType = null; // a static of the app, kept between tests
		// Requests to this URL fail, so the chassis list cannot load while the rest of the ad
		// comes from the other server.
		data.set(null, "http://www.carmarket.example:1/m/json/data.php?key=");
		try {
			// The ad still opens, because openRow waited for its title, but it has no chassis row.
			assertFalse(rows(openRow(latest(d, 0), 1004)).contains("Karoséria"));
		} finally {
			// Restored in finally, so a failed assert cannot leave later tests pointing at the bad
			// URL.
			data.set(null, url);
		}
		// Reopening the same ad with the server back shows the row, so the earlier failure was not
		// kept.
		assertTrue(rows(openRow(latest(d, 0), 1004)).contains("Karoséria Sedan|"));
	}

	@Test
	public void ownerAdOffersPaymentUpdateAndMove() {
		DashboardActivity d = startAppAsPrivateUser();
		// The owner's current ads; 2002 is one of the private user's own ads.
		click(d, R.id.dash_current);
		AdViewActivity ad = openRow(follow(d, CurrentAdsActivity.class), 2002);
		// The view counter shows for this owner's ad.
		assertEquals(View.VISIBLE, ad.findViewById(R.id.views).getVisibility());
		click(ad, R.id.pay_ad);
		Intent sms = nextIntent(ad);
		// Paying sends an SMS: a SENDTO intent whose body is "AUT " followed by the ad id.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("AUT 2002", sms.getStringExtra("sms_body"));

		Menu menu = menu(ad);
		assertNotNull(menu.findItem(R.id.menu_edit));
		// Update runs behind a progress dialog, and the screen stays open afterwards.
		ad.onOptionsItemSelected(menu.findItem(R.id.menu_update));
		waitDone();
		assertFalse(ad.isFinishing());
		// Moving to old ads finishes the screen with RESULT_OK, so the list that opened it can
		// refresh.
		ad.onOptionsItemSelected(menu.findItem(R.id.menu_move_to_old));
		waitUntil(ad::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());

		// it is now among the old ads, and moves back
		click(d, R.id.dash_old);
		AdViewActivity old = openRow(follow(d, OldAdsActivity.class), 2002);
		menu = menu(old);
		// An ad that is already old offers no move to old, only a move back to current.
		assertNull(menu.findItem(R.id.menu_move_to_old));
		old.onOptionsItemSelected(menu.findItem(R.id.menu_move_to_current));
		waitUntil(old::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(old).getResultCode());
	}

	@Test
	public void galleryShowsPictureAndMovesOnFlingAndThumbnail() {
		// Ad 1008 has several pictures; clicking position 1 of the strip opens the full-size
		// gallery on its second picture.
		AdViewActivity ad = openRow(latest(startApp(), 0), 1008);
		((Gallery) ad.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
		GalleryActivity g = follow(ad, GalleryActivity.class);
		String[] urls = g.getIntent().getStringArrayExtra(GalleryActivity.BIG_URLS);
		TouchImageView iv = g.findViewById(R.id.iv);
		// waitPicture counts from 1, so strip position 1 is picture 2.
		waitPicture(iv, urls, 2);
		fling(iv, 400, 100); // to the left: the next picture
		waitPicture(iv, urls, 3);
		fling(iv, 100, 400);
		waitPicture(iv, urls, 2);
		Gallery thumbs = g.findViewById(R.id.gallery);
		// Thumbnail position 3 is the fourth picture, so picture 4 is expected.
		thumbs.performItemClick(null, 3, 3);
		waitPicture(iv, urls, 4);
		fling(iv, 400, 100); // no picture after the last
		waitDone();
		// After a fling past the last picture the selection stays at 0-based 3, and picture 4
		// stays shown.
		assertEquals(3, thumbs.getSelectedItemPosition());
		assertEquals(4, shown(iv, urls));
	}

	@Test
	public void thumbnailOpensZoomablePictureAndBadUrlGivesError() {
		NewsActivity news = latest(startApp(), 0);
		AdViewActivity ad = openRow(news, 1004);
		click(ad, R.id.thumb);
		ImageViewActivity view = follow(ad, ImageViewActivity.class);
		View[] content = new View[1];
		// The viewer swaps in a TouchImageView as its content once the picture has loaded; the
		// one-element array lets the lambda hand that child back to the test.
		waitUntil(() -> (content[0] = ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)) instanceof TouchImageView);
		TouchImageView img = (TouchImageView) content[0];
		String url = view.getIntent().getStringExtra(ImageViewActivity.IMAGE_URL);
		// With a single URL, shown returns 1 only if the bitmap is that picture.
		assertEquals(1, shown(img, new String[] {url}));
		// Fit scale is min(400/640, 300/480) = min(0.625, 0.625), so the whole picture fits.
		img.layout(0, 0, 400, 300); // the 640x480 picture fits at 0.625
		assertEquals(0.625f, scale(img), 0.001f);
		pinch(img, 100, 1000); // ten times apart: stops at setMaxZoom's 3
		// The zoom is capped at 3 times the fit scale: 0.625 × 3 = 1.875, even though the fingers
		// moved ten times further apart.
		assertEquals(1.875f, scale(img), 0.001f);

		// an ad without pictures: its thumbnail's picture can't be had
		ad = openRow(news, 1018);
		// The thumbnail of an ad with no pictures still opens the viewer, which then fails to
		// load.
		click(ad, R.id.thumb);
		follow(ad, ImageViewActivity.class);
		// view is the first viewer, used only for its resources; the toast checked is the latest
		// one, from the second viewer.
		waitUntil(() -> view.getString(R.string.error_load_generic).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mapShowsCarAndUserWithDirections() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		DashboardActivity d = startApp();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.1486);
		here.setLongitude(17.1077);
		// The location is simulated before the ad opens, so the ad can compute the distance when
		// it loads.
		shadowOf(lm).simulateLocation(here);
		AdViewActivity ad = openRow(latest(d, 0), 1004);
		// Only the prefix is checked, because the shown distance depends on the computed metres
		// and their formatting.
		assertTrue(getText(ad, R.id.distance).startsWith("Vaša vzdialenosť: 4"));
		// The seller tab is loaded first so the map knows the seller's address.
		ad.getTabHost().setCurrentTab(1);
		waitUntil(() -> getText(ad, R.id.seller_street).length() > 0);
		click(ad, R.id.find_on_map);
		MapViewActivity map = follow(ad, MapViewActivity.class);
		MapView mv = map.findViewById(R.id.mapview);
		// Two overlays here, against one in the next test, where neither the user's location nor
		// the seller is known.
		assertEquals(2, mv.getOverlays().size());
		// GeoPoint uses microdegrees. The centre is the midpoint of the user and the car:
		// (48.1486+48.1655)/2 = 48.15705 → 48157050, and (17.1077+17.1577)/2 = 17.1327 → 17132700.
		assertEquals(new GeoPoint(48157050, 17132700), mv.getMapCenter());
		click(map, R.id.open_maps);
		// The directions URL goes from the user's position to the car, each coordinate written
		// with six decimals.
		assertEquals("http://maps.google.com/maps?saddr=48.148600,17.107700&daddr=48.165500,17.157700", nextIntent(map).getDataString());
		// Tapping the car's point is handled, and opens a dialog titled with the seller's street
		// and city.
		assertTrue(mv.tap(new GeoPoint(48165500, 17157700)));
		assertEquals("Rožňavská 24, Bratislava", shadowOf(alert()).getTitle().toString());
	}

	@Test
	public void mapWithoutLocationOrCoordinates() {
		NewsActivity news = latest(startApp(), 0);
		AdViewActivity ad = openRow(news, 1004);
		// With no known location there is no distance row.
		assertEquals(View.GONE, ad.findViewById(R.id.distance).getVisibility());
		click(ad, R.id.find_on_map); // seller not loaded: no address
		MapViewActivity map = follow(ad, MapViewActivity.class);
		MapView mv = map.findViewById(R.id.mapview);
		// Only one overlay; the map centres on the car's own point.
		assertEquals(1, mv.getOverlays().size());
		assertEquals(new GeoPoint(48165500, 17157700), mv.getMapCenter());
		// Directions need the user's position, so the button is disabled and a toast tells why.
		assertFalse(map.findViewById(R.id.open_maps).isEnabled());
		assertEquals(map.getString(R.string.unable_to_get_location), ShadowToast.getTextOfLatestToast());
		// With no seller address, tapping the car is not handled and opens no dialog.
		assertFalse(mv.tap(new GeoPoint(48165500, 17157700)));

		ad = openRow(news, 1022);
		// Ad 1022 hides the map button altogether.
		assertEquals(View.GONE, ad.findViewById(R.id.find_on_map).getVisibility());
	}

	/**
	 * Each TableRow is read as two TextViews, a label and a value, and becomes "label value|"; a
	 * row with another layout fails with a ClassCastException.
	 */
	private static String rows(Activity a) {
		StringBuilder b = new StringBuilder();
		TableLayout t = a.findViewById(R.id.technical_box);
		for (int i = 0; i < t.getChildCount(); i++) {
			TableRow r = (TableRow) t.getChildAt(i);
			b.append(((TextView) r.getChildAt(0)).getText()).append(' ').append(((TextView) r.getChildAt(1)).getText()).append('|');
		}
		return b.toString();
	}

	/**
	 * A Robolectric fake menu, filled by the screen's own onCreateOptionsMenu; returning false
	 * would mean the screen shows no menu.
	 */
	private static Menu menu(Activity a) {
		Menu m = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(m));
		return m;
	}

	/** Waits until no progress dialog shows. */
	private static void waitDone() {
		waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** Which of the pictures at urls (1-based) the view shows: the nearest in colour, 0 if none yet. */
	private static int shown(ImageView iv, String[] urls) {
		if (!(iv.getDrawable() instanceof BitmapDrawable) || iv.getVisibility() != View.VISIBLE)
			return 0;
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int best = 0, dist = Integer.MAX_VALUE;
		for (int k = 0; k < urls.length; k++) {
			// Each URL is downloaded and decoded on every call; pixel (5,5) is compared with the
			// shown bitmap, and the smallest colour distance wins. A failed download fails the
			// test.
			try (InputStream in = new URL(urls[k]).openStream()) {
				int d = distance(BitmapFactory.decodeStream(in).getPixel(5, 5), b.getPixel(5, 5));
				if (d < dist) { dist = d; best = k + 1; }
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		return best;
	}

	/**
	 * Sums the absolute differences of the blue, green and red bytes (shifts 0, 8, 16) and ignores
	 * alpha. For example, 0xFF102030 against 0xFF112233 gives 3 + 2 + 1 = 6; the range is 0 to
	 * 765.
	 */
	private static int distance(int c1, int c2) {
		int d = 0;
		for (int s = 0; s < 24; s += 8)
			d += Math.abs((c1 >> s & 255) - (c2 >> s & 255));
		return d;
	}

	private static void waitPicture(ImageView iv, String[] urls, int k) {
		waitUntil(() -> shown(iv, urls) == k);
	}

	/**
	 * The image matrix's X scale; the view keeps the aspect ratio, so it stands for the zoom.
	 */
	private static float scale(ImageView iv) {
		float[] m = new float[9];
		iv.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	/**
	 * Down, a midway move and up, 10 ms apart at y=100. A move from 400 to 100 covers -300 px in
	 * 20 ms, about 15000 px/s, fast enough to count as a fling.
	 */
	private static void fling(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** Two fingers on a horizontal line, moving apart from gap `from` to `to` pixels. */
	private static void pinch(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200 - from / 2, 150, 0));
		// The second pointer's index, 1, is shifted into the action bits so that POINTER_DOWN
		// names that finger.
		v.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, from));
		// Ten moves grow the gap linearly; for 100 to 1000, k=1 gives 100 + 900·1/10 = 190 and
		// k=10 gives 1000.
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(touch(t, t + 10 + 10 * k, MotionEvent.ACTION_MOVE, from + (to - from) * k / 10));
		v.dispatchTouchEvent(touch(t, t + 130, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, to));
	}

	/**
	 * Builds a two-pointer event centred on (200,150): pointer 0 at 200 − gap/2 and pointer 1 at
	 * 200 + gap/2, with ids 0 and 1. The trailing arguments set meta and button state to 0, x and
	 * y precision to 1, and device id, edge flags, source and flags to 0.
	 */
	private static MotionEvent touch(long down, long time, int action, float gap) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[2];
		for (int k = 0; k < 2; k++) {
			p[k] = new MotionEvent.PointerProperties();
			p[k].id = k;
			c[k] = new MotionEvent.PointerCoords();
			c[k].x = 200 + (k == 0 ? -gap : gap) / 2;
			c[k].y = 150;
		}
		return MotionEvent.obtain(down, time, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
