/*
 * Handles the reply to a balance transfer for TransferSaldoActivity. The progress dialog is
 * dismissed first on both paths. On error_code 0 the amount field is cleared and the form reset.
 * Each returned message is then saved to the chat database, and all of them are shown together in
 * one info dialog. Other codes show ErrorDialog, and any exception becomes a toast.
 */
package com.obsatia.app.activity;

import app.db.DatabaseHelper;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

class TransferSendCallback implements JSONObjectRequestListener {
    final TransferSaldoActivity activity;

    TransferSendCallback(TransferSaldoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError e) {
        try {
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, e.getErrorDetail());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(activity.context, ex.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.dismissProgress();
            if(response.getInt("error_code") == 0) {
                activity.amountInput.setText("");
                activity.resetForm();
                JSONArray result = response.optJSONArray("result");
                // A missing result skips the dialog, but an empty array still shows one with empty
                // text.
                if(result != null) {
                    StringBuilder builder = new StringBuilder();
                    for(int i = 0; i < result.length(); i++) {
                        JSONObject chat = result.getJSONObject(i);
                        String date = chat.getString("datetime");
                        String msg = chat.getString("msg");
                        // chat_key falls back to "trx" when absent. A message missing datetime or
                        // msg throws and stops the loop, and those before it stay saved.
                        DatabaseHelper.getInstance().insertChat(msg, date, "", chat.optString("chat_key", "trx"));
                        // For two messages A at d1 and B at d2 the builder holds
                        // "\n\nA\nd1\n\nB\nd2". trim() removes the two leading newlines.
                        builder.append("\n\n").append(msg).append("\n").append(date);
                    }
                    DialogUtils.showInfo(activity.context, builder.toString().trim());
                }
            } else {
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }
}
