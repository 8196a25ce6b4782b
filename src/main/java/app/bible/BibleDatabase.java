/*
 * Gives read access to a Bible database packaged as asset parts, plus a read-write bookmark table
 * inside it. open() must run before anything else. It sets dbFile, rebuilds the file from the
 * parts if it is missing, and lets SQLiteOpenHelper run onCreate, onUpgrade and onOpen against its
 * version-only database. Only after that does it open the shared handle that most queries use.
 * onCreate and onUpgrade copy the bookmark rows out of the old file, rebuild the file and write
 * the rows back through writeBookMark. Queries either return cursors already moved to the first
 * row, or read values from that row and close the cursor.
 */
package app.bible;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens bible.db from the app's data directory, built from asset parts, and keeps one handle
 * in database that most methods use.
 */
public class BibleDatabase extends SQLiteOpenHelper {

	/**
	 * Used for the data directory path in open() and for the assets that copyDatabase reads.
	 */
	private final Context context;
	/**
	 * Set only by open(), read-write because the flags are 0; methods that use it need open() to
	 * have run first.
	 */
	private SQLiteDatabase database;
	/**
	 * The data file lies in the app's data directory, apart from the helper's own
	 * databases/bible.db, which only keeps the version; it is set in open, once the context has
	 * its base.
	 */
	File dbFile;

	//- 寫入或更新
	public void saveBookMark(long id, String language, int book_index, String acronymName, int ch, int sec, int flag, String content){
		// The lookup only checks whether any bookmark has this chapter and section. When one does,
		// the rows for this book_index, chapter and section are deleted, so the insert below takes
		// their place.
		String query = "chapter=" + ch + " and section=" + sec;
		Cursor cursor = database.query(true, "book_mark", new String[]{"_id"}, query,
				null, null, null, null, null);

		if(cursor != null && cursor.getCount() > 0){//已存在-> 更新
			String query2 = "delete from book_mark where book_index=" + book_index + " and chapter=" + ch + " and section=" + sec;
			database.execSQL(query2);
		}
		cursor.close();

		// Single quotes in content are doubled to keep the text one SQL literal, so "It's" is
		// stored from "It''s". The time comes from SQLite's datetime('now'), which is in UTC.
		String query2 = "insert into book_mark(_id,language,book_index,acronym_name,chapter,section,flag,content,time) values(" +
		id + ",'" + language + "'," + book_index + ",'" + acronymName + "'," + ch + "," + sec + "," + flag + ",'" + content.replaceAll("'", "''") + "',datetime('now'))";
		database.execSQL(query2);

	}

	/**
	 * Does the same delete and insert as saveBookMark, but on a handle the caller passes in. This
	 * is how onCreate and onUpgrade restore bookmarks into the rebuilt file before the shared
	 * handle exists.
	 */
	public void writeBookMark(SQLiteDatabase db,long id, String language, int book_index, String acronymName, int ch, int sec, int flag, String content){
		String query = "chapter=" + ch + " and section=" + sec;
		Cursor cursor = db.query(true, "book_mark", new String[]{"_id"}, query,
				null, null, null, null, null);

		if(cursor != null && cursor.getCount() > 0){//已存在-> 更新
			String query2 = "delete from book_mark where book_index=" + book_index + " and chapter=" + ch + " and section=" + sec;
			db.execSQL(query2);
		}
		cursor.close();

		String query2 = "insert into book_mark(_id,language,book_index,acronym_name,chapter,section,flag,content,time) values(" +
				id + ",'" + language + "'," + book_index + ",'" + acronymName + "'," + ch + "," + sec + "," + flag + ",'" + content.replaceAll("'", "''") + "',datetime('now'))";
		db.execSQL(query2);

	}

	public BibleDatabase(Context cont) {
		// The helper stores version 7 in its own database. If that database is missing, the helper
		// calls onCreate; if the stored version is lower, it calls onUpgrade. Raising the number
		// therefore rebuilds the data file on the next open().
		super(cont, "bible.db", null, 7);

		context = cont;
	}

