/*
 * Drives BookIndex through its three levels. The first level shows 66 book buttons, each a sixth
 * of the screen wide, with the 40th and later ones in red. A click starts a new BookIndex for the
 * next level, and a verse click at the last level starts Content with that verse's row id. A
 * second test checks that a long rightward drag finishes the activity and a vertical one does not.
 */
package com.android.bibledrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.org.twgbr.android.bibledrm.R;

/** Books, then chapters, then verses as button grids; a right swipe goes back. */
@RunWith(RobolectricTestRunner.class)
public class BookIndexTest {

    /**
     * Collects only visible buttons, row by row and then column by column, so list indexes follow
     * reading order and hidden cells are left out.
     */
    static List<Button> buttons(BookIndex index) {
        List<Button> found = new ArrayList<>();
        ViewGroup table = index.findViewById(R.id.TableLayout01);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
                    found.add((Button) row.getChildAt(c));
                }
            }
        }
        return found;
    }

    /**
     * Each level is its own BookIndex activity; this checks that the click started one and builds
     * it from that intent.
     */
    static BookIndex next(BookIndex index, Button button) {
        button.performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(BookIndex.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BookIndex.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void booksThenChaptersThenVersesOpenContent() {
        BookIndex bookLevel = Robolectric.buildActivity(BookIndex.class).setup().get();
        List<Button> books = buttons(bookLevel);
        assertEquals(66, books.size());
        assertEquals("創", books.get(0).getText().toString());
        // a sixth of the screen's width, whatever the density
        assertEquals(bookLevel.getResources().getDisplayMetrics().widthPixels / 6, books.get(0).getLayoutParams().width);
        // Index 38 is the last black button and index 39, labelled 太, the first red one.
        assertEquals(Color.BLACK, books.get(38).getCurrentTextColor());
        assertEquals("太", books.get(39).getText().toString());
        assertEquals(Color.RED, books.get(39).getCurrentTextColor());

        BookIndex chapters = next(bookLevel, books.get(0));
        assertEquals(2, buttons(chapters).size());

        BookIndex verses = next(chapters, buttons(chapters).get(0));
        List<Button> sections = buttons(verses);
        assertEquals(4, sections.size());

        sections.get(1).performClick();
        Intent content = shadowOf(verses).getNextStartedActivity();
        assertEquals(Content.class.getName(), content.getComponent().getClassName());
        // The second verse button of chapter 1 of the first book opens row id 2.
        assertEquals(2L, content.getLongExtra("id", 0));
    }

    static void drag(BookIndex index, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void rightSwipeClosesButVerticalDragDoesNot() {
        BookIndex index = Robolectric.buildActivity(BookIndex.class).setup().get();
        // 0.8 of the screen width is a long drag in either direction, so only the direction
        // differs between the two drags.
        float far = index.getResources().getDisplayMetrics().widthPixels * 0.8f;

        // A straight downward drag of the same length must leave the activity open.
        drag(index, 0, far);
        assertFalse(index.isFinishing());

        drag(index, far, 0);
        assertTrue(index.isFinishing());
    }
}
