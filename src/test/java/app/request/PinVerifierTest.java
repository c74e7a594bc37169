/*
 * Checks PinVerifier.verifyPin on both of its paths: asking for the pin in a dialog, and using the
 * pin already stored. Both paths must hand the callback the same hash that the server checks.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.db.CustomerPrefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.TestSupport;
import com.obsatia.app.supporting.Md5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import id.tigerengine.keyshapulsa.R;

@RunWith(RobolectricTestRunner.class)
public class PinVerifierTest {
    @Rule
    public TestSupport app = new TestSupport();

    @Test
    public void typedPinAndStoredPinGiveTheHashTheServerChecks() {
        Application context = ApplicationProvider.getApplicationContext();
        context.setTheme(R.style.AppTheme);
        CustomerPrefs.getInstance().putData("username", TestSupport.USER);
        // Every hash the callback receives is appended here, so a final list of exactly two also
        // proves that the empty first attempt produced none.
        List<String> hashes = new ArrayList<>();

        PinVerifier.verifyPin(context, hashes::add);
        MaterialDialog dialog = TestSupport.dialog();
        EditText pin = dialog.getCustomView().findViewById(R.id.pin);
        // Pressing OK with the field empty only shows a toast. The pin is typed afterwards and OK
        // is pressed again. Idling the main looper lets posted work run before each check.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Masukkan pin anda", ShadowToast.getTextOfLatestToast());
        pin.setText(TestSupport.PIN);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // stored the way AturPinActivity stores it: md5(username + pin)
        CustomerPrefs.getInstance().setPin(Md5Util.md5(TestSupport.USER + TestSupport.PIN));
        // No dialog button is pressed on this call, so with a stored pin the hash is delivered
        // without asking.
        PinVerifier.verifyPin(context, hashes::add);

        // The expected value is the md5 of the server-side member's pinMd5 followed by
        // TestSupport's IMEI and ANDROID_ID constants, in that order.
        String expected = Md5Util.md5(app.core.member(TestSupport.USER).pinMd5 + TestSupport.IMEI + TestSupport.ANDROID_ID);
        assertEquals(List.of(expected, expected), hashes);
    }
}
