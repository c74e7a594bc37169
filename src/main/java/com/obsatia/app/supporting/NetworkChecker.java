/*
 * Reports whether the active network is connected or connecting. A missing ConnectivityManager or
 * no active network gives false, and a link still being set up counts as available.
 */
package com.obsatia.app.supporting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

  private Context context;

  public NetworkChecker(Context context) {
    this.context = context;
  }

  public boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

}
