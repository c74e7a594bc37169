/*
 * Binds downline members from BaseItemAdapter into the item_member_data row. The row shows the
 * name with the member id as its title, the balance and mark-up in one line formatted by AppUtils,
 * the last transaction, and an active flag.
 */
package core.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.model.Product;

import com.obsatia.app.supporting.AppUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Downline rows of DownlineActivity. A Product holds a downline as name = member id,
 * description = name, imageUrl = last transaction, price = balance, weight = price mark-up,
 * stock = status (1 active).
 */
public class DownlineAdapter extends BaseItemAdapter<Product> {
    private final AppUtils helper;

    public DownlineAdapter(Context context) {
        super(context);
        helper = new AppUtils(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_member_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Product downline = getItem(position);
        // For a member with price 100000 and weight 50, the second line reads "Saldo Rp " +
        // formatRupiah("100000") + ", up harga Rp " + formatRupiah("50"). A stock of 1 shows
        // Aktif, and any other value, including 0, shows Tidak aktif.
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.judul)).setText(downline.getDescription() + " (" + downline.getName() + ")");
        ((TextView) row.findViewById(R.id.keterangan)).setText("Saldo Rp " + helper.formatRupiah("" + downline.getPrice())
                + ", up harga Rp " + helper.formatRupiah("" + downline.getWeight()));
        ((TextView) row.findViewById(R.id.info)).setText("Transaksi terakhir: " + downline.getImageUrl());
        ((TextView) row.findViewById(R.id.nilai)).setText(downline.getStock() == 1 ? "Aktif" : "Tidak aktif");
    }
}
