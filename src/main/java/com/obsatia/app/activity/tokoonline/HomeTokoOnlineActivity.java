package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import c.c.b.j_2;

import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.activity.HomeActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.fragment.BaseFragment;
import app.shop.AlamatListFragment;
import app.shop.KategoriProdukFragment;
import app.shop.OnlineShopFragment;
import app.product.model.ProductCatalog;
import core.toko.app.storage.prefs.ApiConfig;

import id.tigerengine.keyshapulsa.R;

/**
 * Shop home screen with bottom navigation. Back first returns to the home tab, and only leaves the
 * screen from there.
 */
@SuppressLint({"InflateParams", "SetTextI18n"})
public class HomeTokoOnlineActivity extends BelanjaBaseActivity {
    BottomNavigationView bottomNavigation;
    View fragmentContainer;

    OnlineShopFragment onlineShopFragment;
    KategoriProdukFragment kategoriProdukFragment;
    AlamatListFragment alamatListFragment;

    BaseFragment currentFragment;

    @Override
    protected boolean hasSearchMenu() {
        return true;
    }

    @Override
    protected boolean hasToolbarSearch() {
        return true;
    }

    // Records the fragment as currentFragment before swapping it into the container, so the field
    // always names the fragment last shown.
    private void showFragment(BaseFragment fragment) {
        currentFragment = fragment;
        b.j.a.C transaction = getSupportFragmentManager().a();
        transaction.b(fragmentContainer.getId(), fragment);
        transaction.a();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back leaves only when the container holds OnlineShopFragment. From any other tab it
            // selects the home item instead, so leaving takes two presses.
            if (getSupportFragmentManager().a(fragmentContainer.getId()) instanceof OnlineShopFragment) {
                super.onBackPressed();
            } else {
                bottomNavigation.setSelectedItemId(R.id.navigation_home);
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The catalog load runs on every create before the connectivity check, so it happens even
        // offline.
        ProductCatalog.loadProducts();

        if (getSupportActionBar() != null) {
            getSupportActionBar().b(R.drawable.ic_wallet_white);
        }
        // With no connection nothing is requested and only a toast is shown.
        if (connectionChecker.isConnected()) {
            showProgress("Menyiapkan data, silakan tunggu..");
            j_2.a_2 request = c.c.a_2.a(ApiConfig.getInstance().getBaseUrl());
            request.b();
            request.a().a(new HomeTokoOnlineCallback(this));
        } else {
            ToastUtils.showNoInternetToast(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes to HomeActivity when logged in, otherwise to AuthActivity. CLEAR_TOP clears
            // activities above an existing instance, and finish() removes this screen.
            startActivity(new Intent(this, preferences.isLoggedIn() ? HomeActivity.class : AuthActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
