/*
 * Lists the saved bookmarks for the language chosen in preferences, showing the book name,
 * chapter:section and text of each. The adapter copies every cursor row into lists when it is
 * built, so the cursor can be closed right away and the adapter rebuilt from a fresh query after a
 * delete. A long press opens a context menu whose delete item removes the bookmark by the
 * adapter's id for that row. A tap opens Content with that same id.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.bible.BibleDatabase;

import tw.org.twgbr.android.bibledrm.R;

public class BookMark extends Activity {
	private String language;
	private ListView listView;
	private BookmarkAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_mark);
		
		setTitle(getString(R.string.bookmark));
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		language = settings.getString("book_language", "big5");
		
		// set list listener
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		
		BibleDatabase db = new BibleDatabase(BookMark.this);
		db.open();
		// The adapter reads all rows in its constructor, which is why the cursor can be closed
		// before the list is drawn.
		Cursor bookmarkCursor = db.getBookMarks(language);
		adapter = new BookmarkAdapter(this,bookmarkCursor);
		bookmarkCursor.close();

		listView.setAdapter(adapter);
		db.close();
		
        // The same menu is inflated for every item; the chosen position is read back in
        // onContextItemSelected.
        listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				MenuInflater menuInflater = getMenuInflater();
				menuInflater.inflate(R.menu.book_mark_menu, menu);
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  
	  AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	  // The bookmark id is column 0 of the row the menu was opened on.
	  long id = adapter.getItemId(menuInfo.position);

	  if(item.getItemId() == R.id.delete){		  
			BibleDatabase db = new BibleDatabase(BookMark.this);
			db.open();
			// After the delete, the whole list is rebuilt from a new query rather than dropping
			// one entry, so positions and ids stay in step with the database.
			db.deleteBookMark(id);
			Cursor bookmarkCursor = db.getBookMarks(language);
			adapter = new BookmarkAdapter(this,bookmarkCursor);
			bookmarkCursor.close();

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			db.close();
			Toast.makeText(getApplicationContext(), getString(R.string.bookmark_has_del), Toast.LENGTH_SHORT).show();
	  }
	  // Returns the superclass result for every item, including delete.
	  return super.onContextItemSelected(item);
	}
	
	/**
	 * Four parallel lists with one entry per bookmark, all filled together in the constructor, so
	 * the same position refers to the same bookmark in each list.
	 */
	private class BookmarkAdapter extends BaseAdapter{
		Cursor cursor;
		private LayoutInflater inflater;
		private ArrayList ids = new ArrayList();
		private ArrayList bookNames = new ArrayList();
		private ArrayList references = new ArrayList();
		private ArrayList contents = new ArrayList();
		
		public BookmarkAdapter(Context context, Cursor bookmarkCursor){
			cursor = bookmarkCursor;
			inflater = LayoutInflater.from(context);

	    	int columnBookName = cursor.getColumnIndexOrThrow("acronym_name");
	    	int columnChapter = cursor.getColumnIndexOrThrow("chapter");
	    	int columnSection = cursor.getColumnIndexOrThrow("section");
	    	int columnContent = cursor.getColumnIndexOrThrow("content");

	        cursor.moveToFirst();
	        // Walks getCount rows from the first; an empty cursor leaves every list empty, so the
	        // list shows nothing.
	        for(int temp=0;temp<cursor.getCount();temp++){
	        	ids.add(cursor.getLong(0));
	        	bookNames.add(cursor.getString(columnBookName));
	        	// Builds the reference as chapter:section; for example, chapter 3 and section 16
	        	// give 3:16.
	        	references.add(cursor.getString(columnChapter)+":"+cursor.getString(columnSection));
	        	contents.add(cursor.getString(columnContent));
	    		cursor.moveToNext();
	        }
		}

		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns a newly inflated row view for the position rather than the stored data.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			// ListView passes this value as the id argument to onItemClick, and the context menu
			// code reads it as well.
			return (Long)ids.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View viewRow = convertView;
			ViewHolder holder;
			// Inflates a row only when no recycled view is given and keeps its two text views in a
			// ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				viewRow = inflater.inflate(R.layout.search_item, null);
				holder.titleView = (TextView) viewRow.findViewById(R.id.item1);
				holder.contentView = (TextView) viewRow.findViewById(R.id.item3);
				viewRow.setTag(holder);
			} else {
				holder = (ViewHolder) viewRow.getTag();
			}
			holder.titleView.setText(bookNames.get(position)+" "+references.get(position));
			holder.contentView.setText((CharSequence) contents.get(position));
			return viewRow;
		}
		
	}
	
	public static class ViewHolder {
		public TextView titleView;
		public TextView contentView;
	}
    
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(BookMark.this, Content.class);
	    	Bundle bundle = new Bundle();
	    	// id is the adapter's getItemId value, column 0 of the bookmark row, and is sent to
	    	// Content as its "id" extra.
	    	bundle.putLong("id", id);
	    	intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
