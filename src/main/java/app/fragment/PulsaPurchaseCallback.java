/*
 * Processes the reply of a pulsa purchase started by PinConfirmListener, and every path first
 * dismisses the fragment's progress indicator. On error_code 0 it reads the transaction fields and
 * saves the balance to config. It refreshes the host activity's balance, inserts a local
 * "pulsa-data" row and records the transaction on the product. Then it shows a result dialog whose
 * status button checks that transaction. A non-zero code goes to ErrorDialog, and network errors
 * and exceptions become toasts.
 */
package app.fragment;

import app.db.DatabaseHelper;
import app.request.TransactionService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.activity.BaseActivity;
import com.obsatia.app.activity.BalanceActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class PulsaPurchaseCallback implements JSONObjectRequestListener {

    /**
     * Gives access both to the fragment and to the product chosen in the latest click.
     */
    final PinConfirmListener purchase;

    PulsaPurchaseCallback(PinConfirmListener parent) {
        purchase = parent;
    }

    @Override
    public void onError(ANError error) {
        try {
            purchase.fragment.dismissProgress();
            ToastUtils.showToast(purchase.fragment.context, error.getErrorDetail());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(purchase.fragment.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            purchase.fragment.dismissProgress();
            int err = response.getInt("error_code");

            if (err == 0) {

                // A missing field throws before any state changes, so the balance, row and product
                // stay as they were and only the toast appears.
                JSONObject r = response.getJSONObject("result");
                String trxId = r.getString("trx_id");
                String dateTime = r.getString("trx_datetime");
                String dest = r.getString("trx_destination");
                String code = r.getString("trx_code");
                double price = r.getDouble("trx_price");
                String status = r.getString("status");
                String ref = r.getString("sn_reff");
                double saldo = r.getDouble("saldo");
                String message = r.getString("msg");
                // The product's description is stored in the row's category column.
                String categoryName = purchase.product.getDescription();

                purchase.fragment.config.putData("saldo", "" + saldo);
                // The cast expects a BalanceActivity host. The insert that follows fills only the
                // reply fields and the "pulsa-data" type, and leaves the rest empty.
                if (purchase.fragment.getActivity() != null) ((BalanceActivity) purchase.fragment.getActivity()).refreshBalance();

                // save to local db
                DatabaseHelper.getInstance().insertTransaction(trxId, dateTime, code, categoryName, price, dest, status, ref, saldo, message,
                        "pulsa-data", "", "", "", "", "");
                // remember the transaction on the product
                purchase.product.setTransaction(trxId, dateTime, dest);

                // By here setTransaction has stored the id, time and destination from this reply,
                // which the neutral button reads back.
                String trxResult = "ID trx\t\t\t : " + trxId
                        + "\nKode trx\t : " + code
                        + "\nHarga\t\t\t : Rp " + purchase.fragment.helper.formatRupiah("" + price)
                        + "\nTujuan\t\t : " + dest
                        + "\nStatus\t\t\t : " + status
                        + "\nSN reff\t\t : " + ref
                        + "\n\n" + message;
                MaterialDialog.Builder md = new MaterialDialog.Builder(purchase.fragment.context);
                // With autoDismiss off the buttons don't close the dialog by themselves, so each
                // handler dismisses it.
                md.autoDismiss(false)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .title(purchase.fragment.helper.getStatusTitle(status))
                        .content(trxResult)
                        .positiveText("Tutup")
                        .neutralText("Cek Status")
                        .onPositive((d, v) -> {
                            d.dismiss();
                        })
                        .onNeutral((d, v) -> {
                            d.dismiss();
                            // do inquiry
                            TransactionService t = new TransactionService(purchase.fragment.context);
                            // Reads the transaction from the shared product, which holds this
                            // reply's values unless a later purchase of the same product has
                            // replaced them.
                            t.checkPulsaStatus(purchase.product.getDestination(), purchase.product.getTrxId(), purchase.product.getTrxDatetime(), purchase.product.getCode());
                        })
                        .show();

            } else {
                ErrorDialog.show(purchase.fragment.context, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(purchase.fragment.context, e.getMessage());

        }
    }

}
