/*
 * Hosts the signed-in tabs in one container. A bottom-navigation listener maps the selected item
 * to a new fragment and swaps it in. The title follows the selected item, also after a restore.
 */
package com.obsatia.app.activity;

import android.os.Bundle;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.fragment.AccountFragment;
import app.fragment.BaseFragment;
import app.fragment.ChatTabsFragment;
import app.fragment.HelpFragment;
import app.fragment.HomeFragment;
import app.fragment.TransactionFragment;

import id.tigerengine.keyshapulsa.R;

/**
 * The signed-in main screen: a bottom navigation between the dashboard, the transaction history,
 * the account, the chat and the help. Each tab shows a new fragment, so it loads afresh.
 */
public class HomeActivity extends BaseActivity {
    BottomNavigationView navigationView;

    void changeFragment(BaseFragment fragment) {
        // replace removes whatever fragment is in the container, so only one tab's fragment exists
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        navigationView = findViewById(R.id.navigationView);
        navigationView.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            setTitle(item.getTitle());
            // Any unmatched id, including the home item, falls through to HomeFragment.
            changeFragment(id == R.id.navigation_history ? new TransactionFragment()
                    : id == R.id.navigation_account ? new AccountFragment()
                    : id == R.id.navigation_chat ? new ChatTabsFragment()
                    : id == R.id.navigation_help ? new HelpFragment() : new HomeFragment());
            // Returning true shows the item as selected.
            return true;
        });
        // After a rotation the restored tab and its fragment stay.
        if (savedInstanceState == null) navigationView.setSelectedItemId(R.id.navigation_home);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after super has restored the navigation view's state, so the selected id is the
        // restored tab and its menu item gives the title.
        setTitle(navigationView.getMenu().findItem(navigationView.getSelectedItemId()).getTitle());
    }
}
