/*
 * Keeps the user's name, password and session cookie in the default SharedPreferences. The
 * constructor loads them, and saveAuth writes them back. Callers change the public fields and then
 * call saveAuth; nothing is saved otherwise. A static helper builds a login hash from hex SHA-1
 * digests.
 */
package eu.zenlera.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.MessageDigest;

public class LoginManager {
	public LoginManager(Context context)
	{
		this.context = context;
		loadAuth();
	}
	public String cookie;
	public String password;
	public String username;
	public boolean loggedIn = true;
	
	private final String USER = "USER";
	private final String PASSWORD = "PASSWORD";
	private final String COOKIE = "COOKIE";
	
	public String getUsername() { return username; }
	public String getPassword() { return password; }

	private Context context;
	
	
	private void loadAuth()
	{
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing keys load as empty strings, so on first run the fields are non-null and isEmpty
		// returns true.
		username = p.getString(USER, "");
		password = p.getString(PASSWORD, "");
		cookie = p.getString(COOKIE, "");
	}
	
	public void saveAuth()
	{
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor e = p.edit();
		e.putString(USER, username);
		e.putString(PASSWORD, password);
		e.putString(COOKIE, cookie);
		// commit writes synchronously and blocks the calling thread until the values are stored.
		e.commit();
	}
	
	// salt placed between the hashed user name and the hashed password
	private static final String magic = "PASSWORD_SALT_PLACEHOLDER";

	public static String hashPassword(String username, String password)
	{
		// Each inner digest is 40 lowercase hex characters. The outer hash runs over the username
		// hash, the salt and the password hash in that order, so swapping username and password
		// gives a different result.
		return sha1( sha1(username) + magic + sha1(password) );
	}
	
	
	public static String sha1(String s)
	{
	    try
	    {
	        MessageDigest digest = MessageDigest.getInstance("sha1");
	        digest.update(s.getBytes("UTF-8"));
	        byte[] data = digest.digest();
	        StringBuilder sbHash = new StringBuilder();
	        for (byte b : data) 
	        {
	            // The high nibble is written first, then the low nibble. Masking with 0x0F drops
	            // the sign bits that a negative byte brings, so byte 0xAF (-81) becomes 'a' then
	            // 'f'.
	            sbHash.append(Character.forDigit((b >> 4) & 0x0F, 16));
	            sbHash.append(Character.forDigit((b & 0x0F), 16));

	        }            
	        return sbHash.toString();
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	return null;
	    }
	}
	
	public boolean isEmpty()
	{
		// A username made only of whitespace also counts as empty.
		return username.trim().length() == 0;
	}
}
