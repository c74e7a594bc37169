/*
 * Binds info entries to the rows of a RecyclerView, one row per InfoItem. InfoHolder caches the
 * three text views, so binding does no view lookups.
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
import app.model.InfoItem;

import id.tigerengine.keyshapulsa.R;

/**
 * Each row shows an info entry: its title, date and text.
 */
public class InfoAdapter extends BaseItemAdapter<InfoItem> {

    public InfoAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoHolder(inflater.inflate(R.layout.content_adapter_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InfoItem item = getItem(position);
        // The cast holds because onCreateViewHolder creates every holder of this adapter as an
        // InfoHolder.
        InfoHolder infoHolder = (InfoHolder) holder;
        infoHolder.title.setText(item.getTitle());
        infoHolder.date.setText(item.getDate());
        infoHolder.text.setText(item.getText());
    }

    /**
     * Looks up the title, date and text views once, when the row is created; recycled rows reuse
     * them for each new position.
     */
    private static class InfoHolder extends AdapterHelpers.BaseHolder {
        private final TextView title, date, text;

        InfoHolder(View v) {
            super(v);
            title = v.findViewById(R.id.judul_info);
            date = v.findViewById(R.id.tanggal_info);
            text = v.findViewById(R.id.isi_info);
        }
    }
}
