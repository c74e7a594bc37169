/*
 * Handles the reply to an account request made for an AccountFragment. When the reply succeeds, it
 * copies each field of the "account" object into owner.config under the same key and then calls
 * owner.refresh(). Any other reply is passed whole to ErrorDialog. Both handlers first dismiss the
 * owner's progress indicator, and an exception thrown on either path is printed and its message
 * toasted.
 */
package app.fragment;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class AccountCallback implements JSONObjectRequestListener {

    /**
     * Fragment whose dismissProgress, context, config and refresh this callback uses.
     */
    final AccountFragment owner;

    AccountCallback(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ANError e) {
        // The try also covers dismissProgress, so a failure there is toasted in place of the
        // network error detail.
        try {
            owner.dismissProgress();

            ToastUtils.showToast(owner.context, e.getErrorDetail());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.context, ex.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject obj) {
        try {
            owner.dismissProgress();
            // A reply without a numeric "error_code" throws here and lands in the catch, so
            // nothing is saved. Any non-zero value, such as 1, opens ErrorDialog with the whole
            // reply.
            int errorCode = obj.getInt("error_code");
            if (errorCode == 0) {
                // Each getString throws when its key is absent. A reply missing "bonus" keeps the
                // four values already written and skips the rest and refresh.
                JSONObject account = obj.getJSONObject("account");
                owner.config.putData("saldo", account.getString("saldo"));
                owner.config.putData("id_member", account.getString("id_member"));
                owner.config.putData("nama", account.getString("nama"));
                owner.config.putData("alamat", account.getString("alamat"));
                owner.config.putData("status", account.getString("status"));
                owner.config.putData("bonus", account.getString("bonus"));
                owner.config.putData("hutang", account.getString("hutang"));
                owner.config.putData("agen_baru", account.getString("agen_baru"));
                owner.config.putData("total_agen", account.getString("total_agen"));
                owner.config.putData("jumlah_topup", account.getString("jumlah_topup"));
                owner.config.putData("omset_topup", account.getString("omset_topup"));
                owner.config.putData("jumlah_kirim_saldo", account.getString("jumlah_kirim_saldo"));
                owner.config.putData("omset_kirim_saldo", account.getString("omset_kirim_saldo"));
                owner.config.putData("jumlah_terima_saldo", account.getString("jumlah_terima_saldo"));
                owner.config.putData("omset_terima_saldo", account.getString("omset_terima_saldo"));
                owner.config.putData("total_poin", account.getString("total_poin"));
                owner.config.putData("nama_upline", account.getString("nama_upline"));

                // Runs only after every key has been written, so the refreshed screen reads the
                // new values together.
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
