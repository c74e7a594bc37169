/*
 * Robolectric tests for two stored singletons: the request-id counter and the builder of server
 * URLs.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.obsatia.app.activity.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Rule
    public TestSupport app = new TestSupport();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void requestIdsKeepCountingAcrossRestarts() {
        // The counter starts at 1 in a fresh test. Calling init again with the context keeps the
        // stored count, so the next id is 3, as it would be after an app restart.
        assertEquals("1", RequestIdStore.getInstance().nextRequestId());
        assertEquals("2", RequestIdStore.getInstance().nextRequestId());
        RequestIdStore.init(context);
        assertEquals("3", RequestIdStore.getInstance().nextRequestId());
    }

    @Test
    public void urlsAreBuiltFromTheStoredServerBase() {
        // The base is saved before init reloads the store, so each endpoint below is the stored
        // base followed by a slash and the endpoint name, for example base plus /login.
        ServerUrls.getInstance().setServerUrl("http://10.0.2.2:8080/api");
        ServerUrls.init(context);
        ServerUrls urls = ServerUrls.getInstance();
        assertEquals("http://10.0.2.2:8080/api/login", urls.getLoginUrl());
        assertEquals("http://10.0.2.2:8080/api/saldo", urls.getBalanceUrl());
        assertEquals("http://10.0.2.2:8080/api/pln_prabayar_check", urls.getPlnPrabayarAccountUrl());
        assertEquals("http://10.0.2.2:8080/api/voucher_get", urls.getVoucherUrl());
        assertEquals("http://10.0.2.2:8080/api/struk_get", urls.getStrukUrl());
    }
}
