/*
 * Shows long-duration toasts; showNoInternetToast shows a fixed no-connection message.
 */
package com.obsatia.app.supporting;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showNoInternetToast(Context context){
        showToast(context, "Maaf tidak ada koneksi internet");
    }
}
