package app.fragment;

import app.db.ServerUrls;
import app.model.ProductItem;
import app.request.PinVerifier;
import app.main.core.request.RequestBuilder;
import c.a.a.c_2;
import c.a.a.l;
import c.c.a_2;
import c.c.b.j_2;

/**
 * Created per confirmation with the customer ID captured when the buy button was clicked.
 */
class PurchaseConfirmListener implements l.j_2
{
    final String                destination;
    final PurchaseClickListener owner;
    ProductItem                 product;

    PurchaseConfirmListener(PurchaseClickListener owner, String destination)
    {
        this.owner          = owner;
        this.destination    = destination;
    }

    @Override
    public void a(l dialog, c_2 action)
    {
        // product is only set here, so it is null until a(...) runs.
        product = (ProductItem)dialog.h();

        // Nothing is sent until PIN verification supplies a pin. The phone number is read from the
        // field at send time, so edits made while the dialog is open are included.
        PinVerifier.verifyPin(owner.owner.context,
                              pin ->
                              {
                                  owner.owner.showProcessing();

                                  j_2.b_2      req     = a_2.b(
                                                               ServerUrls.getInstance().getPulsaPayUrl());

                                  req.a("phone_customer", owner.owner.phoneInput.getText().toString());
                                  req.a("pin", pin);
                                  req.a("destination", destination);
                                  req.a("code", product.getDescription());
                                  req.a("price", product.getPrice() + "");

                                  // The shared parameters for action "pulsa_pay" are added after
                                  // the purchase-specific fields.
                                  req.a(new RequestBuilder(owner.owner.context).buildRequestParams("pulsa_pay"));
                                  req.b();
                                  req.a().a(new TransactionCallback2(this));
                              });
    }
}
