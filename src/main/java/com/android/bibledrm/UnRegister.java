package com.android.bibledrm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Releases the licence: removes the stored key with its product serial and mail (the device
 * serial stays), then shows the registration screen again.
 */
public class UnRegister extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// LicensSN, the device serial, is not removed, so the registration screen can still show
		// it.
		editor.remove("LicenseKey");
		editor.remove("ProductSN");
		editor.remove("Mail");
		// commit writes synchronously, so Bible, started next, already finds the keys gone.
		editor.commit();

		Intent intent = new Intent();
		intent.setClass(UnRegister.this, Bible.class);
		startActivity(intent);
		finish();
	}
}
