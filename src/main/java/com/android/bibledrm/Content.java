/*
 * Shows one Bible chapter, or one day of a reading plan, as a scrolling list of verse rows mixed
 * with outline rows, tappable footnote markers, optional second-translation text and bookmark
 * icons. onCreate reads the display preferences and the launching intent, looks up the book and
 * chapter (or the day) and the row to scroll to, then calls reloadContent. reloadContent queries
 * BibleDatabase for verse, outline, footnote, other-version and bookmark cursors and hands them to
 * ContentAdapter. The adapter merge-walks those cursors into a flat list of ContentItem objects
 * and closes them; getView renders each item, and ContentItem.bindText turns footnote markers into
 * FootnoteSpan links that open a dialog. The prev and next buttons and any preference change
 * rebuild the whole list by calling reloadContent again with the shared chapter, bookIndex,
 * bookLanguage and display fields.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import app.bible.BibleDatabase;
import app.bible.ThemeResources;

import tw.org.twgbr.android.bibledrm.R;

/**
 * Implements the preference listener so that settings changed while this activity exists rebuild
 * the list; it registers in onCreate and unregisters in onDestroy.
 */
public class Content extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Replaced by a new instance on every reloadContent; onContextItemSelected reads its items
     * list by row position.
     */
    ContentAdapter adapter;

    /**
     * Value of the "id" extra: a verse row id outside progress mode, the plan day number in
     * progress mode.
     */
    private long bookId;
    private int bookIndex;
    /**
     * chapter holds the plan day when isProgress is set; the prev and next buttons keep it within
     * firstChapter..lastChapter inclusive.
     */
    private int chapter, lastChapter, firstChapter;

    private TextView titleView;
    private ListView contentList;
    private String bookName;
    private String acronymName;
    private String bookLanguage;
    private int theme;
    private ImageButton prevButton, nextButton;
    /**
     * Stays empty in progress mode, so the intro actions then do nothing.
     */
    private String introText="";
    /**
     * Row from getBookInfo: element 1 is the id passed to getTopicName and getBookIntro, element 2
     * the full book name, element 3 the short name.
     */
    private String[] bookInfo;
    private Bundle extras;
    ClipboardManager clipboard;

    private boolean showOutline = false;
    private boolean showFootnote = false;
    private boolean showTwoVersion = false;
    /**
     * Multiplier read from the book_fontsize preference; every text size in the list and in the
     * footnote dialog is baseTextSize times this.
     */
    private float fontScale = 1;
    /**
     * Set from the IsProgress extra; chooses plan-day queries and disables bookmarking and
     * copying.
     */
    private boolean isProgress = false;
    private LinearLayout titleBackground;
    private String otherVersion;
    /**
     * Replaced in onCreate by ThemeResources.getScaledTextSize for a size of 20.
     */
    private float baseTextSize = 20;
    /**
     * Built in reloadContent from a language-dependent prefix plus the book's topic name; shown as
     * the header row of chapter 1.
     */
    private String topicLabel = "";
    private RelativeLayout footnoteLayout;

    // 取得譯本的簡稱
    private String getShortBookName(String bookLanguage){
        // The two arrays are parallel, so the index of the key matching bookLanguage picks the
        // short name. When no key matches, an empty string is returned and the title ends with
        // empty brackets.
        String[] bookTranslations = getResources().getStringArray(R.array.short_book_list);
        String[] keyWords = getResources().getStringArray(R.array.book_language_list_value);

        for (int i=0; i<keyWords.length; i++)
        {
            if (keyWords[i].compareTo(bookLanguage)==0)
                return bookTranslations[i];
        }
        return "";
    }

    /**
     * True for the large and extra-large size classes, because the masked size bits are ordered
     * constants and are compared with >=.
     */
    public static boolean isLargeScreen(Context ctx)
    {
        Configuration config = ctx.getResources().getConfiguration();
        return ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
    /**
     * Rebuilds the list for the current chapter or plan day from scratch: applies theme drawables,
     * opens a new BibleDatabase, builds a new ContentAdapter and closes the database. The adapter
     * copies every row in its constructor, so closing the database right after leaves the list
     * intact. The view fields and both buttons must be set before the first call. firstTime is
     * true only from onCreate; later calls also notify the new adapter.
     */
    private void reloadContent(boolean firstTime)
    {
        titleBackground.setBackgroundDrawable(ThemeResources.getHighlightDrawable(getResources(), theme));
        footnoteLayout.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));
        prevButton.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));
        nextButton.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));

        BibleDatabase bibleDB = new BibleDatabase(this);
        bibleDB.open();

        String s;
        // A plan day spans several books and chapters, so it gets a day title and no bookmark or
        // second-translation cursor is passed to the adapter.
        if (isProgress)
        {
            // chapter 給的是天數
            titleView.setText("第"+chapter+"天");
            // The day number is turned into a range once, and the verse, outline and footnote
            // queries all run over that same range.
            String[] dateRange = bibleDB.getProgressRange(chapter);
            Cursor verseCursor = bibleDB.getProgressContents(bookLanguage, dateRange);
            Cursor outlineCursor;
            Cursor footnoteCursor;

            if (showOutline)
                outlineCursor = bibleDB.getProgressOutlines(bookLanguage, dateRange);
            else
                outlineCursor = null;

            if (showFootnote)
                footnoteCursor = bibleDB.getProgressFootnotes(bookLanguage, dateRange);
            else
                footnoteCursor = null;

            adapter = new ContentAdapter(this, verseCursor, footnoteCursor, outlineCursor, null, null);
            contentList.setAdapter(adapter);
            if (!firstTime)
                adapter.notifyDataSetChanged();
        }
        else
        {
            // 依書卷與章取得經文
            Cursor verseCursor = bibleDB.getChapterContent(bookLanguage, bookIndex, chapter);
            Cursor outlineCursor;
            Cursor footnoteCursor;
            Cursor otherVerseCursor;

            // 檢查是否顯示經文大標
            if (showOutline)
                outlineCursor = bibleDB.getOutlines(bookLanguage, bookIndex, chapter);
            else
                outlineCursor = null;

            if (showFootnote)
                footnoteCursor = bibleDB.getFootnotes(bookLanguage, bookIndex, chapter);
            else
                footnoteCursor = null;

            // The second translation is read with the same book index and chapter; the adapter
            // pairs its rows with the main verses by section number.
            if (showTwoVersion)
                otherVerseCursor = bibleDB.getChapterContent(otherVersion, bookIndex, chapter);
            else
                otherVerseCursor = null;

            // 取得本章的書籤
            Cursor bookmarkCursor = bibleDB.getBookMarksForChapter(bookLanguage, bookIndex, chapter);

            // Book info is reread here, not reused from onCreate, so a changed bookLanguage gives
            // the new translation's names.
            bookInfo = bibleDB.getBookInfo(bookLanguage, bookIndex);
            bookName = bookInfo[2];
            acronymName = bookInfo[3];

            // Chinese-language keys get a Chinese title; bookIndex 19 uses the psalm wording
            // instead of the chapter wording. A full name longer than four characters is swapped
            // for the short name, so a two-character name in chapter 3 gives that name followed by
            // 第3章.
            if (bookLanguage.compareTo("big5")==0 || bookLanguage.compareTo("cuv_big5")==0 ||
                    bookLanguage.compareTo("gb")==0 || bookLanguage.compareTo("cuv_gb")==0)
            {
                if (bookIndex==19)
                    s="第"+chapter+"篇";
                else
                    s="第"+chapter+"章";
                s=(bookName.length()>4 ? acronymName:bookName)+s;
            }
            else
            {
                // Other languages always use the short name followed by the psalm or chapter word
                // and the number.
                if (bookIndex==19)
                    s=" psalm "+chapter;
                else
                    s=" chapter "+chapter;

                s=acronymName+s;
            }
            // The short translation name from getShortBookName is appended in full-width brackets.
            s+=" （"+getShortBookName(bookLanguage)+"）";
            titleView.setText(s);

            // Both Chinese groups get the same prefix; every other language gets the English one.
            if (bookLanguage.compareTo("big5")==0 || bookLanguage.compareTo("cuv_big5")==0)
                topicLabel="主題：";
            else if (bookLanguage.compareTo("gb")==0 || bookLanguage.compareTo("cuv_gb")==0)
                topicLabel="主題：";
            else
                topicLabel="Top:";

            // bookInfo[1] must parse as an int or NumberFormatException is thrown.
            topicLabel+=bibleDB.getTopicName(bookLanguage, Integer.parseInt(bookInfo[1]));

            // Outlines, footnotes, bookmarks and the second translation are each null when their
            // preference is off or not used, and the adapter skips every null cursor.
            adapter = new ContentAdapter(this, verseCursor, footnoteCursor, outlineCursor, bookmarkCursor, otherVerseCursor);
            contentList.setAdapter(adapter);
            if (!firstTime)
                adapter.notifyDataSetChanged();
        }

        bibleDB.close();

    }

    /**
     * Layout click handlers: this one opens the options menu, and the numbered ones open the
     * index, search, bookmark, map and settings screens and, for 5, the book intro.
     */
    public void onClickShowMenu(View v)
    {
        showOptionsMenu();
    }
    public void onClickShowMenu1(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this, BookIndex.class);
        startActivity(intent);
    }
    public void onClickShowMenu2(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this, Search.class);
        startActivity(intent);
    }
    public void onClickShowMenu3(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this, BookMark.class);
        startActivity(intent);
    }
    public void onClickShowMenu4(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this, MapList.class);
        startActivity(intent);
    }
    /**
     * Does nothing when no intro was loaded. The message view is looked up after show(), since the
     * dialog creates its views only then.
     */
    public void onClickShowMenu5(View v)
    {
        if (introText.length()>0)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            AlertDialog dialog = alert.create();
            dialog.setMessage(introText);
            dialog.setButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            dialog.show();
            TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
            // The intro text uses the same scaled size of 20 as baseTextSize, without fontScale.
            messageText.setTextSize(ThemeResources.getScaledTextSize(getResources(),getWindowManager(),20));
        }
    }
    public void onClickShowMenu6(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this, Preferences.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (Configuration.ORIENTATION_LANDSCAPE ==
                getResources().getConfiguration().orientation)
        {
        }
        else if (Configuration.ORIENTATION_PORTRAIT ==
                getResources().getConfiguration().orientation)
        {
        }
    }

    /**
     * info.position indexes adapter.items directly, and that list contains outline rows and the
     * chapter-1 header, so data may be an outline item. Both actions are ignored on a plan day.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        ContentItem data =(ContentItem)adapter.items.get(info.position);

        switch (item.getItemId()) {
            case R.id.bookmark:
                if (!isProgress) {
                    if (data.type == 0) {
                        BibleDatabase bibleDB = new BibleDatabase(this);
                        bibleDB.open();
                        // The bookmark is stored with the current book, chapter and the verse's
                        // section, flag and text.
                        bibleDB.saveBookMark(data.id, bookLanguage, bookIndex, acronymName, chapter, data.section, data.flag, data.text);
                        bibleDB.close();
                        // Marking the item and notifying moves the row to view type 2, so the icon
                        // appears without reloading from the database.
                        data.bookmarked = true;
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), getString(R.string.add_bookmark_ok), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.outline_can_not_added_bookmark), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.copy:
                if (!isProgress) {
                    if (data.type == 0) {
                        // Verse 16 of chapter 3 copies as the verse text, a space, the book name,
                        // a space, then 3:16.
                        clipboard.setText(data.text + " " + bookName + " " + chapter + ":" + data.section);
                    } else {
                        // Outline rows copy their lines joined by newlines.
                        clipboard.setText(data.getOutlineText());
                    }
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The order matters: the window feature, content view and custom title come first, then
     * preferences and extras, then the views, then the database lookups, and only after the
     * buttons are found does reloadContent run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to precede setContentView; the custom title layout is set right
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.content);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title);

        baseTextSize = ThemeResources.getScaledTextSize(getResources(),getWindowManager(),20);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        showOutline = sharedPrefs.getBoolean("show_outline", true);
        showFootnote = sharedPrefs.getBoolean("show_footnote", true);
        showTwoVersion = sharedPrefs.getBoolean("show_two_version", false);
        // book_fontsize and theme are stored as strings; a value that does not parse throws here.
        fontScale = Float.parseFloat(sharedPrefs.getString("book_fontsize", "1"));
        bookLanguage = sharedPrefs.getString("book_language", "big5");
        otherVersion = sharedPrefs.getString("other_version", "big5");
        theme = Integer.parseInt(sharedPrefs.getString("theme", "4"));

        // getExtras returns null when the intent carries no extras, and the next line then throws.
        extras = getIntent().getExtras();
        bookId = extras.getLong("id");
        isProgress = extras.getBoolean("IsProgress");

        // 定義titleView, titleBackground, contentList
        titleView = (TextView) findViewById(R.id.title);
        titleBackground = (LinearLayout) findViewById(R.id.title_background);
        contentList = (ListView) findViewById(R.id.list);
        footnoteLayout = (RelativeLayout) findViewById(R.id.footnote_rl);

        int firstPosition = 0;
        BibleDatabase bibleDB = new BibleDatabase(this);
        bibleDB.open();

        // On a plan day the id extra is the day number itself, and days run from 1 to 354.
        if (isProgress) {
            lastChapter = 354;
            firstChapter = 1;
            chapter = (int) bookId;
        }
        else
        {
            // Elements used: 1 is the book index, 2 the chapter, 3 and 4 the numbers handed to
            // getPosition.
            String[] content = bibleDB.getContentById(bookId);
            // 取得書卷的index
            bookIndex = Integer.parseInt(content[1]);
            // 取得章節
            chapter = Integer.parseInt(content[2]);
            // 取得最後一章
            lastChapter = bibleDB.getMaxChapter(bookLanguage, bookIndex);
            // 取得第一章
            firstChapter = bibleDB.getMinChapter(bookLanguage, bookIndex);

            bookInfo=bibleDB.getBookInfo(bookLanguage, bookIndex);
            // The intro is keyed by bookInfo[1], not by the book index.
            introText=bibleDB.getBookIntro(bookLanguage,Integer.parseInt(bookInfo[1]));

            bookName=bookInfo[2];
            acronymName=bookInfo[3];

            int start1 = Integer.parseInt(content[3]);
            int end1 = Integer.parseInt(content[4]);

            // firstPosition stays 0 on a plan day, so the list then opens at its top.
            firstPosition = bibleDB.getPosition(bookLanguage, bookIndex, chapter, start1, end1, showOutline);
        }

        bibleDB.close();

        // Both buttons must be found before reloadContent, which sets their backgrounds.
        prevButton = (ImageButton) findViewById(R.id.button_prev);
        nextButton = (ImageButton) findViewById(R.id.button_next);

        // The list is filled first, then setSelection scrolls to the row for the verse the intent
        // named.
        reloadContent(true);
        contentList.setSelection(firstPosition);

        // Long-pressing any row shows the bookmark and copy menu handled in onContextItemSelected.
        contentList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.context_menu, menu);
            }
        });

        // One listener serves both buttons, keyed by view id. The bounds checks keep chapter in
        // range, so a press at either end does nothing; for example next on day 354 is ignored.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_prev:
                        if (chapter > firstChapter) {
                            // 取得前一章
                            chapter -=1;
                            reloadContent(false);
                        }
                        break;
                    case R.id.button_next:
                        if (chapter < lastChapter) {
                            // 取得下一章
                            chapter +=1;
                            reloadContent(false);
                        }
                        break;
                }
            }
        };

        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        // The text ClipboardManager is used by the copy actions and by the footnote dialog.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // In both screen-size cases the six shortcut icons are hidden and only the single menu
        // icon is shown.
        if (isLargeScreen(getApplicationContext()))
        {
            ImageView icon1 = (ImageView) findViewById(R.id.show_menu1);
            ImageView icon2 = (ImageView) findViewById(R.id.show_menu2);
            ImageView icon3 = (ImageView) findViewById(R.id.show_menu3);
            ImageView icon4 = (ImageView) findViewById(R.id.show_menu4);
            ImageView icon5 = (ImageView) findViewById(R.id.show_menu5);
            ImageView icon6 = (ImageView) findViewById(R.id.show_menu6);
            ImageView icon = (ImageView) findViewById(R.id.show_menu);
            icon1.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            icon5.setVisibility(View.GONE);
            icon6.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        }
        else
        {
            ImageView icon1 = (ImageView) findViewById(R.id.show_menu1);
            ImageView icon2 = (ImageView) findViewById(R.id.show_menu2);
            ImageView icon3 = (ImageView) findViewById(R.id.show_menu3);
            ImageView icon4 = (ImageView) findViewById(R.id.show_menu4);
            ImageView icon5 = (ImageView) findViewById(R.id.show_menu5);
            ImageView icon6 = (ImageView) findViewById(R.id.show_menu6);
            ImageView icon = (ImageView) findViewById(R.id.show_menu);
            icon1.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            icon5.setVisibility(View.GONE);
            icon6.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.content, menu);
        return true;
    }

    /**
     * One Intent is created before the switch and given the target class per item; the intro case
     * shows the same dialog as onClickShowMenu5.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu中各物件對應事件之處理
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.map:
                intent.setClass(this, MapList.class);
                startActivity(intent);
                return true;
            case R.id.index:
                intent.setClass(this, BookIndex.class);
                startActivity(intent);
                return true;
            case R.id.search:
                intent.setClass(this, Search.class);
                startActivity(intent);
                return true;
            case R.id.setting:
                intent.setClass(this, Preferences.class);
                startActivity(intent);
                return true;
            case R.id.bookmark:
                intent.setClass(this, BookMark.class);
                startActivity(intent);
                return true;
            case R.id.intro:
                if (introText.length()>0)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    AlertDialog dialog = alert.create();
                    dialog.setMessage(introText);
                    dialog.setButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                    TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
                    messageText.setTextSize(ThemeResources.getScaledTextSize(getResources(),getWindowManager(),20));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // 利用setting的改變來通知
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key){
        // Every key is reread whichever one changed, then the list is rebuilt. firstChapter,
        // lastChapter and introText are not recalculated here, so they keep the values from
        // onCreate.
        showOutline = prefs.getBoolean("show_outline", true);
        showFootnote = prefs.getBoolean("show_footnote", true);
        showTwoVersion = prefs.getBoolean("show_two_version", false);
        fontScale = Float.parseFloat(prefs.getString("book_fontsize", "1"));
        bookLanguage = prefs.getString("book_language", "big5");
        otherVersion = prefs.getString("other_version", "big5");
        theme = Integer.parseInt(prefs.getString("theme", "4"));
        reloadContent(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs each time the activity becomes visible, not only on creation.
        ThemeResources.reportAnalytics(getBaseContext());
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering pairs with the registration in onCreate so no change events reach a
        // destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void showOptionsMenu() {
        openOptionsMenu();
    }


    @Override
    public void openOptionsMenu() {
        // invalidateOptionsMenu runs first so the menu is rebuilt before it opens.
        invalidateOptionsMenu();
        Configuration config = getResources().getConfiguration();
        // For a size class above large, screenLayout is set to the large value only for the super
        // call and then restored; the whole field, including its non-size bits, is replaced during
        // that call.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }


    /**
     * One list row: a verse (type 0) or an outline block (type 1). As an inner class, bindText
     * reads the activity's bookName and chapter for footnote titles.
     */
    public class ContentItem{
        public long id;
        public int type; // section:0, outline:1,
        /**
         * A section of 0 is shown with no number in getView.
         */
        public int section;
        /**
         * For Chinese translations a flag above 0 adds a suffix to the verse number: one for flag
         * 1, another for higher values.
         */
        public int flag;
        public String text;
        /**
         * Concatenation of every second-translation row sharing this section.
         */
        public String otherVersionText="";
        public boolean bookmarked = false;

        /**
         * Keyed by marker text, so two markers with the same text in one verse share the last
         * stored note.
         */
        private  HashMap noteTexts = new HashMap();
        /**
         * NoteMarker entries in the order added, which is the order bindText inserts them.
         */
        private  ArrayList notes = new ArrayList();
        private  ArrayList outlineLines = new ArrayList();
        /**
         * Running total of marker characters added so far.
         */
        private int noteOffset = 0;
        public class NoteMarker{
            public int offset;
            public String markerText;

        }

        // 填充註解資料進去
        public void addNote(int offset, String markerText, String text){
            NoteMarker marker = new NoteMarker();

            // Each offset is shifted by the markers already added, so all offsets refer to the
            // text after insertion. With markers "a" at location 3 and "b" at location 7, "a" gets
            // offset 2 and "b" gets 7 + 1 - 1 = 7. Locations must therefore arrive in ascending
            // order.
            marker.offset = offset + noteOffset - 1;
            marker.markerText = markerText;
            notes.add(marker);
            // A note text of zero or one character is not stored, so that marker later shows an
            // empty note.
            if (text.length() > 1)
                noteTexts.put(markerText, text);
            noteOffset += markerText.length();
        }

        /**
         * Indents by two spaces for each level above 1, so level 3 gets four spaces, and adds a
         * space after each full-width comma, enumeration comma, period and semicolon.
         */
        public void addOutlineLine(int level, String outlineText){
            String levelPrefix="";

            for (int i=0; i<level-1; i++)
                levelPrefix += "  ";
            levelPrefix += outlineText;
            levelPrefix = levelPrefix.replace("，", "， ");
            levelPrefix = levelPrefix.replace("、", "、 ");
            levelPrefix = levelPrefix.replace("。", "。 ");
            levelPrefix = levelPrefix.replace("；", "； ");
            outlineLines.add(levelPrefix);
        }

        /**
         * Joins the lines with newlines and no trailing newline; it needs at least one line, since
         * the last line is read by index.
         */
        public String getOutlineText(){
            String s="";

            for (int i=0; i<outlineLines.size()-1; i++)
                s+=outlineLines.get(i)+"\n";

            s+=outlineLines.get(outlineLines.size()-1);
            return s;
        }

        /**
         * Rebuilds the displayed text on every call from text and notes, so calling it again on a
         * recycled view does not add markers twice.
         */
        public void bindText(Content ctx, TextView target){
            String s=text.replace("，", "，");
            StringBuffer sb = new StringBuffer(s);

            for (int i=0; i< notes.size(); i++){
                NoteMarker marker = (NoteMarker)notes.get(i);

                // Insertion follows the order of notes; an offset past the current text length
                // throws.
                sb.insert(marker.offset, marker.markerText);
            }
            SpannableString ss = new SpannableString(sb);

            for (int i=0; i< notes.size(); i++){
                NoteMarker marker = (NoteMarker)notes.get(i);
                String footnoteTitle = bookName + " " + chapter + ":" + section + "#" + marker.markerText;
                // A marker whose note text was not stored gets an empty note.
                FootnoteSpan footnote = new FootnoteSpan(ctx, footnoteTitle, (String)noteTexts.getOrDefault(marker.markerText, ""));

                // Each span covers exactly the marker's characters at its final offset.
                ss.setSpan(footnote, marker.offset, marker.offset + marker.markerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            target.setText(ss);
            // LinkMovementMethod is what routes taps to the FootnoteSpan click handler.
            target.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A {@link ClickableSpan} specializing in footnote elements. It controls
     * drawing the text inside the text view, and launches a dialog to show
     * footnote text.
     */
    public class FootnoteSpan extends ClickableSpan {
        /**
         * Activity used as the dialog context.
         */
        Content owner;
        String footnoteText = "";
        String footnoteTitle = "";

        /**
         * Shows the footnote dialog when the span is clicked.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                showFootnoteDialog(footnoteTitle, footnoteText);
            }
        };

        public FootnoteSpan(Content activity, String title, String note) {
            owner = activity;
            footnoteTitle = title;
            footnoteText = note;
        }

        @Override
        public void onClick(View widget) {
            // Taps on the marker are forwarded to clickListener, which opens the dialog.
            clickListener.onClick(widget);
        }

        /**
         * Show a popup dialog containing the given footnote text.
         */
        private void showFootnoteDialog(String title, String text) {

            // Each ˍ in the note becomes a blank line.
            String footnoteText = text.replaceAll("ˍ", "\n\n");
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);

            builder.setTitle(title);

            // The note goes into a TextView inside a ScrollView so long notes can scroll within
            // the dialog.
            TextView content = new TextView(owner);
            content.setText(footnoteText);
            content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Uses the same size as the verse text in the list.
            content.setTextSize(baseTextSize*fontScale);
            content.setPadding(20, 10, 20, 10);
            // Bind data into and assign dialog.
            ScrollView scroll = new ScrollView(owner);
            scroll.addView(content);
            builder.setView(scroll);


            CopyDialog copyer = new CopyDialog(title, footnoteText);
            builder.setPositiveButton(getString(R.string.dialog_copy), copyer.createCopyListener());
            builder.setNegativeButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    clipboard.setText("");
                    dialog.cancel();
                }
            });

            // builder.show creates and shows the dialog in one call.
            builder.show();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Markers are drawn red with no underline, smaller and raised above the line.
            ds.setColor(Color.RED);

            // Shrink size and raise up as superscript between passages
            float density = getResources().getDisplayMetrics().density;

            // TextPaint sizes are in pixels, so the scaled size is multiplied by density. With a
            // base of 20, fontScale 1 and density 2, the marker is 32 px and the baseline moves up
            // by 8 px.
            ds.setTextSize(baseTextSize*fontScale*density*0.8f);
            ds.baselineShift = (int)(baseTextSize*fontScale*density *.2 * -1);
            ds.setUnderlineText(false);
        }

        /**
         * Copies the footnote text and title into the clipboard.
         */
        public class CopyDialog implements DialogInterface {
            String title;
            String text;
            public CopyDialog(String title, String text) {
                this.title = title;
                this.text = text;
            }

            /**
             * Puts the text, a space and the title on the clipboard at the time it is called.
             */
            public OnClickListener createCopyListener(){
                clipboard.setText(text + " " + title);

                return null;
            }

            /* DialogInterface */
            public void cancel() {

            }

            public void dismiss() {
            }
        }
    }

    /**
     * Holds the views of one list row.
     */
    public static class ViewHolder{
        /**
         * For outline rows only sectionView is filled; the other fields stay null.
         */
        public TextView sectionView;
        public TextView contentView;
        public TextView otherVersionView;
        public ImageView bookmarkIcon;
        public RelativeLayout rowLayout;

    }

    private class ContentAdapter extends BaseAdapter
    {
        /**
         * Flat list of ContentItem rows in display order: optional header, then for each verse any
         * outline block before it, then the verse.
         */
        public ArrayList items = new ArrayList();
        /**
         * Ensures the chapter-1 topic header is added once, before the first verse.
         */
        private boolean headerAdded = false;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Every secondary cursor is merge-walked against verseCursor, so each must be sorted in the
         * same section and flag order as the verses. Their row counters persist across verses and
         * never move back.
         */
        public ContentAdapter(Context ctx, Cursor verseCursor, Cursor footnoteCursor, Cursor outlineCursor, Cursor bookmarkCursor, Cursor otherVerseCursor){
            super();
            context = ctx;
            inflater = LayoutInflater.from(ctx);

            // getColumnIndexOrThrow throws when a column is missing, so each query must return
            // these names.
            int sectionIndex = verseCursor.getColumnIndexOrThrow("section");
            final int contentIndex = verseCursor.getColumnIndexOrThrow("content");
            final int flagIndex = verseCursor.getColumnIndexOrThrow("flag");
            // In progress mode rows span several books and chapters, so book_index and chapter
            // are read in order to stop outline and footnote matching at their boundary. Outside
            // progress mode these indexes stay 0 and are never read.
            final int bookIndexIndex = (isProgress?verseCursor.getColumnIndexOrThrow("book_index"):0);
            final int chapterIndex = (isProgress?verseCursor.getColumnIndexOrThrow("chapter"):0);

            // With an empty verse cursor the loop below does not run and the list stays empty.
            verseCursor.moveToFirst();

            final int footnoteSectionIndex;
            final int footnoteLocationIndex;
            final int footnoteSeqIndex;
            final int footnoteNoteIndex;
            final int footnoteFlagIndex;
            final int footnoteBookIndexIndex;
            final int footnoteChapterIndex;
            // The final index variables are set to 0 when their cursor is null, since every final
            // must be assigned; those zeros are never read.
            if (footnoteCursor != null)
            {
                footnoteSectionIndex = footnoteCursor.getColumnIndexOrThrow("section");
                footnoteFlagIndex = footnoteCursor.getColumnIndexOrThrow("flag");
                footnoteLocationIndex = footnoteCursor.getColumnIndexOrThrow("location");
                footnoteSeqIndex = footnoteCursor.getColumnIndexOrThrow("seq");
                footnoteNoteIndex = footnoteCursor.getColumnIndexOrThrow("note");
                footnoteBookIndexIndex = (isProgress?footnoteCursor.getColumnIndexOrThrow("book_index"):0);
                footnoteChapterIndex = (isProgress?footnoteCursor.getColumnIndexOrThrow("chapter"):0);
                footnoteCursor.moveToFirst();
            }
            else
            {
                footnoteSectionIndex = 0;
                footnoteLocationIndex = 0;
                footnoteSeqIndex = 0;
                footnoteNoteIndex = 0;
                footnoteFlagIndex = 0;
                footnoteBookIndexIndex = 0;
                footnoteChapterIndex = 0;
            }

            final int outlineSectionIndex;
            final int outlineFlagIndex;
            final int outlineLevelIndex;
            final int outlineTextIndex;
            final int outlineBookIndexIndex;
            final int outlineChapterIndex;
            if (outlineCursor != null)
            {
                outlineSectionIndex = outlineCursor.getColumnIndexOrThrow("section");
                outlineFlagIndex = outlineCursor.getColumnIndexOrThrow("flag");
                outlineLevelIndex = outlineCursor.getColumnIndexOrThrow("level");
                outlineTextIndex = outlineCursor.getColumnIndexOrThrow("outline");

                outlineBookIndexIndex = (isProgress?outlineCursor.getColumnIndexOrThrow("book_index"):0);
                outlineChapterIndex = (isProgress?outlineCursor.getColumnIndexOrThrow("chapter"):0);

                outlineCursor.moveToFirst();
            }
            else
            {
                outlineSectionIndex = 0;
                outlineFlagIndex = 0;
                outlineLevelIndex = 0;
                outlineTextIndex = 0;
                outlineBookIndexIndex=0;
                outlineChapterIndex=0;
            }

            final int bookmarkSectionIndex;
            final int bookmarkFlagIndex;

            if (bookmarkCursor != null)
            {
                bookmarkSectionIndex = bookmarkCursor.getColumnIndexOrThrow("section");
                bookmarkFlagIndex = bookmarkCursor.getColumnIndexOrThrow("flag");
                bookmarkCursor.moveToFirst();
            }
            else
            {
                bookmarkSectionIndex = 0;
                bookmarkFlagIndex = 0;
            }

            // The second-translation cursor reuses the verse cursor's column indexes.
            if (otherVerseCursor != null)
                otherVerseCursor.moveToFirst();

            // Row counters for the secondary cursors; each only moves forward as verses are
            // processed.
            int otherVerseRow=0;
            int footnoteRow=0;
            int outlineRow=0;
            int bookmarkRow=0;

            for (int i =0; i <verseCursor.getCount(); i++)
            {
                ContentItem data = new ContentItem();
                data.type = 0;
                // Column 0 is taken as the row id used for bookmarks and getItemId.
                data.id = verseCursor.getLong(0);
                data.flag = verseCursor.getInt(flagIndex);

                data.section = verseCursor.getInt(sectionIndex);
                data.text = verseCursor.getString(contentIndex);

                final int bookIndexValue=(isProgress?verseCursor.getInt(bookIndexIndex):0);
                final int chapterValue=(isProgress?verseCursor.getInt(chapterIndex):0);
                if (isProgress)
                    Log.d("Content","book_index:"+bookIndexValue+" chapter:"+verseCursor.getInt(chapterIndex)+" section:"+data.section);

                // Step 1: 取得另一版本的經文
                if (otherVerseCursor != null)
                {
                    // This reuses verseCursor's section and content column indexes, which relies on
                    // otherVerseCursor coming from the same getChapterContent query shape. Consecutive
                    // rows with the same section are concatenated.
                    for (; otherVerseRow < otherVerseCursor.getCount(); otherVerseRow++)
                    {
                        // With second-translation rows for sections 1, 1 and 2, verse 1 gets the
                        // first two joined and verse 2 gets the third.
                        int otherSection = otherVerseCursor.getInt(sectionIndex);

                        // 如果section不同則跳出，相同則串接另一版本的經文
                        if (data.section != otherSection)
                            break;

                        data.otherVersionText += otherVerseCursor.getString(contentIndex);
                        otherVerseCursor.moveToNext();
                    }
                }

                // Step 2: 取得顯示經文的大綱 in content
                if (outlineCursor != null)
                {
                    // The topic header is added once, as the first row, and only on chapter 1 when
                    // outlines are shown, never on a plan day.
                    if (chapter==1 && !headerAdded && !isProgress)
                    {
                        // The header row holds the topic label built in reloadContent.
                        ContentItem headerItem = new ContentItem();
                        headerItem.type = 1;
                        headerItem.addOutlineLine(1, topicLabel);
                        items.add(headerItem);
                        headerAdded=true;
                    }
                    // Gathers every outline row at or before this verse into one outline item
                    // placed before the verse. With outlines at sections 1 and 3 and flags 0,
                    // verse 1 gets one block, verse 2 none and verse 3 one.
                    while (outlineRow < outlineCursor.getCount())
                    {
                        final int outlineSection = outlineCursor.getInt(outlineSectionIndex);
                        final int outlineFlag = outlineCursor.getInt(outlineFlagIndex);

                        if (isProgress)
                        {
                            final int outlineBookIndex=outlineCursor.getInt(outlineBookIndexIndex);
                            Log.d("Content", "outline_book_index:"+outlineBookIndex+" outline_chapter:" + outlineCursor.getInt(outlineChapterIndex));
                            Log.d("Content", "data.flag:" + data.flag + " outlineFlag:" + outlineFlag);
                            Log.d("Content", "data.section:" + data.section + " outlineSection:" + outlineSection);
                            // 表示兩個book_index或chapter不同，就不用繼續拿outline的data，break出去
                            if (bookIndexValue != outlineBookIndex || chapterValue != outlineCursor.getInt(outlineChapterIndex)) break;
                        }

                        // 如果data.section和data.flag的值比outlineSection和outlineFlag還小，則不繼續拿outline的data，break出去
                        if (data.flag < outlineFlag || data.section < outlineSection)
                            break;

                        // Reaching here means the current outline row is at or before this verse,
                        // so the inner loop adds at least one line, which getOutlineText relies
                        // on.
                        final ContentItem outlineItem = new ContentItem();
                        outlineItem.type = 1;

                        // Step 3: 將資料填充到outlineItem，直到section不一樣，再將outlineItem加入items
                        for (; outlineRow < outlineCursor.getCount(); outlineRow++)
                        {
                            final int lineSection = outlineCursor.getInt(outlineSectionIndex);
                            final int lineFlag = outlineCursor.getInt(outlineFlagIndex);

                            if (isProgress)
                            {
                                final int lineBookIndex=outlineCursor.getInt(outlineBookIndexIndex);
                                Log.d("Content", "outline_book_index:"+lineBookIndex+" outline_chapter:" + outlineCursor.getInt(outlineChapterIndex));
                                Log.d("Content", "data.flag:" + data.flag + " lineFlag:" + lineFlag);
                                Log.d("Content", "data.section:" + data.section + " lineSection:" + lineSection);
                                // 如果book_index或chapter不同，則回到loop外層
                                if (bookIndexValue != lineBookIndex || chapterValue != outlineCursor.getInt(outlineChapterIndex)) break;
                            }

                            // 如果data.flag和data.section數值比lineFlag和lineSection小，則break內迴圈
                            if (data.flag < lineFlag || data.section < lineSection)
                                break;

                            // Each consumed row advances the cursor and outlineRow together
                            // through the loop increment.
                            outlineItem.addOutlineLine(outlineCursor.getInt(outlineLevelIndex), outlineCursor.getString(outlineTextIndex));
                            outlineCursor.moveToNext();
                        }
                        // After the inner loop stops, the outer check sees the same row and stops
                        // too, so one block is added per verse.
                        items.add(outlineItem);
                    }
                }

                // Step 4: 取得顯示經文的註解 in content
                if (footnoteCursor != null)
                {
                    System.out.println("["+data.section+"] not null");
                    // Footnotes attach only on an exact section and flag match; consumed rows
                    // advance footnoteRow, so the next verse starts where this one stopped.
                    for (; footnoteRow < footnoteCursor.getCount(); footnoteRow++)
                    {
                        final int footnoteSection = footnoteCursor.getInt(footnoteSectionIndex);
                        final int footnoteFlag = footnoteCursor.getInt(footnoteFlagIndex);
                        if (isProgress)
                        {
                            final int footnoteBookIndex=footnoteCursor.getInt(footnoteBookIndexIndex);
                            Log.d("Content", "footnote_book_index:"+footnoteBookIndex+" footnote_chapter:" + footnoteCursor.getInt(footnoteChapterIndex));
                            // 如果book_index或chapter不同，則回到loop外層
                            if (bookIndexValue != footnoteBookIndex || chapterValue != footnoteCursor.getInt(footnoteChapterIndex)) break;
                        }
                        // flag或section不同時，停止取註解
                        if (data.flag != footnoteFlag || data.section != footnoteSection)
                        {
                            Log.d("Content", "data.flag:" + data.flag + " footnoteFlag:" + footnoteFlag);
                            Log.d("Content", "data.section:" + data.section + " footnoteSection:" + footnoteSection);
                            break;
                        }

                        // location is the position in the verse text and seq is the marker text
                        // shown there.
                        final int location = footnoteCursor.getInt(footnoteLocationIndex);
                        final String markerText = footnoteCursor.getString(footnoteSeqIndex);
                        String text = footnoteCursor.getString(footnoteNoteIndex);

                        // null check
                        if (text==null)
                            text="";
                        data.addNote(location, markerText, text);
                        footnoteCursor.moveToNext();
                    }
                }

                // Step 5: 取得顯示經文有被設定的書籤
                if (bookmarkCursor != null)
                {
                    // A bookmark matches when its section equals the verse's and the flags are
                    // equal or exactly one of them is 0. For example a bookmark at section 5 with
                    // flag 0 marks verse 5 with flag 1.
                    for (; bookmarkRow < bookmarkCursor.getCount(); bookmarkRow++)
                    {
                        final int bookmarkSection = bookmarkCursor.getInt(bookmarkSectionIndex);

                        final int bookmarkFlag = bookmarkCursor.getInt(bookmarkFlagIndex);

                        // 當data的section等於bookmarkCursor的section且flag相符時，bookmarkCursor增加一個index，並設定data.bookmarked = true
                        if ((data.section == bookmarkSection && ((data.flag == bookmarkFlag) ||
                                (data.flag == 0 && bookmarkFlag != 0) || (data.flag != 0 && bookmarkFlag == 0)))) {
                            data.bookmarked = true;
                            bookmarkCursor.moveToNext();
                            // The manual increment makes up for the loop increment skipped by
                            // break, keeping bookmarkRow equal to the cursor position.
                            bookmarkRow++;
                            break;
                        } else if (!(data.section > bookmarkSection)) {
                            break;
                        }
                        bookmarkCursor.moveToNext();
                    }
                }

                // The verse is added after its outline block, so outlines appear above the verse
                // they precede.
                items.add(data);
                verseCursor.moveToNext();

            }

            // Every row is copied into items, so the cursors are closed here.
            for (Cursor cursor : new Cursor[] { verseCursor, footnoteCursor, outlineCursor, otherVerseCursor, bookmarkCursor })
                if (cursor != null)
                    cursor.close();
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns a freshly built row View rather than the ContentItem; code needing the data
         * reads items.
         */
        public Object getItem(int position) {
            return getView(position, null, null);
        }

        public long getItemId(int position) {
            if (position < items.size())
                return ((ContentItem)items.get(position)).id;
            else
                return 0;
        }

        /**
         * Type 0 is a plain verse, 1 an outline block and 2 a bookmarked verse.
         */
        public int getViewTypeCount()
        {
            return 3;
        }

        /**
         * A bookmarked verse reports type 2, so views with a shown bookmark icon are recycled only
         * for bookmarked rows.
         */
        public int getItemViewType(int position)
        {
            if (position < items.size())
            {
                if (((ContentItem)items.get(position)).bookmarked)
                    return 2;
                else
                    return ((ContentItem)items.get(position)).type;
            }
            else
                return 0;
        }

        public View getView(int position, View v, ViewGroup parent){
            final ContentItem data =(ContentItem)items.get(position);
            ViewHolder holder;

            // Views are inflated and styled only when no recycled view is given; recycled views
            // already carry a ViewHolder of the matching type.
            if (v == null)
            {
                if (data.type == 0)
                {
                    v = inflater.inflate(R.layout.content_item, null);

                    holder = new ViewHolder();
                    holder.sectionView = (TextView)v.findViewById(R.id.item1);
                    holder.contentView = (TextView)v.findViewById(R.id.item2);
                    holder.otherVersionView = (TextView)v.findViewById(R.id.item3);
                    holder.bookmarkIcon = (ImageView)v.findViewById(R.id.bookmark_icon);
                    holder.rowLayout = (RelativeLayout)v.findViewById(R.id.rl);

                    holder.rowLayout.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));
                    holder.contentView.setTextColor(ThemeResources.getTextColor(getResources(), theme, 2));
                    holder.otherVersionView.setTextColor(ThemeResources.getTextColor(getResources(), theme, 3));
                    holder.contentView.setTextSize(baseTextSize*fontScale);
                    holder.otherVersionView.setTextSize(baseTextSize*fontScale);

                    // With one version shown, the second-translation view is shrunk to 1 pixel
                    // high instead of being removed.
                    if (!showTwoVersion) {
                        holder.otherVersionView.setHeight(1);
                        holder.otherVersionView.setPadding(0,0,0,0);
                    }
                }
                else
                {
                    v = inflater.inflate(R.layout.content_item2, null);

                    LinearLayout rowLayout = (LinearLayout)v.findViewById(R.id.ll);
                    rowLayout.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));

                    holder = new ViewHolder();
                    holder.sectionView = (TextView)v.findViewById(R.id.item1);
                    holder.sectionView.setTextColor(ThemeResources.getTextColor(getResources(), theme, 1));
                    holder.sectionView.setTextSize(baseTextSize*fontScale);
                }

                v.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)v.getTag();

            }

            if (data.type == 0)
            {
                // Section 0 shows no number.
                String s = data.section + "";
                if (data.section == 0)
                    s="";

                if (data.flag > 0 && (bookLanguage.compareTo("big5")==0 || bookLanguage.compareTo("cuv_big5")==0 ||
                        bookLanguage.compareTo("gb")==0 || bookLanguage.compareTo("cuv_gb")==0))
                {
                    if (data.flag==1)
                        s += "上";
                    else
                        s += "下";
                }
                // The background is reapplied on every bind so a recycled row follows the current
                // theme.
                holder.rowLayout.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));
                holder.sectionView.setText(s);

                // The context given to the adapter is the Content activity, hence the cast.
                data.bindText((Content)context, holder.contentView);

                if (showTwoVersion)
                    holder.otherVersionView.setText(data.otherVersionText);

                // The icon is only ever set visible here; this is safe on recycled views because
                // bookmarked rows have their own view type.
                if (data.bookmarked)
                    holder.bookmarkIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                // Outline rows show their joined lines in the single text view.
                holder.sectionView.setText(data.getOutlineText());
            }

            return v;

        }
    }


}
