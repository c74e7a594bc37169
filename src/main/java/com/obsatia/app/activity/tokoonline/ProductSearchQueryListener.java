/*
 * Forwards a query submitted in the menu SearchView to the activity's product search, and ignores
 * text while it is being typed.
 */
package com.obsatia.app.activity.tokoonline;

import androidx.appcompat.widget.SearchView;

class ProductSearchQueryListener implements SearchView.OnQueryTextListener {
    final BelanjaBaseActivity activity;

    ProductSearchQueryListener(BelanjaBaseActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // searchBarang is private, so it is reached through searchFromMenu.
        BelanjaBaseActivity.searchFromMenu(activity, newText);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }
}
