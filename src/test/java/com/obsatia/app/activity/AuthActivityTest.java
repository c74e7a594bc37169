/*
 * Drives AuthActivity under Robolectric against the test server held by the TestSupport rule,
 * covering login, remember-me, registration by SMS, the info tab and the side buttons. The helper
 * open waits for a fresh login_info reply. logIn types the credentials, presses login and returns
 * the activity started once AuthActivity finishes. The saved token and the remember-me password
 * are read from CustomerPrefs and AppConfig, and the server side is read back through app.core.
 */
package com.obsatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.db.AppConfig;
import app.db.CustomerPrefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.tigerengine.keyshapulsa.R;
import stub.server.AuthApi;
import stub.server.CoreApi;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    @Rule
    public TestSupport app = new TestSupport();
    /**
     * Used both to build intents and to read the next started activity through its shadow.
     */
    private static final Application context = ApplicationProvider.getApplicationContext();

    /** AuthActivity as the app opens it, once its login_info reply is in. */
    static AuthActivity open(Intent intent) {
        // Clearing the stored login info first lets the wait below tell a fresh reply apart from
        // one left by an earlier open.
        AppConfig.getInstance().setLoginInfo("");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        // Hands the activity a location at -6.9175, 107.6191 through TestSupport before the wait.
        TestSupport.deliverFix(auth, -6.9175, 107.6191);
        TestSupport.runUntil(() -> !AppConfig.getInstance().getLoginInfo().isEmpty());
        return auth;
    }

    static AuthActivity open() {
        return open(new Intent(context, AuthActivity.class));
    }

    static void type(AuthActivity auth, int id, String text) {
        ((EditText) auth.findViewById(id)).setText(text);
    }

    /** Logs in on the Login tab; returns the screen it opens once AuthActivity finishes. */
    static Intent logIn(AuthActivity auth, String user, String password) {
        type(auth, R.id.username, user);
        type(auth, R.id.password, password);
        auth.findViewById(R.id.login_email).performClick();
        // The started activity is read only after AuthActivity finishes, so the intent returned is
        // the one its login led to.
        TestSupport.runUntil(auth::isFinishing);
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void rightPasswordOpensHome() {
        Intent next = logIn(open(), TestSupport.USER, TestSupport.PASSWORD);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The token saved in CustomerPrefs must match the one the server issued for this member;
        // remember-me stays off because its box was never clicked.
        assertEquals(app.core.member(TestSupport.USER).token, CustomerPrefs.getInstance().getToken());
        assertFalse(CustomerPrefs.getInstance().isRememberMe());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        AuthActivity auth = open();
        type(auth, R.id.username, TestSupport.USER);
        type(auth, R.id.password, "salah");
        auth.findViewById(R.id.login_email).performClick();
        // Polls until a dialog titled "Gagal" appears, the sign that the server rejected the
        // password.
        TestSupport.runUntil(() -> "Gagal".equals(TestSupport.dialog().getTitleView().getText().toString()));
        assertEquals("Username atau password salah", TestSupport.dialog().getContentView().getText().toString());
        assertFalse(auth.isFinishing());
        assertFalse(CustomerPrefs.getInstance().hasToken());
    }

    @Test
    public void rememberMeRefillsTheFormAndLogsInWithTheSavedPassword() {
        AuthActivity auth = open();
        // Ticks remember-me before logging in, so the credentials are saved for the next open.
        auth.findViewById(R.id.ingat_saya).performClick();
        logIn(auth, TestSupport.USER, TestSupport.PASSWORD);
        // Clears the member's token on the server, so the last check of this test compares against
        // whatever token the second login leaves there.
        app.core.member(TestSupport.USER).token = null;
        // the preferences file holds the saved password only encrypted
        String stored = CustomerPrefs.getInstance().getData("saved_password");
        // Fails, printing the stored value, when nothing was saved or when the value contains the
        // MD5 of username plus password.
        assertFalse(stored, stored.isEmpty() || stored.contains(CoreApi.md5(TestSupport.USER + TestSupport.PASSWORD)));

        auth = open();
        assertTrue(((CheckBox) auth.findViewById(R.id.ingat_saya)).isChecked());
        assertEquals(TestSupport.USER, ((EditText) auth.findViewById(R.id.username)).getText().toString());
        // The form shows eight asterisks in place of the saved password, yet pressing login below
        // still succeeds with it.
        assertEquals("********", ((EditText) auth.findViewById(R.id.password)).getText().toString());
        auth.findViewById(R.id.login_email).performClick();
        TestSupport.runUntil(auth::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.core.member(TestSupport.USER).token, CustomerPrefs.getInstance().getToken());
    }

    /** Fills the Daftar tab, agrees and sends; returns once the server's success is shown. */
    private static void register(AuthActivity auth) {
        type(auth, R.id.nama, "Andi Wijaya");
        type(auth, R.id.no_hp, "081355500011");
        type(auth, R.id.alamat, "Jl. Asia Afrika 1");
        // Ticks the agreement box before sending; the wait also checks that the latest dialog is a
        // MaterialDialog before reading its title through TestSupport.dialog().
        auth.findViewById(R.id.checkbox).performClick();
        auth.findViewById(R.id.daftar_email).performClick();
        TestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Pendaftaran Berhasil".equals(TestSupport.dialog().getTitleView().getText().toString()));
    }

    @Test
    public void registerSendsTheSmsAndTheActivatedMemberLogsIn() {
        AuthActivity auth = open();
        register(auth);
        // Accepting the success dialog starts an ACTION_SENDTO intent carrying the registration
        // SMS.
        TestSupport.dialog().getActionButton(DialogAction.POSITIVE).performClick();

        Intent sms = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:08110002222", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        // The body joins the name, the address, the code M0001 and a six-digit number with #; the
        // same M0001 later appears as the new member's upline.
        assertTrue(body, body.matches("DAFTAR#Andi Wijaya#Jl. Asia Afrika 1#M0001#\\d{6}"));
        // After the SMS is handed off, the form is cleared, the agreement box is unchecked and the
        // pager moves to index 1.
        assertEquals("", ((EditText) auth.findViewById(R.id.nama)).getText().toString());
        assertFalse(((CheckBox) auth.findViewById(R.id.checkbox)).isChecked());
        assertEquals(1, ((ViewPager) auth.findViewById(R.id.pager_auth)).getCurrentItem());

        // Delivers the body to the server as an SMS from the new number to 08110002222; the
        // server's last outgoing SMS goes back to that number and carries the password, which is
        // recovered by stripping every non-digit.
        AuthApi.receiveSms(app.server, "081355500011", "08110002222", body);
        CoreApi.Sms reply = app.core.sms.get(app.core.sms.size() - 1);
        assertEquals("081355500011", reply.to);
        assertEquals("M0001", app.core.member("081355500011").upline);
        Intent next = logIn(auth, "081355500011", reply.text.replaceAll("\\D", ""));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerGoesOutWhereThePhoneStateIsKeptFromApps() {
        AuthActivity auth = open();
        // as on Android 10 and later: refused to apps that aren't privileged, granted or not
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        register(auth);
    }

    @Test
    public void registerWithAnEmptyNameOrBeforeItsSmsFormatIsRefused() {
        AuthActivity auth = open();
        // Member count before both attempts; neither refused attempt may add a member.
        int members = app.core.members().size();
        type(auth, R.id.no_hp, "081355500011");
        type(auth, R.id.alamat, "Jl. Asia Afrika 1");
        auth.findViewById(R.id.checkbox).performClick();
        auth.findViewById(R.id.daftar_email).performClick();
        // The name is left empty, so a toast appears and no member is created.
        assertEquals("Silakan isi data wajib terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertEquals(members, app.core.members().size());

        type(auth, R.id.nama, "Andi Wijaya");
        AppConfig.getInstance().setRegisterFormatMsg(""); // the login_info call failed
        auth.findViewById(R.id.daftar_email).performClick();
        // With the name now filled in, the empty register format is the only reason left to
        // refuse.
        assertEquals("Format pendaftaran belum tersedia", ShadowToast.getTextOfLatestToast());
        assertEquals(members, app.core.members().size());
    }

    @Test
    public void infoTabListsTheServersInfo() {
        AuthActivity auth = open();
        // The view of tab 2's fragment is the info list itself; the server returns two entries,
        // the first titled "Selamat datang".
        RecyclerView list = (RecyclerView) auth.adapter.getItem(2).getView();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = TestSupport.item(list, 0);
        assertEquals("Selamat datang", ((TextView) row.findViewById(R.id.judul_info)).getText().toString());
    }

    @Test
    public void printerAndShopButtonsOpenTheirScreens() {
        AuthActivity auth = open();
        auth.findViewById(R.id.setting_printer).performClick();
        assertEquals(SettingPrinterActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        auth.findViewById(R.id.belanja).performClick();
        assertEquals(HomeTokoOnlineActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // With finish_only_when_success set to true, the shop button is hidden.
        auth = open(new Intent(context, AuthActivity.class).putExtra("finish_only_when_success", true));
        assertEquals(View.GONE, auth.findViewById(R.id.belanja).getVisibility());
    }
}
