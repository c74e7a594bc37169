/*
 * Shows the nominal input only while the spinner's last entry is selected, as
 * DepositActivity.isLastItem decides, and hides it for any other choice; clearing the selection
 * leaves the input as it was.
 */
package com.obsatia.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

class DepositSpinnerListener implements AdapterView.OnItemSelectedListener {

    final DepositActivity activity;

    DepositSpinnerListener(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EditText input = activity.nominalInput;
        if (activity.isLastItem(position)) {
            input.setVisibility(View.VISIBLE);
        } else {
            input.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

}
