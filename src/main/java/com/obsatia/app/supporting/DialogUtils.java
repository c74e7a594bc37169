/*
 * Shows simple one-button dialogs through one private builder. The public methods only choose the
 * title and the optional callback for the close button. Each dialog can only be closed through
 * that button, because cancelling by back and by outside touch are both off. Any exception while
 * building or showing is printed, and the dialog is skipped.
 */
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

  public static void showInfo(Context context, String message, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback callback) {
    showDialog(context, "Informasi", message, callback);
  }

  private static void showDialog(Context context, String title, String message, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback callback) {
    try {

      com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
      builder.positiveText("Tutup");
      builder.title(title);
      builder.content(message);
      // With the null callback that the shorter overloads pass, the button only closes the dialog.
      builder.onPositive(callback);
      builder.cancelable(false);
      builder.canceledOnTouchOutside(false);
      builder.show();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
