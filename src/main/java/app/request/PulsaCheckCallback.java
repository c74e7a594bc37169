/*
 * Handles the reply to a pulsa status check sent by TransactionService.checkPulsaStatus. The
 * callback keeps the request's reference, destination, time and product code so that, after saving
 * the returned status locally and showing it in a dialog, the "Cek Status" button can send the
 * same check again for repeated polling. Both handlers first close the owner's progress dialog.
 */
package app.request;

import app.db.DatabaseHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class PulsaCheckCallback implements JSONObjectRequestListener {
    final TransactionService owner;
    final String reference;
    final String destination;
    final String trxDatetime;
    final String productCode;

    PulsaCheckCallback(TransactionService owner, String reference, String destination, String trxDatetime, String productCode) {
        this.owner = owner;
        this.reference = reference;
        this.destination = destination;
        this.trxDatetime = trxDatetime;
        this.productCode = productCode;
    }

    /**
     * Network or HTTP failure: closes the progress dialog and shows the library's error detail; a
     * failure while doing so is shown as a toast instead.
     */
    @Override
    public void onError(ANError e) {
        try {
            owner.dismissProgress();
            ToastUtils.showToast(owner.context, e.getErrorDetail());
        } catch (Exception e1) {
            e1.printStackTrace();
            ToastUtils.showToast(owner.context, e1.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            owner.dismissProgress();
            // Only an error_code of 0 counts as success; any other code goes to ErrorDialog with
            // the whole response.
            if (jsonObject.getInt("error_code") == 0) {
                JSONObject result = jsonObject.getJSONObject("result");
                String status = result.getString("status");
                String sn = result.getString("sn_reff");
                String msg = result.getString("msg");
                String product = result.getString("trx_code");
                String price = result.getString("trx_price");
                // The receipt is optional and defaults to empty; the other result keys are
                // required and throw into the catch below if absent.
                String receipt = result.optString("struk", "");

                // The local record for this reference is updated before the dialog is built, so it
                // is kept even if building the dialog fails.
                DatabaseHelper.getInstance().updateTransactionStatus(reference, status, sn, msg, receipt);
                
                String message = "ID trx\t\t\t : "
                        + reference
                        + "\nKode trx\t : " + product
                        + "\nHarga\t\t\t : Rp " + owner.deviceInfo.formatRupiah(price)
                        + "\nTujuan\t\t : "
                        + destination
                        + "\nStatus\t\t\t : "
                        + status
                        + "\nSN reff\t\t : " + sn + "\n\n"
                        + msg;

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(owner.context);
                dialog.positiveText("Tutup");
                dialog.title("Informasi");
                dialog.content(message);
                dialog.neutralText("Cek Status");
                // Re-sends the check with this callback's stored values; each repeat gets a new
                // callback and a new dialog.
                dialog.onNeutral((dialog1, which) -> owner.checkPulsaStatus(destination, reference, trxDatetime, productCode));
                // The dialog can only be left through its buttons.
                dialog.cancelable(false);
                dialog.canceledOnTouchOutside(false);
                dialog.show();
            } else {
                ErrorDialog.show(owner.context, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(owner.context, e.getMessage());
        }
    }
}
