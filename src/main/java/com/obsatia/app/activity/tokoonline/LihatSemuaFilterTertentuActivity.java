/*
 * Shows each string from the "list_filter" extra as a checkbox, with thin dividers between them
 * and the "judul" extra as the title. The "Terapkan" menu item returns the checked labels, in list
 * order, as "filter_terpilih" with RESULT_OK and closes the screen. Leaving any other way sets no
 * result.
 */
package com.obsatia.app.activity.tokoonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.obsatia.app.activity.BaseActivity;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class LihatSemuaFilterTertentuActivity extends BaseActivity {
    /**
     * Kept in the same order as the input list, so the returned labels keep that order.
     */
    private ArrayList<CheckBox> checkBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lihat_semua_filter_tertentu);

        LinearLayout layoutListFilter = findViewById(R.id.layout_list_filter);
        Intent intent = getIntent();

        setTitle(intent.getStringExtra("judul"));

        // Checkboxes get 8dp margins on every side, and dividers are full width and 0.6dp tall.
        int padding = helper.dpToPx(8);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, helper.dpToPx(0.6f));
        LayoutParams checkboxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        checkboxParams.setMargins(padding, padding, padding, padding);
        checkBoxes = new ArrayList<>();

        int abu = getResources().getColor(R.color.abu_b0b1b7);
        float textSize = getResources().getDimension(R.dimen._12sdp);

        // The extra must be present; a missing list fails on size().
        ArrayList<String> listFilter = intent.getStringArrayListExtra("list_filter");
        for (int i = 0; i < listFilter.size(); i++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setLayoutParams(checkboxParams);
            // Ids run from 1 upward, giving each checkbox an id so the framework can save and
            // restore its checked state across a rotation.
            checkBox.setId(i + 1);
            checkBox.setText(listFilter.get(i));
            // getDimension already returns pixels, so the size is applied in PX to avoid scaling
            // it a second time.
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            layoutListFilter.addView(checkBox);
            checkBoxes.add(checkBox);

            // A divider follows every checkbox except the last, so three options lay out as box,
            // line, box, line, box.
            if (i < listFilter.size() - 1) {
                View divider = new View(this);
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(abu);
                layoutListFilter.addView(divider);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terapkan_perubahan, menu);
        // Reuses the shared "apply changes" menu and only relabels its item for this screen.
        menu.findItem(R.id.simpan).setTitle("Terapkan");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.simpan) {
            // Collects the labels of the checked boxes. For example, with options A, B, C and only
            // B and C checked, the result is ["B", "C"]. With none checked, an empty list is still
            // returned with RESULT_OK.
            ArrayList<String> selectedFilters = new ArrayList<>();
            for (int i = 0; i < checkBoxes.size(); i++) {
                CheckBox checkBox = checkBoxes.get(i);
                if (checkBox.isChecked()) {
                    selectedFilters.add(checkBox.getText().toString());
                }
            }

            setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("filter_terpilih", selectedFilters));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
