/*
 * Handles the JSON reply of a bill inquiry started from BillInquiryFragment, and every path first
 * dismisses the fragment's progress indicator. A network error becomes a toast. An error_code of 0
 * with status "success" fills the bill details, any other status clears them and shows a message
 * dialog, and a non-zero code goes to ErrorDialog. Any exception while parsing or showing is
 * printed and its message toasted.
 */
package app.fragment;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class BillInquiryCallback implements JSONObjectRequestListener {

    final BillInquiryFragment billFragment;

    BillInquiryCallback(BillInquiryFragment fragment) {
        billFragment = fragment;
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
            // A missing error_code throws here and ends in the catch below, so the user sees only
            // the exception message.
            int err = response.getInt("error_code");

            if (err == 0) {

                JSONObject r = response.getJSONObject("result");
                String info = r.getString("info").trim();
                String status = r.getString("status");

                // The status test ignores case, so "SUCCESS" or "Success" also count as a success.
                if (status.equalsIgnoreCase("success")) {

                    // Only the name is optional and defaults to empty. The four amounts use
                    // getDouble and throw when absent, so a success reply missing any of them
                    // shows no details, only the toast from the catch.
                    String customerName = r.optString("name", "").trim();
                    double total = r.getDouble("total_tagihan");
                    double amount = r.getDouble("tagihan");
                    double fine = r.getDouble("denda");
                    double adminFee = r.getDouble("admin");

                    billFragment.showBillDetails(customerName, total, amount, fine, adminFee, info);

                } else {
                    // Zeros and empty strings reset the detail view before the message dialog
                    // shows the status together with the info text.
                    billFragment.showBillDetails("", 0, 0, 0, 0, "");
                    DialogUtils.showMessage(billFragment.context, status, info);
                }

            } else {
                ErrorDialog.show(billFragment.context, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(billFragment.context, e.getMessage());
        }
    }

}
