/*
 * Shows one large picture at a time above a strip of thumbnails, both driven by URL arrays passed
 * in the launching intent. onCreate reads the extras, wires the fling handlers and the thumbnail
 * gallery, then loads the current picture. Flings and thumbnail taps all change currentPic and
 * call showLargeImage. Each large picture is fetched by a LoadImageTask, which downloads through
 * getBitmapCached on a background thread, using a file cache in cacheDir, and swaps a spinning
 * wait image for the result on the UI thread. Thumbnails are loaded separately by the adapter's
 * ImageManager.
 */
package eu.taltarix.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import eu.zenlera.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class GalleryActivity
extends Activity
{
	Gallery gallery;
	TouchImageView iv;
	ImageView wait;
	/**
	 * One-based index of the picture shown, kept between 1 and pictureCount by the fling handlers;
	 * gallery positions are zero-based, so the value is shifted by one wherever the two meet.
	 */
	private int currentPic = 1;
	private int pictureCount;
	private String[] bigImageUrls;
	private String[] thumbnailUrls;
	File cacheDir;
	/**
	 * Intent extra keys: the caller supplies the index and count as ints and both URL arrays as
	 * string arrays.
	 */
	public final static String 	CURRENT_PIC 	= "CURRENT_PIC", 
								PICTURE_COUNT 	= "PICTURE_COUNT",
								BIG_URLS 		= "BIG_URLS",
								THUMB_URLS 		= "THUMB_URLS";
	public final String TAG = "TEST";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Sets cacheDir before any LoadImageTask can read it in getBitmapCached.
		clearCacheDir(this);
										
		Bundle b = getIntent().getExtras();
		currentPic = b.getInt(CURRENT_PIC);
		pictureCount = b.getInt(PICTURE_COUNT);
		bigImageUrls = getIntent().getStringArrayExtra(BIG_URLS);
		thumbnailUrls = getIntent().getStringArrayExtra(THUMB_URLS);

		setContentView(R.layout.gallery_layout);
		iv = (TouchImageView) findViewById(R.id.iv);
		wait = (ImageView) findViewById(R.id.wait);

		// A left fling moves forward and a right fling moves back; at either end (currentPic equal
		// to pictureCount, or to 1) nothing is loaded.
		iv.onLeftFling = new FlingAction()
		{
			public void execute() 
			{
				if( currentPic < pictureCount )
				{	currentPic++;
				showLargeImage(); }
			}
		};
		iv.onRightFling = new FlingAction()
		{
			public void execute() 
			{
				if( currentPic > 1 )
				{	currentPic--;
				showLargeImage(); }
			}
		};

		// The gallery must exist before showLargeImage, which calls gallery.setSelection.
		setupGallery();
		showLargeImage();
	}

	public void clearCacheDir(Context context)
	{
		File cacheDirTemp = context.getCacheDir();
		// Pictures go in a gallery subfolder of the app cache, which is created here when it is
		// absent.
		cacheDir = new File(cacheDirTemp.getAbsolutePath() + "/gallery");

		if (cacheDir.mkdir())
			for (File f : cacheDir.listFiles())
				try { f.delete(); }
			catch(Exception e)
			{ e.printStackTrace(); }
	}

	private void showLargeImage()
	{
		String url = getLargeImageUrl(currentPic);
		LoadImageTask task = new LoadImageTask(this);
		task.execute(url);
		// Keeps the thumbnail strip in step with the large picture, e.g. currentPic 3 selects
		// gallery position 2.
		gallery.setSelection(currentPic - 1, true);
	}

	/**
	 * Converts the one-based index to an array index, e.g. 1 reads bigImageUrls[0].
	 */
	private String getLargeImageUrl(int positionBaseOne)
	{	return bigImageUrls[positionBaseOne -1 ]; }

	/**
	 * Downloads and decodes without caching; any exception, or a stream BitmapFactory cannot
	 * decode, yields null.
	 */
	public static Bitmap getBitmapSimple(String address)
	{
		Bitmap bitmap = null;
		try
		{
			URL url = new URL(address);
			InputStream stream = url.openConnection().getInputStream();
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} 
		catch (Exception e)
		{ bitmap=null; }
		return bitmap;
	}

	public static Bitmap getBitmapCached(String url, File cacheDir)
	{
		Bitmap bitmap = null;
		try
		{
			// Cache files are named by the URL's hash code in decimal, so the same URL always maps
			// to the same file.
			String fileName = String.valueOf(url.hashCode());
			File f = new File(cacheDir, fileName);

			// decodeFile returns null when the file is missing or unreadable, which leads to the
			// download branch; a cache hit skips the network.
			bitmap = BitmapFactory.decodeFile(f.getPath());

			if(bitmap == null)
			{
				Log.d("TEST","DOWNLOADING " + url);
				URL u = new URL(url);
				InputStream stream = u.openConnection().getInputStream();
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				writeFile(bitmap, f);
			}
		}
		catch(Exception e)
		{
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Stores the bitmap as JPEG at quality 75; errors are printed, not thrown, so a failed write
	 * leaves getBitmapCached's result unaffected.
	 */
	private static void writeFile(Bitmap bmp, File f)
	{
		FileOutputStream out = null;
		try 
		{
			out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
		}
		catch(Exception e)
		{ e.printStackTrace(); }
		finally 
		{
			try { if (out != null ) out.close(); }
			catch(Exception e) { }
		}
	}

	/**
	 * Feeds thumbnail URLs to the Gallery; setUrls must be called before the adapter is attached,
	 * since getCount reads urls directly.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private String[] urls;
		public ImageManager manager;
		
		public void setUrls(String[] items)
		{	urls = items; }

		public ImageAdapter(Context context)
		{	
			manager = new ImageManager( context
					, R.drawable.spinner_small_white
					, R.drawable.noimg);
		}

		public int getCount()
		{	return urls.length; }

		public Object getItem(int position)
		{	return urls[position]; }

		public long getItemId(int position)
		{	return position; }

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView;

			// Reuses a recycled view when the Gallery passes one and inflates a new one only
			// otherwise.
			if(convertView == null)
			    imageView = (ImageView) getLayoutInflater()
						.inflate(R.layout.gallery_image, parent, false);
			else
			{	imageView = (ImageView)convertView; }

			String url = urls[position];
			// The tag records which URL this view now wants; ImageManager's worker compares it
			// before displaying, so a result for a URL the view no longer shows is dropped.
			imageView.setTag(url);
			
			manager.displayImage(url, imageView);

			Log.d("TEST", "getView " + url);
			
			return imageView;
		}
	}

	/**
	 * One task per large-picture load; bmp is written in doInBackground and read in onPostExecute,
	 * which AsyncTask runs on the UI thread afterwards.
	 */
	class LoadImageTask extends AsyncTask<String, Integer, Integer>
	{
		private Context context;
		private Bitmap bmp;

		public LoadImageTask(Context ctxt)
		{ context = ctxt; }

		protected void onPreExecute() 
		{
			// Hides the previous picture and spins the wait image about its centre, turning 350
			// degrees every 1.5 s and repeating until it is cleared.
			iv.setVisibility( View.INVISIBLE );

			RotateAnimation anim = new RotateAnimation(0f, 350f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1500);
			wait.setVisibility(View.VISIBLE);
			wait.setAnimation(anim);
		}

		protected Integer doInBackground(String... urls) 
		{
			String url = urls[0];
			bmp = getBitmapCached(url, cacheDir);
			// Result 0 means no bitmap and -1 means one was loaded; onPostExecute branches on
			// these codes.
			return ((bmp == null)) ? 0 : -1;
		}

		@Override
		protected void onPostExecute(Integer resultCode)
		{
			// On failure the wait image stops but iv stays hidden, and a toast reports the error.
			if( resultCode == 0)
			{
				Toast.makeText(context, "Chyba pri nacitani obrazku.", Toast.LENGTH_SHORT).show();
				wait.setAnimation(null);
				wait.setVisibility(View.INVISIBLE);
			}
			else if( resultCode == -1)
			{
				iv.setImageBitmap( bmp );

				wait.setAnimation(null);
				wait.setVisibility(View.INVISIBLE);
				iv.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setupGallery()
	{
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				// A tap on position 0 becomes picture 1.
				currentPic = position + 1;
				showLargeImage();
			}
		});
		ImageAdapter adapter = new ImageAdapter(this);
		adapter.setUrls(thumbnailUrls);
		gallery.setAdapter(adapter);	
	}
}
