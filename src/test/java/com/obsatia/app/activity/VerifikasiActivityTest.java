/*
 * Tests the SMS token screen reached when logging in from a device the stub core does not know.
 * The @Before swaps ANDROID_ID for NEW_DEVICE after the rule's setup, so AuthActivityTest.logIn
 * gets an SMS-token reply and returns the intent for VerifikasiActivity, while the core keeps each
 * SMS it sends in app.core.sms. Tests enter the token by typing it, by a broadcast SMS built as a
 * raw PDU, or after a resend, then check that home opens and the device is added to the member.
 * The last test checks the back path to the login screen.
 */
package com.obsatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.chaos.view.PinView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import id.tigerengine.keyshapulsa.R;
import stub.server.CoreApi;

@RunWith(RobolectricTestRunner.class)
public class VerifikasiActivityTest {
    @Rule
    public TestSupport app = new TestSupport();
    private final Application context = ApplicationProvider.getApplicationContext();
    /**
     * Differs from TestSupport.ANDROID_ID, so the member's device list gains it only through
     * verification.
     */
    private static final String NEW_DEVICE = "ffee0011ffee0011";

    @Before
    public void onANewDevice() {
        // Runs after the rule's before, which wrote the known id, so this value is the one the
        // login sends.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, NEW_DEVICE);
    }

    /** The login screen's way in: the server asks this device for an SMS token. */
    private VerifikasiActivity verification() {
        Intent intent = AuthActivityTest.logIn(AuthActivityTest.open(), TestSupport.USER, TestSupport.PASSWORD);
        assertEquals(VerifikasiActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VerifikasiActivity.class, intent).setup().get();
    }

    private String sentCode() {
        // Takes the last SMS the core sent and keeps only its digits, dropping the text around the
        // token; after a resend this is the new token.
        return app.core.sms.get(app.core.sms.size() - 1).text.replaceAll("\\D", "");
    }

    private void assertOpensHome(VerifikasiActivity screen) {
        TestSupport.runUntil(screen::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        // Signing in through verification also registers the new device with the member.
        assertTrue(app.core.member(TestSupport.USER).devices.contains(NEW_DEVICE));
    }

    @Test
    public void theTokenTypedInThePinViewSignsIn() {
        VerifikasiActivity screen = verification();
        ((PinView) screen.findViewById(R.id.kode_verifikasi)).setText(sentCode());
        screen.findViewById(R.id.verifikasi).performClick();
        assertOpensHome(screen);
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 text, as the radio hands it to SmsListener. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An odd number of digits is padded with F to fill the last byte; the length byte written
        // next still holds the unpadded count.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        out.writeBytes(new byte[] {0, 4, (byte) from.length(), (byte) 0x81});
        // Each pair of digits goes into one byte with its two digits swapped: "08" becomes 0x80,
        // and the F padding lands in the high nibble of the last byte.
        for (int i = 0; i < digits.length(); i += 2) out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        out.writeBytes(new byte[] {0, 8, 0x42, 0x50, 0x10, 0x21, 0x43, 0, 0});
        // UTF-16BE gives two bytes per character of this text, and the byte written before the
        // body holds that byte count.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.writeBytes(body);
        return out.toByteArray();
    }

    private void receiveSms(String from, String text) {
        // The pdus extra holds an array of PDUs as an SMS_RECEIVED broadcast carries them; idling
        // then runs the receiver on the main thread.
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(from, text)}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anSmsFromTheListedNumberFillsInTheTokenAndSignsIn() {
        VerifikasiActivity screen = verification();
        String text = app.core.sms.get(app.core.sms.size() - 1).text;
        // An SMS from any other sender must leave the PIN view empty.
        receiveSms("089900001111", text);
        assertEquals("", ((PinView) screen.findViewById(R.id.kode_verifikasi)).getText().toString());
        receiveSms(CoreApi.SMS_NUMBER, text);
        assertEquals(sentCode(), ((PinView) screen.findViewById(R.id.kode_verifikasi)).getText().toString());
        assertOpensHome(screen);
    }

    @Test
    public void theCodeCanBeSentAgainAfterTheWait() {
        VerifikasiActivity screen = verification();
        Button resend = screen.findViewById(R.id.kirim_ulang_kode);
        // After 55 s the button is still disabled with 4 s left on its label, so the wait is close
        // to 60 s; 6 s more, 61 s in all, is past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertFalse(resend.isEnabled());
        assertEquals("Kirim Ulang Kode  00:04", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(resend.isEnabled());
        int sent = app.core.sms.size();
        resend.performClick();
        // Waits for both the new SMS and the button being disabled again, since the countdown
        // restarts after a resend.
        TestSupport.runUntil(() -> app.core.sms.size() == sent + 1 && !resend.isEnabled());
        ((PinView) screen.findViewById(R.id.kode_verifikasi)).setText(sentCode());
        screen.findViewById(R.id.verifikasi).performClick();
        assertOpensHome(screen);
    }

    @Test
    public void backReturnsToAuthWithTheSameExtrasAndTheNextLoginSendsFreshOnes() throws Exception {
        VerifikasiActivity screen = verification();
        Intent started = screen.getIntent();
        // Calls onKeyDown directly, so the screen's own back handling runs.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(context).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), back.getComponent().getClassName());
        // Every extra the screen was started with is passed back unchanged.
        for (String key : started.getExtras().keySet()) assertEquals(started.getExtras().get(key), back.getExtras().get(key));
        // The default here is true, so false means the extra is present and false.
        assertFalse(back.getBooleanExtra("remember_me", true));

        AuthActivity auth = AuthActivityTest.open(back);
        // Clicking ingat_saya turns remember_me on; the fresh login's intent carries it as true,
        // with a new sms_token JSON asking for six digits.
        auth.findViewById(R.id.ingat_saya).performClick();
        Intent again = AuthActivityTest.logIn(auth, TestSupport.USER, TestSupport.PASSWORD);
        assertTrue(again.getBooleanExtra("remember_me", false));
        assertEquals(6, new JSONObject(again.getStringExtra("sms_token")).getInt("token_digit"));
    }
}
