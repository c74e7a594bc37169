/*
 * Reacts to a login result for VerifikasiActivity. On success the activity finishes, opening
 * HomeActivity first unless the extras set finish_only_when_success. When an SMS token is
 * required, the server's JSON goes to applyTokenData.
 */
package com.obsatia.app.activity;

import android.content.Intent;

import app.request.TransactionService;

import org.json.JSONObject;

class ResendCodeCallback implements TransactionService.LoginListener {
    final VerifikasiActivity activity;

    ResendCodeCallback(VerifikasiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (activity.extras == null || !activity.extras.getBoolean("finish_only_when_success")) {
            Intent intent = new Intent(activity.context, HomeActivity.class);
            activity.startActivity(intent);
        }

        activity.finish();
    }

    @Override
    public void onSmsTokenRequired(JSONObject result) {
        activity.applyTokenData(result);
    }
}
