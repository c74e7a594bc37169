package com.obsatia.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.core.shared.data.config.EcommerceConfig;
import app.db.CustomerPrefs;
import app.db.ServerUrls;
import app.request.TransactionService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.internal.InternalNetworking;
import com.google.android.gms.location.LocationResult;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import java.security.Security;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stub.AndroidKeyStoreStandIn;
import stub.server.CoreApi;
import stub.server.StubServer;

/**
 * The core's test support: a JUnit rule that gives each test a fresh
 * stand-in server on a free port with the app pointed at it, a fixed device with the permissions
 * granted and a keystore, sign-in through the app's own login, a main-looper runner and location fixes.
 */
public class TestSupport extends ExternalResource {
    public static final String USER = "081234567890", PASSWORD = "rahasia1", PIN = "123456";
    public static final String ANDROID_ID = "a1b2c3d4e5f60718", IMEI = "356938035643809";
    public static final String MAIN_ROUTE = "obsatia.main_route_url";
    /** A server URL on this machine where nothing listens, so a request to it fails as on a lost network. */
    public static final String UNREACHABLE = "http://127.0.0.1:1";
    public static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECEIVE_SMS",
            "android.permission.CAMERA"};

    public StubServer server;
    public CoreApi core;

    @Override
    protected void before() throws Throwable {
        Application app = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
        server = new StubServer(0);
        core = CoreApi.of(server);
        System.setProperty(MAIN_ROUTE, server.baseUrl() + "/api_android_main_route.php");
        System.setProperty("obsatia.places_url", server.baseUrl() + "/maps/api/place/textsearch/json");
        System.setProperty("obsatia.geocode_url", server.baseUrl() + "/maps/api/geocode/json");
        ServerUrls.getInstance().setServerUrl(server.baseUrl());
        EcommerceConfig.getInstance().setBaseUrl(server.baseUrl() + "/shop");
    }

    @Override
    protected void after() {
        // The client is static and MyApp builds on it: without this the next test's MyApp would
        // add its interceptor to this test's client and every reply would pass through it twice.
        // Calls still running are cancelled and waited for first: MyApp's interceptor stores a late
        // reply's new_saldo in whatever CustomerPrefs the next test has.
        okhttp3.Dispatcher dispatcher = InternalNetworking.getClient().dispatcher();
        dispatcher.cancelAll();
        for (int i = 0; i < 100 && dispatcher.runningCallsCount() > 0; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        InternalNetworking.setClient(null);
        server.stop();
        System.clearProperty(MAIN_ROUTE);
    }

    /** Signs USER in through TransactionService.login, as the login screen does. */
    public void signIn() {
        new TransactionService(ApplicationProvider.getApplicationContext()).login(USER, PASSWORD, "-6.9", "107.6", true, "", new TransactionService.LoginListener() {
            @Override
            public void onSmsTokenRequired(JSONObject smsTokenData) {
                throw new AssertionError("device not known: " + smsTokenData);
            }

            @Override
            public void onSuccess() {
            }
        });
        runUntil(() -> CustomerPrefs.getInstance().hasToken());
    }

    /** Holds the server's replies on a path until the returned latch counts down, as a slow network would. */
    public CountDownLatch hold(String path) {
        CountDownLatch latch = new CountDownLatch(1);
        StubServer.Handler handler = server.handler(path);
        server.route(path, r -> {
            latch.await();
            return handler.handle(r);
        });
        return latch;
    }

    /** Runs the main looper until the condition holds; replies of the network come in through it. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every call on the network is answered and its reply delivered. */
    public static void runUntilAnswered() {
        runUntil(() -> InternalNetworking.getClient().dispatcher().runningCallsCount() == 0);
    }

    /** The row of a position, after a layout pass of the list (tall enough for every row). */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown last (a MaterialDialog). */
    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Hands a fix to the activity's own LocationUpdateCallback, as Play services would. */
    public static void deliverFix(LocationActivity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        activity.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }
}
