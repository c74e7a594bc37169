/*
 * Writes debug-level log lines under a fixed tag, which is also prefixed to each message.
 */
package com.obsatia.app.supporting;

import android.util.Log;

public class DebugLog {
    public static void log(String message){
        Log.d(DEBUG_TAG, DEBUG_TAG+": "+message);
    }

    private static final String DEBUG_TAG = "bisabayarlog";
}
