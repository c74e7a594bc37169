package app.fragment;

import c.c.d.a_2;
import c.c.g.g_2;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

/**
 * Handles the balance response. It stores saldo, bonus, hutang and total_poin in config, then
 * shows saldo and points.
 */
class BalanceCallback2 implements g_2 {

	final HomeFragment home;

	BalanceCallback2(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void a(a_2 error) {
		try {
			home.dismissProgress();

			ToastUtils.showToast(home.context, error.b());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(home.context, e.getMessage());
		}
	}

	@Override
	public void a(JSONObject jBody) {
		try {
			home.dismissProgress();

			int errorCode = jBody.getInt("error_code");
			if (errorCode == 0) {
				JSONObject jAccount = jBody.getJSONObject("account");
				// All four fields are required. A missing one throws before the texts update,
				// while earlier puts stay stored.
				home.config.put("saldo", jAccount.getString("saldo"));
				home.config.put("bonus", jAccount.getString("bonus"));
				home.config.put("hutang", jAccount.getString("hutang"));
				home.config.put("total_poin", jAccount.getString("total_poin"));

				String nominalSaldo = home.helper.formatRupiah("" +
						home.config.getSaldo());
				home.saldoText.setText("Rp " + nominalSaldo);
				// Points use the same formatting as saldo but without the "Rp " prefix.
				String nominalPoints = home.helper.formatRupiah("" +
						home.config.getPoints());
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
