/*
 * Robolectric tests of TransactionService.login against the server behind app.core. A right
 * password must leave the session and the account data in CustomerPrefs; a wrong one must show the
 * server's message and leave the prefs empty.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.db.CustomerPrefs;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import id.tigerengine.keyshapulsa.R;

@RunWith(RobolectricTestRunner.class)
public class TransactionServiceTest {
    @Rule
    public TestSupport app = new TestSupport();
    private Application context;

    @Before
    public void setUp() {
        // The dialogs that login builds from the application context take AppTheme, which is set
        // here before each test.
        context = ApplicationProvider.getApplicationContext();
        context.setTheme(R.style.AppTheme);
    }

    @Test
    public void rightPasswordStoresTokenAndAccount() {
        // signIn logs in through TestSupport. The checks then read what login saved: the token the
        // server issued, the member's account fields, remember-me turned on and a password length
        // of 8.
        app.signIn();
        CustomerPrefs prefs = CustomerPrefs.getInstance();
        assertEquals(app.core.member(TestSupport.USER).token, prefs.getToken());
        assertEquals(TestSupport.USER, prefs.getUsername());
        assertEquals("Budi Santoso", prefs.getNama());
        assertEquals("M0001", prefs.getIdMember());
        assertEquals(500000, prefs.getSaldo(), 0);
        assertEquals("1", prefs.getTotalAgen());
        assertTrue(prefs.isRememberMe());
        assertEquals(8, prefs.getPasswordLength());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStoresNothing() {
        boolean[] called = new boolean[1];
        // The listener sets the flag on either callback, so the test can assert that neither one
        // runs for a wrong password.
        new TransactionService(context).login(TestSupport.USER, "salah", "", "", true, "", new TransactionService.LoginListener() {
            @Override
            public void onSmsTokenRequired(JSONObject smsTokenData) {
                called[0] = true;
            }

            @Override
            public void onSuccess() {
                called[0] = true;
            }
        });
        // The first dialog is login's progress dialog. Once it has closed, the latest dialog is
        // the error dialog carrying the server's message.
        MaterialDialog progress = TestSupport.dialog();
        TestSupport.runUntil(() -> !progress.isShowing());
        MaterialDialog dialog = TestSupport.dialog();
        assertEquals("Username atau password salah", dialog.getContentView().getText().toString());
        assertFalse(called[0]);
        // No token and an empty username show that nothing from the failed reply was saved.
        assertFalse(CustomerPrefs.getInstance().hasToken());
        assertEquals("", CustomerPrefs.getInstance().getUsername());
    }
}
