/*
 * Sends login and transaction status requests with AndroidNetworking and shows a progress dialog
 * while each one runs. Each request method opens the dialog before sending, and its callback class
 * (LoginCallback, BillCheckCallback or PulsaCheckCallback) closes it through dismissProgress and
 * uses the package-visible context and deviceInfo fields. The status checks first test the network
 * and take their common fields from RequestBuilder; login writes such fields itself, adding the
 * hashed password, SMS token and device details.
 */
package app.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import app.db.RequestIdStore;
import app.db.ServerUrls;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.supporting.DebugLog;
import com.obsatia.app.supporting.Md5Util;
import com.obsatia.app.supporting.NetworkChecker;
import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

public class TransactionService {
    /**
     * Used by the callbacks in this package for toasts and dialogs.
     */
    Context context;
    AppUtils deviceInfo;
    private ServerUrls config;
    /**
     * Holds only the most recently shown progress dialog; showProgress replaces it on every
     * request.
     */
    private MaterialDialog progressDialog;
    private NetworkChecker networkChecker;

    public TransactionService(Context context) {
        this.context = context;
        networkChecker = new NetworkChecker(context);
        config = ServerUrls.getInstance();
        deviceInfo = new AppUtils(context);
    }

    /**
     * Does nothing when no progress dialog has been shown yet; every callback calls it on both
     * success and error.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        MaterialDialog.Builder dialog =  new MaterialDialog.Builder(context);
        dialog.progress(true, 0);
        dialog.content("Sedang memproses, silakan tunggu..");
        dialog.cancelable(true);
        dialog.canceledOnTouchOutside(false);
        // Cancelling the dialog with back cancels every pending AndroidNetworking request, not
        // only this one; touching outside does not cancel.
        dialog.cancelListener((DialogInterface dialog1) -> AndroidNetworking.cancelAll());
        progressDialog = dialog.show();
    }

    /**
     * Sends a bill status check for a transaction reference; without network it shows a toast and
     * sends nothing. BillCheckCallback handles the reply, and its dialog can call this method
     * again.
     */
    public void checkBillStatus(String destination, String reference, String trxDatetime, String productCode) {
        if (networkChecker.isNetworkAvailable()) {
            showProgress();

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(config.getBillStatusUrl());
            request.addBodyParameter("product", productCode);
            // None of the common keys clash with product, destination, trx_id or trx_datetime, so
            // the order of these calls does not change the body.
            request.addBodyParameter(new RequestBuilder(context).buildRequestParams("bill_status"));
            request.addBodyParameter("destination", destination);
            request.addBodyParameter("trx_id", reference);
            request.addBodyParameter("trx_datetime", trxDatetime);
            request.doNotCacheResponse();
            request.build().getAsJSONObject(new BillCheckCallback(this, reference, destination, trxDatetime, productCode));
        } else {
            ToastUtils.showNoInternetToast(context);
        }
    }

    /**
     * Used by LoginCallback: onSmsTokenRequired receives the reply's sms_token object, and
     * onSuccess runs after the session is stored.
     */
    public interface LoginListener {
        void onSmsTokenRequired(JSONObject smsTokenData);
        void onSuccess();
    }

    /**
     * Performs login request and saves session data to shared preferences.
     */
    @SuppressLint("MissingPermission")
    public void login(String username, String password, String latitude, String longitude, boolean rememberMe, String smsToken, LoginListener listener) {
        // Login builds its fields here rather than through RequestBuilder and sends no token; the
        // device ids and request id are read once and reused in several hashes below.
        String deviceId = deviceInfo.getDeviceId();
        String simSerialNumber = deviceInfo.getSimSerialNumber();
        String androidId = deviceInfo.getAndroidId();
        String requestId = RequestIdStore.getInstance().nextRequestId();
        String time = System.currentTimeMillis() + "";
        // Prints the raw token only when it is empty or null, and a mask otherwise.
        DebugLog.log("input_sms_token: " + (TextUtils.isEmpty(smsToken) ? smsToken : "***"));

        showProgress();

        // a 32 character password is taken as already hashed
        String hashedPassword;
        // For example, username "ana" with password "secret" becomes md5("anasecret"), while a
        // 32-character value such as a saved hash is used as it is.
        if (password.length() == 32) {
            hashedPassword = password;
        } else {
            hashedPassword = Md5Util.md5(username + "" + password);
        }

        // The length of the value passed in, not of the hash; LoginCallback stores it only when
        // remembering and when it is below 32.
        int passwordLength = password.length();

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerUrls.getInstance().getLoginUrl());
        request.addBodyParameter("cmd", "login");
        request.addBodyParameter("req_id", requestId);
        request.addBodyParameter("time", time);
        request.addBodyParameter("server_id", "52");
        // A non-empty SMS token is sent as md5 of token, device id and Android id; an empty or
        // null one is sent unchanged.
        request.addBodyParameter("input_sms_token", !TextUtils.isEmpty(smsToken) ? Md5Util.md5(smsToken + "" + deviceId + "" + androidId) : smsToken);
        request.addBodyParameter("user", username);
        // The password hash is hashed again with the device ids, so the sent value differs per
        // device while hashedPassword, the form saved for remember-me, does not.
        request.addBodyParameter("password", Md5Util.md5(hashedPassword + "" + deviceId + "" + androidId));
        request.addBodyParameter("signature", "189:" + Md5Util.md5("" + requestId + "" + time + "" + deviceId + "" + androidId));
        request.addBodyParameter("device_android_id", androidId);
        request.addBodyParameter("device_imei", deviceId);
        request.addBodyParameter("device_os_name", "android");
        request.addBodyParameter("device_os_version", "" + Build.VERSION.SDK_INT);
        request.addBodyParameter("device_lat", latitude);
        request.addBodyParameter("device_long", longitude);
        request.addBodyParameter("device_model", Build.MODEL + " " + Build.DEVICE);
        request.addBodyParameter("device_sim_id", deviceInfo.getSubscriberId());
        request.addBodyParameter("device_sim_serial", simSerialNumber);
        request.addBodyParameter("app_version", deviceInfo.getAppVersion());
        request.doNotCacheResponse();
        request.build().getAsJSONObject(new LoginCallback(this, listener, username, rememberMe, hashedPassword, passwordLength));
    }

    /**
     * Same flow as checkBillStatus, but against the pulsa status URL, with the product code sent
     * under "code" and the reply handled by PulsaCheckCallback.
     */
    public void checkPulsaStatus(String destination, String reference, String trxDatetime, String productCode) {
        if (networkChecker.isNetworkAvailable()) {
            showProgress();

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(config.getPulsaStatusUrl());
            request.addBodyParameter("code", productCode);
            request.addBodyParameter(new RequestBuilder(context).buildRequestParams("pulsa_status"));
            request.addBodyParameter("destination", destination);
            request.addBodyParameter("trx_id", reference);
            request.addBodyParameter("trx_datetime", trxDatetime);
            request.doNotCacheResponse();
            request.build().getAsJSONObject(new PulsaCheckCallback(this, reference, destination, trxDatetime, productCode));
        } else {
            ToastUtils.showNoInternetToast(context);
        }
    }
}
