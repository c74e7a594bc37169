/*
 * Shows a BillProductFragment in a plain container, with the intent extras as its arguments and
 * their "label" as the title, falling back to "Tagihan Lain" when there are no extras or no label.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;

import app.fragment.BillProductFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import id.tigerengine.keyshapulsa.R;

public class BillProductActivity extends BalanceActivity {
    @Override
    protected View createView() {
        Bundle bundle = getIntent().getExtras();
        setTitle((bundle != null) ? bundle.getString("label", "Tagihan Lain") : "Tagihan Lain");
        View view = getLayoutInflater().inflate(R.layout.frame_layout_only, null);
        // A recreated screen gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) return view;
        Fragment fragment = new BillProductFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The id read from the inflated view is R.id.container, the same id the recreation check
        // looks up.
        transaction.add(view.findViewById(R.id.container).getId(), fragment);
        transaction.commit();
        return view;
    }
}
