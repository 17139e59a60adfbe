/*
 * Lets code in package H9 read these drawable ids without importing the SDK's R class.
 */
package H9;

import com.gallaza.gallazaSdk.R;

/** Drawables, by the names the code reads; each points at its R resource. */
public final class DrawableRes {
	public static final int logo = R.drawable.logo;
	public static final int placeholder = R.drawable.placeholder;
}
