/*
 * Builds the common body fields sent with each signed status request: command, a fresh request id,
 * the current time in milliseconds, server id, the session's user and token, a signature and the
 * two device ids. TransactionService adds these to its status checks.
 */
package app.request;

import android.content.Context;

import app.db.CustomerPrefs;
import app.db.RequestIdStore;

import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.supporting.Md5Util;

import java.util.HashMap;

public class RequestBuilder {
    private AppUtils deviceInfo;
    private CustomerPrefs session;

    public RequestBuilder(Context context) {
        deviceInfo = new AppUtils(context);
        session = CustomerPrefs.getInstance();
    }

    public HashMap<String, String> buildRequestParams(String cmd) {
        // Each call takes the next id from RequestIdStore and the current time, and both enter the
        // signature below.
        String requestId = RequestIdStore.getInstance().nextRequestId();
        String time = System.currentTimeMillis() + "";

        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("req_id", requestId);
        params.put("time", time);
        params.put("server_id", "52");
        params.put("user", session.getUsername());
        params.put("token", session.getToken());
        // The signature is the fixed prefix "189:" followed by md5 of request id, time, device id
        // and Android id joined with no separator.
        params.put("signature", "189:" + Md5Util.md5("" + requestId + "" + time + "" + deviceInfo.getDeviceId() + "" + deviceInfo.getAndroidId()));
        params.put("device_android_id", deviceInfo.getAndroidId());
        params.put("device_imei", deviceInfo.getDeviceId());

        return params;
    }
}
