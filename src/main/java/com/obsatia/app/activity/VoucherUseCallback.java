/*
 * Handles the reply to using a voucher in DepositActivity, dismissing progress on every outcome.
 * On success the code input and detail text are cleared and both the detail and the use button
 * hidden, undoing what VoucherCheckCallback showed. The server's result is then shown in an info
 * dialog; a nonzero error_code goes to ErrorDialog.
 */
package com.obsatia.app.activity;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class VoucherUseCallback implements JSONObjectRequestListener {

    final DepositActivity activity;

    VoucherUseCallback(DepositActivity activity) {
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
                activity.kodeVoucherInput.setText("");
                activity.detailVoucherText.setText("");
                activity.detailVoucherText.setVisibility(View.GONE);
                activity.gunakanVoucherButton.setVisibility(View.GONE);
                // The form is reset before result is read, so a missing result still leaves it
                // cleared and shows a toast instead of the dialog.
                DialogUtils.showInfo(activity.context, response.getString("result"));
            } else {
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

}
