/*
 * Shows one image full screen with pinch zoom. The URL arrives in the IMAGE_URL extra, and
 * LoadImageTask downloads it behind a progress dialog. On success the layout is replaced by a
 * TouchImageView holding the bitmap; a failed download leaves the loading layout and shows a
 * toast.
 */
package eu.zenlera.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import eu.taltarix.gallery.TouchImageView;
import eu.zenlera.android.api.Net;
import eu.zenlera.android.api.Utils;

public class ImageViewActivity extends Activity {

	public static String IMAGE_URL = "image_url"; 

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.imageview);
		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		
		// Callers must put the URL under IMAGE_URL; the task downloads whatever string is found
		// there.
		String url = getIntent().getExtras().getString(IMAGE_URL);
		LoadImageTask task = new LoadImageTask(this);
		task.execute(url);
	}

	
	private void showImage(Bitmap bmp) {
	    TouchImageView img = new TouchImageView(ImageViewActivity.this);
		img.setImageBitmap(bmp);
		// Zoom is capped at a factor of 3.
		img.setMaxZoom(3f);
		setContentView(img);
	}
	
	class LoadImageTask extends AsyncTask<String, Integer, Integer> {
		
		private Context context;
		private Bitmap bmp;
	   	protected ProgressDialog dialog;
		
		public LoadImageTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, context.getString(R.string.app_name),
					context.getString(R.string.loading_image));
		}

		@Override
		protected Integer doInBackground(String... params) {
			final String url = params[0];
			bmp = Net.getBitmapSimple(url);
			// bmp is kept in a field so onPostExecute can hand it to showImage; 0 means no bitmap
			// and -1 means success.
			return (bmp == null) ? 0 : -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == 0) {
				Toast.makeText(context, context.getString(R.string.error_load_generic), Toast.LENGTH_SHORT).show();
			} else if (result == -1) {
				showImage(bmp);
			}
		}
	}
}
