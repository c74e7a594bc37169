package com.obsatia.app.supporting;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsHelper {

  private Context context;
  private c.a.a.l gpsDialog;
  private c.a.a.l.j_2 callback;

  public GpsHelper(Context context, c.a.a.l.j_2 callback) {
    this.context = context;
    this.callback = callback;
  }

  public boolean isGpsEnabled() {
    try {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      // A null LocationManager or any exception reports GPS as off.
      return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public void showGpsDialog() {
    // The dialog is built once and reused. Later calls only show it if it is not already visible,
    // so repeated checks never stack dialogs.
    if (gpsDialog == null) {
      c.a.a.l.a_2 builder = new c.a.a.l.a_2(context);
      builder.a(false);
      builder.c(false);
      builder.b(false);
      builder.e("Pengaturan GPS");
      builder.a("GPS disarankan untuk dinyalakan agar aplikasi bisa mendapatkan lokasi Anda dengan lebih akurat");
      builder.c(((dialog, which) -> {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        dialog.getContext().startActivity(intent);
        dialog.dismiss();
      }));
      builder.d("Ya");
      builder.b("Tidak");
      builder.a(callback);
      gpsDialog = builder.a();
    }
    if (!gpsDialog.isShowing()) {
      gpsDialog.show();
    }
  }
}
