/*
 * Calls TransferSaldoActivity.refreshBalance when a "notif-baru" broadcast, matched ignoring case,
 * has notif-extra-new-saldo set to true. Other broadcasts are ignored.
 */
package com.obsatia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TransferSaldoReceiver extends BroadcastReceiver {
    final TransferSaldoActivity activity;

    TransferSaldoReceiver(TransferSaldoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("notif-baru".equalsIgnoreCase(intent.getAction()) && intent.getBooleanExtra("notif-extra-new-saldo", false)) {
            activity.refreshBalance();
        }
    }
}
