/*
 * Sends HTTP requests to the site's JSON endpoint and image hosts, and returns response bodies as
 * strings or decoded Android bitmaps. Login state is shared through static fields: getWithAuth
 * records the username and collects the session cookie, and the authenticated POST helpers then
 * send them back as a Basic Authorization header and a cookie header. Every public method catches
 * its own exceptions and returns null instead of throwing, so callers must check the result. Two
 * transports are used: HttpURLConnection for plain GET and POST, and the Apache HttpClient for
 * form-encoded and multipart uploads.
 */
package eu.zenlera.android.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

import net.iharder.Base64;

// basic http networking functions
@SuppressWarnings( { "deprecation", "unused" })
public class Net {
	// Default JSON endpoint address; it is package-visible and not final, so other classes in the
	// package can read or replace it.
	static String SERVER = "http://www.carsite.example/m/json/json.php";
	static String USERAGENT = "eu.zenlera.android (Linux; U; Android;)";
	// Semicolon-joined Set-Cookie values captured by the last getWithAuth call; empty until then.
	private static String cookie = "";
	private static String username = "";

	// Multipart boundary; postMultipart passes it to the entity and repeats it in the Content-Type
	// header, so both must use this same value.
	static String BOUNDARY = "0xKhTmLbOuNdArY";
	// Read by getPostConnection to decide whether to attach credentials and cookie; no code in
	// this class sets it.
	public static boolean lastLoginSuccess = false;
	public static long lastLoginMillis;

	// Builds a form-encoded POST connection with the user agent; the Authorization and cookie
	// headers are added only when lastLoginSuccess is true.
	private static HttpURLConnection getPostConnection(String server) throws IOException
	{
		URL url = new URL(server);
		HttpURLConnection res = (HttpURLConnection) url.openConnection();
		res.setDoOutput(true);
		res.setRequestMethod("POST");
		res.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The password part is always empty, so the header carries only the stored username.
		String auth = encodeCredentials(username, "");
		res.addRequestProperty("User-Agent", USERAGENT);

		if (lastLoginSuccess)
		{
			res.addRequestProperty("Authorization", auth);
			res.addRequestProperty("cookie", cookie);
		}
		return res;
	}

	/**
	 * return POST connection without user agent and authentication
	 */
	private static HttpURLConnection getPostConnectionBase(String server) throws IOException
	{
		URL url = new URL(server);
		HttpURLConnection res = (HttpURLConnection) url.openConnection();
		res.setDoOutput(true);
		res.setRequestMethod("POST");
		res.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return res;
	}

