/*
 * Builds the three-tab PLN screen, with prepaid, postpaid and non-taglis fragments in a ViewPager.
 * A re-topup-pln-* boolean extra hands the intent's extras to the matching fragment, and for the
 * second and third tabs it also opens that tab.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.main.core.adapter.TabPagerAdapter;
import app.fragment.BaseFragment;
import app.fragment.PlnNonTaglisPaymentFragment;
import app.fragment.PlnPascabayarPaymentFragment;
import app.fragment.PlnPrabayarFragment;

import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class PLNActivity extends BalanceActivity {
    @Override
    protected View createView() {
        setTitle("PLN");
        View v = getLayoutInflater().inflate(R.layout.activity_pln, null);

        TabLayout tabLayout = v.findViewById(R.id.tabLayout);
        ViewPager pager = v.findViewById(R.id.pager);

        Intent intent = getIntent();
        // The order of adding fixes tab positions 0, 1 and 2, which setCurrentItem relies on
        // below.
        ArrayList<BaseFragment> fragments = new ArrayList<>();

        PlnPrabayarFragment prabayarFragment = new PlnPrabayarFragment();
        prabayarFragment.setTitle("Prabayar");
        fragments.add(prabayarFragment);
        if (intent.getBooleanExtra("re-topup-pln-prabayar", false))
            prabayarFragment.setArguments(intent.getExtras());

        PlnPascabayarPaymentFragment pascabayarFragment = new PlnPascabayarPaymentFragment();
        pascabayarFragment.setTitle("Pascabayar");
        fragments.add(pascabayarFragment);
        if (intent.getBooleanExtra("re-topup-pln-pascabayar", false))
            pascabayarFragment.setArguments(intent.getExtras());

        PlnNonTaglisPaymentFragment nonTaglisFragment = new PlnNonTaglisPaymentFragment();
        nonTaglisFragment.setTitle("Non-Taglis");
        fragments.add(nonTaglisFragment);
        if (intent.getBooleanExtra("re-topup-pln-non-taglis", false))
            nonTaglisFragment.setArguments(intent.getExtras());

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.setFragments(fragments);
        // With three pages the limit is 2, so from any position every page stays alive and none is
        // torn down when switching tabs.
        pager.setOffscreenPageLimit(fragments.size() -1);
        pager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(pager);

        // If both flags are set, the postpaid tab wins. The prepaid flag needs no switch because
        // tab 0 is already shown.
        if (intent.getBooleanExtra("re-topup-pln-pascabayar", false)) {
            pager.setCurrentItem(1);
        } else if (intent.getBooleanExtra("re-topup-pln-non-taglis", false)) {
            pager.setCurrentItem(2);
        }

        return v;
    }
}
