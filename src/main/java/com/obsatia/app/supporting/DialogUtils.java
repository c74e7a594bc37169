package com.obsatia.app.supporting;

import android.content.Context;

public class DialogUtils {

  public static void showError(Context context, String message) {
    showDialog(context, "Gagal", message, null);
  }

  public static void showMessage(Context context, String title, String message) {
    showDialog(context, title, message, null);
  }

  public static void showInfo(Context context, String message) {
    showDialog(context, "Informasi", message, null);
  }

  public static void showInfo(Context context, String message, c.a.a.l.j_2 callback) {
    showDialog(context, "Informasi", message, callback);
  }

  /**
   * All public helpers come here, with "Tutup" as the button text; callback may be null. Any
   * exception from the builder is logged and swallowed, so callers get no sign of failure.
   */
  private static void showDialog(Context context, String title, String message, c.a.a.l.j_2 callback) {
    try {

      c.a.a.l.a_2 builder = new c.a.a.l.a_2(context);
      builder.d("Tutup");
      builder.e(title);
      builder.a(message);
      builder.c(callback);
      builder.b(false);
      builder.c(false);
      builder.c();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
