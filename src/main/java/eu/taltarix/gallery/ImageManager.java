package eu.taltarix.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/** 
 * Manages the display of images in an Android ImageView.
 * Receives a {@link String} and an {@link ImageView} to load the bitmap to
 * and dispatches the work to a background thread asynchronously.
 * Checks both the in-memory cache and the cache directory to avoid multiple downloads of the same image. 
 * 
 * @see #displayImage(String, ImageView)
 */
public class ImageManager 
{
	/** how many bitmaps the in-memory cache keeps; the least recently used goes first */
	private static final int CACHE_SIZE = 30;
	
	/** in-memory cache of {@link Bitmap} objects, shared by the UI thread and QueueManager. key is the image url */
	private Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
				{ return size() > CACHE_SIZE; }
			});
	
	/** queue of bitmaps to be loaded */
	private ImageQueue imageQueue = new ImageQueue();
	
	/** cache directory where downloaded images are stored */
	private File cacheDir;
	
	/** the background thread that monitors imageQueue */
	private Thread queueManagerThread = new Thread( new QueueManager() );
	
	/**
	 * Initializes an ImageManager. The application's cache directory is 
	 * used to store downloaded images.
	 * 
	 * @param context a context needed to access the filesystem
	 * @param loadingResourceID android resource id of the loading image
	 * @param notFoundResourceID android resource id of the not found image
	 */
	public ImageManager(Context context, int loadingResourceID, int notFoundResourceID)
	{
		// Below normal priority, so downloads yield to the UI thread.
		queueManagerThread.setPriority(Thread.NORM_PRIORITY - 1);
		cacheDir = context.getCacheDir();
		this.imageResourceId = loadingResourceID;
		this.noImageResourceId = notFoundResourceID;
	}
	
	/** Clears image cache directory. */
	public static void clearCacheDir(Context context)
	{
		File cacheDir = context.getCacheDir();
		// Only plain files are deleted, and subfolders are left in place.
		for (File file : cacheDir.listFiles())
		{
			try { if(file.isFile()) file.delete(); }
			catch (Exception e) { e.printStackTrace(); }
		}
	}
		
	
	/** Enqueue an {@link ImageReference}, ready to be fetched 
	 * by background {@link QueueManager}
	 * 
	 * @param url image url
	 * @param imageView reference to imageView in the UI to load the bitmap into
	 * 
	 */
	private void enqueueImage(String url, ImageView imageView)
	{
		ImageReference imageRef = new ImageReference(url, imageView);
		
		// Cleaning, adding and notifying under the list's lock wakes QueueManager if it is waiting,
		// and the list it checks never loses its last request to the cleaning.
		synchronized(imageQueue.references)
		{
			/* Drop older pending requests for this view, it now shows a different url. */
			imageQueue.cleanDuplicates(imageView);
			imageQueue.references.add(imageRef);
			imageQueue.references.notifyAll();
		}
		
		// The worker starts on the first request. start() on a used thread throws, so only the NEW
		// state starts it.
		if(queueManagerThread.getState() == Thread.State.NEW) queueManagerThread.start();
	}
	
	/**
	 * Returns the requested Bitmap, downloading it if necessary.
	 * If this method performs download, it is synchronous.
	 * 
	 * @param url Image URL.
	 * 
	 */
	private Bitmap getBitmap(String url)
	{	
		Bitmap bmp = null;
		// Same naming as GalleryActivity's cache: the URL's hashCode in decimal. A cached file
		// skips both the download and the resample.
		String fileName = String.valueOf(url.hashCode());
		File imageFile = new File(cacheDir, fileName);
		bmp = BitmapFactory.decodeFile(imageFile.getPath());
		
		if(bmp == null)
		{
			InputStream in = null;
			try
			{
				in = new URL(url).openConnection().getInputStream();
				// slow gallery?
				if(useDumbResample)
				{
					// create options for dumb downsample
					BitmapFactory.Options opts = 
						new BitmapFactory.Options();
					// Keeps every fourth pixel per side, so 1600×1200 decodes to 400×300, a
					// sixteenth of the memory.
					opts.inSampleSize = 4;
					
					bmp = BitmapFactory.decodeStream(in, null, opts);
					
					// else full quality
				}else
				bmp = BitmapFactory.decodeStream(in);
				
				// If decoding returned null, writeFile's own catch absorbs the failure and null is
				// returned.
				writeFile(bmp, imageFile);
			}
			catch (Exception e)
			{ e.printStackTrace(); bmp = null; }
			finally
			{
				try { if (in != null ) in.close(); }
				catch(Exception e) { }
			}
		}
		
		return bmp;
	}
	
	/**
	 * Writes downloaded bitmap to a file.
	 * 
	 * @param bmp Downloaded bitmap.
	 * @param f File name.
	 */
	private void writeFile(Bitmap bmp, File f)
	{
		FileOutputStream out = null;
		try 
		{
			out = new FileOutputStream(f);
			// Quality 85 is higher than the 75 GalleryActivity uses.
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		}
		catch(Exception e)
		{ e.printStackTrace(); }
		finally 
		{
			try { if (out != null ) out.close(); }
			catch(Exception e) { }
		}
	}
	
	/** An infinitely running background thread that monitors {@link ImageQueue} for unloaded references
	 * and calls the main {@link ImageManager#getBitmap(String)} method on each image in the queue. **/
	private class QueueManager implements Runnable
	{
		@Override
		public void run() 
		{	
			try
			{
				while(true)
				{
					// Waits only while the queue is empty. The check and the wait share the list's lock,
					// so the notifyAll in enqueueImage can't slip in between them.
					synchronized(imageQueue.references) 
						{ if(imageQueue.references.isEmpty()) imageQueue.references.wait();}
					
					if(!imageQueue.references.isEmpty())
					{
						ImageReference imageToLoad;
						
						// retrieve url and reference to load the bitmap into
						synchronized(imageQueue.references)
							{ imageToLoad = imageQueue.references.poll(); }

						Bitmap bmp = getBitmap(imageToLoad.url);
						// Null results are cached too, so later displayImage calls for that URL
						// take the cached branch and do not retry.
						bitmapCache.put(imageToLoad.url, bmp); 
					
						// check if this is still the requested url
						Object current = imageToLoad.imageView.getTag();
						// A recycled view may now be tagged with another URL. Then the bitmap is
						// cached but not shown.
						if(current != null && ((String)current).equals(imageToLoad.url))
						{
							BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageToLoad.imageView);
							// The view's context must be an Activity for this cast.
							Activity a = (Activity) imageToLoad.imageView.getContext();
							a.runOnUiThread(bmpDisplayer);
						}
					
						// An interrupt ends the loop after the current image, or during wait
						// through InterruptedException.
						if(Thread.interrupted())
							break;
					}
						
					// continue without waiting if imageQueue isn't empty
				}
			} catch (InterruptedException e) { }
		}			
	}

	/** Displays image in the UI. 
	 * The {@link Bitmap} is either pulled from the in-memory cache,
	 * or enqueued to be fetched on a background thread
	 * @param url Image URL.
	 * @param imageView ImageView in which to place the image.
	 */
	public void displayImage(String url, ImageView imageView)
	{
		// check if image is in the in-memory map		
		if(bitmapCache.containsKey(url))
		{
			// Stops a spinner left over from an earlier pending request.
			imageView.clearAnimation();
			imageView.setImageBitmap(bitmapCache.get(url));
		}
		else
		{
			// The view's tag must already hold url, or the loaded bitmap is cached but never
			// shown.
			enqueueImage(url, imageView);
			
			imageView.setImageResource(imageResourceId);
			RotateAnimation anim = new RotateAnimation(0f, 350f, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			// One turn every 0.7 s until BitmapDisplayer clears it.
			anim.setDuration(700);
			imageView.startAnimation(anim);
		}

	}
	
	/** private queue of {@link ImageReference}s waiting to be loaded **/
	private class ImageQueue
	{
		/** queue of bitmaps to be placed in an {@link ImageView} 
		 *  feeds the input of background {@link QueueManager} **/
		private LinkedList<ImageReference> references = new LinkedList<ImageReference>();

		public void cleanDuplicates(ImageView imageView)
		{
			// The index advances only when nothing was removed, so adjacent matches are all
			// dropped.
			for(int i = 0; i < references.size();)
				if(references.get(i).imageView == imageView)
					references.remove(i);
				else
					i++;
		}
	}
	
	/** private data structure that stores a reference to an {@link ImageView} 
	 * and the URL of its {@link Bitmap} **/
	private class ImageReference
	{
		public ImageReference(String imageUrl, ImageView imageView)
		{
			url = imageUrl;
			this.imageView = imageView;
		}
		
		public String url;
		
		/** reference to the {@link ImageView} into which the loaded {@link Bitmap} is placed.
		 */
		public ImageView imageView;
	}
	
	/** Runnable that shows a loaded {@link Bitmap}, or the not found image, on the UI thread **/
	private class BitmapDisplayer implements Runnable
	{
		/** bitmap to display, null if loading failed **/
		Bitmap bitmap;
		
		/** reference to an ImageView **/
		ImageView imageView;
		
		public BitmapDisplayer(Bitmap b, ImageView i)
		{	
			bitmap = b;
			imageView = i;
		}
		
		public void run()
		{
			// Runs on the UI thread through runOnUiThread and stops the loading spinner.
			imageView.clearAnimation(); 
			
			if(bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(noImageResourceId);
		}
	}
	
	/** android resource id of the image displayed while the image is loading **/
	public int imageResourceId;
	
	/** android resource id of the image displayed if the image was not found in the cache 
	 * and could not be downloaded. 
	 */
	public int noImageResourceId;
	
	/**
	 * When true, fresh downloads decode at a quarter of the width and height. Cached files load as
	 * stored.
	 */
	public boolean useDumbResample = false;
}
