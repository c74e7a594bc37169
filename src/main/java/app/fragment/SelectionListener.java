/*
 * Resets the bill of a BillProductFragment each time its spinner reports a selection. Position and
 * id are ignored, and an empty selection changes nothing.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;

class SelectionListener implements AdapterView.OnItemSelectedListener {

    final BillProductFragment fragment;

    SelectionListener(BillProductFragment billProductFragment) {
        fragment = billProductFragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l){
        fragment.resetBill();
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
