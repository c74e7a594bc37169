/*
 * Shows a fixed list of TransactionActions, one row per action from item_menu_list, holding the
 * action's icon resource and its label. No click listener is attached in this adapter, so any
 * handling of taps on a row has to be added elsewhere.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.model.TransactionAction;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

/**
 * The action list of a history row: one line per TransactionAction, its icon and its label.
 */
public class TransactionActionAdapter extends BaseItemAdapter<TransactionAction> {

    public TransactionActionAdapter(Context context, ArrayList<TransactionAction> menus) {
        super(context);
        // The list passed here is the whole content, because nothing in this class adds or removes
        // items later.
        setItems(menus);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_menu_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The icon is read as a drawable resource id, not a URL.
        TransactionAction menu = getItem(position);
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.icon_menu)).setImageResource(menu.getIcon());
        ((TextView) row.findViewById(R.id.judul_menu)).setText(menu.getLabel());
    }
}
