/*
 * Keeps the app behind a license. onCreate reads the stored license key from the default shared
 * preferences and either forwards straight to Book or shows a registration form with a device
 * serial number. The verify button passes the product number and mail to RegisterTask, which runs
 * registerLicense off the UI thread. That method sends both values with the serial number in an
 * HTTP GET, stores the returned key on success and turns the reply into a code that showResult
 * shows as a dialog or toast. The fields prefs and licenseSn are shared state that onCreate must
 * set before any serial number is made.
 */
package com.android.bibledrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tw.org.twgbr.android.bibledrm.R;

public class Bible extends Activity {

	/**
	 * This is the cached serial number from the "LicensSN" preference; the string "NULL" means
	 * none has been made yet.
	 */
	String licenseSn;
	String licenseKey;
	EditText productSnInput;
	EditText mailInput;
	SharedPreferences prefs;
	
	/**
	 * Returns the cached serial or makes a random 15-digit one, stores it under "LicensSN" and
	 * caches it, so later calls and later launches reuse that value. It depends on prefs and
	 * licenseSn having been set by onCreate.
	 */
	private String getOrCreateSerialNumber() {
		// return if the sn already exist
		if(licenseSn.compareTo("NULL") != 0) {
			return licenseSn;
		}
		
		// generate sn
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		Random gen = new Random(System.currentTimeMillis());
		// nextDouble is in [0,1), so rnd lies in 0..999999999999999; %015d left-pads it, e.g. 42
		// becomes 000000000000042.
		long rnd = (long)(gen.nextDouble()*1000000000000000.0); 
		String sn = String.format("%015d", rnd); 
		
		// insert the sn into Preferences
		SharedPreferences.Editor editor1 = prefs.edit();
		editor1.putString("LicensSN", sn);
		editor1.commit();
		licenseSn = sn;
		
		return sn;
	}
	
	// user interface
	public void verification(View target) {
		// The product number is trimmed and upper-cased before sending, while the mail is only
		// trimmed.
		String data1Value = productSnInput.getText().toString().trim().toUpperCase();
		String data2Value = mailInput.getText().toString().trim();
		
		// call asynchronous task
		new RegisterTask().execute(new String[] {data1Value, data2Value});
	}
	
