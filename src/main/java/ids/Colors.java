/*
 * Int aliases of R colour IDs, assigned when the class loads.
 */
package ids;

/** Colours, by the names the code reads; each points at its R resource. */
public final class Colors {
	public static final int accent = R.color.accent;
}