	public BibleDatabase open() {
		// dbFile has to be set before anything else here, because copyDatabase and the helper
		// callbacks run by getReadableDatabase all read it.
		dbFile = new File(context.getApplicationInfo().dataDir, "bible.db");
		copyDatabase();
		// This can run onCreate or onUpgrade, which delete and rebuild dbFile. That is why the
		// shared handle is opened only on the next line.
		getReadableDatabase();
		database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
		return this;
	}

	// Rebuilds the database file from the split asset parts if it is missing
	public void copyDatabase(){
		// Only a missing file is rebuilt; an existing file is used as it is, without any check.
		if(!dbFile.exists()){
			try (OutputStream dbOutputStream = new FileOutputStream(dbFile))
			{
				byte[] buffer = new byte[1024];
				String dbPath;
				// The parts are appended in order, from bible.db.001 to bible.db.054; for example,
				// i = 7 opens bible.db.007. The file is valid only if every part is written in
				// this order.
				for(int i=1;i<=54;i++){
					dbPath = String.format("%s.%03d", "bible.db",i);
					try (InputStream dbInputStream = context.getAssets().open(dbPath))
					{
						int length;
						// read returns -1 at the end of a part, which ends the loop for that part
						// before the next one is opened.
						while ((length = dbInputStream.read(buffer)) > 0)
						{
							dbOutputStream.write(buffer, 0, length);
						}
					}
				}
				dbOutputStream.flush();
			}
			catch (IOException e)
			{
				// A part that fails leaves no truncated file, so the next open rebuilds it.
				dbFile.delete();
			}
		}


	}

	@Override
	public void close() {
		// Closes the handle from open() and the helper's own database.
		database.close();
		// The handle from open() is closed first; super.close() then closes the helper's own
		// version database.
		super.close();
	}



