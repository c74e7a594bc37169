/*
 * Groups small pieces shared by adapters: a plain holder, the tag type that BaseItemAdapter checks
 * on clicks, and the callback it reports to.
 */
package app.main.core.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder, row tag and row click listener that the BaseItemAdapter lists share.
 */
public class AdapterHelpers {

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        public BaseHolder(View itemView) {
            super(itemView);
            // rootView is the same view as itemView.
            rootView = itemView;
        }
    }

    /** Set as a row's tag: the item the row shows and the position it was bound at. */
    public static class ItemTag {
        public final Object item;
        /**
         * Fixed at bind time and not updated when rows move.
         */
        public final int position;

        public ItemTag(Object item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Object item, int position, View view);
    }
}
