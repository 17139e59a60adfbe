/*
 * Int aliases of R string IDs, assigned once when the class loads; callers pass them to resource
 * lookups such as getString.
 */
package ids;

/** Strings, by the names the code reads; each points at its R resource. */
public final class StringRes {
	public static final int cameraDialogDetails = R.string.cameraDialogDetails;
	public static final int cameraDialogHeader = R.string.cameraDialogHeader;
	public static final int continueText = R.string.continueText;
	public static final int responseDialogHeader = R.string.responseDialogHeader;
}
