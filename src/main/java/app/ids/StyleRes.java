/*
 * Holds a style id, for wherever a theme resource id is taken.
 */
package app.ids;

/** Dialog themes, by the names the code reads; each points at its R resource. */
public final class StyleRes {
	public static final int StandardDialogTheme = R.style.StandardDialogTheme;
}
