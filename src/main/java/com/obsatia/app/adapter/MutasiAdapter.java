/*
 * Binds each balance mutation to a row with its date and type, its text, a signed and coloured
 * amount, and the balance before and after it.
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
import app.model.BalanceMutation;

import com.obsatia.app.supporting.AppUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Balance mutation rows. The amount is negative when taken off.
 */
public class MutasiAdapter extends BaseItemAdapter<BalanceMutation> {
    /**
     * Formats every rupiah figure in the row.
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
        BalanceMutation mutasi = getItem(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tanggal)).setText(mutasi.getDate() + " (" + mutasi.getType() + ")");
        ((TextView) row.findViewById(R.id.keterangan)).setText(mutasi.getText());
        TextView amount = row.findViewById(R.id.jumlah);
        // Zero counts as a credit and shows with a plus sign.
        boolean credit = mutasi.getAmount() >= 0;
        // The sign goes in the prefix and the value is formatted without it, so -5000 gives "- Rp
        // " followed by the formatted 5000.
        amount.setText((credit ? "+ Rp " : "- Rp ") + helper.formatRupiah("" + Math.abs(mutasi.getAmount())));
        // Green for a credit and red for a debit, matching the prefix.
        amount.setTextColor(context.getResources().getColor(credit ? R.color.hijau_55b559 : R.color.merah_b5160a));
        ((TextView) row.findViewById(R.id.saldo)).setText("Saldo: Rp " + helper.formatRupiah("" + mutasi.getSaldoBefore())
                + " → Rp " + helper.formatRupiah("" + mutasi.getSaldoAfter()));
    }
}
