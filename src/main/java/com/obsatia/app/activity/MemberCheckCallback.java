/*
 * Handles the reply to a member lookup started from TransferSaldoActivity. On success it copies
 * the member's id and name into the activity's fields, then fills and reveals the member card. A
 * non-zero error code goes to ErrorDialog, and network errors or exceptions end as toasts. Both
 * callbacks dismiss the progress indicator before anything else.
 */
package com.obsatia.app.activity;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class MemberCheckCallback implements JSONObjectRequestListener {
    final TransferSaldoActivity activity;

    MemberCheckCallback(TransferSaldoActivity activity) { this.activity = activity; }

    @Override
    public void onError(final ANError apiError) {
        try {
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, apiError.getErrorDetail());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(final JSONObject response) {
        try {
            activity.dismissProgress();
            // Zero means the member was found. The "result" object must then carry id_member, nama
            // and saldo; a missing key throws, and the catch below turns that into a toast.
            if (response.getInt("error_code") == 0) {
                JSONObject member = response.optJSONObject("result");
                activity.memberId = member.getString("id_member");
                activity.memberName = member.getString("nama");
                activity.memberCard.setVisibility(View.VISIBLE);

                activity.memberIdText.setText(activity.memberId);
                activity.memberNameText.setText(activity.memberName);
                // The balance text gets an "Rp " prefix in front of the formatted saldo string.
                activity.memberBalanceText.setText("Rp " + activity.helper.formatRupiah(member.getString("saldo")));
            }
            else {
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }
}
