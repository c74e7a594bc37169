/*
 * Handles the server reply to a voucher purchase posted by a ConfirmClickListener. When error_code
 * is 0, it saves the new saldo to config, refreshes the hosting activity's balance and stores the
 * transaction in the local database. It then records id, time and destination on the purchased
 * product and shows a receipt dialog whose Cek Status button checks the status from those product
 * values. A non-zero code goes to ErrorDialog, and a network error or any exception is toasted
 * after the progress indicator is dismissed.
 */
package app.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.db.DatabaseHelper;
import app.request.TransactionService;

import com.obsatia.app.activity.BalanceActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class VoucherPurchaseCallback implements JSONObjectRequestListener {

    /**
     * Supplies both host and product. onClick sets product before the request is built, so it is
     * already set when this callback runs.
     */
    final ConfirmClickListener owner;

    VoucherPurchaseCallback(ConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ANError e) {
        try {
            owner.host.dismissProgress();

            ToastUtils.showToast(owner.host.context, e.getErrorDetail());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.host.context, ex.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject obj) {
        try {
            owner.host.dismissProgress();
            // A reply without a numeric "error_code" throws and is toasted, so nothing is saved.
            int errorCode = obj.getInt("error_code");
            if (errorCode == 0) {
                // The seven %s slots are filled in order: trx id, code, formatted price,
                // destination, status, SN reff and msg. The tabs line up the labels.
                String pattern = "ID trx\t\t\t : %s\nKode trx\t : %s\nHarga\t\t\t : Rp %s\nTujuan\t\t : %s\nStatus\t\t\t : %s\nSN reff\t\t : %s\n\n%s";
                JSONObject result = obj.getJSONObject("result");
                String trxId = result.getString("trx_id");
                String trxDatetime = result.getString("trx_datetime");
                String trxDestination = result.getString("trx_destination");
                String trxCode = result.getString("trx_code");
                // Price and saldo are read as doubles, so saving "" + saldo turns a saldo of 15000
                // into the string "15000.0".
                double trxPrice = result.getDouble("trx_price");
                String status = result.getString("status");
                // Each getString throws when its key is missing, for example "sn_reff". Nothing
                // below runs then: no saldo update, no stored row and no dialog.
                String snReff = result.getString("sn_reff");
                double saldo = result.getDouble("saldo");
                String msg = result.getString("msg");

                // The product description is stored in the transaction's category position.
                String category = owner.product.getDescription();
                owner.host.config.putData("saldo", "" + saldo);
                // The host must sit in a BalanceActivity. Otherwise the cast throws, the
                // transaction is not stored locally, and the error is toasted. A host the user has
                // left or rotated away has no activity; the next screen reads the saved saldo.
                BalanceActivity balanceActivity = (BalanceActivity) owner.host.getActivity();
                if (balanceActivity != null) balanceActivity.refreshBalance();
                // The row takes the host's feature and category next to the purchase values, with
                // four empty strings in between.
                DatabaseHelper.getInstance().insertTransaction(trxId, trxDatetime, trxCode, category, trxPrice, trxDestination, status, snReff, saldo, msg, owner.host.feature, "", "", "", "", owner.host.category);

                // Set before the dialog is shown, so Cek Status later reads this purchase's id,
                // time and destination from the product.
                owner.product.setTransaction(trxId, trxDatetime, trxDestination);

                // The price reaches formatRupiah as the double's string, for example "10000.0" for
                // 10000.
                String message = String.format(pattern, trxId, trxCode, owner.host.helper.formatRupiah("" + trxPrice), trxDestination, status, snReff, msg);

                MaterialDialog.Builder builder = new MaterialDialog.Builder(owner.host.context);
                // With autoDismiss off, each button handler dismisses the dialog itself.
                builder.cancelable(false);
                builder.canceledOnTouchOutside(false);
                builder.autoDismiss(false);
                builder.title(owner.host.helper.getStatusTitle(status));
                builder.content(message);
                builder.positiveText("Tutup");
                builder.neutralText("Cek Status");
                builder.onPositive((dialog, view) -> {
                    dialog.dismiss();
                });
                builder.onNeutral((dialog, view) -> {
                    //perform cek status
                    dialog.dismiss();

                    TransactionService service = new TransactionService(owner.host.context);
                    // Uses the pulsa status check with the values just recorded on the product.
                    service.checkPulsaStatus(owner.product.getDestination(), owner.product.getTrxId(), owner.product.getTrxDatetime(), owner.product.getCode());
                });
                builder.show();
            } else {
                ErrorDialog.show(owner.host.context, obj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(owner.host.context, ex.getMessage());
        }

    }

}
