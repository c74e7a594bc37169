/*
 * Robolectric tests of the manifest's application class: one checks that startup leaves each
 * listed singleton store non-null, the other posts to a stub server and checks what the reply
 * fields new_saldo and new_chat leave in CustomerPrefs, DatabaseHelper and the "notif-baru" local
 * broadcast. The TestSupport rule supplies the server. post collects parsed replies into a list,
 * and TestSupport.runUntil waits on that list's size, so the assertions run only after a reply has
 * been handled.
 */
package com.obsatia.app.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import app.core.shared.data.config.EcommerceConfig;
import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.db.RequestIdStore;
import app.db.ServerUrls;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.obsatia.app.activity.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Rule
    public TestSupport app = new TestSupport();

    @Test
    public void manifestApplicationInitialisesEveryStore() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof MyApp);
        assertNotNull(CustomerPrefs.getInstance());
        assertNotNull(RequestIdStore.getInstance());
        assertNotNull(ServerUrls.getInstance());
        assertNotNull(DatabaseHelper.getInstance());
        assertNotNull(AppConfig.getInstance());
        assertNotNull(EcommerceConfig.getInstance());
    }

    @Test
    public void newSaldoAndNewChatOfASuccessfulReplyAreStoredAndBroadcast() throws Exception {
        JSONArray chats = new JSONArray()
                .put(new JSONObject().put("datetime", "2024-05-01 10:00:00").put("msg", "Deposit diterima").put("chat_key", "deposit"))
                .put(new JSONObject().put("datetime", "2024-05-01 10:01:00").put("msg", "Trx sukses"));
        // /ok carries new_saldo 123000 and two chats; /refused is an error reply with code 9 that
        // still carries new_saldo 1, which the test expects to be ignored.
        app.server.route("/ok", r -> StubServer.ok().put("new_saldo", 123000).put("new_chat", chats));
        app.server.route("/refused", r -> StubServer.error(9, "Ditolak").put("new_saldo", 1));
        List<Intent> broadcasts = new ArrayList<>();
        Context context = ApplicationProvider.getApplicationContext();
        // Every "notif-baru" intent is kept, so the test can count the broadcasts and read their
        // extras.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("notif-baru"));

        List<JSONObject> replies = new ArrayList<>();
        post("/ok", replies);
        // The reply arrives asynchronously, so the assertions below would otherwise run before it
        // is handled.
        TestSupport.runUntil(() -> replies.size() == 1);
        assertEquals(123000, CustomerPrefs.getInstance().getSaldo(), 0);
        assertEquals(1, broadcasts.size());
        assertTrue(broadcasts.get(0).getBooleanExtra("notif-extra-new-saldo", false));
        // The first chat names chat_key "deposit"; the second has none and is expected under
        // "trx", so a missing key must file a chat as trx.
        assertEquals("Deposit diterima", DatabaseHelper.getInstance().getChatMessages(10, "", "deposit").get(0).getMessage());
        assertEquals("Trx sukses", DatabaseHelper.getInstance().getChatMessages(10, "", "trx").get(0).getMessage());

        post("/refused", replies);
        TestSupport.runUntil(() -> replies.size() == 2);
        // After the refused reply the balance stays at 123000, not 1, and no second broadcast is
        // sent, so an error reply's fields must not be applied.
        assertEquals(123000, CustomerPrefs.getInstance().getSaldo(), 0);
        assertEquals(1, broadcasts.size());
    }

    private void post(String path, List<JSONObject> replies) {
        AndroidNetworking.post(app.server.baseUrl() + path).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                replies.add(response);
            }

            @Override
            public void onError(ANError anError) {
                // Only onResponse adds to the list, so the /refused error body must still reach
                // onResponse for the count to reach 2; a transport error ends up here.
                throw new AssertionError(anError.getErrorDetail());
            }
        });
    }
}
