/*
 * Binds each SmsMessage to a row of the member-data layout: phone as title, text as description,
 * date with method as info, and type as value.
 */
package com.obsatia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.shared.model.SmsMessage;
import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;

import id.tigerengine.keyshapulsa.R;

/** SMS history rows of SmsHistoryActivity: number, text, date and way, direction. */
public class SmsHistoryAdapter extends BaseItemAdapter<SmsMessage> {

    public SmsHistoryAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses item_member_data, and onBindViewHolder fills its four text views.
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_member_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SmsMessage sms = getItem(position);
        // A message dated "D" with method "M" shows "D (M)" in the info field.
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.judul)).setText(sms.getPhone());
        ((TextView) row.findViewById(R.id.keterangan)).setText(sms.getMessage());
        ((TextView) row.findViewById(R.id.info)).setText(sms.getDate() + " (" + sms.getMethod() + ")");
        ((TextView) row.findViewById(R.id.nilai)).setText(sms.getType());
    }
}
