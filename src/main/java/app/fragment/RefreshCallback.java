package app.fragment;

import network.error.ApiError;
import network.callback.ApiCallback;

import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

/**
 * Logs the user out whatever the server answers; only the progress indicator is dismissed first.
 */
class RefreshCallback implements ApiCallback {

    final AccountFragment owner;

    RefreshCallback(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ApiError e) {
        try {
            owner.dismissProgress();

            owner.logout();
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.context, ex.getMessage());
        }
    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            owner.dismissProgress();
            owner.logout();
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.context, ex.getMessage());
        }

    }

}
