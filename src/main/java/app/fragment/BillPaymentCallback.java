/*
 * Processes the reply of a bill payment for BillInquiryFragment, and every path first dismisses
 * the progress indicator. On error_code 0 it reads the transaction fields from result, stores the
 * new balance in the fragment's config and asks the host activity to refresh it. It then inserts a
 * local transaction row built from the reply and the fragment's form, passes the reply to the
 * fragment, and shows a result dialog with a status-check button. Finally it caches the result
 * object under requestKey. A non-zero code goes to ErrorDialog, and network errors and exceptions
 * become toasts.
 */
package app.fragment;

import app.db.DatabaseHelper;
import app.request.TransactionService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.activity.BalanceActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class BillPaymentCallback implements JSONObjectRequestListener {

    final BillInquiryFragment billFragment;
    /**
     * The key under which a successful result object is put into billFragment.billCache, supplied
     * by whoever creates this callback.
     */
    final String requestKey;

    BillPaymentCallback(BillInquiryFragment fragment, String key) {
        this.billFragment = fragment;
        this.requestKey = key;
    }

    @Override
    public void onError(ANError error) {
        try {
            billFragment.dismissProgress();
            ToastUtils.showToast(billFragment.context, error.getErrorDetail());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(billFragment.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            billFragment.dismissProgress();
            int err = response.getInt("error_code");

            if (err == 0) {

                JSONObject r = response.getJSONObject("result");
                // Each field is read with getString or getDouble, so a missing one throws before
                // the balance, database or dialog is touched, and the catch only toasts.
                String trxId = r.getString("trx_id");
                String dateTime = r.getString("trx_datetime");
                String dest = r.getString("trx_destination");
                String code = r.getString("trx_code");
                double price = r.getDouble("trx_price");
                String status = r.getString("status");
                String ref = r.getString("sn_reff");
                double saldo = r.getDouble("saldo");
                String message = r.getString("msg");
                String categoryName = billFragment.getPaymentLabel();

                // The balance is stored as the text of a double, for example 15000 becomes
                // "15000.0".
                billFragment.config.putData("saldo", "" + saldo);
                // The cast expects the host activity to be a BalanceActivity, and the null check
                // skips the refresh when the fragment is no longer attached.
                if (billFragment.getActivity() != null) ((BalanceActivity) billFragment.getActivity()).refreshBalance();
                // save to local db
                DatabaseHelper.getInstance().insertTransaction(trxId, dateTime, code, categoryName, price, dest, status,
                        ref, saldo, message, billFragment.getHintText(), billFragment.customerName, billFragment.phoneField.getText().toString().trim(),
                        (billFragment.customerDetailText.getText().toString() + "\n" + billFragment.getProductCode()).trim(), r.getString("struk"),
                        billFragment.getCategoryName());

                // This runs only after the row insert. A missing "struk" field throws inside the
                // insert's argument list, after the balance was already saved, so this call, the
                // dialog and the caching are all skipped.
                billFragment.handleBillResponse(trxId, response);

                // The price goes through formatRupiah as the text of a double, and the server's
                // message follows after a blank line.
                String trxResult = "ID trx\t\t\t : " + trxId
                        + "\nKode trx\t : " + code
                        + "\nHarga\t\t\t : Rp " + billFragment.helper.formatRupiah("" + price)
                        + "\nTujuan\t\t : " + dest
                        + "\nStatus\t\t\t : " + status
                        + "\nSN reff\t\t : " + ref
                        + "\n\n" + message;
                MaterialDialog.Builder md = new MaterialDialog.Builder(billFragment.context);
                // With autoDismiss off the buttons don't close the dialog by themselves, which is
                // why each handler calls dismiss. Cancelable false leaves the buttons as the only
                // way out.
                md.autoDismiss(false)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .title(billFragment.helper.getStatusTitle(status))
                        .content(trxResult)
                        .positiveText("Tutup")
                        .neutralText("Cek Status")
                        .onPositive((d, v) -> {
                            d.dismiss();
                        })
                        .onNeutral((d, v) -> {
                            d.dismiss();
                            // do inquiry
                            TransactionService t = new TransactionService(billFragment.context);
                            // The status check uses the destination, id and time captured from
                            // this reply, plus the fragment's product id at the moment of the tap.
                            t.checkBillStatus(dest, trxId, dateTime, billFragment.getProductId());
                        })
                        .show();

                // cache it
                billFragment.billCache.put(requestKey, r);

            } else {
                ErrorDialog.show(billFragment.context, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(billFragment.context, e.getMessage());
        }
    }

}
