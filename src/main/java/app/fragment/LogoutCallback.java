/*
 * Ends the session whatever the server answers. Both paths dismiss progress and then call
 * owner.logout(), and the response body is never read. If either step throws, the exception
 * message is toasted instead.
 */
package app.fragment;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

/**
 * Logs the user out whatever the server answers; only the progress indicator is dismissed first.
 */
class LogoutCallback implements JSONObjectRequestListener {

    final AccountFragment owner;

    LogoutCallback(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ANError e) {
        try {
            owner.dismissProgress();

            // A transport error still logs out, so a failed request never keeps the user signed
            // in.
            owner.logout();
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.context, ex.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject obj) {
        try {
            owner.dismissProgress();
            owner.logout();
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.context, ex.getMessage());
        }

    }

}
