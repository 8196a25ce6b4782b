/*
 * Shows the settings screen from the preferences XML; the false flag makes setDefaultValues write
 * the XML defaults only if it has not done so before.
 */
package com.android.bibledrm;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import tw.org.twgbr.android.bibledrm.R;

/**
 * 設定/選項頁
 */
public class Preferences extends PreferenceActivity
{
	/**
	 * 畫面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 畫面初始化
		super.onCreate(savedInstanceState);
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		addPreferencesFromResource(R.xml.preferences);
	}
}
