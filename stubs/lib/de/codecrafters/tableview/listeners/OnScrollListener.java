// Stand-in for SortableTableView's OnScrollListener (de.codecrafters.tableview), not served here: told
// of each scroll of the table's rows (TableView.addOnScrollListener).
package de.codecrafters.tableview.listeners;

import android.widget.ListView;

/**
 * This interface has no onScrollStateChanged, unlike the library's, which declares it.
 */
public interface OnScrollListener {
    void onScroll(ListView tableDataView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
