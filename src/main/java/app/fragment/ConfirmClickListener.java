/*
 * Handles the confirm button of a voucher purchase dialog. It reads the ProductItem tagged on that
 * dialog and asks for the PIN through PinVerifier. Once a PIN arrives, it shows the host's
 * processing indicator and posts the purchase to the pulsa-pay URL, with a VoucherPurchaseCallback
 * that reads the host and product back from this listener.
 */
package app.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import app.model.ProductItem;
import app.db.ServerUrls;
import app.request.PinVerifier;
import app.request.RequestBuilder;

class ConfirmClickListener implements MaterialDialog.SingleButtonCallback {

    final VoucherFragment host;
    /**
     * Number the voucher is bought for, fixed when the listener is built and sent as
     * "destination".
     */
    final String destination;

    ProductItem product;

    ConfirmClickListener(VoucherFragment host, String destination) {
        this.host = host;
        this.destination = destination;
    }

    @Override
    public void onClick(MaterialDialog confirmDialog, DialogAction dialogView) {
        // Kept in a field because VoucherPurchaseCallback reads it back through owner.product.
        product = (ProductItem) confirmDialog.getTag();
        PinVerifier.verifyPin(host.context, (pin) -> {
            host.showProcessing();

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ServerUrls.getInstance().getPulsaPayUrl());
            builder.addBodyParameter("pin", pin);
            builder.addBodyParameter("destination", destination);
            builder.addBodyParameter("code", product.getCode());
            // The price goes into the body as its string form.
            builder.addBodyParameter("price", "" + product.getPrice());
            // Adds the shared request parameters built for the "pulsa_pay" action alongside the
            // four purchase fields.
            builder.addBodyParameter(new RequestBuilder(host.context).buildRequestParams("pulsa_pay"));
            // Each purchase reply is fetched fresh instead of being served from a cached earlier
            // reply.
            builder.doNotCacheResponse();
            builder.build().getAsJSONObject(new VoucherPurchaseCallback(ConfirmClickListener.this));
        });

    }
}
