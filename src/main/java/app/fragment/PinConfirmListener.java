package app.fragment;

import android.content.Context;

import app.db.ServerUrls;
import app.model.ProductItem;
import app.request.PinVerifier;
import app.request.RequestBuilder;

import c.a.a.c_2;
import c.a.a.l;
import c.c.a_2;
import c.c.b.j_2;
import c.c.g.g_2;

/**
 * Runs when the purchase confirmation is accepted. It sends the pulsa_pay request only after the
 * PIN is verified.
 */
class PinConfirmListener implements l.j_2 {

    ProductItem product;
    final PulsaDataFragment fragment;
    final String destination;

    PinConfirmListener(PulsaDataFragment parent, String dest) {
        fragment = parent;
        destination = dest;
    }

    @Override
    public void a(l dialog, c_2 dv) {
        // Kept in a field because PulsaPurchaseCallback reads it when the reply arrives. It is the
        // ProductItem attached when PulsaDataFragment built the confirmation.
        product = (ProductItem) dialog.h();

        Context context = fragment.context;
        String dest = destination;

        PinVerifier.verifyPin(context, pin -> {
            fragment.showProcessing();

            j_2.b_2 request = a_2.b(ServerUrls.getInstance().getPulsaPayUrl());
            request.a("pin", pin);
            request.a("destination", dest);
            request.a("code", product.getCode());
            // Sent as Java double text, so 10000 becomes "10000.0".
            request.a("price", "" + product.getPrice());
            request.a(new RequestBuilder(fragment.context).buildRequestParams("pulsa_pay"));

            g_2 callback = new PulsaPurchaseCallback(this);

            request.b();
            request.a().a(callback);
        });
    }

}
