/*
 * Tests Book's list and its settings. The list shows the old_book head, books 1 to 39, the
 * new_book head and books 40 to 66, under a title naming the translation. A book row opens Outline
 * for that book, and a head row opens nothing. Turning on the one-year plan adds a plan head and
 * row above the books, and changing book_language in Preferences retitles and relabels the Book
 * already running.
 */
package com.android.bibledrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.org.twgbr.android.bibledrm.R;

/** The book list, its title and the preference screen. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    static String text(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter, so it reads what the adapter would show
        // without waiting for the list to lay out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String title(Book book) {
        return ((TextView) book.findViewById(R.id.title)).getText().toString();
    }

    static void tap(ListView list, int position) {
        // Passes the adapter's own view and id, as a real tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    @Test
    public void listsBooksUnderHeadsAndTapOpensOutlineOfThatBook() {
        Book book = Robolectric.buildActivity(Book.class).setup().get();
        ListView list = book.findViewById(R.id.list);

        assertEquals(book.getString(R.string.bible_title) + " (本版(繁))", title(book));
        // 68 rows: the 66 books plus the two heads.
        assertEquals(66 + 2, list.getAdapter().getCount());
        assertEquals(book.getString(R.string.old_book), text(list, 0, R.id.list_title));
        assertEquals("1.", text(list, 1, R.id.item1));
        assertEquals("創世記", text(list, 1, R.id.item2));
        assertEquals(book.getString(R.string.new_book), text(list, 40, R.id.list_title));
        assertEquals("40.", text(list, 41, R.id.item1));
        assertEquals("馬太福音", text(list, 41, R.id.item2));
        assertEquals("啟示錄", text(list, 67, R.id.item2));

        tap(list, 40); // a head row opens nothing
        assertNull(shadowOf(book).getNextStartedActivity());

        // Position 41 is the first book under the second head, so it opens Outline with book id
        // 40, which has one chapter in the sample data.
        tap(list, 41);
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(Outline.class.getName(), next.getComponent().getClassName());
        assertEquals(40L, next.getLongExtra("id", 0));
        // Outline built from that intent lists the chapters of book 40 with each chapter's first
        // verse.
        Outline outline = Robolectric.buildActivity(Outline.class, next).setup().get();
        ListView chapters = outline.findViewById(R.id.list);
        assertEquals(1, chapters.getAdapter().getCount());
        assertEquals("第1章", text(chapters, 0, R.id.item1));
        assertEquals("這是馬太福音第一章第一節的示範經文。", text(chapters, 0, R.id.item2));
    }

    @Test
    public void oneYearPlanAddsPlanRowsAboveTheBooks() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("progress_oneyear", true).commit();
        Book book = Robolectric.buildActivity(Book.class).setup().get();
        ListView list = book.findViewById(R.id.list);

        // The two plan rows come first and push every book down by two positions.
        assertEquals(2 + 66 + 2, list.getAdapter().getCount());
        assertEquals(book.getString(R.string.progress_setting), text(list, 0, R.id.list_title));
        assertEquals(book.getString(R.string.progress_oneyear), text(list, 1, R.id.item2));
        assertEquals(book.getString(R.string.old_book), text(list, 2, R.id.list_title));
        assertEquals("創世記", text(list, 3, R.id.item2));

        tap(list, 1);
        // The plan row starts an activity with id -1 instead of a book id.
        assertEquals(-1L, shadowOf(book).getNextStartedActivity().getLongExtra("id", 0));
    }

    @Test
    public void preferencesWriteDefaultsAndTranslationChangeRetitlesBook() {
        Book book = Robolectric.buildActivity(Book.class).setup().get();
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(book);

        // Both translations default to big5 and the font size to 1.0, all stored as strings.
        assertEquals("big5", prefs.getString("book_language", null));
        assertEquals("big5", prefs.getString("other_version", null));
        assertEquals("1.0", prefs.getString("book_fontsize", null));
        assertEquals("4", prefs.getString("theme", null));
        assertEquals(true, prefs.getBoolean("show_outline", false));
        assertEquals(true, prefs.getBoolean("show_footnote", false));
        assertEquals(false, prefs.getBoolean("show_two_version", true));
        assertEquals(false, prefs.getBoolean("progress_oneyear", true));

        ((ListPreference) screen.findPreference("book_language")).setValue("kjv_eng");

        // Setting the ListPreference value is enough for the running Book to pick up the change
        // without being rebuilt.
        assertEquals(book.getString(R.string.bible_title) + " (KJV)", title(book));
        assertEquals("Genesis", text(book.findViewById(R.id.list), 1, R.id.item2));
    }
}
