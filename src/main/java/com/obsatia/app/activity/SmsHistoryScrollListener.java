/*
 * Asks for the next SMS history page when the list comes to rest at its end. For example, 8
 * children visible from position 12 of 20 items gives 8 + 12 == 20. When hasMore is set, nothing
 * is loading and the network is up, this starts a load.
 */
package com.obsatia.app.activity;

import androidx.recyclerview.widget.RecyclerView;

class SmsHistoryScrollListener extends RecyclerView.OnScrollListener {
    final SmsHistoryActivity activity;

    SmsHistoryScrollListener(SmsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int visibleItemCount = activity.layoutManager.getChildCount();
        int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
        if(activity.hasMore && activity.adapter.getItemCount() > 0 && visibleItemCount + firstVisibleItem == activity.adapter.getItemCount() &&
                newState == RecyclerView.SCROLL_STATE_IDLE && !activity.loading && activity.connectionChecker.isNetworkAvailable()) {
            // The page is counted before loadHistory, and SmsHistoryLoadListener.onError takes it
            // back on failure.
            activity.pageNumber++;
            activity.loadHistory();
        }
    }
}
