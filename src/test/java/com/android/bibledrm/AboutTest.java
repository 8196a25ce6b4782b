/*
 * Follows the release path from About to UnRegister to Bible. The about dialog shows its text, and
 * the release dialog's positive button finishes About and starts UnRegister. UnRegister drops key,
 * product serial and mail but keeps LicensSN, and Bible then shows that kept serial as the device
 * id.
 */
package com.android.bibledrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.org.twgbr.android.bibledrm.R;

/** The about dialog, and releasing the licence back to the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutDialogAndReleaseEndAtRegistration() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // LicensSN holds the device serial, the one value here that releasing must keep.
        prefs.edit().putString("LicensSN", "123456789012345").putString("LicenseKey", "set-by-this-test")
                .putString("ProductSN", "AB-123").putString("Mail", "a@b.tw").commit();
        About about = Robolectric.buildActivity(About.class).setup().get();

        about.show_briefly(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.about_dialog_data), shadowOf(dialog).getMessage().toString());

        about.release_license(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.un_register_tip), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());

        // Each activity is built from the intent the previous one started, so the test follows the
        // real navigation.
        UnRegister release = Robolectric.buildActivity(UnRegister.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertFalse(prefs.contains("LicenseKey"));
        assertFalse(prefs.contains("ProductSN"));
        assertFalse(prefs.contains("Mail"));
        assertEquals("123456789012345", prefs.getString("LicensSN", null));

        Bible bible = Robolectric.buildActivity(Bible.class, shadowOf(release).getNextStartedActivity()).setup().get();
        // With no licence key left, Bible stays open on its registration screen.
        assertFalse(bible.isFinishing());
        assertEquals(bible.getString(R.string.device_id) + " : 123456789012345",
                ((TextView) bible.findViewById(R.id.license_id)).getText().toString());
    }
}
