/*
 * Shows each downline in the same member-data row layout the bonus list uses: the name with the
 * member id as the title, the balance and the markup as two Rupiah amounts, the last transaction
 * as info, and an active flag from the status.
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
import app.model.Downline;

import com.obsatia.app.supporting.AppUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Downline rows of DownlineActivity. A status of 1 means active.
 */
public class DownlineAdapter extends BaseItemAdapter<Downline> {
    /**
     * Rupiah formatter built once from the constructor's context and used for both the balance and
     * the markup of every row.
     */
    private final AppUtils helper;

    public DownlineAdapter(Context context) {
        super(context);
        helper = new AppUtils(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHelpers.BaseHolder(inflater.inflate(R.layout.item_member_data, parent, false));
    }

    /**
     * Both money fields pass through formatRupiah as strings; only a status of exactly 1 reads
     * "Aktif", any other value "Tidak aktif".
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Downline downline = getItem(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.judul)).setText(downline.getName() + " (" + downline.getMemberId() + ")");
        ((TextView) row.findViewById(R.id.keterangan)).setText("Saldo Rp " + helper.formatRupiah("" + downline.getSaldo())
                + ", up harga Rp " + helper.formatRupiah("" + downline.getMarkup()));
        ((TextView) row.findViewById(R.id.info)).setText("Transaksi terakhir: " + downline.getLastTransaction());
        ((TextView) row.findViewById(R.id.nilai)).setText(downline.getStatus() == 1 ? "Aktif" : "Tidak aktif");
    }
}
