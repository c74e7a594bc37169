/*
 * Lists Region names in a RecyclerView. Each bind sets the name text and replaces the row's tag
 * with a fresh ItemTag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.product.model.Region;

import id.tigerengine.keyshapulsa.R;

/**
 * One location name per row. The row root carries an ItemTag with the Region and its bind
 * position for click handling.
 */
public class LocationAdapter extends BaseItemAdapter<Region>
{
    public LocationAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        LocationHolder itemHolder = (LocationHolder) holder;
        Region region  = getItem(position);

        itemHolder.nameView.setText(region.getName());

        // rootView comes from the base holder. A new tag is made on every bind, so a reused row
        // never reports the previous region or position.
        itemHolder.rootView.setTag(new AdapterHelpers.ItemTag(region, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.content_adapter_lokasi, parent, false);
        return new LocationHolder(v);
    }

    private class LocationHolder extends AdapterHelpers.BaseHolder
    {
        private TextView nameView;

        LocationHolder(View v)
        {
            super(v);

            // Looked up once when the row is created; onBindViewHolder only changes its text.
            nameView = v.findViewById(R.id.nama_lokasi);
        }
    }
}
