/*
 * Handles the reply to a voucher check for DepositActivity, dismissing progress on every outcome.
 * On success the server's result text is shown in the voucher detail view together with the use
 * button; a nonzero error_code goes to ErrorDialog. Network errors and exceptions end in a toast.
 */
package com.obsatia.app.activity;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class VoucherCheckCallback implements JSONObjectRequestListener {

    final DepositActivity activity;

    VoucherCheckCallback(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        try {
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, error.getErrorDetail());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.dismissProgress();
            if (response.getInt("error_code") == 0) {
                // If result is missing the exception is thrown before either view is made visible,
                // so the use button stays as it was.
                activity.detailVoucherText.setText(response.getString("result"));
                activity.detailVoucherText.setVisibility(View.VISIBLE);
                activity.gunakanVoucherButton.setVisibility(View.VISIBLE);
            } else {
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

}
