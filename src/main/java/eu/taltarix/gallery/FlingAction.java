/*
 * No-argument callback that TouchImageView runs from its touch handling, so on the UI thread.
 */
package eu.taltarix.gallery;

/**
 * What a TouchImageView does on a horizontal fling.
 */
public interface FlingAction
{
	public void execute();
}
