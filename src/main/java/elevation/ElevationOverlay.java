/*
 * Tints surface-coloured backgrounds according to elevation. The Context constructor resolves the
 * enabled flag and the overlay, accent and surface colours from theme attributes, plus the display
 * density. applyElevation changes only colours that equal the surface colour once alpha is
 * ignored. compositeOverlay blends in the overlay at the fraction from calculateOverlayAlpha, may
 * layer a faint accent on top, and then restores the input's alpha.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import attrs.ThemeAttrs;

import color.AttrResolver;

import theme.ThemeUtils;

public class ElevationOverlay {
    /**
     * This is about 2% of full alpha: 0.02 * 255 = 5.1, which rounds to 5.
     */
    private static final int OVERLAY_ACCENT_ALPHA = (int)Math.round(0.02 * 255);

    private final boolean enabled;
    private final int overlayColor;
    private final int accentColor;
    private final int surfaceColor;
    private final float displayDensity;

    public ElevationOverlay(Context context) {
        this(ThemeUtils.resolveBoolean(context, ThemeAttrs.overlayEnabled, false),
                AttrResolver.resolveColor(context, ThemeAttrs.overlayColor, 0),
                AttrResolver.resolveColor(context, ThemeAttrs.accentColor, 0),
                AttrResolver.resolveColor(context, ThemeAttrs.surfaceColor, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(boolean enabled, int overlayColor, int accentColor, int surfaceColor, float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int applyElevation(int color, float elevation) {
        if (this.enabled && isSurfaceColor(color)) {
            color = this.compositeOverlay(color, elevation);
        }

        return color;
    }

    public int getElevationOverlayColor(float elevation) {
        return this.applyElevation(this.surfaceColor, elevation);
    }

    private boolean isSurfaceColor(int color) {
        // Alpha is forced to 255 before comparing, so a translucent copy of the surface colour
        // still matches.
        return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
    }

    /**
     * Blending happens on an opaque copy and the original alpha is put back at the end, so a
     * surface at 50% alpha stays at 50%.
     */
    public int compositeOverlay(int backgroundColor, float elevation) {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int compositeColor = AttrResolver.blend(backgroundColor, this.overlayColor, overlayAlphaFraction);
        // The accent tint is added only when an accent is set (non-zero) and the overlay fraction
        // is above zero.
        if (this.accentColor != 0 && overlayAlphaFraction > 0.0F) {
            compositeColor = AttrResolver.composite(compositeColor, ColorUtils.setAlphaComponent(this.accentColor, OVERLAY_ACCENT_ALPHA));
        }

        return ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
    }

    public float calculateOverlayAlpha(float elevation) {
        // A non-positive density or elevation gives no overlay at all.
        if (this.displayDensity <= 0.0F) {
            return 0.0F;
        } else if (elevation <= 0.0F) {
            return 0.0F;
        } else {
            // alpha grows logarithmically with the elevation in dp, capped at 1
            float elevationDp = elevation / this.displayDensity;
            // For example, 4 px at density 2 is 2 dp; ln(3) ≈ 1.0986, and 4.5 * 1.0986 + 2 ≈ 6.94,
            // giving a fraction of about 0.069.
            float alphaFraction = (4.5F * (float)Math.log1p((double)elevationDp) + 2.0F) / 100.0F;
            return Math.min(alphaFraction, 1.0F);
        }
    }
}
