/*
 * Renders product Vouchers as the four cells of a price TableView row. It creates a fresh padded
 * TextView for each cell and formats the price with AppUtils.
 */
package core.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.Voucher;

import com.obsatia.app.supporting.AppUtils;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

/**
 * Price table rows of DaftarHargaActivity. A Voucher holds a product as code, name = description,
 * amount = price, minimum = status (1 available); the columns are code, description, price, status.
 */
public class Transaction extends TableDataAdapter<Voucher> {
    private final AppUtils helper;

    public Transaction(Context context, List<Voucher> data) {
        super(context, data);
        helper = new AppUtils(context);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        Voucher product = getItem(rowIndex);
        TextView cell = new TextView(getContext());
        cell.setPadding(8, 12, 8, 12);
        // Columns 0 to 2 are picked explicitly. Column 3 and any higher index fall to default and
        // show the status, where a minimum of 1 reads Tersedia and every other value reads
        // Gangguan.
        switch (columnIndex) {
            case 0: cell.setText(product.getCode()); break;
            case 1: cell.setText(product.getName()); break;
            // The amount is turned into a string before formatting; for example, 12500 is passed
            // as "12500".
            case 2: cell.setText("Rp " + helper.formatRupiah("" + product.getAmount())); break;
            default: cell.setText(product.getMinimum() == 1 ? "Tersedia" : "Gangguan");
        }
        return cell;
    }
}
