/*
 * Passes every query change and submit from a SearchView to SearchableListActivity.filter. It
 * returns true in both cases, so SearchView takes no default action of its own.
 */
package com.obsatia.app.activity.tokoonline;

import androidx.appcompat.widget.SearchView;

class LocationFilterQueryListener implements SearchView.OnQueryTextListener {
    final SearchableListActivity listActivity;

    LocationFilterQueryListener(SearchableListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        listActivity.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        listActivity.filter(s);
        return true;
    }
}
