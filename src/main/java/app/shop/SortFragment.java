/*
 * Supplies the body of a full-screen dialog that lets the user pick one sort option. createView
 * turns each sort type from EcommerceConfig into a radio button. onConfirmClick reads the checked
 * button's label and hands it to the dialog controller in a Bundle under "sort". createView must
 * run before confirm, since the radio group it stores is what confirm reads. onDialogCreated does
 * nothing and onDiscardClick returns false.
 */
package app.shop;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.core.shared.data.config.EcommerceConfig;
import app.fragment.BaseFragment;

import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import org.json.JSONArray;
import org.json.JSONException;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;

/**
 * Options are built at runtime from the sort types in EcommerceConfig, one radio button per entry,
 * in array order.
 */
public class SortFragment extends BaseFragment implements FullScreenDialogContent {
    /**
     * Set in createView and read in onConfirmClick. A confirm before the view exists would
     * dereference null.
     */
    private RadioGroup sortGroup;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);
        sortGroup = view.findViewById(R.id.group_sort);
        try {
            int dp = helper.dpToPx(8.0F);
            // The same LayoutParams instance is given to every button below, so all of them share
            // one width and height setting.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // getSortTypes must return text that parses as a JSON array. If it does not, the
            // constructor throws before the loop runs, and the group stays empty.
            JSONArray sortTypes = new JSONArray(EcommerceConfig.getInstance().getSortTypes());
            // getDimension returns pixels, which is why setTextSize uses COMPLEX_UNIT_PX. Passing
            // the value as sp would scale it a second time.
            float textSize = getResources().getDimension(R.dimen._12sdp);
            for (int i = 0; i < sortTypes.length(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setLayoutParams(params);
                radioButton.setPadding(dp, dp, dp, dp);
                // Ids run from 1 upward, so three types get ids 1, 2 and 3. None of them equals
                // -1, the value getCheckedRadioButtonId returns when nothing is checked.
                radioButton.setId(i + 1);
                radioButton.setText(sortTypes.getString(i));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                sortGroup.addView(radioButton);
            }
        } catch (JSONException e) {
            // On a parse failure the error is printed and shown in a toast. The view is still
            // returned, with no options to choose.
            e.printStackTrace();
            ToastUtils.showToast(context, "Gagal menampilkan daftar urutkan: " + e.getMessage());
        }
        return view;
    }

    @Override
    public void onDialogCreated(FullScreenDialogController toolbar) {

    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController toolbar) {
        return false;
    }

    // Hands the label of the checked option back to the host; empty when nothing is checked.
    @Override
    public boolean onConfirmClick(FullScreenDialogController toolbar) {
        int radioButtonId = sortGroup.getCheckedRadioButtonId();
        String sortBy = "";
        // The lookup runs inside the group by the generated id. The host receives the option's
        // text from the config, not its index.
        if (radioButtonId != -1) sortBy = ((RadioButton)sortGroup.findViewById(radioButtonId)).getText().toString();
        Bundle data = new Bundle();
        data.putString("sort", sortBy);
        toolbar.confirm(data);
        return true;
    }
}
