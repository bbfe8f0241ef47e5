/*
 * Static reporting hooks for views, category lists and product views. Every body is empty, so
 * calls have no effect and need no setup.
 */
package eu.zenlera.android;

import android.content.Context;

import java.util.List;

public class WelvoliaTools {

	public static void reportView(Context context)
	{
	}

	public static void reportCategories(Context context, List<String> categories)
	{
	}

	public static void reportProductView(Context context, String productId)
	{
	}

}