	/**
	 * Runs on the background thread of RegisterTask. It returns 0 for an empty product number, a
	 * non-200 status, an IOException or an unrecognised reply prefix, and 1 to 4 from the reply's
	 * first three characters.
	 */
	public Integer registerLicense(String data1Value, String data2Value) {
		// A null mail is sent as the text "null" so the query always carries a value.
		if(data2Value == null) {
			data2Value = "null";
		}
		
		// process empty string
		if (data1Value == null || data1Value.length() == 0) {
			// runs on the background thread, so the toast is posted to the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),	getString(R.string.register_msg_3), Toast.LENGTH_SHORT).show();;
				}
			});
			return 0;
		}
		
		// Uses the serial number already shown on the form, or creates one if none exists.
		String serialNumber = getOrCreateSerialNumber();
		
		// 手機註冊驗證
		Integer result = 0;
		// Each value goes through Uri.encode so that spaces or '&' in the mail cannot split the
		// query string.
		String getUrl = "http://register.example/~webadm/eProduct/android001_register.php?SNumber="+Uri.encode(serialNumber)+"&PNumber="+Uri.encode(data1Value)+"&EAddress="+Uri.encode(data2Value);
		
		try {
		    // Create a new HttpClient and Get request
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(getUrl);
			
			HttpResponse resp = httpClient.execute(httpGet);
			if(resp.getStatusLine().getStatusCode() == 200) {
				// HTTP OK
				String wg = null;
				InputStream is = resp.getEntity().getContent();
			    // Only the first read of up to 30 bytes is kept; the parsing below looks at most
			    // at the first 27 characters.
			    byte[] buff = new byte[30];
			    if(is.read(buff) != -1) {
			    	wg = new String(buff);
			    }
			    else {
			    	wg = "";
			    }

				// 判定回傳值
				String ch = wg.substring(0, 3);
				if (ch.compareTo("1##") == 0) {
					// Stores the key, product number and mail in one commit; the stored key is
					// what makes onCreate skip this form on the next launch.
					String newlicenseKey = wg.substring(3, 27);
					// update licenseKey
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("LicenseKey", newlicenseKey);
					editor.putString("ProductSN", data1Value);
					editor.putString("Mail", data2Value);
					editor.commit();
					result = 1;
				}
				else if (ch.compareTo("2##") == 0) {
					result = 2;
				}
				else if (ch.compareTo("3##") == 0) {
					result = 3;
				}
				else if (ch.compareTo("4##") == 0) {
					result = 4;
				}
			}
			else {
				// HTTP fail			
				result = 0;
			}
		} 
		catch (IOException e) {
			result = 0;
		}
		
		return result;
	}

	/**
	 * The handler is left empty so the back key does not close the registration screen.
	 */
	@Override
	public void onBackPressed() {
		// disable back button
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取得preference設定
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
        // Both keys fall back to the sentinel "NULL" when unset, and the key decides which path
        // onCreate takes.
        licenseSn = prefs.getString("LicensSN", "NULL");
        licenseKey = prefs.getString("LicenseKey", "NULL");
        // 判是是否有設定存在，第一次執行時會沒有
        if(licenseKey.compareTo("NULL") == 0) {
            // 讓使用者輸入productSn, mail          
        	setContentView(R.layout.main);
    		setTitle(getString(R.string.register_title));
            
			// initial UI
    		productSnInput = (EditText) findViewById(R.id.product_sn_data);
			mailInput = (EditText) findViewById(R.id.mail_data);
			
			// The serial number is created now so it can be shown on the form before the first
			// verification.
			String data = getOrCreateSerialNumber();

			TextView id = (TextView)findViewById(R.id.license_id);
			id.setText(getString(R.string.device_id) + " : " + data);
    	}
    	else {
            // 直接到主選單去
        	Intent intent = new Intent();
			// With a license already stored, the activity goes straight to Book and finishes, so
			// back does not return here.
			intent.setClass(Bible.this, Book.class);
			this.startActivity(intent);
			this.finish();
    	} 
    }
    
	/**
	 * A raw AsyncTask. doInBackground casts the parameter array to String[] and calls
	 * registerLicense off the UI thread, and onPostExecute passes the Integer code to showResult
	 * on the UI thread.
	 */
	class RegisterTask extends AsyncTask {
		
		protected Integer runRegistration(String... paras) {
			return registerLicense(paras[0], paras[1]);
		}
		

		
		protected void showResult(Integer result) {
			// Code 1 shows a dialog whose button opens Book and finishes this screen. Codes 2 to 4
			// show toasts, with 4 and 99 sharing a message. Code 0 shows nothing here; the
			// empty-input case already posted its own toast.
			if(result == 1) {
				AlertDialog alert_box = new AlertDialog.Builder(Bible.this).create();
				alert_box.setMessage(getString(R.string.register_msg_1));
				alert_box.setButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(Bible.this, Book.class);
						Bible.this.startActivity(intent);
						Bible.this.finish();	
					}});
				alert_box.show();
			}
			else if(result == 2) {	
				Toast.makeText(getApplicationContext(),	getString(R.string.register_msg_2), 
						Toast.LENGTH_SHORT).show();; 
			}
			else if(result == 3) {	
				Toast.makeText(getApplicationContext(),	getString(R.string.register_msg_3), 
						Toast.LENGTH_SHORT).show();; 
			}
			else if(result == 4) {	
				Toast.makeText(getApplicationContext(),	getString(R.string.register_msg_4), 
						Toast.LENGTH_SHORT).show();; 
			}	
			else if(result == 99) {	
				Toast.makeText(getApplicationContext(),	getString(R.string.register_msg_4), 
						Toast.LENGTH_SHORT).show();; 
			}
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return runRegistration((String[])(params));
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((Integer)(result));
		}
	}
	
}
