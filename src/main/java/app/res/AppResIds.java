/*
 * Exposes the app's BibleTheme style resource ID through a single constant, themeRes.
 */
package app.res;

import tw.org.twgbr.android.bibledrm.R;

public abstract class AppResIds {
	public static final int themeRes = R.style.BibleTheme;
}
