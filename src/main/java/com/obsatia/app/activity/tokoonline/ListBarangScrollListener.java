package com.obsatia.app.activity.tokoonline;

import androidx.recyclerview.widget.RecyclerView;

class ListBarangScrollListener extends RecyclerView.OnScrollListener {

    final ListBarangBelanjaActivity activity;

    ListBarangScrollListener(ListBarangBelanjaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int firstVisibleItem = activity.gridLayoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = activity.gridLayoutManager.getChildCount();

        // Loads the next page only when scrolling has stopped, the last item is visible
        // (e.g. 12 + 8 == 20 items), more pages exist and no load is running. Offline, the page
        // number is left unchanged.
        if (activity.hasMore && activity.productAdapter.getItemCount() > 0 && firstVisibleItem + visibleItemCount == activity.productAdapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE && !activity.isLoading) {
            if (activity.connectionChecker.isNetworkAvailable()) {
                activity.page++;
                activity.loadProducts();
            }
        }
    }
}
