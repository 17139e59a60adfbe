/*
 * Holds resource ids as static ints: two mutable raw numbers and four final theme constants copied
 * from R.style.
 */
package app.ids;

public final class ExtraResourceIds {
	/**
	 * These two are not final, so any code can reassign them at runtime.
	 */
	public static int resId2132017457 = 2132017457;
	public static int resId2132017460 = 2132017460;
	/** Resources that the code reads by name. */
	public static final int alertDialogTheme = R.style.alertDialogTheme;
	public static final int dialogTheme = R.style.dialogTheme;
	public static final int instructionDialogTheme = R.style.instructionDialogTheme;
	public static final int Theme_AlertDialogCustom = R.style.Theme_AlertDialogCustom;
}
