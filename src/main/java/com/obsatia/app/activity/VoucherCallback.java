/*
 * Handles the voucher product list reply for VoucherActivity. A reply with error code 0 is stored
 * as a string in preferences and then used to build the tabs; other codes open ErrorDialog. Both
 * callbacks dismiss progress first, and exceptions are logged and toasted.
 */
package com.obsatia.app.activity;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class VoucherCallback implements JSONObjectRequestListener {

    final VoucherActivity activity;

    VoucherCallback(VoucherActivity activity) {
        this.activity = activity;
    }

    /**
     * On API failure the error is toasted. The tabs and pager are made visible again with whatever
     * they already hold.
     */
    @Override
    public void onError(ANError apiError) {
        try {
            activity.dismissProgress();
            activity.tabLayout.setVisibility(View.VISIBLE);
            activity.pager.setVisibility(View.VISIBLE);
            ToastUtils.showToast(activity.context, apiError.getErrorDetail());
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
                // Saved before populateTabs runs, so the cached copy is written even if building
                // the tabs throws.
                activity.preferences.setResponseListProdukVoucher(response.toString());
                activity.populateTabs(response);
            }
            else {
                // A non-zero error code leaves the tabs and pager as they were; only the dialog is
                // shown.
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }
}
