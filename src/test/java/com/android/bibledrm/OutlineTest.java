/*
 * Starts the Outline activity with a long "id" extra: a positive id lists a book's chapters and -1
 * lists the days of the reading plan. Rows are read and clicked through the tap and text helpers
 * from BookTest. Each click is checked through the intent it records, which names Content and
 * carries an id plus an IsProgress flag telling plan days from chapters.
 */
package com.android.bibledrm;

import static com.android.bibledrm.BookTest.tap;
import static com.android.bibledrm.BookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.org.twgbr.android.bibledrm.R;

/** The chapters of a book or the days of the reading plan. */
@RunWith(RobolectricTestRunner.class)
public class OutlineTest {

    /**
     * setup runs the activity through create, start and resume, so the list is filled by the time
     * the caller reads it.
     */
    static Outline start(long id) {
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(Outline.class, intent).setup().get();
    }

    @Test
    public void bookListsChaptersWithFirstVerseAndOpensContent() {
        Outline outline = start(1);
        ListView list = outline.findViewById(R.id.list);

        // Book 1 has two chapters in the test data; each row pairs a chapter label with that
        // chapter's first verse.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第1章", text(list, 0, R.id.item1));
        assertEquals("這是創世記第一章第一節的示範經文。", text(list, 0, R.id.item2));
        assertEquals("第2章", text(list, 1, R.id.item1));
        assertEquals("這是創世記第二章第一節的示範經文。", text(list, 1, R.id.item2));

        // The second chapter opens Content with id 6, so the id sent is not the chapter number.
        tap(list, 1);
        Intent next = shadowOf(outline).getNextStartedActivity();
        assertEquals(Content.class.getName(), next.getComponent().getClassName());
        assertEquals(6L, next.getLongExtra("id", 0));
        // The default is true, so this fails both when the flag is true and when it is missing.
        assertFalse(next.getBooleanExtra("IsProgress", true));

        // A null view is passed because the handler does not use it; the dialog text joins two
        // sections, each followed by a blank line.
        outline.onClickShowMenu5(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("創世記簡介：這是本書的示範介紹。\n\n創世記背景：這是本書的示範背景說明。\n\n",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void psalmsUsePsalmWording() {
        // Book 19 labels its rows with a different wording from the chapter label used for other
        // books.
        ListView list = start(19).findViewById(R.id.list);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("詩篇1", text(list, 0, R.id.item1));
    }

    @Test
    public void planListsDaysAndOpensContentAsProgress() {
        // An id of -1 switches the activity from a book to the reading plan.
        Outline outline = start(-1);
        ListView list = outline.findViewById(R.id.list);

        assertEquals(354, list.getAdapter().getCount());
        assertEquals("第1天", text(list, 0, R.id.item1));
        assertEquals("馬太福音1:1-2、創世記1:1-2", text(list, 0, R.id.item2));
        assertEquals("第3天", text(list, 2, R.id.item1));

        // The third day, at position 2, sends id 3, which is the day number, and IsProgress is
        // true.
        tap(list, 2);
        Intent next = shadowOf(outline).getNextStartedActivity();
        assertEquals(3L, next.getLongExtra("id", 0));
        assertTrue(next.getBooleanExtra("IsProgress", false));
    }
}
