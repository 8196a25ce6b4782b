/*
 * Tests Content, the chapter reader, opened by a row id with or without the reading plan. In
 * normal mode it lists a chapter with topic and outline rows among the verses and scrolls to the
 * opened verse. It pages between chapters and stops at both ends, shows footnotes in dialogs that
 * can copy to the clipboard, and bookmarks or copies verses from the context menu. In plan mode
 * the title names a day, and each day lists ranges from two books. BookMarkTest reuses the static
 * helpers.
 */
package com.android.bibledrm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tw.org.twgbr.android.bibledrm.R;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Outline and title texts of the sample data; OUTLINE1 holds two levels, the second indented.
     */
    static final String TOPIC = "主題：起初與創造（示範）", OUTLINE1 = "起初的示範大綱\n  第一段， 示範小標",
            OUTLINE4 = "  第二段示範小標", OUTLINE2 = "第二章的示範大綱", CHAPTER1 = "創世記第1章 （本版(繁)）";

    /**
     * IsProgress turns on plan mode, in which id is read as a day number rather than a verse row.
     */
    static Content open(long id, boolean plan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Content.class)
                .putExtra("id", id).putExtra("IsProgress", plan);
        return Robolectric.buildActivity(Content.class, intent).setup().get();
    }

    static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Verse rows as "label=id", outline rows as their text. */
    static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(a, i);
            // Only verse rows have item2, which tells them from outline rows; a verse row's item
            // id is its database row id.
            rows.add(row.findViewById(R.id.item2) == null ? text(row, R.id.item1)
                    : text(row, R.id.item1) + "=" + list.getAdapter().getItemId(i));
        }
        return rows;
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A context-menu item chosen on the list row at position. */
    static MenuItem menu(int id, int position) {
        // Only the list position is set; the view is null and the id 0.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenuInfo getMenuInfo() {
                return new AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    static String clipboard() {
        Context app = RuntimeEnvironment.getApplication();
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    static AlertDialog clickFootnote(View row) {
        TextView verse = row.findViewById(R.id.item2);
        Spanned text = (Spanned) verse.getText();
        // Clicks the first clickable span in the verse text and returns the dialog it opened.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(verse);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String noteText(AlertDialog note) {
        // The note dialog's view is a ScrollView whose first child holds the note text.
        return ((TextView) ((ScrollView) shadowOf(note).getView()).getChildAt(0)).getText().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets the button's work and the dismissal run before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "h200dp") // short enough that the list has to scroll to the opened verse
    public void readsChapterAtOpenedVerseWithTopicOutlinesFootnoteAndIntro() {
        Content c = open(4, false); // 3下

        assertEquals(CHAPTER1, title(c));
        // Row id 4 is at list position 5, after the topic, the first outline and rows 1 to 3上;
        // verse 3 is split into two rows, 3上 and 3下.
        assertEquals(asList(TOPIC, OUTLINE1, "1=1", "2=2", "3上=3", "3下=4", OUTLINE4, "4=5"), rows(c));
        // The list is scrolled so that the opened verse is the first visible row.
        assertEquals(5, ((ListView) c.findViewById(R.id.list)).getFirstVisiblePosition());
        assertEquals("這是創世記第一章第四節的示範經文。", text(row(c, 7), R.id.item2));
        // item3 holds the second version and is empty while show_two_version is off.
        assertEquals("", text(row(c, 7), R.id.item3));

        AlertDialog note = clickFootnote(row(c, 2));
        assertEquals("創世記 1:1#1", shadowOf(note).getTitle().toString());
        String noteText = "本節示範註解的第一段。\n\n本節示範註解的第二段。";
        assertEquals(noteText, noteText(note));
        press(note, AlertDialog.BUTTON_POSITIVE);
        assertFalse(note.isShowing());
        // The positive button copies the note, a space and its reference; the negative button
        // leaves an empty clipboard.
        assertEquals(noteText + " 創世記 1:1#1", clipboard());
        press(clickFootnote(row(c, 2)), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", clipboard());

        c.onClickShowMenu5(null);
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        // The intro joins the book's introduction and background, each followed by a blank line.
        assertEquals("創世記簡介：這是本書的示範介紹。\n\n創世記背景：這是本書的示範背景說明。\n\n",
                ((TextView) intro.findViewById(android.R.id.message)).getText().toString());
        press(intro, AlertDialog.BUTTON_POSITIVE);
        assertFalse(intro.isShowing());
    }

    @Test
    public void showsSecondVersionUnderEachVerse() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_two_version", true).putString("other_version", "kjv_eng").commit();
        // With kjv_eng as the second version, item3 under each verse row holds that version's
        // text.
        Content c = open(1, false);

        assertEquals("This is the KJV sample text for Genesis 1:1.", text(row(c, 2), R.id.item3));
        assertEquals("This is the KJV sample text for Genesis 1:3.", text(row(c, 4), R.id.item3));
        assertEquals("This is the KJV sample text for Genesis 1:4.", text(row(c, 7), R.id.item3));
    }

    @Test
    public void prevAndNextChapterStopAtFirstAndLast() {
        Content c = open(1, false);

        // prev on the first chapter and next on the last leave the title unchanged; Genesis has
        // two chapters in the sample data.
        click(c, R.id.button_prev);
        assertEquals(CHAPTER1, title(c));
        click(c, R.id.button_next);
        assertEquals("創世記第2章 （本版(繁)）", title(c));
        assertEquals(asList(OUTLINE2, "1=6", "2=7", "3=8"), rows(c));
        click(c, R.id.button_next);
        assertEquals("創世記第2章 （本版(繁)）", title(c));
        click(c, R.id.button_prev);
        assertEquals(CHAPTER1, title(c));
        assertEquals(TOPIC, rows(c).get(0));
    }

    @Test
    public void contextMenuBookmarksAndCopiesVerses() {
        Content c = open(5, false);

        // Position 5 is 3下 and 7 is verse 4; position 6 is an outline row, which cannot be
        // bookmarked.
        c.onContextItemSelected(menu(R.id.bookmark, 5));
        assertEquals(c.getString(R.string.add_bookmark_ok), ShadowToast.getTextOfLatestToast());
        c.onContextItemSelected(menu(R.id.bookmark, 7));
        assertEquals(View.VISIBLE, row(c, 7).findViewById(R.id.bookmark_icon).getVisibility());
        c.onContextItemSelected(menu(R.id.bookmark, 6));
        assertEquals(c.getString(R.string.outline_can_not_added_bookmark), ShadowToast.getTextOfLatestToast());

        c.onContextItemSelected(menu(R.id.copy, 7));
        // A copied verse is its text, a space and its reference.
        assertEquals("這是創世記第一章第四節的示範經文。 創世記 1:4", clipboard());

        Content again = open(1, false);
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            View icon = row(again, i).findViewById(R.id.bookmark_icon);
            if (icon != null && icon.getVisibility() == View.VISIBLE) marked.add(i);
        }
        assertEquals(asList(5, 7), marked); // 3下 is marked, 3上 is not
    }

    @Test
    public void planDaysShowBothRangesAndPageByDay() {
        Content c = open(1, true);

        assertEquals("第1天", title(c));
        // Day 1 is Genesis 1:1 to 1:2 under its outline, then row ids 12 and 13 under their own
        // outline.
        List<String> day1 = asList(OUTLINE1, "1=1", "2=2", "家譜的示範大綱", "1=12", "2=13");
        assertEquals(day1, rows(c));
        assertEquals("馬太福音第一章第二節的示範註解。", noteText(clickFootnote(row(c, 5))));
        c.onContextItemSelected(menu(R.id.bookmark, 1));
        // In plan mode the bookmark menu item shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        click(c, R.id.button_prev);
        assertEquals("第1天", title(c));
        click(c, R.id.button_next);
        assertEquals("第2天", title(c));
        // Day 2 goes on from 3上 in Genesis and from row 14 in the second range.
        assertEquals(asList("3上=3", "3下=4", OUTLINE4, "4=5", "3=14", "4=15"), rows(c));
        click(c, R.id.button_prev);
        assertEquals("第1天", title(c));
        assertEquals(day1, rows(c));
    }

    @Test
    public void planDayOverTwoChaptersKeepsOutlinesAndNotesInTheirChapter() {
        Content c = open(3, true);

        // Day 3 covers chapters 1 and 2 of Genesis and then rows 9 to 11, with OUTLINE2 placed
        // between the two chapters rather than at the top.
        assertEquals(asList(OUTLINE1, "1=1", "2=2", "3上=3", "3下=4", OUTLINE4, "4=5", OUTLINE2, "1=6", "2=7", "3=8",
                "1=9", "2=10", "3=11"), rows(c));
        assertEquals("光先出現，亮隨後來到，這是創世記第一章第二節的示範經文。", text(row(c, 2), R.id.item2));
        assertEquals("", noteText(clickFootnote(row(c, 9)))); // the note of 2:2 is empty

        click(c, R.id.button_next); // day 4 repeats day 1
        assertEquals("第4天", title(c));
        assertEquals(asList(OUTLINE1, "1=1", "2=2", "家譜的示範大綱", "1=12", "2=13"), rows(c));
        // Day 354 is the last, so next leaves the title unchanged.
        Content last = open(354, true);
        click(last, R.id.button_next);
        assertEquals("第354天", title(last));
    }
}
