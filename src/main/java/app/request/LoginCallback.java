/*
 * Handles the login reply sent by TransactionService.login. A successful reply either asks for an
 * SMS token, whose data is passed to the listener, or carries a session token and account data,
 * which are copied into CustomerPrefs before the listener's onSuccess runs. The remember-me choice
 * decides whether the hashed password and the password length are kept for later logins.
 */
package app.request;

import app.db.CustomerPrefs;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class LoginCallback implements JSONObjectRequestListener {
    final TransactionService owner;
    final TransactionService.LoginListener listener;
    final String username;
    final boolean rememberMe;
    final String hashedPassword;
    final int passwordLength;

    LoginCallback(TransactionService owner, TransactionService.LoginListener listener, String username, boolean rememberMe, String hashedPassword, int passwordLength) {
        this.owner = owner;
        this.listener = listener;
        this.username = username;
        this.rememberMe = rememberMe;
        this.hashedPassword = hashedPassword;
        this.passwordLength = passwordLength;
    }

    @Override
    public void onError(ANError e) {
        try {
            owner.dismissProgress();
            ToastUtils.showToast(owner.context, e.getErrorDetail());
        } catch (Exception e1) {
            e1.printStackTrace();
            ToastUtils.showToast(owner.context, e1.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            owner.dismissProgress();
            if (jsonObject.getInt("error_code") == 0) {
                // optBoolean treats a missing need_sms_token as false, so a reply without it goes
                // straight to the account branch.
                if (jsonObject.optBoolean("need_sms_token")) {
                    if (listener != null) {
                        listener.onSmsTokenRequired(jsonObject.getJSONObject("sms_token"));
                    }
                } else {
                    JSONObject account = jsonObject.getJSONObject("account");
                    CustomerPrefs prefs = CustomerPrefs.getInstance();
                    // Every account key read here is required; a missing one throws into the
                    // catch, leaving the keys written before it saved and onSuccess not called.
                    prefs.putData("token", jsonObject.getString("token"));
                    prefs.putData("username", username);
                    prefs.putData("saldo", account.getString("saldo"));
                    prefs.putData("id_member", account.getString("id_member"));
                    prefs.putData("nama", account.getString("nama"));
                    prefs.putData("alamat", account.getString("alamat"));
                    prefs.putData("status", account.getString("status"));
                    prefs.putData("bonus", account.getString("bonus"));
                    prefs.putData("hutang", account.getString("hutang"));
                    prefs.putData("agen_baru", account.getString("agen_baru"));
                    prefs.putData("total_agen", account.getString("total_agen"));
                    prefs.putData("jumlah_topup", account.getString("jumlah_topup"));
                    prefs.putData("omset_topup", account.getString("omset_topup"));
                    prefs.putData("jumlah_kirim_saldo", account.getString("jumlah_kirim_saldo"));
                    prefs.putData("omset_kirim_saldo", account.getString("omset_kirim_saldo"));
                    prefs.putData("jumlah_terima_saldo", account.getString("jumlah_terima_saldo"));
                    prefs.putData("omset_terima_saldo", account.getString("omset_terima_saldo"));
                    prefs.putData("total_poin", account.getString("total_poin"));
                    prefs.putData("nama_upline", account.getString("nama_upline"));
                    // Login time and the remember-me flag are stored on every successful login;
                    // the saved password is the hash computed in login, or empty when not
                    // remembered.
                    prefs.setLastLogin(System.currentTimeMillis());
                    prefs.setRememberMe(rememberMe);
                    prefs.setSavedPassword(rememberMe ? hashedPassword : "");

                    if (rememberMe) {
                        // Login treats a 32-character password as already hashed, so a length of
                        // 32 or more leaves the stored length as it was instead of recording the
                        // hash's length.
                        if (passwordLength < 32) {
                            prefs.setPasswordLength(passwordLength);
                        }
                    } else {
                        // Not remembering clears the stored length together with the saved
                        // password.
                        prefs.setPasswordLength(0);
                    }

                    // The listener is optional; with null, the prefs are still written and nothing
                    // is notified.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            } else {
                ErrorDialog.show(owner.context, jsonObject);
            }
        } catch (Exception e) {
            // Any parse or storage failure ends as a toast with the exception message, and the
            // listener is not told.
            e.printStackTrace();
            ToastUtils.showToast(owner.context, e.getMessage());
        }
    }
}
