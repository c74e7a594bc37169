/*
 * Supplies the cells of a table view. For each row and column it makes a new TextView holding the
 * OrderRequest's field for that column, and gives it the transaction as tag plus the shared click
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.OrderRequest;

import com.obsatia.app.supporting.AppUtils;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

/**
 * The local transaction history table (TransactionFragment). An OrderRequest is one stored
 * transaction; the five columns are row number, date, destination, product with its price, and
 * status. Each cell carries its OrderRequest as tag for the row click listener.
 */
public class TransactionTableAdapter extends TableDataAdapter<OrderRequest> {
    private final AppUtils helper;
    private View.OnClickListener onItemClickListener;

    public TransactionTableAdapter(Context context, List<OrderRequest> data) {
        super(context, data);
        helper = new AppUtils(context);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        OrderRequest trx = getItem(rowIndex);
        TextView cell = new TextView(getContext());
        // The padding values are in pixels, not density-independent units.
        cell.setPadding(8, 12, 8, 12);
        switch (columnIndex) {
            // Row numbers count from 1, so row index 0 shows "1".
            case 0: cell.setText("" + (rowIndex + 1)); break;
            case 1: cell.setText(trx.getRecipient()); break;
            case 2: cell.setText(trx.getPhone()); break;
            // A two-line cell: the product first, then its price formatted as rupiah.
            case 3: cell.setText(trx.getVillage() + "\nRp " + helper.formatRupiah("" + trx.getLongitude())); break;
            // Column 4, and any index past it, shows the region code.
            default: cell.setText(trx.getRegionCode());
        }
        // Every cell of a row carries the same OrderRequest, so a click anywhere in the row
        // reports it.
        cell.setTag(trx);
        cell.setOnClickListener(onItemClickListener);
        return cell;
    }
}
