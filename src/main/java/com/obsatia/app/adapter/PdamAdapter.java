/*
 * Shows each PdamRegion as one text row whose name carries the region's icon at its start.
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
import app.model.PdamRegion;

import id.tigerengine.keyshapulsa.R;

/** One PDAM region per row: its icon and its name. */
public class PdamAdapter extends BaseItemAdapter<PdamRegion> {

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
        PdamRegion item = getItem(position);
        TextView nameView = holder.itemView.findViewById(R.id.nama_lokasi);
        nameView.setText(item.getName());
        // The icon is a drawable resource id drawn left of the text at its own size. The 0 in each
        // other slot leaves that slot empty, and an icon of 0 shows no icon.
        nameView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
    }
}
