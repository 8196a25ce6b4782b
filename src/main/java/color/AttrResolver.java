package color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

public final class AttrResolver {
    private AttrResolver() {
    }

    /**
     * The colour of the attribute in the context's theme, else the default.
     */
    public static int resolveColor(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        // Resolving with true follows references, so an attribute that points at a colour resource
        // still gives the colour int. The type check turns any non-colour value into the default.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defaultValue;
    }

    /**
     * Lays color over background at the given fraction of its alpha.
     */
    public static int blend(int background, int color, float fraction) {
        // The fraction scales the colour's own alpha: alpha 200 at 0.5 becomes 100, and at 0 the
        // background comes back unchanged.
        int alpha = Math.round(Color.alpha(color) * fraction);
        return composite(background, ColorUtils.setAlphaComponent(color, alpha));
    }

    /**
     * Lays overlay over background.
     */
    public static int composite(int background, int overlay) {
        // compositeColors takes the foreground first, so the two arguments are swapped here.
        return ColorUtils.compositeColors(overlay, background);
    }
}
