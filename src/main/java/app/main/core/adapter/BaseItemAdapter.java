/*
 * Keeps the items in one internal list, which subclasses reach through getItem and getItems. Each
 * mutator sends the matching RecyclerView change notice. The payload bind runs the subclass's
 * bind, then attaches the row click handler if a listener is set.
 */
package app.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses create and bind their rows; a click on
 * a row reports its ItemTag's item and position (or, untagged, the item at the row's position).
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();
    private AdapterHelpers.OnItemClickListener onItemClickListener;

    public BaseItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        // Returns the live list, not a copy, so changes made through it need their own notify
        // call.
        return items;
    }

    public void setItems(List<T> list) {
        // Passing getItems() itself empties the list before addAll reads it, which leaves no
        // items.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        // The notice starts at the old size: 5 items plus 3 new ones report positions 5 to 7.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AdapterHelpers.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The super call runs the subclass's two-argument bind first, so a listener set here
        // replaces any click listener that bind put on itemView.
        super.onBindViewHolder(holder, position, payloads);
        if (onItemClickListener == null) return;
        holder.itemView.setOnClickListener(v -> {
            Object tag = v.getTag();
            if (tag instanceof AdapterHelpers.ItemTag) {
                AdapterHelpers.ItemTag itemTag = (AdapterHelpers.ItemTag) tag;
                onItemClickListener.onItemClick(itemTag.item, itemTag.position, v);
            } else {
                // Without an ItemTag, the position is read at click time, so it accounts for rows
                // inserted after binding.
                int at = holder.getAdapterPosition();
                onItemClickListener.onItemClick(getItem(at), at, v);
            }
        });
    }
}
