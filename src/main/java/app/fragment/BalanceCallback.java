package app.fragment;

import network.error.ApiError;
import network.callback.ApiCallback;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

/**
 * Handles the account response for AccountFragment. Progress is dismissed on both paths, and
 * transport errors appear as a toast.
 */
class BalanceCallback implements ApiCallback {

    final AccountFragment owner;

    BalanceCallback(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ApiError e) {
        try {
            owner.dismissProgress();

            ToastUtils.showToast(owner.context, e.getErrorDetail());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.context, ex.getMessage());
        }
    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            owner.dismissProgress();
            // error_code 0 means success. Any other value passes the whole response to
            // ErrorDialog.
            int errorCode = obj.getInt("error_code");
            if (errorCode == 0) {
                // Every field is read with getString, so a missing key throws partway through.
                // Fields saved before that point stay saved, refresh is skipped, and the exception
                // message is toasted.
                JSONObject account = obj.getJSONObject("account");
                owner.config.saveString("saldo", account.getString("saldo"));
                owner.config.saveString("id_member", account.getString("id_member"));
                owner.config.saveString("nama", account.getString("nama"));
                owner.config.saveString("alamat", account.getString("alamat"));
                owner.config.saveString("status", account.getString("status"));
                owner.config.saveString("bonus", account.getString("bonus"));
                owner.config.saveString("hutang", account.getString("hutang"));
                owner.config.saveString("agen_baru", account.getString("agen_baru"));
                owner.config.saveString("total_agen", account.getString("total_agen"));
                owner.config.saveString("jumlah_topup", account.getString("jumlah_topup"));
                owner.config.saveString("omset_topup", account.getString("omset_topup"));
                owner.config.saveString("jumlah_kirim_saldo", account.getString("jumlah_kirim_saldo"));
                owner.config.saveString("omset_kirim_saldo", account.getString("omset_kirim_saldo"));
                owner.config.saveString("jumlah_terima_saldo", account.getString("jumlah_terima_saldo"));
                owner.config.saveString("omset_terima_saldo", account.getString("omset_terima_saldo"));
                owner.config.saveString("total_poin", account.getString("total_poin"));
                owner.config.saveString("nama_upline", account.getString("nama_upline"));

                owner.refresh();
            } else {
                ErrorDialog.show(owner.context, obj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.context, ex.getMessage());
        }

    }

}
