/*
 * Renders transactions as rows with a status, the total payment, the product name, up to three
 * thumbnails and a "+N" counter for further images. The thumbnails come from the product catalog
 * loaded once at construction, not from the transaction; the transaction only decides how many
 * image slots appear. Each bind first hides the optional views and then re-shows those that the
 * image count calls for. The row root is then tagged with an ItemTag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.product.model.ProductCatalog;
import app.product.model.ProductDetail;
import app.product.model.Transaction;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class TransactionAdapter extends BaseItemAdapter<Transaction>
{
    /**
     * This snapshot is taken in the constructor. Binds read its first three entries by index, so
     * it needs at least as many entries as the visible image slots.
     */
    private ArrayList<ProductDetail> imageItems;

    public TransactionAdapter(Context context)
    {
        super(context);

        imageItems  = ProductCatalog.getProducts();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Transaction    transaction     = getItem(position);
        TransactionHolder transactionHolder = (TransactionHolder)holder;

        transactionHolder.notifView.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
        transactionHolder.totalPriceView.setText(transaction.getTotalPayment());
        transactionHolder.productNameView.setText(transaction.getProductName());
        // The optional views are hidden up front because holders are reused; the checks below show
        // only what this transaction's image count needs.
        transactionHolder.image2View.setVisibility(View.GONE);
        transactionHolder.moreImagesLayout.setVisibility(View.GONE);
        transactionHolder.moreCountView.setVisibility(View.GONE);

        // The slots depend on the image count. A count of 1 shows the name and one image, 2 adds
        // the second image, 3 adds the third slot, and 4 or more also shows the counter. A count
        // of 0 or less still loads the first image but hides the name.
        int imgCount    = transaction.getImageCount();

        transactionHolder.statusView.setText(position % 2 == 0 ? "Menunggu Pembayaran"
                                                               : "Dibayar");
        transactionHolder.notifView.setText("Batas waktu pembayaran Anda 15 Februari 2019 Pukul 10.00");
        // The product name appears only when there is exactly one image.
        transactionHolder.productNameView.setVisibility(imgCount == 1 ? View.VISIBLE : View.GONE);

        // The first image loads on every bind whatever the count, with the placeholder shown until
        // the load completes.
        com.bumptech.glide.Glide.with(context)
               .load(imageItems.get(0).getImage())
               .placeholder(R.drawable.broken_image)
               .into(transactionHolder.image1View);

        if (imgCount >= 2)
        {
            transactionHolder.image2View.setVisibility(View.VISIBLE);

            com.bumptech.glide.Glide.with(context)
                   .load(imageItems.get(1).getImage())
                   .placeholder(R.drawable.broken_image)
                   .into(transactionHolder.image2View);
        }

        if (imgCount >= 3)
        {
            transactionHolder.moreImagesLayout.setVisibility(View.VISIBLE);

            com.bumptech.glide.Glide.with(context)
                   .load(imageItems.get(2).getImage())
                   .placeholder(R.drawable.broken_image)
                   .into(transactionHolder.image3View);
        }

        if (imgCount >= 4)
        {
            transactionHolder.moreCountView.setVisibility(View.VISIBLE);
            // Counts the images beyond the three slots, so 5 images give "+2".
            transactionHolder.moreCountView.setText("+" + (imgCount - 3));
        }

        transactionHolder.rootView.setTag(new AdapterHelpers.ItemTag(transaction, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.content_adapter_transaksi_toko_online, parent, false);
        return new TransactionHolder(v);
    }

    private class TransactionHolder extends AdapterHelpers.BaseHolder
    {
        private TextView notifView, totalPriceView, productNameView, statusView, moreCountView;
        private ImageView image1View, image2View, image3View;
        private View moreImagesLayout;

        TransactionHolder(View v)
        {
            super(v);

            notifView         = v.findViewById(R.id.notif_transaksi);
            totalPriceView    = v.findViewById(R.id.total_bayar);
            statusView        = v.findViewById(R.id.status_transaksi);
            moreCountView     = v.findViewById(R.id.jumlah_img_lagi);
            image1View        = v.findViewById(R.id.img1);
            image2View        = v.findViewById(R.id.img2);
            image3View        = v.findViewById(R.id.img3);
            moreImagesLayout  = v.findViewById(R.id.layout_more_img);
            productNameView   = v.findViewById(R.id.nama_produk);
        }
    }
}
