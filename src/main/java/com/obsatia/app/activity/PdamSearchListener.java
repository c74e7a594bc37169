/*
 * Passes every search text change and every submit to WilayahPDAMActivity.filterList, so the list
 * filters as the user types; returning true marks each event as handled.
 */
package com.obsatia.app.activity;

import androidx.appcompat.widget.SearchView;

class PdamSearchListener implements SearchView.OnQueryTextListener {
    final WilayahPDAMActivity activity;

    PdamSearchListener(WilayahPDAMActivity activity) {
      this.activity = activity;
    }
    
    @Override
    public boolean onQueryTextChange(String query) {
      this.activity.filterList(query);
      return true;
    }
    
    @Override
    public boolean onQueryTextSubmit(String query) {
      this.activity.filterList(query);
      return true;
    }
  }
