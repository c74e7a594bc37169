/*
 * Shows the toolbar's clear button while the search text is non-empty and hides it when the text
 * is empty.
 */
package com.obsatia.app.activity.tokoonline;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import id.tigerengine.keyshapulsa.R;

/**
 * Watches the toolbar's search field: the clear button shows only while there is text to clear.
 */
class KeywordTextWatcher implements TextWatcher {
    final BelanjaBaseActivity activity;

    KeywordTextWatcher(BelanjaBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is looked up again on every change in the action bar's custom view, which
        // must be set and must contain clear_keyword.
        View clear = activity.getSupportActionBar().getCustomView().findViewById(R.id.clear_keyword);
        // A length of 0 gives GONE, so emptying the field hides the button.
        clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
