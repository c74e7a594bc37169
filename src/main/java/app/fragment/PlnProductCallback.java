/*
 * Receives the product list response for PlnPrabayarFragment, dismissing its progress on every
 * outcome and rendering products only when error_code is 0.
 */
package app.fragment;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class PlnProductCallback implements JSONObjectRequestListener
{
    final PlnPrabayarFragment owner;

    PlnProductCallback(PlnPrabayarFragment own)
    {
        owner   = own;
    }

    /**
     * The error path clears the progress and toasts the error.
     */
    @Override
    public void onError(ANError error)
    {
        try
        {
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

            if (response.getInt("error_code") == 0)
            {
                // Caching the raw response lets the next createView render the list from config
                // without a request.
                owner.config.setResponseProdukPlnPrabayar(response.toString());
                owner.renderProducts(response);
            }
            else
            {
                // Any non-zero error_code goes to the shared error dialog, and nothing is cached.
                ErrorDialog.show(owner.context, response);
            }
        }
        catch (Exception e)
        {
            // Exceptions from parsing or rendering, such as a missing error_code or
            // must_check_first, are shown as a toast.
            e.printStackTrace();

            ToastUtils.showToast(owner.context, e.getMessage());
        }
    }
}
