/*
 * Refreshes the home screen's balance label when a broadcast with action "notif-baru" carries a
 * true "notif-extra-new-saldo" extra, reading the stored balance from home.config and formatting
 * it through home.helper.
 */
package app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BalanceReceiver extends BroadcastReceiver {

	final HomeFragment home;

	BalanceReceiver(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action match ignores case, and any other action is ignored.
		if ("notif-baru".equalsIgnoreCase(intent.getAction())) {
			boolean hasNewSaldo = intent.getBooleanExtra(
					"notif-extra-new-saldo", false);
			if (hasNewSaldo) {
				try {
					String nominalSaldo = home.helper.formatRupiah("" +
							home.config.getSaldo());
					home.saldoText.setText("Rp " + nominalSaldo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
