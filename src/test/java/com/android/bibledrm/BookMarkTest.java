/*
 * Tests the bookmark list. A bookmark set from Content's context menu appears in BookMark as id,
 * reference and text, and opening it returns to Content with the icon shown on that verse.
 * Bookmarks saved through BibleDatabase are listed newest first, and a context-menu delete removes
 * one both on screen and in storage. It borrows ContentTest's helpers for rows and menu items.
 */
package com.android.bibledrm;

import static com.android.bibledrm.ContentTest.menu;
import static com.android.bibledrm.ContentTest.open;
import static com.android.bibledrm.ContentTest.row;
import static com.android.bibledrm.ContentTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.bible.BibleDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.org.twgbr.android.bibledrm.R;

@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {

    /** Rows as "id reference text". */
    static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(a, i);
            // The item id is the bookmarked verse's row id, as the 5 and 13 in the expected rows
            // show.
            rows.add(list.getAdapter().getItemId(i) + " " + text(row, R.id.item1) + " " + text(row, R.id.item3));
        }
        return rows;
    }

    @Test
    public void bookmarkSavedInChapterIsListedAndOpensItsVerse() {
        Content content = open(5, false);
        // In the chapter opened at id 5, list position 7 is verse 4 with row id 5.
        content.onContextItemSelected(menu(R.id.bookmark, 7));
        content.onClickShowMenu3(null);
        Intent next = shadowOf(content).getNextStartedActivity();
        BookMark bookMark = Robolectric.buildActivity(BookMark.class, next).setup().get();

        assertEquals(asList("5 創 1:4 這是創世記第一章第四節的示範經文。"), rows(bookMark));

        shadowOf((ListView) bookMark.findViewById(R.id.list)).performItemClick(0);
        Intent opened = shadowOf(bookMark).getNextStartedActivity();
        assertEquals(Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getLongExtra("id", 0));
        Content verse = Robolectric.buildActivity(Content.class, opened).setup().get();
        assertEquals(View.VISIBLE, row(verse, 7).findViewById(R.id.bookmark_icon).getVisibility());
    }

    @Test
    public void listsNewestFirstAndDeletesTheLongPressedOne() throws Exception {
        BibleDatabase db = new BibleDatabase(RuntimeEnvironment.getApplication()).open();
        db.saveBookMark(1, "big5", 1, "創", 1, 1, 0, "創一一");
        // Without the pause both bookmarks could share a time, and the newest-first order would
        // not be fixed.
        Thread.sleep(1100); // bookmark times are kept to the second
        db.saveBookMark(13, "big5", 40, "太", 1, 2, 0, "太一二");
        db.close();
        BookMark bookMark = Robolectric.buildActivity(BookMark.class).setup().get();

        assertEquals(asList("13 太 1:2 太一二", "1 創 1:1 創一一"), rows(bookMark));

        // Position 0 is the newest bookmark, 太 1:2, so that one is removed.
        bookMark.onContextItemSelected(menu(R.id.delete, 0));
        assertEquals(asList("1 創 1:1 創一一"), rows(bookMark));
        assertEquals(bookMark.getString(R.string.bookmark_has_del), ShadowToast.getTextOfLatestToast());
        // A freshly built BookMark shows the delete reached storage, not just the adapter.
        assertEquals(asList("1 創 1:1 創一一"), rows(Robolectric.buildActivity(BookMark.class).setup().get()));
    }
}
