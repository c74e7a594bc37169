/*
 * Binds balance-mutation Invoice rows into item_mutasi views for a RecyclerView list. The items
 * and the inflater come from BaseItemAdapter, and AppUtils formats every amount. Each row shows
 * the date with the mutation type, the text, a signed amount coloured by its sign, and the balance
 * before and after.
 */
package com.obsatia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.model.Invoice;

import com.obsatia.app.supporting.AppUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Balance mutation rows. An Invoice holds a mutation as number = id, status = text, customer =
 * type, total = amount (negative when taken off), discount = balance before, tax = balance after.
 */
public class MutasiAdapter extends BaseItemAdapter<Invoice> {
    /**
     * One formatter per adapter, built from the same context and used for all three amounts in a
     * row.
     */
    private final AppUtils helper;

    public MutasiAdapter(Context context) {
        super(context);
        helper = new AppUtils(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_mutasi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Invoice mutasi = getItem(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tanggal)).setText(mutasi.getDate() + " (" + mutasi.getCustomer() + ")");
        ((TextView) row.findViewById(R.id.keterangan)).setText(mutasi.getStatus());
        TextView amount = row.findViewById(R.id.jumlah);
        // Zero counts as a credit, so a total of 0 shows as "+ Rp 0" in the credit colour. A total
        // of -15000 gives credit false and the text "- Rp " followed by formatRupiah("15000"),
        // because the sign is printed separately and Math.abs drops it from the number.
        boolean credit = mutasi.getTotal() >= 0;
        amount.setText((credit ? "+ Rp " : "- Rp ") + helper.formatRupiah("" + Math.abs(mutasi.getTotal())));
        // The colour follows the same credit flag as the sign, so the sign and the colour always
        // agree.
        amount.setTextColor(context.getResources().getColor(credit ? R.color.hijau_55b559 : R.color.merah_b5160a));
        ((TextView) row.findViewById(R.id.saldo)).setText("Saldo: Rp " + helper.formatRupiah("" + mutasi.getDiscount())
                + " → Rp " + helper.formatRupiah("" + mutasi.getTax()));
    }
}
