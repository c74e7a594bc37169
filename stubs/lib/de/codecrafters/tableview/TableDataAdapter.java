// Stand-in for SortableTableView's TableDataAdapter (de.codecrafters.tableview), not served here: an
// ArrayAdapter whose rows are built from the subclass's cells, weighted by the table's column model and
// given the background of the table's row background provider.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    TableView<T> tableView;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data);
    }

    /** The view of one cell; the table puts it in its row with the column's weight. */
    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (tableView == null) return row;
        for (int i = 0; i < tableView.getColumnCount(); i++) {
            row.addView(getCellView(position, i, row), tableView.cellParams(i));
        }
        if (tableView.rowBackgroundProvider != null) {
            Drawable background = tableView.rowBackgroundProvider.getRowBackground(position, getItem(position));
            row.setBackground(background);
        }
        return row;
    }
}
