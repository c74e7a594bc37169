/*
 * Shows the online shop's home screen. On creation it loads the product catalog and sets the
 * action bar's home icon. When a network is available it fetches the configured base URL behind a
 * progress message and passes the JSON reply to HomeTokoOnlineCallback; otherwise it shows a
 * no-internet toast. Tabs are swapped into the container through changeFragment, which records the
 * shown one in currentFragment. Back and the up button decide how the user leaves the shop.
 * changeFragment and onBackPressed read container and navigationView, which must be set before
 * either runs.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.activity.HomeActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.fragment.BaseFragment;
import app.shop.AlamatListFragment;
import app.shop.KategoriProdukFragment;
import app.shop.OnlineShopFragment;
import app.product.model.ProductCatalog;
import app.core.shared.data.config.EcommerceConfig;

import id.tigerengine.keyshapulsa.R;

@SuppressLint({"InflateParams", "SetTextI18n"})
public class HomeTokoOnlineActivity extends BelanjaBaseActivity {
    BottomNavigationView navigationView;
    View container;

    OnlineShopFragment orderFragment;
    KategoriProdukFragment homeFragment;
    AlamatListFragment addressFragment;

    BaseFragment currentFragment;

    @Override
    protected boolean hasSearchMenu() {
        return true;
    }

    @Override
    protected boolean hasToolbarSearch() {
        return true;
    }

    // Uses replace, so the container holds one fragment at a time. Nothing is added to the back
    // stack, which is why onBackPressed handles tab switching itself. commit only schedules the
    // transaction, so findFragmentById can still return the previous fragment until it runs.
    void changeFragment(BaseFragment fragment) {
        currentFragment = fragment;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container.getId(), fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back leaves only when the container holds KategoriProdukFragment. From any other tab it
            // selects the home item instead, so leaving takes two presses.
            if (getSupportFragmentManager().findFragmentById(container.getId()) instanceof KategoriProdukFragment) {
                super.onBackPressed();
            } else {
                navigationView.setSelectedItemId(R.id.navigation_home);
            }
        } catch (Exception e) {
            // Any failure while inspecting the container, for example before it is set, falls back
            // to plain back behaviour so the user is never stuck.
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProductCatalog.loadProducts();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_wallet_white);
        }
        // No request is made offline, so the screen stays without server data until it is opened
        // again with a connection.
        if (connectionChecker.isNetworkAvailable()) {
            showProgress("Menyiapkan data, silakan tunggu..");
            ANRequest.GetRequestBuilder request = AndroidNetworking.get(EcommerceConfig.getInstance().getBaseUrl());
            // Caching is turned off, so each time this screen is created it asks the server again
            // instead of reusing an earlier reply.
            request.doNotCacheResponse();
            request.build().getAsJSONObject(new HomeTokoOnlineCallback(this));
        } else {
            ToastUtils.showNoInternetToast(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button leaves the shop. It goes to HomeActivity when a token is stored and to
        // AuthActivity when not. CLEAR_TOP drops activities above an existing instance of the
        // target, and finish closes this one as well.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, preferences.hasToken() ? HomeActivity.class : AuthActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
