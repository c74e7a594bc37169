package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.StoredTransaction;

import com.obsatia.app.supporting.AppUtils;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

/**
 * The local transaction history table (TransactionFragment). A StoredTransaction is one stored
 * transaction; the five columns are row number, date, destination, product with its price, and
 * status. Each cell carries its StoredTransaction as tag for the row click listener.
 */
public class TransactionTableAdapter extends TableDataAdapter<StoredTransaction> {
    private final AppUtils helper;
    private View.OnClickListener onItemClickListener;

    public TransactionTableAdapter(Context context, List<StoredTransaction> data) {
        super(context, data);
        helper = new AppUtils(context);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        StoredTransaction trx = getItem(rowIndex);
        TextView cell = new TextView(getContext());
        cell.setPadding(8, 12, 8, 12);
        switch (columnIndex) {
            case 0: cell.setText("" + (rowIndex + 1)); break;
            case 1: cell.setText(trx.getDatetime()); break;
            case 2: cell.setText(trx.getDestination()); break;
            case 3: cell.setText(trx.getDescription() + "\nRp " + helper.formatRupiah("" + trx.getPrice())); break;
            default: cell.setText(trx.getStatus());
        }
        cell.setTag(trx);
        cell.setOnClickListener(onItemClickListener);
        return cell;
    }
}
