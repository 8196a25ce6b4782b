/*
 * Maps the theme attribute ids from the generated R class to short names, in a holder that cannot
 * be instantiated.
 */
package attrs;

import tw.org.twgbr.android.bibledrm.R;

/**
 * The theme attributes that the elevation overlay reads.
 */
public final class ThemeAttrs {
    public static final int overlayEnabled = R.attr.overlayEnabled;
    public static final int overlayColor = R.attr.overlayColor;
    public static final int accentColor = R.attr.accentColor;
    public static final int surfaceColor = R.attr.surfaceColor;

    private ThemeAttrs() {
    }
}
