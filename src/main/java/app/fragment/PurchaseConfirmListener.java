/*
 * Runs when the purchase dialog's positive button is pressed. It reads the product from the dialog
 * tag and asks PinVerifier for the PIN. Once a PIN is supplied, it posts the purchase with the
 * customer phone, the PIN, the destination, the product code and the price. The response goes to
 * PlnPrabayarPurchaseCallback, which is given this listener.
 */
package app.fragment;

import app.db.ServerUrls;
import app.model.ProductItem;
import app.request.PinVerifier;
import app.request.RequestBuilder;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

class PurchaseConfirmListener implements MaterialDialog.SingleButtonCallback
{
    /**
     * The trimmed customer ID, captured when the dialog was built.
     */
    final String                destination;
    /**
     * owner.owner is the fragment, whose context, phone field and progress methods are used below.
     */
    final PurchaseClickListener owner;
    ProductItem                 product;

    PurchaseConfirmListener(PurchaseClickListener owner, String destination)
    {
        this.owner          = owner;
        this.destination    = destination;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action)
    {
        // product is only set here, so it is null until onClick runs.
        product = (ProductItem)dialog.getTag();

        PinVerifier.verifyPin(owner.owner.context,
                              pin ->
                              {
                                  // Progress starts only after a PIN arrives, inside the verifier
                                  // callback.
                                  owner.owner.showProcessing();

                                  ANRequest.PostRequestBuilder      req     = AndroidNetworking.post(
                                                               ServerUrls.getInstance().getPulsaPayUrl());

                                  // The phone is read when the request is built and is sent
                                  // untrimmed; it is empty whenever the phone form is hidden.
                                  req.addBodyParameter("phone_customer", owner.owner.phoneInput.getText().toString());
                                  req.addBodyParameter("pin", pin);
                                  req.addBodyParameter("destination", destination);
                                  req.addBodyParameter("code", product.getCode());
                                  // The price is sent as Java double text, so 20000.0 becomes
                                  // "20000.0".
                                  req.addBodyParameter("price", product.getPrice() + "");

                                  req.addBodyParameter(new RequestBuilder(owner.owner.context).buildRequestParams("pulsa_pay"));
                                  req.doNotCacheResponse();
                                  req.build().getAsJSONObject(new PlnPrabayarPurchaseCallback(this));
                              });
    }
}