	/**
	 * return result of http GET
	 */
	public static String get(String server)
	{
		String res = null;
		try
		{
			URL url = new URL(server);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.addRequestProperty("User-Agent", USERAGENT);

			con.connect();
			res = getStringResponse(con);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * return result of http GET with basic authentication
	 */
	public static String getWithAuth(String server, String auth, String username) {
		String res = null;
		try
		{
			Net.username = username;
			URL url = new URL(server);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.addRequestProperty("User-Agent", USERAGENT);
			con.addRequestProperty("Authorization", auth);
			// setDefaultUseCaches changes the default for connections created after this one; the
			// current connection keeps the flag it already has.
			con.setDefaultUseCaches(false);

			con.connect();
			res = getStringResponse(con);

			// The cookie is cleared before rebuilding, so a response without Set-Cookie leaves it
			// empty rather than stale.
			cookie = "";
			List<String> cookies = con.getHeaderFields().get("set-cookie");
			for (int i=0; cookies != null && i<cookies.size();i++) {
				cookie += cookies.get(i) + ";";
			}
			
			Log.d(API.TAG, "cookie received");

		}
		catch (Exception e) {
			e.printStackTrace();
			// On any failure the result is null even if a body had already been read.
			res = null;
		}
		return res;
	}

	/**
	 * encode credentials using base64
	 */
	public static String encodeCredentials(String username, String password) {
		String temp = username + ":" + password;
		String res = null;
		try {
			res = "Basic " + Base64.encodeBytes(temp.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * perform http POST to specified server and return response
	 */
	public static String post(String server, String data)
	{
		String res = null;
		try
		{
			Log.d(API.TAG, "Net.post() parameters: "+data);
			HttpURLConnection con = getPostConnection(server);

			OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
			wr.write(data);
			wr.flush();
			// The writer is flushed and closed before reading the response, because reading it
			// makes the connection stop taking request output.
			wr.close();

			res = getStringResponse(con);
			Log.d(API.TAG + "PostResponse", res);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * perform http POST to specified server and return response
	 */
	public static String postBase(String server, String data)
	{
		String res = null;
		try
		{
			Log.d(API.TAG, "Net.post() parameters: "+data);
			HttpURLConnection con = getPostConnectionBase(server);

			OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
			wr.write(data);
			wr.flush();
			wr.close();

			res = getStringResponse(con);
			Log.d(API.TAG + "PostResponse", res);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * perform http POST to specified server and return response using HttpCLient
	 */
	public static String postHttpClient(String server, String data) {
		String res = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(server);

			String auth = encodeCredentials(username, "");
			httppost.setHeader("Authorization", auth);
			httppost.setHeader("cookie", cookie);
			httppost.setHeader("user-agent", USERAGENT);

			List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(data, Charset.forName("UTF-8"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();
			res = getStringFromInputStream(entity.getContent());

			Log.d(API.TAG + "post", res);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * return string from server response
	 */
	private static String getStringResponse(HttpURLConnection con)
			throws IOException {
		
		InputStream is1;

		int code = con.getResponseCode();
		if (code>=200 && code < 400)
			is1 = con.getInputStream();
		else
			is1 = con.getErrorStream();


		InputStream in = new BufferedInputStream(is1, 8192);
		String res = getStringFromInputStream(in);
		return res;
	}

	/**
	 * return string from inputstream
	 */
	private static String getStringFromInputStream(InputStream in)
			throws IOException {
		ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		byte[] buff = new byte[1024];
		int len;
		int tot = 0;
		while ((len = in.read(buff, 0, 1024)) != -1) {
			baf.append(buff, 0, len);
			tot += len;
		}
		in.close();
		String res = new String(baf.toByteArray());
		return res;
	}

	// Uploads form fields and files as multipart/form-data with the session cookie and Basic
	// header; the listener receives upload progress through CountingMultipartEntity.
	public static String postMultipart(String server,
			Multipart params,
			CountingMultipartEntity.ProgressListener listener
	) {
		String res = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(server);
			
			httppost.setHeader("user-agent", USERAGENT);
			httppost.setHeader("cookie", cookie);

			String auth = encodeCredentials(username, "");
			httppost.setHeader("Authorization", auth);
			Charset chars = Charset.forName("UTF-8");
			MultipartEntity mpEntity = new CountingMultipartEntity(
					HttpMultipartMode.STRICT, BOUNDARY, chars, listener);
			httppost.setHeader("Content-Type",
					"multipart/form-data; charset=utf-8; boundary=" + BOUNDARY);
			// Fields whose value is null are skipped rather than sent as empty parts.
			for (Multipart.FormData p : params.getFormData())
				if (p.value!=null)
					mpEntity.addPart(p.name, new StringBody(p.value, chars));
			for (FileItem f
					: params.getFiles()) {
				ContentBody cbFile = new FileBody(f.file);
				mpEntity.addPart(f.name, cbFile);
			}
			// Before sending, the listener is given the negated total content length, once all
			// parts have been added so the length is final.
			listener.transferred(-mpEntity.getContentLength());
			httppost.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httppost);
			Log.d(API.TAG, "mutlipart sent, getting response...");
			HttpEntity entity = response.getEntity();
			res = getStringFromInputStream(entity.getContent());

			Log.d(API.TAG, res);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * return bitmap from url
	 */
	public static Bitmap getBitmapSimple(String imageUrl)
	{
		Bitmap res = null;
		try
		{
			URL myFileUrl = new URL(imageUrl);
			InputStream in = myFileUrl.openConnection().getInputStream();
			res = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * return bitmap from url with resampling
	 */
	public static Bitmap getBitmapResampledDumb(String imageUrl) {
		Bitmap res = null;
		try {
			URL myFileUrl = new URL(imageUrl);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 4 decodes every image at a quarter of its width and height,
			// whatever its size.
			opts.inSampleSize = 4;
			res = BitmapFactory.decodeStream(myFileUrl.openConnection()
					.getInputStream(), null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * get size of bitmap for url
	 */
	public static Point getBitmapSize2(String imageUrl)
	{
		Point res = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		try
		{
			URL myFileUrl = new URL(imageUrl);
			BitmapFactory.decodeStream(myFileUrl.openConnection().getInputStream(), null, opts);
			if (opts.outWidth != -1) res = new Point(opts.outWidth, opts.outHeight);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * get size of bitmap for url
	 */
	public static Point getBitmapSize(String imageUrl) {
		Point res = null;
		
		try {
			URL imageURL = new URL(imageUrl);
			InputStream inputStream = imageURL.openConnection().getInputStream();
			SimpleImageInfo si = new SimpleImageInfo(inputStream);
			res = new Point(si.getWidth(), si.getHeight());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * return bitmap from url with resampling
	 */
	public static Bitmap getBitmapResampled(String imageUrl, int width, int height) {
		Bitmap res = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			URL myFileUrl = new URL(imageUrl);
			BitmapFactory.decodeStream(myFileUrl.openConnection()
					.getInputStream(), null, opts);
			// When the bounds cannot be read the method returns null without a second download.
			if (opts.outWidth != -1) {
				int w = opts.outWidth;
				int h = opts.outHeight;
				// Fits only if both sides are within the limits; for example, 2000x1500 against
				// 800x600 does not fit and is decoded at a quarter, about 500x375, and larger
				// images still stay above the limits.
				boolean fit = ((w <= width && h <= height)); 	
				if (!fit) {
					Log.d(API.TAG, "getBitmapResampled - sampling!");
					BitmapFactory.Options opts2 = new BitmapFactory.Options();
					opts2.inSampleSize = 4;
					res = BitmapFactory.decodeStream(myFileUrl.openConnection()
							.getInputStream(), null, opts2);
				} else {
					Log.d(API.TAG, "getBitmapResampled - full size");
					res = BitmapFactory.decodeStream(myFileUrl.openConnection()
							.getInputStream());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * get bitmap from url
	 */
	public static Bitmap getBitmap(String url) {
		Log.d(API.TAG, "getBmFromUrl(" + url + ")");
		Bitmap res = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			byte[] ba = baf.toByteArray();
			res = BitmapFactory.decodeByteArray(ba, 0, ba.length);
		} catch (Exception e) {
			Log.d("Error", e.toString());
		}
		return res;
	}
}
