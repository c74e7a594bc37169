/*
 * Initialises the app's stores and configuration singletons, then rebuilds the networking
 * library's client with an interceptor that inspects each successful response. When its JSON has
 * error_code 0, a new_saldo number is saved to CustomerPrefs and announced by a local "notif-baru"
 * broadcast, and every new_chat entry is inserted through DatabaseHelper. Reading the body
 * consumes it, so the interceptor gives the caller a rebuilt response that holds the same text.
 */
package com.obsatia.app.app;

import android.content.Intent;

import androidx.multidex.MultiDexApplication;

import com.androidnetworking.internal.InternalNetworking;
import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.db.RequestIdStore;
import app.db.ServerUrls;
import app.core.shared.data.config.EcommerceConfig;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApp extends MultiDexApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    EcommerceConfig.init(this);
    CustomerPrefs.init(this);
    RequestIdStore.init(this);
    ServerUrls.init(this);
    DatabaseHelper.init(this);
    AppConfig.init(this);

    // Copies the library's current client so its settings carry over. The copy takes effect only
    // once it is passed to initialize below.
    OkHttpClient.Builder builder = InternalNetworking.getClient().newBuilder();
    builder.addInterceptor(chain -> {
      Response response = chain.proceed(chain.request());

      // response interceptor
      String body = response.body().string();
      // Any parse or database failure is printed and ignored, so a non-JSON body still reaches the
      // caller unchanged.
      try {
        if (response.isSuccessful()) {
          JSONObject jsonObj = new JSONObject(body);

          // hanya pada response success
          if (jsonObj.optInt("error_code", -1) == 0) {
            // cek apakah ada tag new_saldo
            double newSaldo = jsonObj.optDouble("new_saldo", Double.NaN);
            // NaN marks absence: a missing or non-numeric new_saldo leaves the stored value alone.
            if (!Double.isNaN(newSaldo)) {
              // Stored as text by concatenation, so 15000 is saved as "15000.0".
              CustomerPrefs.getInstance().putData("saldo", newSaldo + "");
              
              // kirim broadcast info saldo
              Intent intent = new Intent("notif-baru");
              intent.putExtra("notif-extra-new-saldo", true);
              androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
            
            // cek apakah ada tag new_chat
            JSONArray newChats = jsonObj.optJSONArray("new_chat");
            if (newChats != null && newChats.length() > 0) {
              for (int i = 0; i < newChats.length(); i++) {
                JSONObject chatObj = newChats.getJSONObject(i);
                // getString throws on a missing datetime or msg, which stops the loop at that
                // entry. Earlier entries stay inserted.
                String time = chatObj.getString("datetime");
                String msg = chatObj.getString("msg");
                DatabaseHelper.getInstance().insertChat(msg, time, "", chatObj.optString("chat_key", "trx"));
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // return response as is
      Response.Builder newBuilder = response.newBuilder();
      // A fresh body with the saved text replaces the consumed one and keeps the original content
      // type.
      newBuilder.body(ResponseBody.create(response.body().contentType(), body));
      return newBuilder.build();
    });

    // Setup API client
    com.androidnetworking.AndroidNetworking.initialize(this, builder.build());
    // Logs full request and response bodies.
    com.androidnetworking.AndroidNetworking.enableLogging(com.androidnetworking.interceptors.HttpLoggingInterceptor.Level.BODY);
    
  }
}
