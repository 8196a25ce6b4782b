package app.res;

/**
 * Holds a single theme resource id as a compile-time constant.
 */
public abstract class AppResIds {
	public static final int themeRes = 2131887209;
}
