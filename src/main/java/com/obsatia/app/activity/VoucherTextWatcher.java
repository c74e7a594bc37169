/*
 * Hides DepositActivity's voucher detail and its use button whenever the voucher code text
 * changes.
 */
package com.obsatia.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the voucher code of DepositActivity: a changed code no longer matches the checked
 * voucher, so its detail and the use button are hidden until it is checked again.
 */
class VoucherTextWatcher implements TextWatcher {

    final DepositActivity activity;

    VoucherTextWatcher(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every edit, setText included, and only hides; nothing here shows the views
        // again.
        activity.detailVoucherText.setVisibility(View.GONE);
        activity.gunakanVoucherButton.setVisibility(View.GONE);
    }
}
