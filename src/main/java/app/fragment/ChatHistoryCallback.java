/*
 * Handles the server reply to a complaint sent by SendChatListener, reaching the fragment through
 * parent.owner and the complaint dialog through parent.dialog. Every path first dismisses the
 * progress indicator. On error_code 0, the complaint dialog closes and each returned chat is saved
 * locally and then shown together in one info dialog. A non-zero code goes to ErrorDialog with the
 * whole response.
 */
package app.fragment;

import android.text.TextUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.db.DatabaseHelper;

import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatHistoryCallback implements JSONObjectRequestListener {
    final SendChatListener parent;

    ChatHistoryCallback(SendChatListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(ANError error) {
        try {
            parent.owner.dismissProgress();
            ToastUtils.showToast(parent.owner.context, error.getErrorDetail());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(parent.owner.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            parent.owner.dismissProgress();
            // A missing error_code throws JSONException, which is caught below and shown as a
            // toast.
            int errorCode = response.getInt("error_code");

            if (errorCode == 0) {
                parent.dialog.dismiss();
                // If "result" is absent, the dialog still closes but no message is shown.
                JSONArray chats = response.optJSONArray("result");
                if (chats != null) {
                    StringBuilder resultString = new StringBuilder();
                    for (int i = 0; i < chats.length(); i++) {
                        JSONObject json = chats.getJSONObject(i);
                        String datetime = json.getString("datetime");
                        String msg = json.getString("msg");

                        // Entries without chat_key are filed under "trx", the same key
                        // SendChatListener uses for the complaint itself.
                        DatabaseHelper.getInstance().insertChat(msg, datetime, "", json.optString("chat_key", "trx"));

                        resultString.append("\n\n");
                        resultString.append(msg);
                        resultString.append("\n");
                        resultString.append(datetime);
                    }

                    // trim drops the leading blank lines, e.g. two chats give
                    // "msg1\ndt1\n\nmsg2\ndt2"; an empty array gives the "saved" message instead.
                    String finalString = resultString.toString().trim();
                    DialogUtils.showInfo(parent.owner.context, TextUtils.isEmpty(finalString) ? "Pesan berhasil disimpan" : finalString);
                }
            } else {
                ErrorDialog.show(parent.owner.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(parent.owner.context, e.getMessage());
        }
    }
}
