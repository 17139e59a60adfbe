/*
 * topOffset is a dimension resource id, not a size in pixels.
 */
package app.ids;

/** Dimensions of the cropping screen, by the names the code reads; each points at its R resource. */
public final class CroppingDimens {
	public static final int topOffset = R.dimen.topOffset;
}
