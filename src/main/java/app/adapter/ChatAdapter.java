/*
 * Holds chat messages in display order for a RecyclerView. addMessages puts older pages before the
 * first row and appendMessages puts newer ones after the last, and getOldestId gives the key for
 * fetching the page before the first row. Binding places each bubble left or right depending on
 * whether the message has a sender.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.model.OrderDetail;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

/**
 * Chat messages, oldest first. An OrderDetail is one message: title = text, note = sender (the
 * member for own messages, "" for the server's), status = time. Own messages sit on the right.
 */
public class ChatAdapter extends BaseItemAdapter<OrderDetail> {

    public ChatAdapter(Context context) {
        super(context);
    }

    public void clearMessages() {
        clear();
    }

    /** Older messages, put before the ones shown. */
    public void addMessages(ArrayList<OrderDetail> messages) {
        // Inserting at index 0 pushes the shown rows down, and the range notice tells RecyclerView
        // that positions 0 to size-1 are new; for example, 20 older messages take positions 0 to
        // 19.
        getItems().addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
    }

    /** Newer messages, put after the ones shown. */
    public void appendMessages(ArrayList<OrderDetail> messages) {
        addItems(messages);
    }

    /** The local id of the oldest message shown, "" when none is. */
    public String getOldestId() {
        // String concatenation turns the id into text, whatever its type.
        return getItemCount() == 0 ? "" : "" + getItem(0).getId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderDetail message = getItem(position);
        // A non-empty note marks an own message; both null and "" count as the server's.
        boolean own = !TextUtils.isEmpty(message.getNote());
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setGravity(own ? Gravity.END : Gravity.START);
        TextView text = row.findViewById(R.id.pesan_chat);
        text.setText(message.getTitle());
        text.setBackgroundResource(own ? R.color.warna_widget_cerah : R.color.abu_b0b1b7);
        ((TextView) row.findViewById(R.id.waktu_chat)).setText(message.getStatus());
    }
}
