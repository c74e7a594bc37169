/*
 * Requests the next page of a DataBonusActivity list when scrolling stops with its last item on
 * screen, reading the activity's layout manager, adapter and paging flags and raising its page
 * counter before loadBonuses.
 */
package com.obsatia.app.activity;

import androidx.recyclerview.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final DataBonusActivity activity;

    LoadMoreScrollListener(DataBonusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int visibleItemCount = activity.layoutManager.getChildCount();
        int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
        if (activity.hasMore && activity.bonusAdapter.getItemCount() > 0) {
            // The first visible position plus the visible count equals the item count only when
            // the last item shows: 15 + 5 == 20 items.
            if (visibleItemCount + firstVisibleItem == activity.bonusAdapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!activity.loading && activity.connectionChecker.isNetworkAvailable()) {
                    activity.page++;
                    activity.loadBonuses();
                }
            }
        }
    }
}
