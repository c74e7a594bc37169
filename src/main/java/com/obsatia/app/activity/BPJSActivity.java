package com.obsatia.app.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.main.core.adapter.TabPagerAdapter;
import app.fragment.BaseFragment;
import app.fragment.BpjsKesehatanFragment;
import app.fragment.BpjsKetenagakerjaanFragment;

import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class BPJSActivity extends BalanceActivity {

    @Override
    protected View createView() {
        setTitle("");
        View view = getLayoutInflater().inflate(R.layout.activity_bpjs, null);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager pager = view.findViewById(R.id.pager);
        Intent intent = getIntent();

        ArrayList<BaseFragment> list = new ArrayList<>();
        BpjsKesehatanFragment bpjs_kesehatan_fragment = new BpjsKesehatanFragment();
        bpjs_kesehatan_fragment.setTitle("Kesehatan");
        boolean showBpjsKesehatan = intent.getBooleanExtra("re-topup-bpjs-kesehatan", false);
        if (showBpjsKesehatan) {
            bpjs_kesehatan_fragment.setArguments(intent.getExtras());
        }
        list.add(bpjs_kesehatan_fragment);

        BpjsKetenagakerjaanFragment bpjs_ketenagakerjaan_fragment = new BpjsKetenagakerjaanFragment();
        bpjs_ketenagakerjaan_fragment.setTitle("Ketenagakerjaan");
        boolean showBpjsKetenagakerjaan = intent.getBooleanExtra("re-topup-bpjs-ketenagakerjaan", false);
        if (showBpjsKetenagakerjaan) {
            bpjs_ketenagakerjaan_fragment.setArguments(intent.getExtras());
        }
        list.add(bpjs_ketenagakerjaan_fragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        if (showBpjsKetenagakerjaan) {
            pager.setCurrentItem(1);
        }
        return view;
    }
}
