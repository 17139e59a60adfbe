/*
 * Two more int aliases of R string IDs, assigned at class load.
 */
package ids;

/** Strings, by the names the code reads; each points at its R resource. */
public final class Strings {
	public static final int breathe = R.string.breathe;
	public static final int out_loud = R.string.out_loud;
}
