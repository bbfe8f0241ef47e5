/*
 * Starts the app via startApp, checks the loaded category data and the not-logged-in status, then
 * renders the dashboard window into a 480 by 800 bitmap saved as target/dashboard.png; native
 * graphics mode makes Robolectric draw real pixels.
 */
package eu.zenlera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import eu.zenlera.android.api.API;

/**
 * The app's start. This test is also the start command: it writes the dashboard's picture to
 * target/dashboard.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void splashLoadsDataAndOpensDashboard() throws Exception {
		DashboardActivity dashboard = startApp();
		assertNotNull(API.category);
		assertEquals(dashboard.getString(R.string.not_logged_in), getText(dashboard, R.id.login_status));

		// Measure and layout with exact specs give the decor view the bitmap's size; without them
		// it would draw at zero size.
		View root = dashboard.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target first, since FileOutputStream fails when the folder is missing.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
