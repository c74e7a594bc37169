package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;

import app.fragment.BillProductFragment;
import b.j.a.C;
import b.j.a.h_2;

import id.tigerengine.keyshapulsa.R;

public class BillProductActivity extends BalanceActivity {
    @Override
    protected View createContentView() {
        Bundle bundle = getIntent().getExtras();
        setTitle((bundle != null) ? bundle.getString("label", "Tagihan Lain") : "Tagihan Lain");
        View view = getLayoutInflater().inflate(R.layout.frame_layout_only, null);
        h_2 fragment = new BillProductFragment();
        fragment.setArguments(bundle);
        C transaction = getSupportFragmentManager().a();
        transaction.a(view.findViewById(R.id.container).getId(), fragment);
        transaction.a();
        return view;
    }
}
