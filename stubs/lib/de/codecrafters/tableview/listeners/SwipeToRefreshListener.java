// Stand-in for SortableTableView's SwipeToRefreshListener (de.codecrafters.tableview), not served here:
// called when the rows are pulled down from their top; the listener hides the shown indicator when done.
package de.codecrafters.tableview.listeners;

public interface SwipeToRefreshListener {
    void onRefresh(RefreshIndicator refreshIndicator);

    interface RefreshIndicator {
        void hide();
    }
}
