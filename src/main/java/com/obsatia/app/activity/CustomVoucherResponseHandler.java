/*
 * Network callback for CustomVoucherActivity's product list request. On a zero error_code the raw
 * JSON is cached in preferences under the activity's category and then drawn by showVouchers;
 * otherwise ErrorDialog shows the server's reply.
 */
package com.obsatia.app.activity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

/**
 * Handles the custom voucher product list response. The error callback closes the progress dialog
 * and toasts the error.
 */
class CustomVoucherResponseHandler implements JSONObjectRequestListener {
    final CustomVoucherActivity voucherActivity;

    CustomVoucherResponseHandler(CustomVoucherActivity voucherActivity) {
        this.voucherActivity = voucherActivity;
    }

    @Override
    public void onError(ANError error) {
        try {
            voucherActivity.dismissProgress();
            ToastUtils.showToast(voucherActivity.context, error.getErrorDetail());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(voucherActivity.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            voucherActivity.dismissProgress();
            // A missing error_code throws and ends in the toast below.
            if (json.getInt("error_code") == 0) {
                // Cached before showVouchers runs, so the reply is stored even if drawing it
                // fails.
                voucherActivity.preferences.setResponseListProdukCustomVoucher(voucherActivity.category, json.toString());
                voucherActivity.showVouchers(json);
            } else {
                ErrorDialog.show(voucherActivity.context, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(voucherActivity.context, e.getMessage());
        }
    }
}
