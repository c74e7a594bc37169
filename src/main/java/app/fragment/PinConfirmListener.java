/*
 * Handles the positive button of a product confirmation dialog. It takes the ProductItem from the
 * dialog tag and asks PinVerifier for the PIN. After that it shows progress and posts the purchase
 * with the PIN, destination, code, price and the shared "pulsa_pay" parameters. The reply is
 * handed to PulsaPurchaseCallback, which reads the fragment and product through this object.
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

class PinConfirmListener implements MaterialDialog.SingleButtonCallback {

    /**
     * Set on each click and read later by PulsaPurchaseCallback, so the callback sees the product
     * from the latest click.
     */
    ProductItem product;
    final PulsaDataFragment fragment;
    final String destination;

    PinConfirmListener(PulsaDataFragment parent, String dest) {
        fragment = parent;
        destination = dest;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction dv) {
        product = (ProductItem) dialog.getTag();

        PinVerifier.verifyPin(fragment.context, pin -> {
            fragment.showProcessing();

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerUrls.getInstance().getPulsaPayUrl());
            request.addBodyParameter("pin", pin);
            request.addBodyParameter("destination", destination);
            request.addBodyParameter("code", product.getCode());
            // The price is sent as the text of a double, so 5000 goes out as "5000.0".
            request.addBodyParameter("price", "" + product.getPrice());
            request.addBodyParameter(new RequestBuilder(fragment.context).buildRequestParams("pulsa_pay"));

            // The reply is not cached, so each purchase result comes from the server.
            request.doNotCacheResponse();
            request.build().getAsJSONObject(new PulsaPurchaseCallback(this));
        });
    }

}
