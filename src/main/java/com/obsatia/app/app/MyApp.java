package com.obsatia.app.app;

import android.content.Intent;

import b.o.b_2;

import c.c.h.f_2;
import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.db.RequestIdStore;
import app.db.ServerUrls;
import com.obsatia.app.db.local.CacheStore;
import com.obsatia.app.db.local.PrefStore;
import com.obsatia.app.db.local.SessionStore;

import g.I;
import g.P;
import g.S;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApp extends b_2 {

  @Override
  public void onCreate() {
    // Every store is initialised before the client is built, because the interceptor below reaches
    // CustomerPrefs and DatabaseHelper through getInstance().
    super.onCreate();
    SessionStore.init(this);
    PrefStore.init(this);
    CustomerPrefs.init(this);
    RequestIdStore.init(this);
    ServerUrls.init(this);
    DatabaseHelper.init(this);
    AppConfig.init(this);
    CacheStore.init(this);

    I.a_2 builder = f_2.b().w();
    builder.a(chain -> {
      P response = chain.a(chain.e());

      // response interceptor
      String body = response.a().j();
      try {
        if (response.k()) {
          JSONObject jsonObj = new JSONObject(body);

          // hanya pada response success
          if (jsonObj.optInt("error_code", -1) == 0) {
            // cek apakah ada tag new_saldo
            double newSaldo = jsonObj.optDouble("new_saldo", Double.NaN);
            // optDouble gives NaN when new_saldo is missing or not numeric, so NaN means no
            // balance update. The value is stored as text, e.g. 15000 becomes "15000.0".
            if (!Double.isNaN(newSaldo)) {
              CustomerPrefs.getInstance().putData("saldo", newSaldo + "");
              
              // kirim broadcast info saldo
              Intent intent = new Intent("notif-baru");
              intent.putExtra("notif-extra-new-saldo", true);
              b.n.a.b_2.a(getApplicationContext()).a(intent);
            }
            
            // cek apakah ada tag new_chat
            JSONArray newChats = jsonObj.optJSONArray("new_chat");
            if (newChats != null && newChats.length() > 0) {
              for (int i = 0; i < newChats.length(); i++) {
                JSONObject chatObj = newChats.getJSONObject(i);
                String time = chatObj.getString("datetime");
                String msg = chatObj.getString("msg");
                // Entries without chat_key are stored under "trx". A missing datetime or msg
                // throws, skips the remaining entries, and is only logged.
                DatabaseHelper.getInstance().insertChat(msg, time, "", chatObj.optString("chat_key", "trx"));
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // return response as is
      P.a_2 newBuilder = response.v();
      newBuilder.a(S.a(response.a().h(), body));
      return newBuilder.a();
    });

    // Setup API client
    c.c.a_2.a(this, builder.a());
    c.c.a_2.a(c.c.f.a_2.a_3.BODY);
    
  }
}
