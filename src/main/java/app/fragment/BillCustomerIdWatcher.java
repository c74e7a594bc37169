package app.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the customer ID field of a bill screen. A changed ID drops the bill of the old one, so
 * paying waits for a new inquiry.
 */
class BillCustomerIdWatcher implements TextWatcher {

    final BillInquiryFragment fragment;

    BillCustomerIdWatcher(BillInquiryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.resetBill();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
