/*
 * Handles the customer ID check response for PlnPrabayarFragment, writing the outcome straight
 * into the fragment's package-private fields. A successful check stores the customer name and
 * shows the detail card with the returned info. Any other outcome clears both, and
 * PurchaseClickListener relies on that name when the product list demands a check first.
 */
package app.fragment;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

class PlnCheckCallback implements JSONObjectRequestListener
{
    final PlnPrabayarFragment owner;

    PlnCheckCallback(PlnPrabayarFragment own)
    {
        owner    = own;
    }

    @Override
    public void onError(ANError error)
    {
        try
        {
            // The progress is dismissed before the toast, so it closes even if showing the toast
            // fails.
            owner.dismissProgress();
            ToastUtils.showToast(owner.context, error.getErrorDetail());
        }
        catch (Exception e)
        {
            e.printStackTrace();

            ToastUtils.showToast(owner.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(final JSONObject response)
    {
        try
        {
            owner.dismissProgress();

            // An error_code of 0 only means the request was handled; the result's status then
            // decides whether the customer was found.
            if (response.getInt("error_code") == 0)
            {
                String    resTitle, message;
                JSONObject jresult  = response.getJSONObject("result");

                message         = jresult.getString("info").trim();
                resTitle        = jresult.getString("status");

                // The comparison is case-insensitive, so "SUCCESS" and "Success" both count. The
                // name is optional and defaults to an empty string.
                if (resTitle.equalsIgnoreCase("success"))
                {
                    owner.customerName  = jresult.optString("name", "").trim();
                    owner.detailCard.setVisibility(View.VISIBLE);
                    owner.customerDetailView.setText(message);
                }
                else
                {
                    // Clearing the name makes any later purchase hit the must-check-first gate
                    // again when that gate is on.
                    owner.customerName  = "";
                    owner.detailCard.setVisibility(View.GONE);
                    owner.customerDetailView.setText("");
                    DialogUtils.showMessage(owner.context, resTitle, message);
                }
            }
            else
            {
                com.obsatia.app.ui.ErrorDialog.show(owner.context, response);
            }
        }
        catch (Exception e)
        {
            // A missing key such as error_code, result, info or status throws a JSONException,
            // which ends up here as a toast.
            e.printStackTrace();

            ToastUtils.showToast(owner.context, e.getMessage());
        }
    }
}
