// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the members the app calls, over OkHttp.
package com.androidnetworking.internal;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Fast Android Networking's client holder (see AndroidNetworking): the one OkHttp
 * client every request uses; a default one until AndroidNetworking.initialize gives another.
 */
public class InternalNetworking {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
