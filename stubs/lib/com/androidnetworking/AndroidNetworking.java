// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the members the app calls, over OkHttp.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.internal.InternalNetworking;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves here.
 * Only the members the app calls, written from its callers: requests go out through OkHttp and
 * their replies come back on the main thread.
 */
public class AndroidNetworking {

    /**
     * The context is ignored in this stub, which only stores the client; the library also uses the
     * context to give the client a response cache when it has none.
     */
    public static void initialize(Context context, OkHttpClient client) {
        InternalNetworking.setClient(client);
    }

    /** Hands logging on to OkHttp's logging interceptor at the given level. */
    public static void enableLogging(HttpLoggingInterceptor.Level level) {
        okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        InternalNetworking.setClient(InternalNetworking.getClient().newBuilder().addInterceptor(logging).build());
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /** Cancels every request in flight; their listeners get onError. */
    public static void cancelAll() {
        InternalNetworking.getClient().dispatcher().cancelAll();
    }
}
