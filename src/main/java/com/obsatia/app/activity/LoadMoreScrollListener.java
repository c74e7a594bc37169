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
        int first = activity.layoutManager.e();
        int last = activity.layoutManager.H();
        if (activity.firstPage && activity.bonusAdapter.getItemCount() > 0) {
            if (first + last == activity.bonusAdapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!activity.loading && activity.connectionChecker.isConnected()) {
                    activity.page++;
                    activity.loadBonuses();
                }
            }
        }
    }
}
