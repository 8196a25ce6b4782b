/*
 * Shows a grid of numbered buttons at one of three levels, chosen from the intent extras: book
 * names when no id is passed, chapter numbers when an id is passed with chapter 0, and section
 * numbers when an id and a chapter are both passed. onCreate reads the screen size and the
 * language preference and sets the title. loadIndex then queries BibleDatabase for the labels or
 * the count and lays the buttons out row by row through addButton. A click reopens this activity
 * one level deeper with the extras that level needs. At the section level it instead looks up a
 * content id and opens Content.
 */
package com.android.bibledrm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;

import app.bible.BibleDatabase;

import tw.org.twgbr.android.bibledrm.R;

public class BookIndex extends SwipeBackActivity {
	
	/**
	 * Id of the book picked at the level above; 0 means the book list is shown. It comes from the
	 * "id" extra, and the click listener also reads it to tell which level it is leaving.
	 */
	private long parentId = 0;
	/**
	 * Chapter picked at the chapter level. A value of 0, which is also what Bundle.getInt returns
	 * when the extra is absent, means chapter numbers are listed rather than sections.
	 */
	private int chapter = 0;
	/**
	 * Set by loadIndex from the book record and read later by the click listener to look up
	 * content, so a section click depends on loadIndex having run first.
	 */
	private int bookNumber = 0;
	private String language;
	private int screenWidth;
	private int screenHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_index);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		language = settings.getString("book_language", "big5");
		// 取出資料
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			parentId = bundle.getLong("id");
			chapter = bundle.getInt("chapter");
			// The title follows the same three levels that loadIndex uses: no parent id for books,
			// a parent id with chapter 0 for chapters, and otherwise sections.
			if(parentId == 0){
				setTitle(getString(R.string.index_book));
			}else{
				if(chapter == 0){
					setTitle(getString(R.string.index_chapter));
				}else{
					setTitle(getString(R.string.index_section));				
				}
			}
		}else{
			setTitle(getString(R.string.index_book));
		}
		
		TableLayout table = (TableLayout) findViewById(R.id.TableLayout01);
		loadIndex(table);
	}
	
	/**
	 * Converts size from sp to pixels, then multiplies by 160/densityDpi, which removes the screen
	 * density and leaves mostly the user's font scale. Example: size 20 at 480 dpi with font scale
	 * 1 gives 60px, and 60 times 160/480 is 20; with font scale 1.3 it gives 78px and then 26.
	 */
	public float getScaledTextSize(Resources res, WindowManager wm, int size){
		float resultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics());
		
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int densityDPI = dm.densityDpi;
		resultSize = resultSize * (160f/densityDPI);
		
		return resultSize;
	}
	
	private void loadIndex(TableLayout layout){
		// Six columns in portrait and nine when the screen is wider than it is tall. The book list
		// for the three English language keys drops to five columns below.
		int buttonCol = 6;
		if(screenWidth > screenHeight){
			buttonCol = 9;
		}
		
    	BibleDatabase db = new BibleDatabase(this);
    	db.open();
    	Cursor cursor = null;
    	int columnId = 0;
    	int size = 0;
    	
    	if(parentId == 0){
    		// These are the same three keys that addButton gives the smaller 14sp base text on the
    		// book level.
    		if(language.compareTo("darby_eng") == 0 || language.compareTo("kjv_eng") == 0 || language.compareTo("eng") == 0){
    			buttonCol = 5;
    		}
    		// print book index
    		cursor = db.getBookNames(language);
        	// At the book level, button labels come from the acronym_name column and button ids
        	// from column 0; size is the row count.
        	columnId = cursor.getColumnIndexOrThrow("acronym_name");
        	size = cursor.getCount();
        	
        	cursor.moveToFirst();
    	}else{
    		String[] idInfo;
    		if(chapter == 0){
    			// print chapter index
    			idInfo = db.getBookNameById(parentId);
    			// The second element of the book record is parsed as the book number, which the
    			// chapter and section counts and the later content lookup all use. A non-numeric
    			// value throws NumberFormatException.
    			bookNumber = Integer.parseInt(idInfo[1]);
    			size = db.getMaxChapter(language, bookNumber);
    		}else{
    			// print section index
    			idInfo = db.getBookNameById(parentId);
    			bookNumber = Integer.parseInt(idInfo[1]);
    			size = db.getMaxSection(language, bookNumber, chapter);
    		}
    	}
    	
		TableRow row = null;
    	// Starts a new row every buttonCol buttons and adds a finished row to the table only when
    	// the next one begins; the last row is added after the loop. Example: 66 books with 6
    	// columns make 11 rows.
    	for(int temp=0;temp<size;temp++){
    		if(temp%buttonCol == 0){
    			if(row != null){
    				layout.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    			}
    			
    			row = new TableRow(this);
    			row.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    		}
    		
        	if(parentId == 0){
        		// print book index
        		int id = cursor.getInt(0);
        		// The first 39 entries are drawn black and every later entry red.
        		boolean isNT = (temp >= 39); // new testament
        		addButton(row, id, cursor.getString(columnId), isNT);
        		cursor.moveToNext();
        	}else{
        		// print chapter or section
        		int id = temp + 1;
        		addButton(row, id, ""+id, false);
        	}
    	}
    	
		if(row != null){
			// when size < buttonCol, add some invisible button
			if(size < buttonCol){
				for(int temp=(size+1);temp<=buttonCol;temp++){
					Button b = new Button(this);
					b.setVisibility(View.INVISIBLE);
					row.addView(b);
				}
			}
			layout.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));			
		}
		
    	// close cursor and database
    	if(cursor != null){
    		cursor.close();
    	}
    	db.close();
	}
	
	private void addButton(TableRow row, int id, String text, boolean isNT){
		// width: depend on size of device
		Resources r = getResources();
		float density = r.getDisplayMetrics().density;
		// Splits the screen width six ways. Example: 1080px at density 3 gives buttons 180px
		// (60dp) wide. The width is always a sixth of the screen, even in landscape.
		int buttonWidth = r.getDisplayMetrics().widthPixels / 6;
		// The height is 39dp plus 4 pixels; at density 3 that is 121px.
		int buttonHeight = (int)(density*39+4);

		TableRow.LayoutParams param = new TableRow.LayoutParams(buttonWidth, buttonHeight);
		
		Button button = new Button(this);
		button.setPadding(0, 0, 0, 0);

		if(isNT){
			button.setTextColor(Color.RED);
		}else{
			button.setTextColor(Color.BLACK);			
		}
		button.setId(id);
		button.setText(text);
		float buttonTextSize = getScaledTextSize(getResources(), getWindowManager(), 20);
		// English book names use a 14sp base instead of 20, and only on the book level.
		if(parentId == 0 && (language.compareTo("darby_eng") == 0 || language.compareTo("kjv_eng") == 0 || language.compareTo("eng") == 0)){
			buttonTextSize = getScaledTextSize(getResources(), getWindowManager(), 14);
		}
		// Caps the computed size at 20.8 so large font settings cannot push the text past it;
		// setTextSize treats the value as sp.
		if(buttonTextSize > 20.8){
			buttonTextSize = 20.8f;
		}
System.out.println("Size:"+buttonTextSize);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(buttonTextSize);
		button.setLayoutParams(param);
		button.setOnClickListener(itemClickListener);
		row.addView(button);
	}
	
	/**
	 * Each click moves one level deeper and carries the ids that level reads. A book button's id
	 * becomes the parent id, a chapter button's id becomes the chapter, and a section button's id
	 * is turned into a content id for Content.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		
	    public void onClick(View v) {
	    	Intent intent = new Intent();
	    	Bundle bundle = new Bundle();
	    	if(parentId == 0){
	    		intent.setClass(BookIndex.this, BookIndex.class);
	    		bundle.putLong("id", v.getId());
	    	}else{
	    		if(chapter == 0){
	    			intent.setClass(BookIndex.this, BookIndex.class);
	    			bundle.putLong("id", parentId);
	    			bundle.putInt("chapter", v.getId());
	    		}else{
	    			intent.setClass(BookIndex.this, Content.class);

					// Opens a database connection for each click, because loadIndex closed the one
					// it used.
					BibleDatabase db = new BibleDatabase(BookIndex.this);
					db.open();
	    			long contentId = db.getContentId(language, bookNumber, chapter, v.getId());
					db.close();
	    			
	    			bundle.putLong("id", contentId);
	    		}
	    	}
	    	
	    	intent.putExtras(bundle);
			startActivity(intent);
	    }
	};
}
