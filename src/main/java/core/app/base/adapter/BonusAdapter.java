/*
 * Binds each bonus to the shared member-data row layout: its text as the title, its level, its
 * date, and its amount formatted through AppUtils.formatRupiah with a suffix chosen by the status.
 */
package core.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.model.Bonus;

import com.obsatia.app.supporting.AppUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Bonus rows of DataBonusActivity. A status of 1 means sent, any other pending.
 */
public class BonusAdapter extends BaseItemAdapter<Bonus> {
    /**
     * Formats the amount of every bound row; created once per adapter from the constructor's
     * context.
     */
    private final AppUtils helper;

    public BonusAdapter(Context context) {
        super(context);
        helper = new AppUtils(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_member_data, parent, false));
    }

    /**
     * The amount reaches formatRupiah as a string, made by concatenating it to an empty string,
     * and is prefixed with "Rp "; a status of 1 appends " (terkirim)", every other value "
     * (pending)".
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Bonus bonus = getItem(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.judul)).setText(bonus.getText());
        ((TextView) row.findViewById(R.id.keterangan)).setText("Level " + bonus.getLevel());
        ((TextView) row.findViewById(R.id.info)).setText(bonus.getDate());
        ((TextView) row.findViewById(R.id.nilai)).setText("Rp " + helper.formatRupiah("" + bonus.getAmount())
                + (bonus.getStatus() == 1 ? " (terkirim)" : " (pending)"));
    }
}
