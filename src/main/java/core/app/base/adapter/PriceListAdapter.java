/*
 * Builds each cell of the price table as a new TextView for the row's entry, choosing its content
 * by column index.
 */
package core.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.PriceListEntry;

import com.obsatia.app.supporting.AppUtils;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

/**
 * Price table rows of DaftarHargaActivity: code, description, price and status (1 available).
 */
public class PriceListAdapter extends TableDataAdapter<PriceListEntry> {
    private final AppUtils helper;

    public PriceListAdapter(Context context, List<PriceListEntry> data) {
        super(context, data);
        helper = new AppUtils(context);
    }

    /**
     * Columns 0 to 2 show the code, the description and the price formatted through formatRupiah;
     * every other index takes the default branch and shows availability, "Tersedia" for status 1
     * and "Gangguan" otherwise.
     */
    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        PriceListEntry product = getItem(rowIndex);
        // No view is reused, so each call creates and pads a fresh TextView.
        TextView cell = new TextView(getContext());
        cell.setPadding(8, 12, 8, 12);
        switch (columnIndex) {
            case 0: cell.setText(product.getCode()); break;
            case 1: cell.setText(product.getDescription()); break;
            case 2: cell.setText("Rp " + helper.formatRupiah("" + product.getPrice())); break;
            default: cell.setText(product.getStatus() == 1 ? "Tersedia" : "Gangguan");
        }
        return cell;
    }
}
