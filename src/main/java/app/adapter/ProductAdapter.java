/*
 * Shows products as cards with a thumbnail, an out-of-stock label, the current price, a
 * struck-through second price and an optional special label. An optional width ratio, set through
 * setItemWidthRatio, becomes fixed layout params that each ProductHolder applies when it is
 * created, so the ratio must be set before rows are created. Every bind sets or clears each field
 * because RecyclerView reuses holders. The row root is tagged with an ItemTag holding the product
 * and its position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.product.model.Product;
import com.bumptech.glide.Glide;

import com.obsatia.app.supporting.AppUtils;
import com.lid.lib.LabelImageView;

import id.tigerengine.keyshapulsa.R;

public class ProductAdapter extends BaseItemAdapter<Product>
{
    /**
     * Also supplies the screen width that setItemWidthRatio uses.
     */
    private AppUtils currencyFormatter;
    /**
     * Null until setItemWidthRatio runs; while it is null, rows keep the layout's own params.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    public ProductAdapter(Context context)
    {
        super(context);

        currencyFormatter = new AppUtils(context);
    }

    public void setItemWidthRatio(double ratio)
    {
        // The width is truncated to whole pixels, so a 1080-pixel screen with ratio 0.45 gives
        // 486. The height always wraps its content.
        double screenWidth  = currencyFormatter.getScreenWidth();
        itemLayoutParams    = new LinearLayout.LayoutParams(
                                        (int)(screenWidth * ratio),
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ProductHolder itemHolder    = (ProductHolder) holder;
        Product       product       = getItem(position);
        // Only the first thumbnail is used. With no thumbnails, the empty string is what Glide is
        // asked to load, and the error drawable is configured for any failed load.
        String        imageUrl      = "";

        if (product.getThumbnails() != null && product.getThumbnails().size() > 0)
        {
            imageUrl    = product.getThumbnails().get(0);

        }

        Glide
            .with(context)
            .load(imageUrl)
            .error(R.drawable.broken_image)
            .into(itemHolder.productImage);

        // Both branches set the text and the visibility, so a recycled image never keeps another
        // product's label.
        if (product.isInStock())
        {
            itemHolder.productImage.setLabelText("");
            itemHolder.productImage.setLabelVisual(false);
        }
        else
        {
            itemHolder.productImage.setLabelText("Habis");
            itemHolder.productImage.setLabelVisual(true);
        }
        // The second price is shown only when it is non-empty and numerically above the first. For
        // example, "15000" against "12000" shows it, while "12000" against "12000" hides it.
        // Whenever the second price is non-empty, both prices must parse as numbers.
        if (! TextUtils.isEmpty(product.getPrice2())
            && Double.parseDouble(product.getPrice2()) > Double.parseDouble(product.getPrice()))
        {
            itemHolder.discountPriceView.setVisibility(View.VISIBLE);
            itemHolder.discountPriceView.setText(
                    "Rp " + currencyFormatter.formatRupiah(product.getPrice2()));
        }
        else
        {
            itemHolder.discountPriceView.setText("");
            // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the label
            // below.
            itemHolder.discountPriceView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(product.getSpecialLabel()))
            itemHolder.labelView.setVisibility(View.GONE);
        else
        {
            itemHolder.labelView.setVisibility(View.VISIBLE);
            itemHolder.labelView.setText(product.getSpecialLabel());
        }

        itemHolder.priceView.setText("Rp "  + currencyFormatter.formatRupiah(product.getPrice()));
        itemHolder.nameView.setText(product.getTitle());

        itemHolder.rootView.setTag(new AdapterHelpers.ItemTag(product, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.content_adapter_produk_ecommerce, parent, false);

        return new ProductHolder(v);
    }

    private class ProductHolder extends AdapterHelpers.BaseHolder
    {
        private LabelImageView productImage;
        private TextView nameView, priceView, discountPriceView, labelView;

        ProductHolder(View v)
        {
            super(v);

            // Applied once per holder, so a ratio set after this holder was created does not reach
            // it.
            if (itemLayoutParams != null)
                v.setLayoutParams(itemLayoutParams);

            productImage  = v.findViewById(R.id.image_produk);
            nameView      = v.findViewById(R.id.nama_produk);
            priceView     = v.findViewById(R.id.harga_nett);
            discountPriceView     = v.findViewById(R.id.harga_disc);
            labelView     = v.findViewById(R.id.label_khusus);

            // The strike-through flag is added once here and stays for the holder's lifetime,
            // across every rebind.
            discountPriceView.setPaintFlags(discountPriceView.getPaintFlags() |
                                            Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
