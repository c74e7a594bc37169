/*
 * Groups device and UI helpers: pixel and screen sizes, saving a view as a shared JPEG, rupiah
 * number formatting, checks on the date settings, device and SIM identifiers, URL opening and
 * status titles. Most of them work through the Context given at construction. getScreenWidth and
 * getScreenHeight cast it to Activity. saveViewAsImage chains getViewBitmap and saveBitmap to
 * return a content Uri from the app's FileProvider.
 */
package com.obsatia.app.supporting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppUtils {
  private Context context;

  public AppUtils(Context context) {
    this.context = context;
  }

  /**
   * Truncates rather than rounds: 10dp at density 2.625 gives 26.25, returned as 26.
   */
  public int dpToPx(float dp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float px = dp * metrics.density;
    return (int) px;
  }

  /**
   * 1 means automatic time is on. 0 is also the default when the setting is absent, so absence
   * counts as off.
   */
  private int getAutoTime() {
    return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
  }

  private int getAutoTimeZone() {
    return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0);
  }

  /**
   * Encodes at JPEG quality 100 into memory, then writes to the public Pictures directory under
   * fileName, replacing any file of that name. getUriForFile throws unless a provider with
   * authority packageName + ".provider" is declared and covers that path.
   */
  public Uri saveBitmap(Bitmap bitmap, String fileName) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
    // Closed also when the write fails.
    try (FileOutputStream fo = new FileOutputStream(file)) {
      fo.write(bytes.toByteArray());
    }
    return FileProvider.getUriForFile(context, context.getPackageName()+".provider", file);
  }

  public Uri saveViewAsImage(View view) throws IOException {
    // Every call writes the same file name, so each saved image replaces the previous one.
    return saveBitmap(getViewBitmap(view), "struk.jpg");
  }

  /**
   * Captures the view through its drawing cache. Caching is forced on with no background colour, a
   * fresh cache is built and copied into a new bitmap, and the view's own settings are then put
   * back.
   */
  public Bitmap getViewBitmap(View view) {
    view.clearFocus();
    view.setPressed(false);

    boolean willNotCache = view.willNotCacheDrawing();
    view.setWillNotCacheDrawing(false);

    int color = view.getDrawingCacheBackgroundColor();
    view.setDrawingCacheBackgroundColor(0);

    // A non-zero background means an existing cache may have been drawn with that colour, so it is
    // dropped to force a rebuild.
    if (color != 0) {
      view.destroyDrawingCache();
    }
    view.buildDrawingCache();
    // Taken before the cache is destroyed below.
    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

    // Restore the view
    view.destroyDrawingCache();
    view.setWillNotCacheDrawing(willNotCache);
    view.setDrawingCacheBackgroundColor(color);

    return bitmap;
  }


  /**
   * Formats with US separators and then swaps them: "1234567.5" becomes "1,234,567.5" and is
   * returned as "1.234.567,5". At most three decimal places are kept. Text that does not parse as
   * a number is returned unchanged.
   */
  public String formatRupiah(String number) {

    try {
      DecimalFormat formatter = new DecimalFormat("###,###.###", new DecimalFormatSymbols(Locale.US));
      String formated = formatter.format(Double.parseDouble(number));
      // keterangan formula: format US diubah ke format rupiah
      // 1. pisahkan bagian desimal pada .
      // 2. ganti , dengan . pada bagian bulat
      // 3. gabungkan kembali dengan ,
      String[] strSplit = formated.split("\\.");
      strSplit[0] = strSplit[0].replaceAll(",", ".");
      if (strSplit.length >= 2)
        return strSplit[0] + "," + strSplit[1];
      else return strSplit[0];
    } catch (Exception e) {
      e.printStackTrace();
    }

    return number;
  }

  /**
   * The dialog cannot be cancelled, only left through its button, which opens the date settings.
   * Nothing here checks again after the user returns.
   */
  public void checkAutoTimeSettings() {
    // Either setting being off is enough to warn.
    if (getAutoTime() == 0 || getAutoTimeZone() == 0) {
      com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
      builder.cancelable(false);
      builder.canceledOnTouchOutside(false);
      builder.title("Perhatian");
      builder.content("Mohon pastikan waktu dan zona waktu otomatis tercentang");
      builder.positiveText("Pengaturan");
      builder.onPositive((dialog, which) -> {
        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
      });
      builder.show();
    }
  }

  /**
   * Uses the API 24 overload in legacy mode where available. Older versions use the
   * single-argument form, which has the same legacy behaviour.
   */
  public Spanned fromHtml(String html) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    else
      return Html.fromHtml(html);
  }

  @SuppressLint("SimpleDateFormat")
  public String getCurrentTimestamp() {
    // Uses the device's default time zone and locale, with a zero-padded 24-hour clock.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return dateFormat.format(Calendar.getInstance().getTime());
  }

  @SuppressLint("HardwareIds")
  public String getAndroidId() {
    // Android ID
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Before API 23, permissions are granted at install, so this returns true without checking.
   */
  public boolean hasPermission(String permissionName) {
    return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        (ContextCompat.checkSelfPermission(context, permissionName)) == PackageManager.PERMISSION_GRANTED);
  }

  @SuppressLint({"MissingPermission", "HardwareIds"})
  public String getDeviceId() {
    // IMEI
    if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
      TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
      if (telephonyManager != null) {
        try {
          return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
          // Android 10 and later keep it from apps that aren't privileged, granted or not
          e.printStackTrace();
        }
      }
    }

    // Returns an empty string when the permission or TelephonyManager is missing, or the read is
    // refused; getDeviceId itself may still return null.
    return "";
  }

  /** The SIM's serial number; empty where the phone state can't be read, as getDeviceId. */
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public String getSimSerialNumber() {
    try {
      return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
    } catch (SecurityException e) {
      e.printStackTrace();
      return "";
    }
  }

  /** The SIM's subscriber id; empty where the phone state can't be read, as getDeviceId. */
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public String getSubscriberId() {
    try {
      return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    } catch (SecurityException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Checks that some activity handles the VIEW intent before starting it. An unhandled URL then
   * shows a short toast instead of throwing ActivityNotFoundException.
   */
  public void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
    if (activities.size() > 0) {
      context.startActivity(intent);
    } else {
      Toast.makeText(context, "No application can open " + url, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns an empty string if the package lookup fails.
   */
  public String getAppVersion() {
    String versionName = "";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * Casts the Context to Activity, so a non-Activity Context throws ClassCastException.
   */
  public int getScreenWidth() {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    return displaymetrics.widthPixels;
  }

  public int getScreenHeight() {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    return displaymetrics.heightPixels;
  }

  /**
   * Upper-cases only the first character and leaves the rest as is: "sukses" gives "Sukses". Null
   * or empty input gives "".
   */
  public String capitalize(String str) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    return str.substring(0, 1).toUpperCase() + str.substring(1);
  }

  /**
   * Title of a purchase's receipt dialog for the transaction status the server answers.
   */
  public String getStatusTitle(String status) {
    if (status.equalsIgnoreCase("sukses") || status.equalsIgnoreCase("success")) return "Transaksi Sukses";
    if (status.equalsIgnoreCase("gagal") || status.equalsIgnoreCase("failed")) return "Transaksi Gagal";
    // Any other status falls through to the in-progress title. A null status throws at the first
    // comparison.
    return "Transaksi Diproses";
  }
}
