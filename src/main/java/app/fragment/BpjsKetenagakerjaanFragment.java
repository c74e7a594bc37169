/*
 * Bill inquiry screen for BPJS Ketenagakerjaan that fills in the hooks BillInquiryFragment asks
 * for. It adds a spinner with the current month and the eleven months after it. The chosen
 * position is sent both as add_month and inside the product code. Any selection clears the current
 * bill through KetenagakerjaanSpinnerListener. A re-topup argument can preselect the month whose
 * label matches.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class BpjsKetenagakerjaanFragment extends BillInquiryFragment {

    /**
     * Maps a zero-based Calendar.MONTH value to its Indonesian name, so 0 gives "Januari" and 11
     * gives "Desember". Any index outside 0 to 11 gives an empty string.
     */
    private String monthWording(int i) {
        String st[] = { "Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember" };
        if (i<0 || i >= st.length)
            return "";
        else
            return st[i];
    }

    private Spinner monthSpinner;

    @Override
    protected View createAdditionalView(LayoutInflater inflater, LinearLayout container) {
        setSearchMode(true);
        View additionalView = inflater.inflate(R.layout.bpjs_additional_field, container, false);
        monthSpinner = additionalView.findViewById(R.id.spinner_bayar_sampai);
        // Starts from the current date. Each label is the month name, a space and the year.
        Calendar calendar = Calendar.getInstance();
        ArrayList listMonth = new ArrayList();
        String s = monthWording(calendar.get(Calendar.MONTH));
        s = s + " " + calendar.get(Calendar.YEAR);
        listMonth.add(s);

        // the current month followed by the next 11 months
        for (int i = 0; i < 11; i++) {
            // add rolls the year over, so "Desember" of one year is followed by "Januari" of the
            // next. The list always ends with twelve labels, and index 0 is the current month.
            calendar.add(Calendar.MONTH, 1);
            s = monthWording(calendar.get(Calendar.MONTH));
            s = s + " " + calendar.get(Calendar.YEAR);
            listMonth.add(s);
        }

        ArrayAdapter monthAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, listMonth);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new KetenagakerjaanSpinnerListener(this));

        Bundle bundle = getArguments();
        // The saved "bulan" label is compared without regard to case. If it is no longer in the
        // list, for example because that month has passed, the spinner keeps its default first
        // entry.
        if (bundle != null && bundle.getBoolean("re-topup-bpjs-ketenagakerjaan", false)){
            String bulan = bundle.getString("bulan", "");
            for (int i=0; i < listMonth.size(); i++) {
                if (bulan.equalsIgnoreCase((String) listMonth.get(i))){
                    monthSpinner.setSelection(i);
                    break;
                }
            }
        }

        return additionalView;
    }

    @Override
    protected String getCategoryName() {
        return "";
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.bpjs_ketenagakerjaan;
    }

    @Override
    protected String getPaymentLabel() {
        return "BPJS Ketenagakerjaan";
    }

    @Override
    protected boolean validateInput(){
        // No local check is made on the customer id, because this returns true for every input.
        return true;
    }

    @Override
    protected String getProductId() {
        return "bpjs-ketenagakerjaan";
    }

    @Override
    protected String getHintText() {
        return "bpjs-ketenagakerjaan";
    }

    @Override
    protected String getCustomerIdLabel() {
        return "No. KTP";
    }

    @Override
    protected String getProductCode() {
        // Joins the spinner position and label, each after a "#". For example, position 0 with the
        // current month's label gives "#0#" followed by that label.
        return "#" + monthSpinner.getSelectedItemPosition() + "#" + monthSpinner.getSelectedItem().toString();
    }

    @Override
    protected void handleBillResponse(String response, JSONObject jsonObject) {

    }

    @Override
    protected HashMap<String, String> getExtraParams(){
        HashMap<String, String> params = new HashMap<>();
        // The position as decimal text, from "0" for the current month to "11" for the last entry.
        params.put("add_month", "" + (monthSpinner.getSelectedItemPosition()));
        return params;
    }

}
