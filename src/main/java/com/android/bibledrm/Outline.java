/*
 * Shows the outline list for one Bible book or for the one-year reading plan: a title bar plus one
 * row per chapter or day, and tapping a row opens the Content screen. onCreate reads font scale,
 * language and theme from the default shared preferences, turns the intent's id into bookNumber,
 * then calls loadOutline. loadOutline sets the title and builds an OutlineAdapter that copies
 * every cursor row into in-memory lists before the cursor is closed. The activity stays registered
 * as a preference listener until onDestroy, and a change to font size, language or theme reopens
 * the database and rebuilds the list through loadOutline.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class Outline extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private ListView lv;
	/**
	 * Id taken from the launching intent. A value above zero is a book row id; zero or below marks
	 * the reading plan and is copied straight into bookNumber.
	 */
	private long bookId;
	/**
	 * Book number parsed from the database for a book, or the raw bookId for the reading plan. 19
	 * gets psalm titles in the adapter, and zero or below switches titles and the click extra to
	 * reading-plan days.
	 */
	private int bookNumber;
	/**
	 * Reused for two database results: getBookNameById in onCreate, where index 1 is the book
	 * number, and getBookInfo in loadOutline, where index 2 is the name and index 3 the acronym.
	 */
	private String[] bookInfo;
	private String language;
	private OutlineAdapter outlineAdapter;
	private TextView tv;
	private String bookName;
	private String acronymName;
	/**
	 * Stays empty unless onCreate loaded a book introduction, and both introduction handlers show
	 * nothing while it is empty, so the reading plan never shows the dialog.
	 */
	private String introduction = "";
	/**
	 * Multiplier from the book_fontsize preference, applied together with textSize only when a row
	 * view is first inflated.
	 */
	private float fontScale = 1.0f;
	private float textSize;

	/**
	 * Theme number parsed from the theme preference (default 4), used for the title background and
	 * for row colors and backgrounds.
	 */
	private int theme;
	private LinearLayout ll;

	/**
	 * ListView的監視控制項
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		// The id passed on is the list row id, taken from the first cursor column by
		// OutlineAdapter; IsProgress is true only when bookNumber is zero or below, meaning a
		// reading-plan day.
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			Intent intent = new Intent();
			intent.setClass(Outline.this, Content.class);

			Bundle extra = new Bundle();
			extra.putLong("id", id);
			extra.putBoolean("IsProgress", bookNumber <= 0);

			intent.putExtras(extra);
			startActivity(intent);
		}
	};

	/**
	 * 展開簡略型式之書名
	 */
	private String lookupShortBookName(String lang)
	{
		// Pairs the two resource arrays by index: it returns the short_book_list entry at the
		// position where book_language_list_value equals lang. It returns an empty string when no
		// language matches.
		String[] abbreviations = getResources().getStringArray(R.array.short_book_list);
		String[] languages = getResources().getStringArray(R.array.book_language_list_value);
		for (int i = 0; i < languages.length; i++)
			if (languages[i].compareTo(lang) == 0)
				return abbreviations[i];
		return "";
	}

	// 使用此方法判断手机是否为大屏幕
	public static boolean isLargeScreen(Context context)
	{
		// Masks out the size bits of screenLayout and compares them with the LARGE constant, so
		// both large and xlarge configurations return true.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 從資料庫讀取大標(書、年度讀經)與小標(章、天)
	 */
	public void loadOutline(BibleDatabase bibleDatabase)
	{
		// 大標
		if (bookNumber > 0)
		{
			// bookInfo must have at least four entries, as
			// index 3 is read below.
			bookInfo = bibleDatabase.getBookInfo(language, bookNumber);
			bookName = bookInfo[2];
			acronymName = bookInfo[3];

			// For the four Chinese language values the book name is preferred; other languages
			// start from the acronym.
			String s = (language.compareTo("big5") != 0 && language.compareTo("cuv_big5") != 0 && language.compareTo("gb") != 0 && language.compareTo("cuv_gb") != 0) ? acronymName : bookName;
			// 名稱超過4個字時改用 acronymName
			if (s.length() > 4)
			{
				s = acronymName;
			}

			// The title is the chosen name followed by the language's short label in full-width
			// parentheses; for an unmatched language the parentheses are empty.
			tv.setText(s + " （" + lookupShortBookName(language) + "）");
		}
		else
			tv.setText(getString(R.string.progress_oneyear));
		// The same query is used in both modes, and the adapter labels rows as chapters or as days
		// depending on the sign of bookNumber.
		Cursor cursor = bibleDatabase.getReadingProgress(language, bookNumber);
		outlineAdapter = new OutlineAdapter(this, cursor);
		// Closing right after construction works because OutlineAdapter copies all rows into its
		// lists in the constructor and never reads the cursor again.
		cursor.close();
		lv.setAdapter(outlineAdapter);
	}

	public void showOptionsMenu()
	{
		// Goes through the overridden openOptionsMenu below, so the xlarge-screen handling also
		// applies to the layout's menu button.
		openOptionsMenu();
	}

	public void onClickShowMenu(View button)
	{
		showOptionsMenu();

	}

	public void onClickShowMenu1(View button)
	{
		Intent intent = new Intent();
		intent.setClass(Outline.this, BookIndex.class);
		startActivity(intent);
	}

	public void onClickShowMenu2(View button)
	{
		Intent intent = new Intent();
		intent.setClass(Outline.this, Search.class);
		startActivity(intent);
	}

	public void onClickShowMenu3(View button)
	{

	}

	public void onClickShowMenu4(View button)
	{

	}

	public void onClickShowMenu5(View button)
	{
		// Only shown when an introduction was loaded. The message text size is set after show(),
		// once the dialog's message view exists.
		if (introduction.length() > 0)
		{
			AlertDialog dialog = new AlertDialog.Builder(Outline.this).create();
			dialog.setMessage(introduction);
			dialog.setButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			dialog.show();
			TextView tv = (TextView) dialog.findViewById(android.R.id.message);
			tv.setTextSize(ThemeResources.getScaledTextSize(getResources(), getWindowManager(), 20));
		}
	}

	public void onClickShowMenu6(View button)
	{
		Intent intent = new Intent();
		intent.setClass(Outline.this, Preferences.class);
		startActivity(intent);
	}

	/**
	 * 畫面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; setFeatureInt then
		// installs custom_title as the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.outline);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 註冊要偵測的項目
		prefs.registerOnSharedPreferenceChangeListener(this);

		// Base text size of 20 scaled for this screen; row content uses it multiplied by
		// fontScale.
		textSize = ThemeResources.getScaledTextSize(getResources(), getWindowManager(), 20);
		// 抓取使用者是否在「設定」中選擇某一個字體大小
		fontScale = Float.parseFloat(prefs.getString("book_fontsize", "1"));
		// 使用者選擇之語系
		language = prefs.getString("book_language", "big5");
		// The theme is stored as a string preference, so a non-numeric value throws
		// NumberFormatException here.
		theme = Integer.parseInt(prefs.getString("theme", "4"));
		// 取得年度讀經或章目錄資料庫的id
		bookId = this.getIntent().getExtras().getLong("id");
		BibleDatabase bibleDatabase = new BibleDatabase(this);
		bibleDatabase.open();

		// 若大於0，那就是「讀書」，然後依照「讀書」的id找出其bookNumber
		if (bookId > 0)
		{
			bookInfo = bibleDatabase.getBookNameById(bookId);
			// bookInfo[1] holds the book number as text, so a value that is not numeric
			// throws NumberFormatException here.
			bookNumber = Integer.parseInt(bookInfo[1]);
			// 抓取導言與背景
			introduction = bibleDatabase.getBookIntro(language, Integer.parseInt(bookInfo[1]));
		}
		else
		{
			// 否則就是「年度讀經」
			bookNumber = (int) bookId;
		}
		// The views must be found before loadOutline runs, because it writes the title into tv and
		// the adapter into lv.
		tv = (TextView) findViewById(R.id.title);
		ll = (LinearLayout) findViewById(R.id.title_background);
		ll.setBackgroundDrawable(ThemeResources.getHighlightDrawable(getResources(), theme));
		lv = (ListView) findViewById(R.id.list);

		loadOutline(bibleDatabase);
		// loadOutline has finished with the database here; later reloads open their own instance.
		bibleDatabase.close();
		lv.setOnItemClickListener(listener);

		// 使用此方法判断手机是否为大屏幕
		if (isLargeScreen(getApplicationContext()))
		{
			// 隐藏旧的menu按钮
			ImageView imageView1 = (ImageView) findViewById(R.id.show_menu1);
			ImageView imageView2 = (ImageView) findViewById(R.id.show_menu2);
			ImageView imageView3 = (ImageView) findViewById(R.id.show_menu3);
			ImageView imageView4 = (ImageView) findViewById(R.id.show_menu4);
			ImageView imageView5 = (ImageView) findViewById(R.id.show_menu5);
			ImageView imageView6 = (ImageView) findViewById(R.id.show_menu6);
			ImageView imageView7 = (ImageView) findViewById(R.id.show_menu);
			// Hides the six shortcut buttons and leaves only the single menu button visible.
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			imageView4.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			imageView6.setVisibility(View.GONE);
			imageView7.setVisibility(View.VISIBLE);
		}
		else // small screen
		{
			// 同樣隱藏旧的menu按钮
			ImageView imageView1 = (ImageView) findViewById(R.id.show_menu1);
			ImageView imageView2 = (ImageView) findViewById(R.id.show_menu2);
			ImageView imageView3 = (ImageView) findViewById(R.id.show_menu3);
			ImageView imageView4 = (ImageView) findViewById(R.id.show_menu4);
			ImageView imageView5 = (ImageView) findViewById(R.id.show_menu5);
			ImageView imageView6 = (ImageView) findViewById(R.id.show_menu6);
			ImageView imageView7 = (ImageView) findViewById(R.id.show_menu);
			// The small-screen branch applies the same visibility as the large-screen branch, so
			// the layout looks alike on every screen size.
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			imageView4.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			imageView6.setVisibility(View.GONE);
			imageView7.setVisibility(View.VISIBLE);

		}

	}

	@Override
	protected void onDestroy()
	{
		// Removes the listener registered in onCreate, so preference changes stop reaching this
		// activity once it is destroyed.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.outline, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = new Intent();
		// Handle item selection
		switch (item.getItemId())
		{
		case R.id.index:
			intent.setClass(Outline.this, BookIndex.class);
			startActivity(intent);
			return true;
		case R.id.search:
			intent.setClass(Outline.this, Search.class);
			startActivity(intent);
			return true;
		// Same behavior as onClickShowMenu5: the dialog appears only for a nonempty introduction,
		// but the item is consumed either way.
		case R.id.intro:
			if (introduction.length() > 0)
			{
				AlertDialog dialog = new AlertDialog.Builder(Outline.this).create();
				dialog.setMessage(introduction);
				dialog.setButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				dialog.show();
				TextView tv = (TextView) dialog.findViewById(android.R.id.message);
				tv.setTextSize(ThemeResources.getScaledTextSize(getResources(), getWindowManager(), 20));
			}
			return true;
		case R.id.setting:
			intent.setClass(Outline.this, Preferences.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 監聽「設定」時觸發的動作
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Only the three keys read in onCreate lead to a reload; any other key returns early
		// without touching the database.
		if (key.equals("book_fontsize"))
		{
			// 更新字體大小
			fontScale = Float.parseFloat(prefs.getString("book_fontsize", "1"));
		}
		else if (key.equals("book_language"))
		{
			// 更新語言
			language = prefs.getString("book_language", "big5");
		}
		else if (key.equals("theme"))
		{
			// 更新主題
			theme = Integer.parseInt(prefs.getString("theme", "4"));
			// The title background changes at once. Row colors follow the new theme when getView
			// inflates rows for the rebuilt adapter.
			ll.setBackgroundDrawable(ThemeResources.getHighlightDrawable(getResources(), theme));
		}
		else
			return;

		// A fresh database instance is opened because onCreate closed its own. The list is rebuilt
		// with the current language and the unchanged bookNumber.
		BibleDatabase bibleDatabase = new BibleDatabase(this);
		bibleDatabase.open();
		// 依據使用者選擇刷新列表
		loadOutline(bibleDatabase);
		bibleDatabase.close();

	}

	/**
	 * 覆寫選項按鈕的動作：超大螢幕時暫時將螢幕尺寸設為大螢幕再開啟選單
	 */
	@Override
	public void openOptionsMenu()
	{
		// invalidateOptionsMenu asks the framework to rebuild the menu before it is shown.
		invalidateOptionsMenu();
		super.openOptionsMenu();

		Configuration config = getResources().getConfiguration();

		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			int originalScreenLayout = config.screenLayout;
			// The whole screenLayout is overwritten, not just its size bits, and it is restored
			// from the saved copy right after the menu call.
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		}
		else
		{
			super.openOptionsMenu();
		}

	}

	/**
	 * Holds the two text views of one row in the row's tag, so recycled rows skip findViewById.
	 */
	public static class OutlineHolder
	{
		public TextView titleView;
		public TextView contentView;

	}

	/**
	 * Copies the cursor into three parallel lists indexed by row position. getCount, getItemId and
	 * getView read only these lists.
	 */
	private class OutlineAdapter extends BaseAdapter
	{
		private Cursor cursor;
		private LayoutInflater layoutInflater;

		/**
		 * These are raw lists holding Long ids, String titles and String contents, and the casts
		 * in getItemId and getView rely on those types.
		 */
		private ArrayList ids;
		private ArrayList titles;
		private ArrayList contents;

		public OutlineAdapter(Context context, Cursor cursor)
		{
			ids = new ArrayList();
			titles = new ArrayList();
			contents = new ArrayList();

			this.cursor = cursor;
			layoutInflater = LayoutInflater.from(context);
			// getColumnIndexOrThrow throws IllegalArgumentException if the query result lacks the
			// column.
			int columnChapter = cursor.getColumnIndexOrThrow("chapter");
			int columnContent = cursor.getColumnIndexOrThrow("content");
			// 將指標移至最前面一筆
			cursor.moveToFirst();

			// Loops getCount times, advancing with moveToNext. With zero rows the lists stay empty
			// and the list shows nothing.
			for (int i = 0; i < cursor.getCount(); i++)
			{
				// 第一个資料是Index當id
				ids.add(cursor.getLong(0));

				// For example, gb with bookNumber 19 and chapter 23 gives 诗篇23; big5 with
				// bookNumber 1 gives 第23章; the reading plan with bookNumber 0 and chapter 5 gives
				// 第5天.
				if (language.compareTo("big5") == 0 || language.compareTo("cuv_big5") == 0 || language.compareTo("gb") == 0 || language.compareTo("cuv_gb") == 0)
				{
					// 如果是詩篇
					if (bookNumber == 19)
					{
						// 若是繁體中文
						if (language.compareTo("big5") == 0 || language.compareTo("cuv_big5") == 0)
						{
							titles.add("詩篇" + cursor.getString(columnChapter));
						}
						else
						{
							titles.add("诗篇" + cursor.getString(columnChapter));
						}
					}
					else
					{
						// 大於0則為章，否則為天
						if (bookNumber > 0)
						{
							titles.add("第" + cursor.getString(columnChapter) + "章");
						}
						else
						{
							titles.add("第" + cursor.getString(columnChapter) + "天");
						}
					}
				}
				else
				{
					// 如果是詩篇
					if (bookNumber == 19)
						titles.add("psalm " + cursor.getString(columnChapter));
					else
						titles.add((bookNumber > 0 ? "chapter " : "day ") + cursor.getString(columnChapter));
				}
				contents.add(cursor.getString(columnContent));
				cursor.moveToNext();
			}
		}

		public int getCount()
		{
			return ids.size();
		}

		public Object getItem(int position)
		{
			// Returns a freshly built row view rather than row data; the null convertView forces
			// inflation.
			return getView(position, null, null);
		}

		public long getItemId(int position)
		{
			// Unboxes the stored Long. This id is what the click listener forwards to Content.
			return (Long) ids.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			final View view;
			final OutlineHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new OutlineHolder();

				view = layoutInflater.inflate(R.layout.outline_item, null);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
				// Theme styling and text size are applied only when a row is inflated; recycled
				// rows keep the values they were created with.
				rl.setBackgroundDrawable(ThemeResources.getBackgroundDrawable(getResources(), theme));

				viewHolder.titleView = (TextView) view.findViewById(R.id.item1);
				viewHolder.contentView = (TextView) view.findViewById(R.id.item2);

				view.setTag(viewHolder);

				viewHolder.titleView.setTextColor(ThemeResources.getTextColor(getResources(), theme, 1));
				viewHolder.contentView.setTextColor(ThemeResources.getTextColor(getResources(), theme, 2));
				// For example, if textSize were 20 and fontScale 1.5, the content text would be
				// set to 30.
				viewHolder.contentView.setTextSize(textSize * fontScale);
			}
			else
			{
				view = convertView;
				viewHolder = (OutlineHolder) convertView.getTag();
			}
			viewHolder.titleView.setText((String) titles.get(position));
			viewHolder.contentView.setText((String) contents.get(position));
			return view;
		}
	}
}
