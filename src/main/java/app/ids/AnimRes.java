/*
 * Constants copied from R.anim; each Java name is the camelCase form of its file name, for example
 * enterAnim1 for enter_anim1, and enter and exit each have a plain and three numbered forms.
 */
package app.ids;

/** Fragment transition animations, by the names the code reads; each points at its R resource. */
public final class AnimRes {
	public static final int enter = R.anim.enter;
	public static final int enterAnim1 = R.anim.enter_anim1;
	public static final int enterAnim2 = R.anim.enter_anim2;
	public static final int enterAnim3 = R.anim.enter_anim3;
	public static final int exit = R.anim.exit;
	public static final int exitAnim1 = R.anim.exit_anim1;
	public static final int exitAnim2 = R.anim.exit_anim2;
	public static final int exitAnim3 = R.anim.exit_anim3;
}
