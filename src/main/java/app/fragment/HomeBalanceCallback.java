/*
 * Handles the balance request for HomeFragment. A zero "error_code" stores the account's saldo,
 * bonus, hutang and total_poin in home.config. It then shows the balance and points read back from
 * that config, formatted with formatRupiah, with an "Rp " prefix on the balance only. Any other
 * code shows an error dialog, and a missing key ends in a toast.
 */
package app.fragment;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class HomeBalanceCallback implements JSONObjectRequestListener {

	final HomeFragment home;

	HomeBalanceCallback(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onError(ANError error) {
		try {
			home.dismissProgress();

			ToastUtils.showToast(home.context, error.getErrorDetail());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(home.context, e.getMessage());
		}
	}

	@Override
	public void onResponse(JSONObject jBody) {
		try {
			home.dismissProgress();

			int errorCode = jBody.getInt("error_code");
			if (errorCode == 0) {
				JSONObject jAccount = jBody.getJSONObject("account");
				// All four values are stored before any label changes, so a missing later key
				// leaves the labels unchanged even though earlier keys were saved.
				home.config.putData("saldo", jAccount.getString("saldo"));
				home.config.putData("bonus", jAccount.getString("bonus"));
				home.config.putData("hutang", jAccount.getString("hutang"));
				home.config.putData("total_poin", jAccount.getString("total_poin"));

				String nominalSaldo = home.helper.formatRupiah("" +
						home.config.getSaldo());
				home.saldoText.setText("Rp " + nominalSaldo);
				String nominalPoints = home.helper.formatRupiah("" +
						home.config.getTotalPoin());
				home.pointsText.setText(nominalPoints);
			} else {
				ErrorDialog.show(home.context, jBody);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(home.context, e.getMessage());
		}
	}
}
