/*
 * Plain holder; toString gives only the name, so list adapters show just the query.
 */
package eu.zenlera.android.api;

/**
 * One search suggestion: the query text and how many ads it finds.
 */
public class Suggestion {
	public String name;
	public int count;

	public Suggestion(String name, int count) {
		this.name = name;
		this.count = count;
	}

	@Override
	public String toString() {
		return name;
	}
}
