/*
 * Builds an ElevationOverlay from an app activity so it takes the app theme, then checks that
 * elevation tints only the colour it treats as surface.
 */
package elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.android.bibledrm.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The overlay reads the app theme and tints only the surface colour. */
@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayTest {

    @Test
    public void overlayFromAnAppActivityTintsTheSurface() {
        ElevationOverlay overlay = new ElevationOverlay(Robolectric.buildActivity(About.class).setup().get());
        assertTrue(overlay.isEnabled());

        // The colour at elevation zero serves as the surface colour, which must come back
        // unchanged at zero.
        int surface = overlay.getElevationOverlayColor(0);
        assertEquals(surface, overlay.applyElevation(surface, 0));
        int raised = overlay.applyElevation(surface, 8);
        assertNotEquals(surface, raised);
        assertTrue(Color.red(raised) > Color.red(surface));
        // The tint raises the red channel of an opaque surface and keeps it opaque.
        assertEquals(255, Color.alpha(raised));
        // a half-transparent surface keeps its alpha
        assertEquals(0x80, Color.alpha(overlay.applyElevation(surface & 0x80FFFFFF, 8)));

        // Green does not match the surface colour, so it is returned untouched even at elevation
        // 8.
        assertEquals(Color.GREEN, overlay.applyElevation(Color.GREEN, 8));
    }
}
