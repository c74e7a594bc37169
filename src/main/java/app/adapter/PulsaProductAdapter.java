/*
 * Lists the ProductItems of one category, one row per item from content_produk_voucher, showing
 * the description with its code in brackets and a rupiah price. The single listener given to
 * setOnItemClickListener goes on each row's "Beli" button. Set the listener before rows bind,
 * because a row bound earlier keeps the old listener until it is bound again.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.model.ProductItem;

import com.obsatia.app.supporting.AppUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * The products of one pulsa/data category (PulsaDataFragment). Each row's "Beli" button carries
 * its ProductItem as the tag of the view handed to the click listener.
 */
public class PulsaProductAdapter extends BaseItemAdapter<ProductItem> {
    /**
     * Built once from the constructor's context and used only to format prices on bind.
     */
    private final AppUtils helper;
    private View.OnClickListener onClickListener;

    public PulsaProductAdapter(Context context) {
        super(context);
        helper = new AppUtils(context);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.content_produk_voucher, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductItem item = getItem(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.description)).setText(item.getDescription() + " (" + item.getCode() + ")");
        ((TextView) row.findViewById(R.id.price)).setText("Rp " + helper.formatRupiah("" + item.getPrice()));
        View buyButton = row.findViewById(R.id.beli);
        // The tag sits on the button, not the row, so the listener must read getTag() from the
        // clicked view. Tag and listener are set again on every bind because recycled holders
        // would otherwise keep another position's product.
        buyButton.setTag(item);
        buyButton.setOnClickListener(onClickListener);
    }
}
