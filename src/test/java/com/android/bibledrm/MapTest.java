/*
 * Opens the map list, starts the map screen from the intent that a row click produces, then checks
 * drag panning and the limits of the zoom buttons, all in one test. The scale helper reads the
 * image matrix so zoom levels can be compared against the scale the map first opens at.
 * Robolectric's setup runs each activity through create, start and resume before any view is
 * touched.
 */
package com.android.bibledrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.org.twgbr.android.bibledrm.R;

/** The map list and a map that pans and zooms four steps each way. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Copies the 3x3 image matrix into nine floats and returns the horizontal scale entry;
     * vertical scale is not checked.
     */
    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void mapOpensFromTheListPansAndZooms() {
        MapList list = Robolectric.buildActivity(MapList.class).setup().get();
        ListView listView = list.findViewById(R.id.list);
        ListAdapter adapter = listView.getAdapter();
        String[] names = list.getResources().getStringArray(R.array.maplist);
        // Position 8 is the last of the nine rows, and its number column reads "9", so rows are
        // numbered from one.
        assertEquals(9, adapter.getCount());
        View last = adapter.getView(8, null, listView);
        assertEquals("9", ((TextView) last.findViewById(R.id.no)).getText().toString());
        assertEquals(names[8], ((TextView) last.findViewById(R.id.item_name)).getText().toString());

        // Clicking the second row records a started intent; building MapView from that intent is
        // what passes the chosen map over, so the title must match names[1].
        listView.performItemClick(adapter.getView(1, null, listView), 1, adapter.getItemId(1));
        MapView map = Robolectric.buildActivity(MapView.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(names[1], map.getTitle().toString());
        ImageView image = map.findViewById(R.id.imageview);
        assertNotNull(image.getDrawable());

        // Down at (100,100) and move to (60,80): the finger travels -40 and -20, and the view
        // scrolls the opposite way to (40,20).
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        assertEquals(40, image.getScrollX());
        assertEquals(20, image.getScrollY());

        ImageButton zoomOut = map.findViewById(R.id.myButton1);
        ImageButton zoomIn = map.findViewById(R.id.myButton2);
        // Taken before any zoom, this is the fitted scale that every later step is measured
        // against.
        float fit = scale(image);
        // Each zoom-in multiplies by 1.25, so four steps give fit times about 2.4414; the fourth
        // step leaves the button disabled.
        for (int i = 0; i < 4; i++) {
            assertTrue(zoomIn.isEnabled());
            zoomIn.performClick();
        }
        assertFalse(zoomIn.isEnabled());
        // The 1e-4 tolerance absorbs float rounding from repeated multiplication.
        assertEquals(fit * 1.25f * 1.25f * 1.25f * 1.25f, scale(image), 1e-4);
        for (int i = 0; i < 4; i++) {
            zoomOut.performClick();
        }
        // A zero delta demands that four zoom-outs land exactly on the fitted scale again, not
        // merely near it.
        assertEquals(fit, scale(image), 0f);
        // Zooming may also go four steps below the fitted scale; after that zoom-out disables
        // while zoom-in is enabled again.
        for (int i = 0; i < 4; i++) {
            assertTrue(zoomOut.isEnabled());
            zoomOut.performClick();
        }
        assertFalse(zoomOut.isEnabled());
        assertTrue(zoomIn.isEnabled());
    }
}
