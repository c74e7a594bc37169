/*
 * Asks for the next page of mutations when the list comes to rest at its end. For example, 5
 * children visible from position 15 in a 20-item adapter gives 5 + 15 == 20. When hasMore is set,
 * no load is running and the network is up, this starts a load.
 */
package com.obsatia.app.activity;

import androidx.recyclerview.widget.RecyclerView;

class MutasiSaldoScrollListener extends RecyclerView.OnScrollListener {
    final MutasiSaldoActivity activity;

    MutasiSaldoScrollListener(MutasiSaldoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int visibleItemCount = activity.layoutManager.getChildCount();
        int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
        if(activity.hasMore && activity.mutasiAdapter.getItemCount() > 0 &&
                visibleItemCount + firstVisibleItem == activity.mutasiAdapter.getItemCount() &&
                newState == RecyclerView.SCROLL_STATE_IDLE && !activity.isLoading && activity.connectionChecker.isNetworkAvailable()) {
            // The page is counted before the request, and MutasiSaldoLoadListener.onError takes it
            // back on failure.
            activity.page++;
            activity.loadMutasi();
        }
    }
}
