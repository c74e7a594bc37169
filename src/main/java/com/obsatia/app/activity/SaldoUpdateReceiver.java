/*
 * Refreshes BalanceActivity's balance text when a "notif-baru" broadcast, matched ignoring case,
 * has notif-extra-new-saldo set to true. The shown amount comes from the balance saved in
 * preferences, not from the intent. It uses the same format as refreshBalance. Exceptions are only
 * logged.
 */
package com.obsatia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SaldoUpdateReceiver extends BroadcastReceiver {
    final BalanceActivity balanceActivity;

    SaldoUpdateReceiver(BalanceActivity balanceActivity) {
        this.balanceActivity = balanceActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("notif-baru".equalsIgnoreCase(intent.getAction()) && intent.getBooleanExtra("notif-extra-new-saldo", false)) {
            try {
                balanceActivity.balanceText.setText("Rp " + balanceActivity.helper.formatRupiah(balanceActivity.preferences.getSaldo() + ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
