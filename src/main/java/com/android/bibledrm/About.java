/*
 * Shows the about screen and backs two click handlers named by its layout. One opens an
 * informational dialog that only closes itself. The other asks for confirmation and then hands
 * control to the UnRegister activity, finishing this screen.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tw.org.twgbr.android.bibledrm.R;

public class About extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
	
	/**
	 * The confirmation dialog has one button; pressing it starts UnRegister and finishes About, so
	 * going back does not return here.
	 */
	public void release_license(View target) {
		// unlicense
		AlertDialog alert_box = new AlertDialog.Builder(this).create();
		alert_box.setTitle(getString(R.string.un_register));
		alert_box.setMessage(getString(R.string.un_register_tip));
		alert_box.setButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(About.this, UnRegister.class);
				About.this.startActivity(intent);
				About.this.finish();	
			}});
		alert_box.show();			
	}
	

	/**
	 * This is an informational dialog whose close button cancels it and leaves the activity as it
	 * was.
	 */
	public void show_briefly(View target) {
		AlertDialog alert_box = new AlertDialog.Builder(this).create();
		alert_box.setTitle(getString(R.string.about_dialog_title));
		alert_box.setMessage(getString(R.string.about_dialog_data));
		alert_box.setButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}});		
		alert_box.show();		
	}
	
	
}
