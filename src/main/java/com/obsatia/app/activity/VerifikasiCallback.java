/*
 * Handles the login outcome for VerifikasiActivity. On success the activity closes, and
 * HomeActivity opens first when there are no extras or finish_only_when_success is false. A token
 * request hands its JSON to applyTokenData.
 */
package com.obsatia.app.activity;

import android.content.Intent;

import app.request.TransactionService;

import org.json.JSONObject;

class VerifikasiCallback implements TransactionService.LoginListener {

    final VerifikasiActivity activity;

    VerifikasiCallback(VerifikasiActivity activity) {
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
