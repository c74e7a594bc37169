/*
 * Receives the printable text for one mutation. The progress dialog is dismissed on both paths. On
 * error_code 0 the result string is kept in activity.printText and the print dialog opens. Other
 * codes show ErrorDialog.
 */
package com.obsatia.app.activity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class MutasiSaldoPrintTextListener implements JSONObjectRequestListener {
    final MutasiSaldoActivity activity;

    MutasiSaldoPrintTextListener(MutasiSaldoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError e) {
        try {
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, e.getMessage());
        } catch (Exception e1) {
            e1.printStackTrace();
            ToastUtils.showToast(activity.context, e1.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // A screen that is gone (left, or replaced by a rotation) shows no print dialog.
        if (activity.isDestroyed()) return;
        try {
            activity.dismissProgress();
            if(response.getInt("error_code") == 0) {
                // printText is assigned before showPrintDialog runs.
                activity.printText = response.getString("result");
                activity.showPrintDialog();
            } else {
                ErrorDialog.show(activity.context, response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }
}
