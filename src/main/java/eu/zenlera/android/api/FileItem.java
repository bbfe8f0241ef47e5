/*
 * Plain holder for one attached file, as collected by Multipart. The file is identified by a
 * content Uri or by a File, and the holder also carries path, type, name, display flags and an
 * optional thumbnail bitmap.
 */
package eu.zenlera.android.api;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class FileItem {
	
	public Uri uri; // android image uri (content://....)
	public File file; // file uri

	public String path;
	public String type;
	public String name;
	public boolean isPhoto;
	public boolean isContentUri;
	public String displayType;
	public Bitmap thumb;
	
}
