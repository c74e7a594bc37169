/*
 * Handles the reply to a deposit ticket request for DepositActivity, dismissing the progress
 * dialog on every outcome. On success each entry of result is stored as a chat row and joined into
 * one text. Mode then decides what happens to that text: mode 1 saves it under tiket_isi_deposit
 * and shows it in the notification card, while any other mode clears that key and hides the card.
 * A nonzero error_code goes to ErrorDialog, and any thrown exception ends in a toast.
 */
package com.obsatia.app.activity;

import android.text.TextUtils;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.db.DatabaseHelper;
import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

class DepositTicketCallback implements JSONObjectRequestListener {

    final int mode;
    final DepositActivity activity;
    DepositTicketCallback(DepositActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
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
                JSONArray result = response.optJSONArray("result");
                // An absent result skips the chat rows, the preference update and the info dialog
                // alike; an empty array still goes on, with empty text.
                if (result != null) {
                    String datetime, text;
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject data = result.getJSONObject(i);
                        datetime = data.getString("datetime");
                        text = data.getString("msg");
                        // Store each ticket message in the chat database
                        DatabaseHelper.getInstance().insertChat(text, datetime, "", data.optString("chat_key", "trx"));
                        // Each entry adds a blank line, the message and its datetime, and the trim
                        // below drops the leading newlines, so two entries give
                        // "m1\nd1\n\nm2\nd2".
                        builder.append("\n\n");
                        builder.append(text);
                        builder.append("\n");
                        builder.append(datetime);
                    }
                    text = builder.toString().trim();
                    if (mode == 1) {
                        activity.preferences.putData("tiket_isi_deposit", text);
                        // The default notice replaces empty text only in mode 1, and only after
                        // saving, so the preference still holds the empty string.
                        if (TextUtils.isEmpty(text)) {
                            text = "Tiket berhasil disimpan";
                        }
                        activity.notifCard.setVisibility(View.VISIBLE);
                        activity.notifText.setText(text);
                    } else {
                        activity.preferences.putData("tiket_isi_deposit", "");
                        activity.notifText.setText("");
                        activity.notifCard.setVisibility(View.GONE);
                    }
                    // In the clearing mode an empty result shows an empty info dialog.
                    DialogUtils.showInfo(activity.context, text);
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
