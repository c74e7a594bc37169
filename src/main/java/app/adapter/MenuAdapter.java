package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.model.MenuEntry;

import com.bumptech.glide.Glide;

import id.tigerengine.keyshapulsa.R;

/**
 * The service menu grid. A MenuEntry is one tile; its bundled icon is shown when there is no icon
 * URL or it fails. Each tile carries its MenuEntry as tag for the click listener. Mode 1 marks the
 * tiles that can be added to the favourites ("+"), mode 2 those that can be removed ("-"), mode 0
 * shows them plain.
 */
public class MenuAdapter extends BaseItemAdapter<MenuEntry> {
    private View.OnClickListener onClickListener;
    private int mode;

    public MenuAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuEntry item = getItem(position);
        View tile = holder.itemView;
        String mark = mode == 1 ? "+ " : mode == 2 ? "- " : "";
        ((TextView) tile.findViewById(R.id.judul_menu)).setText(mark + item.getLabel());
        ImageView icon = tile.findViewById(R.id.icon_menu);
        if (TextUtils.isEmpty(item.getIconUrl())) {
            icon.setImageResource(item.getIcon());
        } else {
            Glide.with(context).load(item.getIconUrl()).error(item.getIcon()).into(icon);
        }
        tile.setTag(item);
        tile.setOnClickListener(onClickListener);
    }
}
