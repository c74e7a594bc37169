/*
 * Clears the current bill of BpjsKetenagakerjaanFragment each time its month spinner reports a
 * selection. The position is ignored, and an empty selection changes nothing.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;

class KetenagakerjaanSpinnerListener implements AdapterView.OnItemSelectedListener {

    final BpjsKetenagakerjaanFragment fragment;

    KetenagakerjaanSpinnerListener(BpjsKetenagakerjaanFragment bpjsKetenagakerjaanFragment) {
        fragment = bpjsKetenagakerjaanFragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        fragment.resetBill();
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
