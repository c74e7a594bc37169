/*
 * Builds a two-tab pager for the BPJS Kesehatan and Ketenagakerjaan forms and returns it as the
 * content view from createView. Each fragment receives the launching intent's extras only when its
 * own re-topup flag is true. When the Ketenagakerjaan flag is set, the pager also opens on that
 * tab.
 */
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
        // The title is blanked, leaving the tab labels as the only heading.
        setTitle("");
        View view = getLayoutInflater().inflate(R.layout.activity_bpjs, null);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager pager = view.findViewById(R.id.pager);
        Intent intent = getIntent();

        ArrayList<BaseFragment> list = new ArrayList<>();
        BpjsKesehatanFragment kesehatanFragment = new BpjsKesehatanFragment();
        kesehatanFragment.setTitle("Kesehatan");
        // Defaults to false when the extra is absent, so a plain launch gives both fragments no
        // arguments.
        boolean showBpjsKesehatan = intent.getBooleanExtra("re-topup-bpjs-kesehatan", false);
        if (showBpjsKesehatan) {
            kesehatanFragment.setArguments(intent.getExtras());
        }
        list.add(kesehatanFragment);

        BpjsKetenagakerjaanFragment ketenagakerjaanFragment = new BpjsKetenagakerjaanFragment();
        ketenagakerjaanFragment.setTitle("Ketenagakerjaan");
        boolean showBpjsKetenagakerjaan = intent.getBooleanExtra("re-topup-bpjs-ketenagakerjaan", false);
        if (showBpjsKetenagakerjaan) {
            ketenagakerjaanFragment.setArguments(intent.getExtras());
        }
        list.add(ketenagakerjaanFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        // If both flags are true, both fragments get the extras but the pager opens on tab 1, the
        // Ketenagakerjaan form.
        if (showBpjsKetenagakerjaan) {
            pager.setCurrentItem(1);
        }
        return view;
    }
}
