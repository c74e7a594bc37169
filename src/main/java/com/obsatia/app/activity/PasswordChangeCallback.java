/*
 * Handles the reply to a password change for GantiPasswordActivity. On either outcome it dismisses
 * progress and empties all three password fields before anything else. Success updates the saved
 * password only when remember-me is set and shows the server's result text; a nonzero error_code
 * goes to ErrorDialog.
 */
package com.obsatia.app.activity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.db.CustomerPrefs;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class PasswordChangeCallback implements JSONObjectRequestListener {

    final CustomerPrefs customerPrefs;
    final GantiPasswordActivity activity;
    /**
     * The new password as sent; it is stored only after the server accepts it.
     */
    final String newPassword;

    PasswordChangeCallback(GantiPasswordActivity activity, CustomerPrefs customerPrefs, String newPassword) {
        this.activity = activity;
        this.customerPrefs = customerPrefs;
        this.newPassword = newPassword;
    }

    @Override
    public void onError(ANError error) {
        try {
            activity.dismissProgress();
            activity.oldPasswordInput.setText("");
            activity.newPasswordInput.setText("");
            activity.retypePasswordInput.setText("");
            ToastUtils.showToast(activity.context, error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.dismissProgress();
            activity.oldPasswordInput.setText("");
            activity.newPasswordInput.setText("");
            activity.retypePasswordInput.setText("");
            if (response.getInt("error_code") == 0) {
                // Without remember-me nothing is written, so the saved password is left as it was.
                if (this.customerPrefs.isRememberMe()) {
                    this.customerPrefs.setSavedPassword(newPassword);
                }
                // A missing result key throws, ending in a toast of the exception message instead
                // of the success text.
                ToastUtils.showToast(activity.context, response.getString("result"));
            } else {
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

}
