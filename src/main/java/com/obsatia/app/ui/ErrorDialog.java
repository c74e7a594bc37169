/*
 * Builds a MaterialDialog with a fixed failure title, the reply's error_msg and a single close
 * button. show returns the dialog already on screen.
 */
package com.obsatia.app.ui;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;

/**
 * Shows a server reply whose error_code is not 0: its error_msg, with a "Tutup" button.
 */
public class ErrorDialog {

    public static MaterialDialog show(Context context, JSONObject response) {
        return show(context, response, false);
    }

    /**
     * With finishOnClose the screen can't go on without the call (the splash's main route), so
     * closing the dialog also closes the activity.
     */
    public static MaterialDialog show(Context context, JSONObject response, boolean finishOnClose) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("Gagal");
        // optString gives an empty string when error_msg is absent, so the dialog still opens,
        // just without a message.
        builder.content(response.optString("error_msg"));
        builder.positiveText("Tutup");
        // When finishOnClose is set and the context is not an Activity, the button only dismisses
        // the dialog, but the dialog still can't be cancelled by back or by tapping outside it.
        builder.cancelable(!finishOnClose);
        if (finishOnClose && context instanceof Activity) {
            builder.onPositive((dialog, which) -> ((Activity) context).finish());
        }
        return builder.show();
    }
}
