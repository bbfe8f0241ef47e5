/*
 * Pairs an integer color value with a display name. Note that the constructor takes the color
 * first.
 */
package eu.zenlera.android.api;

public class ApiColor {
	public String name;
	public int color;
	public ApiColor(int _color, String _name)
	{
		name = _name;
		color = _color;
	}
}
