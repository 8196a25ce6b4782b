/*
 * Shows the main book list. Book names for the chosen language come from BibleDatabase into
 * BookAdapter, which flattens them into parallel lists with header rows, and tapping a book row
 * opens Outline. The language, theme, font scale and reading-plan preferences are read in onCreate
 * and re-read by onSharedPreferenceChanged, which rebuilds the adapter from a fresh cursor. Layout
 * buttons and the options menu both open the other screens. The preference listener is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.bible.BibleDatabase;
import app.bible.ThemeResources;

import tw.org.twgbr.android.bibledrm.R;

public class Book extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private ListView listView;
	private BookAdapter adapter;
	/**
	 * This is the base size from ThemeResources; row text is sized at this value times fontScale.
	 */
	private float textSizeBase;
	private float fontScale = 1.0f; // font size 100%
	private String language;
	private int theme;
	private TextView titleView;
	private LinearLayout titleBackground;
	/**
	 * When true, the adapter puts two reading-plan rows ahead of the books.
	 */
	private boolean showProgress = false;
	
	
	/**
	 * Header rows carry id 0 and are ignored. Other ids, including -1 for the plan row and book
	 * numbers from 1, go to Outline in the "id" extra.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View target, int position, long id) {
			// id 0 is head
			if(id == 0) {
				return;
			}
			
			Intent intent = new Intent();
			intent.setClass(Book.this, Outline.class);		
			Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            intent.putExtras(bundle);
			Book.this.startActivity(intent);
		}
	};
	
	
	/**
	 * Holds the text views of one list row.
	 *
	 */
	static public class ItemHolder {
		public TextView primaryText;
		public TextView secondaryText;
	}
	
	
	/**
	 * Copies the cursor into five parallel lists indexed by list position: id, view type (1 for a
	 * header, 0 for an entry), index label, name and acronym. Every add below appends to all five
	 * lists so they stay the same length.
	 */
	private class BookAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public Cursor cursor;
		private ArrayList ids = new ArrayList();
		private ArrayList types = new ArrayList();
		private ArrayList indexLabels = new ArrayList();
		private ArrayList names = new ArrayList();
		private ArrayList acronyms = new ArrayList();

		
		public BookAdapter(Context context, Cursor c) {
			cursor = c;
			inflater =  LayoutInflater.from(context);
			
			// The plan section is a header with id 0 followed by one entry with id -1.
			if(showProgress) {
				ids.add(Long.valueOf(0));
				types.add(Integer.valueOf(1));
				indexLabels.add("");			
				names.add(getString(R.string.progress_setting));			
				acronyms.add("");	
				
				ids.add(Long.valueOf(-1));
				types.add(Integer.valueOf(0));
				indexLabels.add("");			
				names.add(getString(R.string.progress_oneyear));			
				acronyms.add("");				
			}
			
			// fill ArrayList
			int indexCol = cursor.getColumnIndexOrThrow("book_index");
			int nameCol = cursor.getColumnIndexOrThrow("name");
			int acronymCol = cursor.getColumnIndexOrThrow("acronym_name");
			long i = 0;
			cursor.moveToFirst();
			while(i < cursor.getCount()) {
				// Section headers go before the first row and before the fortieth (i == 39). For
				// example, a 66-row cursor gives 68 entries, or 70 with the plan rows.
				if(i == 0) {
					ids.add(Long.valueOf(0));
					types.add(Integer.valueOf(1));
					indexLabels.add("");			
					names.add(getString(R.string.old_book));			
					acronyms.add("");
				}
				else if(i == 39) {
					ids.add(Long.valueOf(0));
					types.add(Integer.valueOf(1));
					indexLabels.add("");			
					names.add(getString(R.string.new_book));			
					acronyms.add("");	
				}
				
				ids.add(Long.valueOf(i+1));
				types.add(Integer.valueOf(0));
				indexLabels.add(cursor.getString(indexCol)+".");			
				names.add(cursor.getString(nameCol));			
				acronyms.add("("+cursor.getString(acronymCol)+")");
				
				i++;
				cursor.moveToNext();
			}
		}

		public int getCount() {
		    return names.size();
		}

		/**
		 * Returns a freshly built row view rather than the row's data.
		 */
		public Object getItem(int position) {
			return getView(position, null, null);
		}
		
		public long getItemId(int position) {
		    return ((Long)ids.get(position)).longValue();
		}
		
		public int getItemViewType(int position){
	        return ((Integer)types.get(position)).intValue();
	    }

		
	    /**
	     * The two view types match the 0 and 1 stored in types, so the list only passes back a
	     * recycled view of the same kind.
	     */
	    public int getViewTypeCount() { return 2;} ;


		/**
		 * Inflates and styles a row only when no recycled view is given, so theme colours and text
		 * sizes are fixed when the view is made. The text itself is set from the lists on every
		 * call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
		    View v;
		    ItemHolder holder;
		    
		    // Create ItemHolder if new, recycle otherwise
		    if (convertView == null) {
		        holder = new ItemHolder();
		        
		        if(getItemViewType(position) == 1) {
		        	v = inflater.inflate(R.layout.list_head, null);
		        	
		        	LinearLayout  ll = (LinearLayout ) v.findViewById(R.id.ll);
		            ll.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));
		        	
			        holder.primaryText = (TextView) v.findViewById(R.id.list_title);	        
			        v.setTag(holder);
			        
			        holder.primaryText.setTextColor(ThemeResources.getTextColor(getResources(), theme, 1));
			        holder.primaryText.setTextSize(textSizeBase*fontScale);		        
		        }
		        else {
			        v = inflater.inflate(R.layout.book_item, null);
		        			        
			        RelativeLayout  rl = (RelativeLayout ) v.findViewById(R.id.rl);
		            rl.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));
		        			        
			        holder.primaryText = (TextView) v.findViewById(R.id.item1);		        
			        holder.secondaryText = (TextView) v.findViewById(R.id.item2);
			        
			        v.setTag(holder);
			        
			        // Book rows size only the name view; the index label keeps the size from the
			        // layout.
			        holder.primaryText.setTextColor(ThemeResources.getTextColor(getResources(), theme, 2));
			        holder.secondaryText.setTextColor(ThemeResources.getTextColor(getResources(), theme, 2));
			        holder.secondaryText.setTextSize(textSizeBase*fontScale);		        
		        }
		    }
		    else {
		    	v = convertView;
		        holder = (ItemHolder) v.getTag();
		    }
		    
		    // display the primaryText
		    if(getItemViewType(position) == 1) {
			    holder.primaryText.setText((String)names.get(position));	    	
		    }
		    else {
			    holder.primaryText.setText((String)indexLabels.get(position));
			    
			    // book name
			    String name = (String)names.get(position);
			
			    // the name of Song of songs 
			    if((((Long)ids.get(position)).longValue() == 22) && (language.compareTo("eng") == 0)) {
					name = "Song of Songs";
				}
			    
			    holder.secondaryText.setText(name);		    	
		    }

		    return v;	    
		}		
		  
	}

	
	/**
	 * Finds the language in book_language_list_value and returns the entry at the same index in
	 * short_book_list. If nothing matches it returns an empty string, so the title ends in " ()".
	 */
	private String getBookAbbreviation(String language) {
		String[] abbreviationList = getResources().getStringArray(R.array.short_book_list);
		String[] languageList = getResources().getStringArray(R.array.book_language_list_value);

		String abb = "";

		// process the abbreviation of book name
		int j = languageList.length;
		for(int i=0; i<j; i++) {
			if(languageList[i].compareTo(language) == 0) {
				abb = abbreviationList[i];
				break;
			}
		}	

		return abb;
	}

	
	/**
	 * Masks the size bits and compares with >=, so both large and extra-large screens count.
	 */
	public static boolean isLargeScreen(Context context){
		int layout = context.getResources().getConfiguration().screenLayout;
		return ((layout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public void showOptionsMenu() {
		openOptionsMenu();
	}

	public void onClickShowMenu(View v) {
		showOptionsMenu();
	}

	/**
	 * Each layout button handler starts its screen without finishing this one.
	 */
	public void onClickShowMenu1(View v) {
    	Intent intent = new Intent();
		intent.setClass(Book.this, BookIndex.class);
		this.startActivity(intent);
	}

	public void onClickShowMenu2(View v) {
    	Intent intent = new Intent();
		intent.setClass(Book.this, Search.class);
		this.startActivity(intent);
	}

	public void onClickShowMenu3(View v) {
    	Intent intent = new Intent();
		intent.setClass(Book.this, BookMark.class);
		this.startActivity(intent);
	}

	public void onClickShowMenu4(View v) {
    	Intent intent = new Intent();
		intent.setClass(Book.this, MapList.class);
		this.startActivity(intent);
	}

	public void onClickShowMenu5(View v) {
    	Intent intent = new Intent();
		intent.setClass(Book.this, About.class);
		this.startActivity(intent);
	}

	public void onClickShowMenu6(View v) {
    	Intent intent = new Intent();
		intent.setClass(Book.this, Preferences.class);
		this.startActivity(intent);
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // The custom title must be requested before setContentView, and its layout is set after
	    // it.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.book);
		
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

        // get and register on shared preference change listener
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        
	    // init textSize base
	    textSizeBase = ThemeResources.getScaledTextSize(getResources(), getWindowManager(), 20);
	    
        // load preference
        showProgress = prefs.getBoolean("progress_oneyear", false);
        language = prefs.getString("book_language", "big5");
        // The theme and font scale are stored as strings and parsed, defaulting to "4" and "1.0"
        // when unset.
        theme = Integer.parseInt(prefs.getString("theme", "4"));
        fontScale = Float.parseFloat(prefs.getString("book_fontsize", "1.0"));


        // set title
        titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getString(R.string.bible_title) + " (" + getBookAbbreviation(language) +")");

		// set titleBackground
		titleBackground = (LinearLayout)findViewById(R.id.title_background);
		titleBackground.setBackgroundDrawable(ThemeResources.getHighlightDrawable(getResources(), theme));
		
		// get the data set at first time
		listView = (ListView)findViewById(R.id.list);
		// The adapter copies every row in its constructor, so the cursor and the database can be
		// closed right after it is built.
		BibleDatabase myDB = new BibleDatabase(this);
		myDB.open();
		Cursor cursor = myDB.getBookNames(language);
		adapter = new BookAdapter(this, cursor);
		cursor.close();
		listView.setAdapter(adapter);
		myDB.close();

		// set click listener
		listView.setOnItemClickListener(itemClickListener);

		// on every screen size, hide the menu buttons and show the menu key button
		if(isLargeScreen(getApplicationContext())) {
			ImageView iv1 = (ImageView)findViewById(R.id.show_menu1);
			ImageView iv2 = (ImageView)findViewById(R.id.show_menu2);
			ImageView iv3 = (ImageView)findViewById(R.id.show_menu3);
			ImageView iv4 = (ImageView)findViewById(R.id.show_menu4);
			ImageView iv5 = (ImageView)findViewById(R.id.show_menu5);
			ImageView iv6 = (ImageView)findViewById(R.id.show_menu6);
			ImageView iv = (ImageView)findViewById(R.id.show_menu);

			// hide the menu buttons
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
	        iv6.setVisibility(View.GONE);

			// show the MenuItem (MenuKey)
			iv.setVisibility(View.VISIBLE);
		}
		else {
			ImageView iv1 = (ImageView)findViewById(R.id.show_menu1);
			ImageView iv2 = (ImageView)findViewById(R.id.show_menu2);
			ImageView iv3 = (ImageView)findViewById(R.id.show_menu3);
			ImageView iv4 = (ImageView)findViewById(R.id.show_menu4);
			ImageView iv5 = (ImageView)findViewById(R.id.show_menu5);
			ImageView iv6 = (ImageView)findViewById(R.id.show_menu6);
			ImageView iv = (ImageView)findViewById(R.id.show_menu);

			// hide the menu buttons
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
	        iv6.setVisibility(View.GONE);

			// show the MenuItem (MenuKey)
			iv.setVisibility(View.VISIBLE);
		}
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);
	    return true;
	}
	
	
	/**
	 * Each item starts the same screen as its matching button handler, and unknown ids go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		Intent intent = new Intent();
	    switch (item.getItemId()) {
		    case R.id.index:
		    	intent.setClass(Book.this, BookIndex.class);
				this.startActivity(intent);
		        return true;
		    case R.id.search:
		    	intent.setClass(Book.this, Search.class);
				this.startActivity(intent);	        
		        return true;
		    case R.id.bookmark:
		    	intent.setClass(Book.this, BookMark.class);
				this.startActivity(intent);
				return true;
		    case R.id.map:
		    	intent.setClass(Book.this, MapList.class);
				this.startActivity(intent);
				return true;
		    case R.id.setting:
		    	intent.setClass(Book.this, Preferences.class);
				this.startActivity(intent);
				return true;
		    case R.id.about:
		    	intent.setClass(Book.this, About.class);
				this.startActivity(intent);
				return true;
		    default:
		    	return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Updates only the field for the changed key and refreshes the title or its background where
	 * they depend on it, then rebuilds the adapter. Keys it does not handle return early, while a
	 * null key skips the checks and still rebuilds.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key != null) {
			// get preference switch case
		    if (key.equals("book_fontsize")) {
	            fontScale = Float.parseFloat(sharedPreferences.getString("book_fontsize", "1.0"));
			} else if (key.equals("book_language")) {
		        language = sharedPreferences.getString("book_language", "big5");
				// change title
				titleView.setText(getString(R.string.bible_title) + " (" + getBookAbbreviation(language) +")");
			} else if (key.equals("theme")) {
				theme = Integer.parseInt(sharedPreferences.getString("theme", "4"));
				// set titleBackground
				titleBackground.setBackgroundDrawable(ThemeResources.getHighlightDrawable(getResources(), theme));
			} else if (key.equals("progress_oneyear")) {
		        showProgress = sharedPreferences.getBoolean("progress_oneyear", false);
			} else { 
				// other keys need no reload
				return;
			}
			    
		}
				
		// renew listData
		BibleDatabase myDB = new BibleDatabase(this);
		myDB.open();
		Cursor cursor = myDB.getBookNames(language);
		adapter = new BookAdapter(this, cursor);
		cursor.close();
		listView.setAdapter(adapter);
		myDB.close();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// ThemeResources.reportAnalytics is called each time the screen starts.
		ThemeResources.reportAnalytics(getBaseContext());
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super so the preference store stops calling into the destroyed
		// activity.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Invalidates the menu first. On screens bigger than large, it sets screenLayout to large
	 * while the superclass opens the menu and restores the original value right after.
	 */
	@Override
	public void openOptionsMenu() {
		invalidateOptionsMenu();
		
		// check the screen size
		Configuration config = getResources().getConfiguration();
		int origSize = config.screenLayout;

		// such as tablet
		if((origSize & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
		    super.openOptionsMenu();
		    config.screenLayout = origSize;
		}
		else {
			super.openOptionsMenu();
		}
	}
}
