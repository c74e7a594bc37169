/*
 * Checks whether the GPS location provider is on and can show a dialog asking the user to turn it
 * on. The dialog is built once and reused, and it is shown only when not already on screen, so
 * repeated calls don't stack copies. autoDismiss is off, so "Ya" opens location settings and
 * closes the dialog itself. "Tidak" goes to the constructor's callback, which has to dismiss the
 * dialog.
 */
package com.obsatia.app.supporting;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsHelper {

  private Context context;
  private com.afollestad.materialdialogs.MaterialDialog gpsDialog;
  private com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback callback;

  public GpsHelper(Context context, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  public boolean isGpsEnabled() {
    try {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      // A missing LocationManager or any exception counts as GPS off.
      return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public void showGpsDialog() {
    if (gpsDialog == null) {
      com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
      builder.autoDismiss(false);
      builder.canceledOnTouchOutside(false);
      builder.cancelable(false);
      builder.title("Pengaturan GPS");
      builder.content("GPS disarankan untuk dinyalakan agar aplikasi bisa mendapatkan lokasi Anda dengan lebih akurat");
      builder.onPositive(((dialog, which) -> {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        dialog.getContext().startActivity(intent);
        dialog.dismiss();
      }));
      builder.positiveText("Ya");
      builder.negativeText("Tidak");
      builder.onNegative(callback);
      gpsDialog = builder.build();
    }
    if (!gpsDialog.isShowing()) {
      gpsDialog.show();
    }
  }
}
