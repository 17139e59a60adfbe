/*
 * Lets package H9 read the logo view id without importing R.
 */
package H9;

import com.gallaza.gallazaSdk.R;

/** View ids, by the names the code reads; each points at its R resource. */
public final class IdRes {
	public static final int logo = R.id.logo;
}
