/*
 * Exercises Bible's registration screen with LicenceServer running on port 80 for the whole class.
 * A blank serial is rejected before any request is sent. A filled form sends the shown device id,
 * the serial trimmed and upper-cased and the mail trimmed, then shows the refusal as a toast and
 * stores no key. A stored key sends Bible straight on to Book.
 */
package com.android.bibledrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import licence.LicenceServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.org.twgbr.android.bibledrm.R;

/** Registering a licence against the stand-in server, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class BibleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Requests accumulate over the class, so the tests compare counts before and after rather
        // than absolute numbers.
        LicenceServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        LicenceServer.stop();
    }

    private static String register(Bible bible, String serial, String mail) throws InterruptedException {
        ((EditText) bible.findViewById(R.id.product_sn_data)).setText(serial);
        ((EditText) bible.findViewById(R.id.mail_data)).setText(mail);
        bible.verification(null);
        // The toast can come later, so this polls up to 500 times at 20 ms, about ten seconds,
        // idling the main looper each round; it returns null if no toast ever shows.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptySerialShowsMessageAndSendsNothing() throws Exception {
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        int sent = LicenceServer.requests.size();

        assertEquals(bible.getString(R.string.register_msg_3), register(bible, "   ", "a@b.tw"));
        // An unchanged count shows the blank serial never produced a request.
        assertEquals(sent, LicenceServer.requests.size());
    }

    @Test
    public void registrationSendsShownDeviceIdAndShowsRefusal() throws Exception {
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        String shown = ((TextView) bible.findViewById(R.id.license_id)).getText().toString();
        int sent = LicenceServer.requests.size();

        assertEquals(bible.getString(R.string.register_msg_2), register(bible, " ab-123 ", " a@b.tw "));

        assertEquals(sent + 1, LicenceServer.requests.size());
        Map<String, String> request = LicenceServer.requests.get(sent);
        // SNumber must be the same id the screen shows after the device_id label.
        assertEquals(bible.getString(R.string.device_id) + " : " + request.get("SNumber"), shown);
        assertEquals("AB-123", request.get("PNumber"));
        assertEquals("a@b.tw", request.get("EAddress"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(bible);
        assertFalse(prefs.contains("LicenseKey"));

        // Back on the registration screen must not close it.
        bible.onBackPressed();
        assertFalse(bible.isFinishing());
    }

    @Test
    public void storedKeyOpensBook() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LicenseKey", "set-by-this-test").commit();
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();

        assertEquals(Book.class.getName(), shadowOf(bible).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bible.isFinishing());
    }
}
