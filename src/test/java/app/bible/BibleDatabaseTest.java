/*
 * Checks that opening BibleDatabase builds bible.db in the app's data directory from the bundled
 * assets and answers chapter, verse-count and chapter-count queries on the sample data. It also
 * checks that a changed stored version rebuilds the content while bookmarks survive, and that the
 * next open still succeeds after an open with empty assets failed.
 */
package app.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data file joined from the asset parts, and rebuilt on a version change. */
@RunWith(RobolectricTestRunner.class)
public class BibleDatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * bible.db sits directly in the data directory, apart from the same-named database under
     * getDatabasePath whose version the second test rewrites.
     */
    private final File dataFile = new File(app.getApplicationInfo().dataDir, "bible.db");

    @Test
    public void firstOpenJoinsTheParts() {
        // The file must be absent here so that open() is what creates it.
        assertFalse(dataFile.exists());
        BibleDatabase db = new BibleDatabase(app).open();

        assertTrue(dataFile.exists());
        Cursor chapter = db.getChapterContent("big5", 1, 1);
        assertEquals(5, chapter.getCount());
        assertEquals(4, db.getMaxSection("big5", 1, 1));
        assertEquals(2, db.getMaxChapter("big5", 1));
        db.close();
    }

    @Test
    public void versionChangeRebuildsAndKeepsBookmarks() {
        BibleDatabase db = new BibleDatabase(app).open();
        db.saveBookMark(2, "big5", 1, "創", 1, 2, 0, "it's kept");
        db.close();
        // Deleting a verse and then setting version 6 makes a rebuild visible: the count of 5
        // below returns only if the content was rebuilt.
        SQLiteDatabase data = SQLiteDatabase.openDatabase(dataFile.getPath(), null, 0);
        data.execSQL("delete from content where _id=1");
        data.close();
        SQLiteDatabase helper = SQLiteDatabase.openDatabase(app.getDatabasePath("bible.db").getPath(), null, 0);
        helper.setVersion(6);
        helper.close();

        db = new BibleDatabase(app).open();
        assertEquals(5, db.getChapterContent("big5", 1, 1).getCount());
        Cursor marks = db.getBookMarks("big5");
        assertEquals(1, marks.getCount());
        assertEquals("it's kept", marks.getString(marks.getColumnIndexOrThrow("content")));
        db.close();
    }

    @Test
    public void aFailedJoinLeavesNoFileSoTheNextOpenRebuilds() {
        Context noParts = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        };
        // Without assets the open is expected to throw SQLiteException; the point is that the
        // following open with the real assets succeeds.
        try {
            new BibleDatabase(noParts).open();
        } catch (SQLiteException noFile) {
        }

        BibleDatabase db = new BibleDatabase(app).open();
        assertEquals(5, db.getChapterContent("big5", 1, 1).getCount());
        db.close();
    }
}