	/**
	 * Returns the section and flag of each bookmark in one chapter, ordered by _id. If there are
	 * none, moveToFirst finds no row.
	 */
	public Cursor getBookMarksForChapter(String language, int book_index, int ch) {
		String where = "book_index=" + book_index + " and chapter=" + ch;
		String[] newFields = new String[] { "section", "flag" };
		Cursor mCursor = database.query(true, "book_mark", newFields, where,
				null, null, null, "_id", null);
		
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getReadingProgress(String language, int book_index) {
		String query = null;
		// A positive book_index reads the section-1 rows with flag below 2 from content, which
		// gives one entry per chapter start. Zero or a negative value reads the yearly reading
		// plan instead.
		if(book_index >0){
			String[] newFields = new String[] { "_id","chapter", "content" };
			query ="language='" + language + "' and book_index=" + book_index + " and section=1 and flag <2";
			
			Cursor mCursor = database.query(true, "content", newFields, query,null, null, null, null, null);
			
			if (mCursor != null) {
				mCursor.moveToFirst();
			}

			return mCursor;
		}else{
			// The aliases rename the columns to chapter and content, so callers read both branches
			// with the same column names.
			query ="select _id,total_progress as chapter,new_title as content from progress_oneyear";
			
			Cursor mCursor = database.rawQuery(query, null);
			
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			

			return mCursor;
		}
	}
	
	/**
	 * Takes a handle so that onCreate and onUpgrade can read the old file. Columns 0 to 7 match
	 * writeBookMark's arguments in order; time, column 8, is not passed back and is stamped again
	 * when the row is restored.
	 */
	public Cursor queryAllBookMarks(SQLiteDatabase db) {
		String where = null;
		String[] newFields = new String[] { "_id", "language", "book_index",
				"acronym_name", "chapter", "section", "flag", "content","time" };
		Cursor mCursor = db.query(true, "book_mark", newFields, where,
				null, null, null, "_id", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Newest bookmarks come first, by time descending.
	 */
	public Cursor getBookMarks(String language) {
		String where = null;
		String[] newFields = new String[] { "_id", "acronym_name", "chapter",
				"section", "content" };

		Cursor mCursor = database.query(true, "book_mark", newFields, where,
				null, null, null, "time desc", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * If no row has this _id, nothing is deleted.
	 */
	public void deleteBookMark(long id) {
		String query = "delete from book_mark where _id=" + id;
		database.execSQL(query);
	}

	public Cursor getChapterContent(String language, int book_index, int chapter) {
		String where = "language='" + language + "' and book_index="
				+ book_index + " and chapter=" + chapter;
		String[] newFields = new String[] { "_id", "section", "flag", "content" }; 
		Cursor mCursor = database.query(true, "content", newFields, where,
				null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The verse must exist: getLong reads the first row without checking for one.
	 */
	public long getContentId(String language, int book_index, int ch, int sec) {
		String where = "language='" + language + "' and book_index="
				+ book_index + " and chapter=" + ch + " and section=" + sec;
		Cursor c = database.query(true, "content", new String[] { "_id" }, where,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		long id = c.getLong(0);
		c.close();
		return id;
	}

	// Position of a verse in the chapter's list, optionally counting the outline rows before it
	public int getPosition(String language, int book_index, int ch, int sec, int flag, boolean withOutlines) {
		// Verse 1 returns 0 at once, even when withOutlines is true.
		if (sec == 1) {
			return 0;
		}
		String where = "language='" + language + "' and book_index="
				+ book_index + " and chapter=" + ch + " and section<" + sec;
		// Counts the content rows in the chapter with a section below sec; rows that share a
		// section are each counted.
		Cursor c = database.query(true, "content", new String[] { "count(*)" }, where,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		int position = c.getInt(0);
		c.close();
		// A nonzero flag adds flag - 1. For example, 4 earlier rows and flag 2 give position 5.
		if (flag != 0) {
			position = position + flag - 1;
		}
		if (!withOutlines) {
			return position;
		}
		// Counts outline points up to and including (sec, flag). Grouping by section and flag
		// makes several outline rows at one point count once.
		String sql = "select count(*) from (SELECT * from outline where language='" + language
				+ "' and book_index=" + book_index + " and chapter=" + ch + " and (section<" + sec + " or (section=" + sec
				+ " and flag<=" + flag + ")) group by section,flag)";
		Cursor outlineCursor = database.rawQuery(sql, null);
		if (outlineCursor != null) {
			outlineCursor.moveToFirst();
		}
		position = position + outlineCursor.getInt(0);
		outlineCursor.close();
		// Chapter 1 adds one more row. For example, 4 verse rows and 2 outline points give 6, or 7
		// in chapter 1.
		return ch == 1 ? position + 1 : position;
	}

	/**
	 * This method and the two max methods below each read one aggregate value from the single row
	 * the query returns.
	 */
	public int getMinChapter(String language, int book_index) {
		String where = "language='" + language + "' and book_index=" + book_index;
		Cursor c = database.query(true, "content", new String[] { "min(chapter)" }, where,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		int result = c.getInt(0);
		c.close();
		return result;
	}

	public int getMaxChapter(String language, int book_index) {
		String where = "language='" + language + "' and book_index=" + book_index;
		Cursor c = database.query(true, "content", new String[] { "max(chapter)" }, where,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		int result = c.getInt(0);
		c.close();
		return result;
	}

	public int getMaxSection(String language, int book_index, int ch) {
		String where = "language='" + language + "' and book_index="
				+ book_index + " and chapter=" + ch;
		Cursor c = database.query(true, "content", new String[] { "max(section)" }, where,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		int result = c.getInt(0);
		c.close();
		return result;
	}

	public Cursor getBookNames(String language) {
		
		//bible.db傳入的各語系代碼 -> 其他代碼
		if(language.compareTo("cuv_big5") == 0){
			language="big5";
		}else if(language.compareTo("cuv_gb") == 0){
			language="gb";
		}else if(language.compareTo("darby_eng") == 0 || language.compareTo("kjv_eng") == 0 ){
			language="eng";
		}
		
		
		String where = "language='" + language + "'";
		String[] newFields = new String[] { "_id", "book_index", "name",
				"acronym_name" };

		Cursor mCursor = database.query(true, "book_name", newFields, where,
				null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	
	/**
	 * Returns _id, book_index, name and acronym_name as strings, in that order. The id must exist,
	 * because the first row is read without checking.
	 */
	public String[] getBookNameById(long id) {
		String[] result;
		String where = "_id=" + id;
		Cursor c = database.query(true, "book_name", new String[] { "_id",
				"book_index", "name", "acronym_name" }, where, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		result = new String[c.getColumnCount()];
		for (int i = 0; i < c.getColumnCount(); i++) {
			result[i] = c.getString(i);
		}
		c.close();
		return result;
	}


	public Cursor getFootnotes(String language, int book_index, int ch) {
		
		
		Cursor mCursor = null;
		
		
		
		
		// Only the codes big5 and gb get a cursor; any other code, including cuv_big5 and cuv_gb,
		// returns null, and callers must handle that.
		if(language.compareTo("big5") == 0 || language.compareTo("gb") == 0){
			String where = "language='" + language + "' and book_index="
					+ book_index + " and chapter=" + ch;
			String[] newFields = new String[] { "_id", "section", "flag",
					"location", "seq", "note" };
			mCursor = database.query(true, "footnote", newFields, where,
					null, null, null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		}

		return mCursor;
	}

	public Cursor searchContent(String language, String keywords) {
		String bookLanguage = language;
		
		
		
		// content is filtered by the code as given, and book_name by the mapped code, so that one
		// search joins verse text with the book acronyms.
		if(language.compareTo("cuv_big5") == 0){
			bookLanguage="big5";
		}else if(language.compareTo("cuv_gb") == 0){
			bookLanguage="gb";
		}else if(language.compareTo("darby_eng") == 0 || language.compareTo("kjv_eng") == 0 ){
			bookLanguage="eng";
		}
				
		
		// Spaces become wildcards, so "love one another" matches text that contains those words in
		// that order with anything between them.
		keywords=keywords.replace(' ', '%');
		
		
		// The keyword pattern is bound through ?. The "limit 500" appended to the selection caps
		// the result at 500 rows.
		Cursor mCursor = database.query(true, "content as c,book_name as b",
				new String[] { "c._id as _id", "b.acronym_name as acronym_name", "c.chapter as chapter",
						"c.section as section", "c.content as content" },
						"c.book_index=b.book_index"
						+ " and c.language='" + language + "'"
						+ " and b.language='" + bookLanguage + "'"
						+ " and c.content like ? limit 500"
					, new String[] { "%" + keywords + "%" }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Looks up the same four columns as getBookNameById, but by language and book_index, and
	 * expects the row to exist.
	 */
	public String[] getBookInfo(String language, int book_index) {
		String[] result;
		
		
		if(language.compareTo("cuv_big5") == 0){
			language="big5";
		}else if(language.compareTo("cuv_gb") == 0){
			language="gb";
		}else if(language.compareTo("darby_eng") == 0 || language.compareTo("kjv_eng") == 0 ){
			language="eng";
		}
		
		
		String where = "language='" + language + "' and book_index="
				+ book_index;
		Cursor c = database.query(true, "book_name", new String[] { "_id",
				"book_index", "name", "acronym_name" }, where, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		result = new String[c.getColumnCount()];
		for (int i = 0; i < c.getColumnCount(); i++) {
			result[i] = c.getString(i);
		}
		c.close();
		return result;
	}

	public Cursor getOutlines(String language, int book_index, int ch) {
		
		
		Cursor mCursor = null;
		
		// As with footnotes, only big5 and gb return a cursor; any other code returns null.
		if(language.compareTo("big5") == 0 || language.compareTo("gb") == 0){
			String where = "language='" + language + "' and book_index="
					+ book_index + " and chapter=" + ch;
			String[] newFields = new String[] { "_id", "section", "flag", "level",
					"outline" };
			mCursor = database.query(true, "outline", newFields, where, null,
					null, null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		}

		return mCursor;
	}


	/**
	 * Maps only the cuv codes, so English codes get an empty string. For big5 or gb, the topic row
	 * must exist, because it is read without checking.
	 */
	public String getTopicName(String language, int book_index) {
		
		//bible.db傳入的各語系代碼 -> 其他代碼
		if(language.compareTo("cuv_big5") == 0){
			language="big5";
		}else if(language.compareTo("cuv_gb") == 0){
			language="gb";
		}
		
		String result = "";
		Boolean isChinese=false;
		if(language.compareTo("big5") == 0 || language.compareTo("gb") == 0){
			isChinese=true;
		}
		if (isChinese) {
			Cursor c = database.query(true, "topic", new String[] { "topic" },
					"language='" + language + "' and book_index=" + book_index,
					null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			result = c.getString(0);
			c.close();
		}

		return result;
	}

	/**
	 * progressTermStartStop takes the 12 strings from getProgressRange: indices 0 to 5 are one
	 * start and stop (book_index, chapter, section) and 6 to 11 a second. Each column is bounded
	 * on its own; with start (40,1,1) and stop (40,2,25), section 26 of chapter 2 falls outside.
	 * Only big5 and gb return a cursor; other codes return null.
	 */
	public Cursor getProgressOutlines(String language,String[] progressTermStartStop){
		Cursor mCursor = null;
		if(language.compareTo("big5") == 0 || language.compareTo("gb") == 0){
			/**
			 * 複合式條件查詢
			 */
			StringBuilder sb=new StringBuilder();
			sb.append("select ").append("_id,section,flag,level,outline,book_index,chapter").append(" from outline where ")
			.append("language='").append(language).append("'")
			.append("  and ")
			.append("(")
			.append("(book_index>=").append(progressTermStartStop[0]).append(" and chapter>=").append(progressTermStartStop[1]).append(" and section>=").append(progressTermStartStop[2])
			.append(" and   ")
			.append("book_index<=").append(progressTermStartStop[3]).append(" and chapter<=").append(progressTermStartStop[4]).append(" and section<=").append(progressTermStartStop[5])
			.append(") or   ")
			.append("(book_index>=").append(progressTermStartStop[6]).append(" and chapter>=").append(progressTermStartStop[7]).append(" and section>=").append(progressTermStartStop[8])
			.append(" and   ")
			.append("book_index<=").append(progressTermStartStop[9]).append(" and chapter<=").append(progressTermStartStop[10]).append(" and section<=").append(progressTermStartStop[11])
			.append(")")
			.append(")");
			
			// The full SQL is written to the debug log.
			Log.d("DBAdapter", "getProgressOutline SQL:[" + sb.toString() + "]");
			mCursor = database.rawQuery(sb.toString(), null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		}

		return mCursor;
	}
	
	/**
	 * Uses the same 12-value range and the same big5 and gb restriction as getProgressOutlines,
	 * but reads from footnote.
	 */
	public Cursor getProgressFootnotes(String language,String[] progressTermStartStop){
		Cursor mCursor = null;
		if(language.compareTo("big5") == 0 || language.compareTo("gb") == 0){
			/**
			 * 複合式條件查詢
			 */
			StringBuilder sb=new StringBuilder();
			sb.append("select ").append("_id,section,flag,location,seq,note,book_index,chapter").append(" from footnote where ")
			.append("language='").append(language).append("'")
			.append("  and ")
			.append("(")
			.append("(book_index>=").append(progressTermStartStop[0]).append(" and chapter>=").append(progressTermStartStop[1]).append(" and section>=").append(progressTermStartStop[2])
			.append(" and   ")
			.append("book_index<=").append(progressTermStartStop[3]).append(" and chapter<=").append(progressTermStartStop[4]).append(" and section<=").append(progressTermStartStop[5])
			.append(") or   ")
			.append("(book_index>=").append(progressTermStartStop[6]).append(" and chapter>=").append(progressTermStartStop[7]).append(" and section>=").append(progressTermStartStop[8])
			.append(" and   ")
			.append("book_index<=").append(progressTermStartStop[9]).append(" and chapter<=").append(progressTermStartStop[10]).append(" and section<=").append(progressTermStartStop[11])
			.append(")")
			.append(")");
			
			Log.d("DBAdapter", "getProgressFootNote SQL:[" + sb.toString() + "]");
			mCursor = database.rawQuery(sb.toString(), null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		}

		return mCursor;
	}
	
	/**
	 * Returns the 12 range columns as strings, in exactly the index order that the getProgress
	 * queries use. The id must exist.
	 */
	public String[] getProgressRange(long id){
		String[] result;
		String rawSQL="select new_book_index_start,new_chapter_start,new_section_start,new_book_index_stop,new_chapter_stop,new_section_stop,old_book_index_start,old_chapter_start,old_section_start,old_book_index_stop,old_chapter_stop,old_section_stop from progress_oneyear where _id=" + id;
		Cursor c =this.database.rawQuery(rawSQL, null);
        if (c != null) {
            c.moveToFirst();
        }
        result = new String[c.getColumnCount()];
        for (int i = 0; i < c.getColumnCount(); i++) {
            result[i] = c.getString(i);
        }
        c.close();
        return result;
	}
	
	/**
	 * Unlike the outline and footnote versions, there is no language check, so any code yields a
	 * cursor.
	 */
	public Cursor getProgressContents(String language,String[] progressTermStartStop){

			StringBuilder sb=new StringBuilder();
			sb.append("select ").append("_id,section,flag,content,book_index,chapter").append(" from content where ")
			.append("language='").append(language).append("'")
			.append("  and ")
			.append("(")
			.append("(book_index>=").append(progressTermStartStop[0]).append(" and chapter>=").append(progressTermStartStop[1]).append(" and section>=").append(progressTermStartStop[2])
			.append(" and   ")
			.append("book_index<=").append(progressTermStartStop[3]).append(" and chapter<=").append(progressTermStartStop[4]).append(" and section<=").append(progressTermStartStop[5])
			.append(") or   ")
			.append("(book_index>=").append(progressTermStartStop[6]).append(" and chapter>=").append(progressTermStartStop[7]).append(" and section>=").append(progressTermStartStop[8])
			.append(" and   ")
			.append("book_index<=").append(progressTermStartStop[9]).append(" and chapter<=").append(progressTermStartStop[10]).append(" and section<=").append(progressTermStartStop[11])
			.append(")")
			.append(")");
			
			Log.d("DBAdapter", "getProgressContent SQL:[" + sb.toString() + "]");
			Cursor mCursor = this.database.rawQuery(sb.toString(), null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}

		return mCursor;
	}

	public String[] getContentById(long id) {
		String[] result;
		String where = "_id=" + id;
		Cursor c = database.query(true, "content", new String[] { "_id",
				"book_index", "chapter", "section", "flag" }, where, null,
				null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		result = new String[c.getColumnCount()];
		for (int i = 0; i < c.getColumnCount(); i++) {
			result[i] = c.getString(i);
		}
		c.close();
		return result;
	}

	/**
	 * Joins every intro row for the book in type order, with a blank line after each. It returns
	 * an empty string when there are no rows.
	 */
	public String getBookIntro(String language, int book_index) {
		StringBuilder bookIntro = new StringBuilder();
		
		
		if(language.compareTo("cuv_big5") == 0){
			language="big5";
		}else if(language.compareTo("cuv_gb") == 0){
			language="gb";
		}
		
		String sql=
		"select intro from book_intro where language='" + language + "' and book_index=" + book_index + " order by type";
		
		
		
		Cursor cursor = database.rawQuery(sql, null);
		
		
		
		
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				bookIntro.append(cursor.getString(0)).append("\n\n");
				cursor.moveToNext();
			}
			cursor.close();
		}
		return bookIntro.toString();
	}

	/**
	 * The helper calls this the first time its version database is created. open() has already run
	 * copyDatabase, so dbFile normally exists and its bookmarks are carried over into a freshly
	 * rebuilt file.
	 */
	public void onCreate(SQLiteDatabase db) {
		System.out.println("!!OnCreate!!");
		if (dbFile.exists()) {//有DB舊檔
			System.out.println("!!Backup BookMark Data!!");
			Cursor cr=null;
			SQLiteDatabase db3=null;
			try{
				// db3 stays open until the restore finishes, because cr reads its rows through it.
				db3 = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
				cr= queryAllBookMarks(db3);
			}catch(SQLiteException se){
				System.out.println("!!Can't Output BookMark Data!!");;
			}catch(NullPointerException ne){
				System.out.println("!!Can't Output BookMark Data!!");;
			}

			
			System.out.println("!!Rebuild Database File!!");
			// The file is deleted first because copyDatabase does nothing while the file exists.
			dbFile.delete();
			copyDatabase();
			if(cr != null){
				System.out.println("!!Input Backup BookMark Data!!");
				cr.moveToFirst();
				SQLiteDatabase db2 = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
				// Each row is written separately; a row that fails is logged and skipped, and the
				// rest are still restored.
				for (int i = 0; i < cr.getCount(); i++) {
					try{
						writeBookMark(db2,cr.getLong(0), cr.getString(1), cr.getInt(2),cr.getString(3), cr.getInt(4), cr.getInt(5), cr.getInt(6),cr.getString(7));
					}catch(SQLiteException se){
						System.out.println("!!Can't Input BookMark Data!!");;
					}catch(NullPointerException ne){
						System.out.println("!!Can't Input BookMark Data!!");;
					}
					if(i<cr.getCount())
					cr.moveToNext();
				}
				cr.close();
				db3.close();
				db2.close();
			}
						
		}


	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		try{
			copyDatabase();
			SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0).close();
		}catch(SQLiteException se){
		}
	}

	/**
	 * Any version change rebuilds the file from assets the same way onCreate does, whatever the old
	 * and new versions are.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("!!onUpgrade!!");
		System.out.println("%%Update DB");
		if (dbFile.exists()) {
			System.out.println("!!Backup BookMark Data!!");
			Cursor cr=null;
			SQLiteDatabase db3=null;
			try{
				db3 = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
				cr = queryAllBookMarks(db3);
			
			}catch(SQLiteException se){
				System.out.println("!!Can't recive BookMark Data!!");;
			}catch(NullPointerException ne){
				System.out.println("!!Can't recive BookMark Data!!");;
			}

			System.out.println("!!Rebuild Database File!!");
			dbFile.delete();
			copyDatabase();
			
			if(cr != null){
				System.out.println("!!Input Backup BookMark Data!!");
				cr.moveToFirst();
				SQLiteDatabase db2 = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
				for (int i = 0; i < cr.getCount(); i++) {
					try{
						writeBookMark(db2,cr.getLong(0), cr.getString(1), cr.getInt(2),cr.getString(3), cr.getInt(4), cr.getInt(5), cr.getInt(6),cr.getString(7));
					}catch(SQLiteException se){
						System.out.println("!!Can't Input BookMark Data!!");;
					}catch(NullPointerException ne){
						System.out.println("!!Can't Input BookMark Data!!");;
					}
					if(i<cr.getCount())
					cr.moveToNext();
				}
				cr.close();
				db3.close();
				db2.close();
			}

		}
	}

}
