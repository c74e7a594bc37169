// Stand-in for SortableTableView's TableHeaderAdapter (de.codecrafters.tableview), not served here: the
// base of a header adapter; the table asks it for one view per column of its column model.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {
    private final Context context;

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The header view of one column; the table puts it in its header row with the column's weight. */
    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);
}
