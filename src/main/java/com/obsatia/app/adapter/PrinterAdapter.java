/*
 * Binds each PrinterDevice to a row of two texts, its name and its address.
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
import app.model.PrinterDevice;

import id.tigerengine.keyshapulsa.R;

/** The Bluetooth devices a printer can be chosen from: PrinterDevice rows of name and MAC address. */
public class PrinterAdapter extends BaseItemAdapter<PrinterDevice> {

    public PrinterAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_printer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrinterDevice printer = getItem(position);
        // Bluetooth devices can report no name, so a null name shows as "(tanpa nama)". The
        // address is shown as it is.
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.nama_printer)).setText(printer.getName() == null ? "(tanpa nama)" : printer.getName());
        ((TextView) row.findViewById(R.id.alamat_printer)).setText(printer.getAddress());
    }
}
