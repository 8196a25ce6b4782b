/*
 * Shows a numbered list of map names from the maplist string array and opens MapView for the one
 * tapped. Each row is a map of "no" and "name" that SimpleAdapter binds to the two views of
 * maplist_item.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.org.twgbr.android.bibledrm.R;

public class MapList extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplist);
		
		ListView listView = (ListView) findViewById(R.id.list);
		
		String[] cols = new String[] { "no", "name" };
		int[] viewIds = new int[] { R.id.no, R.id.item_name };
		
		String[] listMap = getResources().getStringArray(R.array.maplist);
		
		List data = new ArrayList();
		// Reads only the first nine names; the array must hold at least nine or this throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 9; i++) {
		    Map row = new HashMap();
		    row.put("no", i+1);
		    row.put("name",listMap[i]);
		    data.add(row);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.maplist_item, cols, viewIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(MapList.this, MapView.class);
	    	Bundle bundle = new Bundle();
	    	// Passes a 1-based id; MapView indexes the same array with id-1 and loads the drawable
	    	// map_ plus the id.
	    	bundle.putInt("id", position+1);
	    	intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
