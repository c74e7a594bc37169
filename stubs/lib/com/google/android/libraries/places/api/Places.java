// Stand-in for the Google Places SDK's entry point (com.google.android.libraries.places.api.Places):
// the Places service can't be had here and the served SDK (6.x) lacks the members the app calls.
// initialize keeps the API key that the place search sends with each query.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    /**
     * Here initialize only keeps the key and ignores the context, while the SDK's initialize also
     * sets up the Places client.
     */
    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    /** The key given to initialize, or null before it ran. */
    public static String getApiKey() {
        return apiKey;
    }
}
