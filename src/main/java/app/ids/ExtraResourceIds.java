package app.ids;

/**
 * Both values exceed every value in ResourceIds, so no value is shared.
 */
public final class ExtraResourceIds {
	public static int resId2132017457 = 2132017457;
	public static int resId2132017460 = 2132017460;
}
