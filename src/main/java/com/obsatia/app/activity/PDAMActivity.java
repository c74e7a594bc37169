/*
 * Shows the PDAM payment screen as one PdamPaymentFragment in a frame layout, and passes the
 * launching intent's extras on as its arguments.
 */
package com.obsatia.app.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.fragment.PdamPaymentFragment;

import id.tigerengine.keyshapulsa.R;

public class PDAMActivity extends BalanceActivity {

    @Override
    protected View createView() {
        View v = getLayoutInflater().inflate(R.layout.frame_layout_only, null);
        setTitle("PDAM");
        // A recreated screen gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) return v;
        PdamPaymentFragment fragment = new PdamPaymentFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The id comes from the inflated layout's container, the same one checked above for an
        // existing fragment.
        fragmentTransaction.add(v.findViewById(R.id.container).getId(), fragment);
        fragmentTransaction.commit();
        return v;
    }
}
