// Stand-in for SortableTableView's EndlessOnScrollListener (de.codecrafters.tableview), not served here:
// asks for more rows once the last rows come within a few rows of the visible ones, once per row count,
// so it asks again only after rows were added.
package de.codecrafters.tableview.toolkit;

import android.widget.ListView;

import de.codecrafters.tableview.listeners.OnScrollListener;

public abstract class EndlessOnScrollListener implements OnScrollListener {
    private static final int ROW_THRESHOLD = 5;
    private int requestedAtRowCount = 0;

    @Override
    public void onScroll(ListView tableDataView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > requestedAtRowCount && firstVisibleItem + visibleItemCount >= totalItemCount - ROW_THRESHOLD) {
            requestedAtRowCount = totalItemCount;
            onReloadingTriggered(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public abstract void onReloadingTriggered(int firstRowItem, int visibleRowCount, int totalRowCount);
}
