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
import app.model.ChatMessage;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

/**
 * Chat messages, oldest first. A ChatMessage's sender is the member for own messages, "" for the
 * server's. Own messages sit on the right.
 */
public class ChatAdapter extends BaseItemAdapter<ChatMessage> {

    public ChatAdapter(Context context) {
        super(context);
    }

    public void clearMessages() {
        clear();
    }

    /** Older messages, put before the ones shown. */
    public void addMessages(ArrayList<ChatMessage> messages) {
        getItems().addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
    }

    /** Newer messages, put after the ones shown. */
    public void appendMessages(ArrayList<ChatMessage> messages) {
        addItems(messages);
    }

    /** The local id of the oldest message shown, "" when none is. */
    public String getOldestId() {
        return getItemCount() == 0 ? "" : "" + getItem(0).getId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = getItem(position);
        boolean own = !TextUtils.isEmpty(message.getSender());
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setGravity(own ? Gravity.END : Gravity.START);
        TextView text = row.findViewById(R.id.pesan_chat);
        text.setText(message.getMessage());
        text.setBackgroundResource(own ? R.color.warna_widget_cerah : R.color.abu_b0b1b7);
        ((TextView) row.findViewById(R.id.waktu_chat)).setText(message.getTime());
    }
}
