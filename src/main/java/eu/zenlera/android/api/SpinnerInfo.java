/*
 * Pairs a name string with a value string.
 */
package eu.zenlera.android.api;

public class SpinnerInfo {
	public String name,value;
	
	public SpinnerInfo(String name, String value)
	{
		this.name=name;
		this.value=value;
	}
}
