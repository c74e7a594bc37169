package app.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the PLN customer ID field. A changed ID drops the customer looked up for the old one, so
 * a purchase that needs a check first waits for a new check.
 */
class PlnCustomerIdWatcher implements TextWatcher
{
    final PlnPrabayarFragment owner;

    PlnCustomerIdWatcher(PlnPrabayarFragment owner)
    {
        this.owner  = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        owner.customerName  = "";
        owner.detailCard.setVisibility(View.GONE);
        owner.customerDetailView.setText("");
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
