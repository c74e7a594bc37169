/*
 * Handles a tap on a product's buy button: it checks the must-check-first gate, the customer ID
 * and the network, then opens a confirmation dialog. The dialog's positive button hands off to
 * PurchaseConfirmListener. The product travels from the button's tag to the dialog's tag, and both
 * dialog callbacks read it back from there.
 */
package app.fragment;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import app.model.ProductItem;
import app.request.TransactionService;
import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.supporting.ToastUtils;

class PurchaseClickListener implements View.OnClickListener
{
    final PlnPrabayarFragment owner;

    PurchaseClickListener(PlnPrabayarFragment owner)
    {
        this.owner  = owner;
    }

    @Override
    public void onClick(View v)
    {
        // A missing customer name blocks the purchase only when the product list demanded a check
        // first; otherwise an unchecked ID is allowed.
        if (owner.mustCheckFirst && TextUtils.isEmpty(owner.customerName))
        {
            ToastUtils.showToast(owner.context, "Silakan periksa ID pelanggan PLN terlebih dahulu");
            return;
        }

        // The tag is the ProductItem that renderProducts put on the buy button.
        ProductItem item    = (ProductItem)v.getTag();
        String pelanggan    = owner.customerIdInput.getText().toString().trim();

        if (! TextUtils.isEmpty(pelanggan))
        {
            // The network is checked before the dialog opens, so no confirmation is shown for a
            // request that cannot be sent.
            if (! owner.session.isNetworkAvailable())
            {
                ToastUtils.showNoInternetToast(owner.context);
                return;
            }

            // The target inside the bold tags is trimmed as a whole. ID "1234" with an empty name
            // and phone gives just "1234", while an empty name between an ID and a phone leaves a
            // double space.
            String message      = item.getDescription() +
                                  " (" +
                                  item.getCode() +
                                  ") Rp " +
                                  owner.helper.formatRupiah(item.getPrice() + "") +
                                  ", tujuan <b>" +
                                  (pelanggan + " " +
                                   owner.customerName + " " +
                                   owner.phoneInput.getText().toString().trim()).trim() +
                                  "</b> ?";

            Spanned spanned;

            // The flags form of fromHtml exists from API 24; older devices use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                spanned = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            }
            else
            {
                spanned = Html.fromHtml(message);
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(owner.context);
            // Making the product the dialog tag lets the confirm and status callbacks read it back
            // from the dialog.
            builder.tag(item);
            builder.title("Konfirmasi Pembelian");
            builder.content(spanned);
            builder.negativeText("Batal");
            builder.positiveText("YA");
            // The trimmed ID is captured now as the purchase destination, so later edits to the
            // field do not change it.
            builder.onPositive(new PurchaseConfirmListener(this, pelanggan));

            // Only products with a transaction get the "Cek Status" text and its handler, which
            // calls checkPulsaStatus with the product's destination, trx id, trx datetime and code.
            if (item.hasTransaction())
            {
                builder.neutralText("Cek Status");
                builder.onNeutral(
                    (dialog, dialogView) ->
                    {
                        ProductItem product    = (ProductItem)dialog.getTag();
                        TransactionService trx = new TransactionService(owner.context);

                        trx.checkPulsaStatus(product.getDestination(), product.getTrxId(), product.getTrxDatetime(), product.getCode());

                    });
            }

            builder.show();
        }
        else ToastUtils.showToast(owner.context, "Silakan masukkan ID pelanggan PLN");
    }
}
