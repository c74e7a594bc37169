/*
 * Asks DownlineActivity for the next downline page when scrolling stops with the last adapter item
 * in view. It does so only while the server reports more pages, the list is not empty, no request
 * is in flight and the network is up.
 */
package com.obsatia.app.activity;

import androidx.recyclerview.widget.RecyclerView;

class DownlineScrollListener extends RecyclerView.OnScrollListener {

    final DownlineActivity activity;

    DownlineScrollListener(DownlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int visibleItemCount = activity.layoutManager.getChildCount();
        int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
        if (activity.hasMore && activity.downlineAdapter.getItemCount() > 0) {
            if ((visibleItemCount + firstVisibleItem) == activity.downlineAdapter.getItemCount()) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!activity.loading) {
                        if (activity.connectionChecker.isNetworkAvailable()) {
                            // The page is raised before loadDownlines runs, so that call sees the
                            // new number; DownlineListCallback lowers it again on error.
                            activity.page++;
                            activity.loadDownlines();
                        }
                    }
                }
            }
        }
    }

}
