/*
 * Types words into the content field, presses the search button and reads the result list, which
 * is the same ListView on every search. A result row shows a short reference and the verse, and
 * tapping it opens Content with the verse's id. The query is stored in default shared preferences
 * under "SearchData", and a new Search activity shows it again and reruns it.
 */
package com.android.bibledrm;

import static com.android.bibledrm.BookTest.tap;
import static com.android.bibledrm.BookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.org.twgbr.android.bibledrm.R;

/** Verses holding the given words in order. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Returns the same list every time, so a caller holding it sees later searches replace its
     * adapter.
     */
    static ListView search(Search search, String words) {
        ((EditText) search.findViewById(R.id.content)).setText(words);
        search.findViewById(R.id.btn_search).performClick();
        return search.findViewById(R.id.list);
    }

    static final String VERSE = "光先出現，亮隨後來到，這是創世記第一章第二節的示範經文。";

    @Test
    public void findsVerseAndOpensIt() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        ListView list = search(search, "光");

        assertEquals(1, list.getAdapter().getCount());
        // The reference combines a short book name with chapter:verse, here chapter 1, verse 2.
        assertEquals("創 1:2", text(list, 0, R.id.item1));
        assertEquals(VERSE, text(list, 0, R.id.item3));

        tap(list, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(Content.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("id", 0));
    }

    @Test
    public void wordsMustComeInOrderAndEmptyQueryChangesNothing() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();

        // Both words occur in the verse, yet the reversed order finds nothing: space-separated
        // words must appear in the given order.
        assertEquals(0, search(search, "亮 光").getAdapter().getCount());
        ListView list = search(search, "光 亮");
        assertEquals(1, list.getAdapter().getCount());

        // An empty query keeps both the old results and the stored query "光 亮".
        search(search, "");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("光 亮", PreferenceManager.getDefaultSharedPreferences(search).getString("SearchData", null));
    }

    @Test
    public void lastSearchIsShownAndRerunOnNextStart() {
        Search first = Robolectric.buildActivity(Search.class).setup().get();
        // Robolectric clears preferences between tests, so with nothing stored the list has no
        // adapter at all.
        assertNull(first.<ListView>findViewById(R.id.list).getAdapter());
        search(first, "光");

        Search again = Robolectric.buildActivity(Search.class).setup().get();
        assertEquals("光", ((EditText) again.findViewById(R.id.content)).getText().toString());
        ListView list = again.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(VERSE, text(list, 0, R.id.item3));
    }
}
