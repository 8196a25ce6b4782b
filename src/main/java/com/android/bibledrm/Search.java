/*
 * Lets the user search verse text in the chosen language and tap a result to open it in the
 * Content screen. onCreate restores the last query from shared preferences and runs it at once,
 * and the search button runs performSearch again with the typed text. performSearch opens the
 * database, copies the result cursor into a SearchAdapter, closes the cursor and the database, and
 * saves a nonempty query as SearchData for next time.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.bible.BibleDatabase;

import tw.org.twgbr.android.bibledrm.R;

/**
 * 查詢頁
 */
public class Search extends Activity
{
	EditText searchInput;
	ListView resultList;
	/**
	 * Read once in onCreate, so a language changed in settings only applies when this screen is
	 * created again.
	 */
	private String language;
	SearchAdapter adapter;
	/**
	 * Created in a field initializer with the activity as its context; performSearch opens and
	 * closes it around each query.
	 */
	BibleDatabase database = new BibleDatabase(this);
	SharedPreferences preferences;
	String[] resultColumns = { "acronym_name", "cs", "content",};
	int[] resultViewIds = { R.id.item1, R.id.item2, R.id.item3 };

	/**
	 * ListView的監視控制項
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		/**
		 * 監聽跳動時的動作
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			Intent intent = new Intent();
			intent.setClass(Search.this, Content.class);

			Bundle extra = new Bundle();
			// Passes the verse row id taken from SearchAdapter. Unlike Outline, no IsProgress
			// extra is set here.
			extra.putLong("id", id);

			intent.putExtras(extra);
			startActivity(intent);
		}
	};

	/**
	 * 畫面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// 使用者選擇之語系
		language = preferences.getString("book_language", "big5");
		
		String lastSearch = preferences.getString("SearchData", "");
		searchInput = (EditText) findViewById(R.id.content);
		resultList = (ListView) findViewById(R.id.list);
		// 設置列表點擊監聽
		resultList.setOnItemClickListener(listener);

		// 按下查詢時的動作
		Button button = (Button) findViewById(R.id.btn_search);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String searchString = searchInput.getText().toString();
				performSearch(searchString);
			}
		});
		
		// 畫面顯示上次得搜尋資料
		searchInput.setText(lastSearch);
		// An empty saved query does nothing, because performSearch ignores null or empty strings.
		performSearch(lastSearch);
	}

	private void performSearch(String searchString)
	{
		if (searchString != null && searchString.length() > 0)
		{
			database.open();
			Cursor cursor = database.searchContent(language, searchString);
			adapter = new SearchAdapter(this, cursor);
			// Closing here works because SearchAdapter copies every row in its constructor.
			cursor.close();
			resultList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			database.close();
			
			// 記錄上次得搜尋資料
			SharedPreferences.Editor editor = preferences.edit();
			// Only nonempty queries reach this point, so a blank search never overwrites the saved
			// one.
			editor.putString("SearchData", searchString);
			editor.commit();
		}
	}

	public static class SearchHolder
	{
		public TextView acronymView;
		public TextView contentView;
	}

	/**
	 * Fills four parallel lists from the cursor in its constructor; every later call reads only
	 * these lists.
	 */
	private class SearchAdapter extends BaseAdapter
	{
		private Cursor cursor;

		private LayoutInflater layoutInflater;

		private ArrayList ids;

		private ArrayList acronyms;

		private ArrayList references;

		private ArrayList contents;

		public SearchAdapter(Context context, Cursor cursor)
		{
			ids = new ArrayList();
			acronyms = new ArrayList();
			references = new ArrayList();
			contents = new ArrayList();

			this.cursor = cursor;
			layoutInflater = LayoutInflater.from(context);

			int columnAcronym = this.cursor.getColumnIndexOrThrow("acronym_name");
			int columnChapter = this.cursor.getColumnIndexOrThrow("chapter");
			int columnSection = this.cursor.getColumnIndexOrThrow("section");
			int columnContent = this.cursor.getColumnIndexOrThrow("content");
			this.cursor.moveToFirst();

			for (int i = 0; i < this.cursor.getCount(); i++)
			{
				ids.add(this.cursor.getLong(0));
				acronyms.add(this.cursor.getString(columnAcronym));
				// Builds a chapter:section reference; for example, chapter 3 and section 16 give
				// 3:16.
				references.add(this.cursor.getString(columnChapter) + ":" + this.cursor.getString(columnSection));
				contents.add(this.cursor.getString(columnContent));
				this.cursor.moveToNext();
			}
		}

		public int getCount()
		{
			return ids.size();
		}

		public Object getItem(int position)
		{
			return getView(position, null, null);
		}

		public long getItemId(int position)
		{
			return (Long) ids.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			final View view;
			final SearchHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new SearchHolder();

				view = layoutInflater.inflate(R.layout.search_item, null);

				viewHolder.acronymView = (TextView) view.findViewById(R.id.item1);
				// Only item1 and item3 are bound; the reference is joined onto the acronym in
				// item1.
				viewHolder.contentView = (TextView) view.findViewById(R.id.item3);

				view.setTag(viewHolder);
			}
			else
			{
				view = convertView;
				viewHolder = (SearchHolder) convertView.getTag();
			}
			// Shows the acronym, a space, then the chapter:section reference.
			viewHolder.acronymView.setText(acronyms.get(position) + " " + references.get(position));
			viewHolder.contentView.setText((CharSequence) contents.get(position));
			return view;
		}
	}
}
