/*
 * Drives SplashActivity under Robolectric against the stub server that the TestSupport rule starts
 * for each test, and checks which screen it opens or how it closes. The helper follow builds the
 * activity, checks its version label, pumps the main looper until the activity finishes, and reads
 * the class of the next started activity from the application's shadow. Each test changes one
 * thing before the splash is built: cleared server URLs, a denied permission, a signed-in member,
 * a startup page, an error route, or no active network.
 */
package com.obsatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.core.shared.data.config.EcommerceConfig;
import app.db.ServerUrls;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.tigerengine.keyshapulsa.R;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A new rule runs for each test, so every test gets its own server, and the URLs asserted
     * below are built from that server's base URL.
     */
    @Rule
    public TestSupport app = new TestSupport();
    private final Application context = ApplicationProvider.getApplicationContext();

    /** Starts the launcher and returns the class of the screen it opens once it finishes. */
    private String follow() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Versi 1.0", ((TextView) splash.findViewById(R.id.versi)).getText().toString());
        // Replies come in through the main looper, so the activity finishes only while runUntil
        // idles it; runUntil's 10 s limit turns a hang into a failure.
        TestSupport.runUntil(splash::isFinishing);
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start or null.
        return shadowOf(context).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutItStoresTheServerUrlsAndOpensAuth() {
        // Both URLs are emptied here, so the assertions below pass only if the splash run stores
        // them again from the stub server.
        ServerUrls.getInstance().setServerUrl("");
        EcommerceConfig.getInstance().setBaseUrl("");
        assertEquals(AuthActivity.class.getName(), follow());
        // Both values are expected to point at this test's server after the splash, though they
        // were empty before it was built.
        assertEquals(app.server.baseUrl() + "/login", ServerUrls.getInstance().getLoginUrl());
        assertEquals(app.server.baseUrl() + "/shop", EcommerceConfig.getInstance().getBaseUrl());
    }

    @Test
    public void onAndroid13ItOpensWithoutStorage() {
        // An app that targets Android 13 or later is never granted this one there.
        shadowOf(context).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertEquals(AuthActivity.class.getName(), follow());
    }

    @Test
    public void resumedWhileItWaitsItOpensOneScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().resume(); // as after the permission dialog of a first start
        // runUntil stops at the first finish; runUntilAnswered then lets any second request answer
        // too, so a duplicate start would show up in the second getNextStartedActivity.
        TestSupport.runUntil(splash.get()::isFinishing);
        TestSupport.runUntilAnswered();
        assertEquals(AuthActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        // Null here proves the pause and resume did not start a second screen.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void signedInItOpensHome() {
        app.signIn();
        assertEquals(HomeActivity.class.getName(), follow());
    }

    @Test
    public void pageStartupEcommerceOpensTheShop() {
        // The startup page is state of the stub core, so setting it before the splash is built
        // changes the reply the splash reads.
        app.core.pageStartup = "ecommerce";
        assertEquals(HomeTokoOnlineActivity.class.getName(), follow());
    }

    @Test
    public void anErrorReplyShowsItAndClosingTheDialogCloses() {
        // This route replaces the main route for this test only, since after stops the server and
        // the next before makes a new one.
        app.server.route("/api_android_main_route.php", r -> StubServer.error(9, "Server sedang dalam pemeliharaan"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits on the dialog rather than on finishing, because this path must not finish until
        // the button is pressed.
        TestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = TestSupport.dialog();
        assertEquals("Server sedang dalam pemeliharaan", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(splash.isFinishing());
        // No next activity: the error path closes the splash without opening any screen.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkItSaysSoAndCloses() {
        // With a null active network the splash shows the toast and starts nothing, as the two
        // assertions below check.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.runUntil(splash::isFinishing);
        assertEquals("Maaf tidak ada koneksi internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
