/*
 * Constants from R.font for three weights of one typeface: bold, normal and semi-bold.
 */
package app.ids;

/** Fonts, by the names the code reads; each points at its R resource. */
public final class FontRes {
	public static final int hk_grotesk_bold = R.font.hk_grotesk_bold;
	public static final int hk_grotesk_normal = R.font.hk_grotesk_normal;
	public static final int hk_grotesk_semi_bold = R.font.hk_grotesk_semi_bold;
}
