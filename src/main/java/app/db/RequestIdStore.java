/*
 * Hands out increasing request ids from a counter kept in a private preferences file, so it
 * survives restarts. getInstance returns null until init runs.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

public class RequestIdStore {
    private SharedPreferences pref;
    private static RequestIdStore instance;

    private RequestIdStore(Context context){
        pref = context.getSharedPreferences(context.getPackageName() + "_reqid", Context.MODE_PRIVATE);
    }

    public static void init(Context context){
        instance = new RequestIdStore(context);
    }

    public static RequestIdStore getInstance(){
        return instance;
    }

    /**
     * commit writes synchronously before returning, and synchronized stops two threads from
     * reading the same count. The first call ever returns "1".
     */
    public synchronized String nextRequestId(){
        int reqid = pref.getInt("reqid", 0) + 1;
        pref.edit().putInt("reqid", reqid).commit();
        return "" + reqid;
    }

}
