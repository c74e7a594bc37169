package app.fragment;

import dialog.ConfirmDialog;
import dialog.DialogView;
import network.ApiClient;
import network.request.ApiRequest;

import app.model.ProductItem;
import app.db.ServerUrls;
import app.request.PinVerifier;
import app.request.RequestBuilder;

/**
 * Confirm handler for a voucher purchase. The chosen product comes from the dialog's tag, and the
 * PIN must be verified before the pay request is sent.
 */
class ConfirmClickListener implements ConfirmDialog.ConfirmCallback {

    final VoucherFragment host;
    final String destination;

    ProductItem product;

    ConfirmClickListener(VoucherFragment host, String destination) {
        this.host = host;
        this.destination = destination;
    }

    @Override
    public void onConfirm(ConfirmDialog confirmDialog, DialogView dialogView) {
        // Kept in a field because TransactionCallback reads it back through owner.product.
        product = (ProductItem) confirmDialog.getTag();
        PinVerifier.verifyPin(host.context, (pin) -> {
            host.showProcessing();

            ApiRequest.RequestBuilder builder = ApiClient.newRequest(ServerUrls.getInstance().getPulsaPayUrl());
            builder.put("pin", pin);
            builder.put("destination", destination);
            builder.put("code", product.getDescription());
            // The price is sent as the decimal text of getPrice().
            builder.put("price", "" + product.getPrice());
            builder.putAll(new RequestBuilder(host.context).buildRequestParams("pulsa_pay"));
            builder.build();
            ApiRequest apiRequest = builder.create();
            apiRequest.execute(new TransactionCallback(ConfirmClickListener.this));
        });

    }
}
