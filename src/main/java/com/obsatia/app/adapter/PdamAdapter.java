/*
 * Shows PDAM regions as content_adapter_lokasi rows from BaseItemAdapter's items. Each row is a
 * single TextView that carries both the region's name and its icon.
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
import app.model.Address;

import id.tigerengine.keyshapulsa.R;

/** One PDAM region per row: its icon (the Address id) and its name (the phone slot). */
public class PdamAdapter extends BaseItemAdapter<Address> {

    public PdamAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.content_adapter_lokasi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Address item = getItem(position);
        TextView nameView = holder.itemView.findViewById(R.id.nama_lokasi);
        nameView.setText(item.getPhone());
        // The Address id is used as a drawable resource id placed to the left of the text. The
        // zeros in the other three slots mean no drawable there, and an id of 0 would leave the
        // row without an icon.
        nameView.setCompoundDrawablesWithIntrinsicBounds(item.getId(), 0, 0, 0);
    }
}
