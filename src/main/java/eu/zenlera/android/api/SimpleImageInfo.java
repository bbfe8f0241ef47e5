/*
 * The constructor reads only the header through BitmapFactory and closes the stream before
 * checking the result, so the stream is closed for an unknown format too.
 */
package eu.zenlera.android.api;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.BitmapFactory;

/**
 * Reads an image's width and height from its stream without decoding its pixels.
 */
public class SimpleImageInfo {
	private int width;
	private int height;

	public SimpleImageInfo(InputStream is) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		is.close();
		// With inJustDecodeBounds set, outWidth stays -1 when the stream cannot be decoded.
		if (opts.outWidth == -1)
			throw new IOException("Unknown image format");
		width = opts.outWidth;
		height = opts.outHeight;
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }
}
