/*
 * Clears the member that TransferSaldoActivity has checked whenever the member id text changes, by
 * nulling its memberId and hiding its memberCard.
 */
package com.obsatia.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the member input of TransferSaldoActivity: a changed id no longer matches the checked
 * member, so the member is forgotten and the card hidden until it is checked or picked again.
 */
class MemberTextWatcher implements TextWatcher {

    final TransferSaldoActivity activity;

    MemberTextWatcher(TransferSaldoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, including one made with setText, so a memberId assigned
        // before the text is set is cleared again here.
        activity.memberId = null;
        activity.memberCard.setVisibility(View.GONE);
    }
}
