/*
 * Shows voucher products as tabs, one VoucherFragment per category in the server's result list.
 * createView builds the pager with tabs hidden. It then fills them from a cached response in
 * preferences if there is one, or else posts a voucher_get request whose reply goes to
 * VoucherCallback. populateTabs reveals the tabs, hands each category's JSON and the intent's
 * destination to its fragment, and gives each tab a custom view with title and icon.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import app.main.core.adapter.TabPagerAdapter;
import app.fragment.BaseFragment;
import app.fragment.VoucherFragment;
import app.request.RequestBuilder;
import com.obsatia.app.supporting.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherActivity extends BalanceActivity {

    ViewPager pager;
    TabLayout tabLayout;
    private TabPagerAdapter adapter;

    /**
     * Tabs and pager become visible even when result is absent or empty, in which case no
     * fragments are added.
     */
    void populateTabs(JSONObject response) throws JSONException {
        tabLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);

        JSONArray result = response.optJSONArray("result");
        if (result != null && result.length() > 0) {
            VoucherFragment fragment;
            ArrayList<BaseFragment> tabFragments = new ArrayList<>();

            JSONObject product;
            String category, icon;
            String destination = getIntent().getStringExtra("destination");

            for(int i = 0; i < result.length(); i++) {
                product = result.getJSONObject(i);
                category = product.getString("category");
                icon = product.getString("icon");

                Bundle arguments = new Bundle();
                // The fragment receives the whole product object as a JSON string, not only its
                // category.
                arguments.putString("data", product.toString());
                arguments.putString("destination", destination);

                fragment = new VoucherFragment();
                fragment.setTitle(category);
                fragment.setTabIcon(icon);
                fragment.setArguments(arguments);

                tabFragments.add(fragment);
            }

            // The loop below indexes tabFragments by tab position, so it relies on the tab count
            // matching the fragments just set.
            adapter.clearFragments();
            adapter.setFragments(tabFragments);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                fragment = (VoucherFragment) tabFragments.get(i);

                icon = fragment.getTabIcon();
                View customLayout = getLayoutInflater().inflate(R.layout.custom_tab, null);
                ImageView iconTab = customLayout.findViewById(R.id.icon_tab);
                TextView textTab = customLayout.findViewById(R.id.judul_tab);
                textTab.setText(fragment.getTitle());

                // An icon starting with http is loaded by Glide, which shows broken_image if
                // loading fails.
                if (icon.startsWith("http")) {
                    RequestManager manager = Glide.with(this);
                    manager.applyDefaultRequestOptions(new RequestOptions().error(R.drawable.broken_image));
                    manager.load(icon).into(iconTab);
                } else {
                    // Non-URL icons are codes for bundled drawables
                    if (icon.equalsIgnoreCase("1")) {
                        // The resource id is turned into a string and parsed back below, so code 1
                        // ends as the ic_videogame id; any code other than 1 or 2 shows
                        // broken_image.
                        icon = "" + R.drawable.ic_videogame;
                    } else if (icon.equalsIgnoreCase("2")) {
                        icon = "" + R.drawable.ic_live_tv;
                    } else {
                        icon = "" + R.drawable.broken_image;
                    }
                    iconTab.setImageResource(Integer.parseInt(icon));
                }
                tab.setCustomView(customLayout);
            }
        }
    }

    @Override
    protected View createView() {
        View view = getLayoutInflater().inflate(R.layout.activity_voucher, null);
        setTitle("Voucher");

        tabLayout = view.findViewById(R.id.tabLayout);
        pager = view.findViewById(R.id.pager);
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        // Hidden until populateTabs runs, so a pending or failed load shows no empty tabs.
        tabLayout.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);

        String response = preferences.getResponseListProdukVoucher();
        // A cached response is used as is and no request is sent; a cache that is not valid JSON
        // only shows a toast.
        if (response.length() > 0) {
            try {
                populateTabs(new JSONObject(response));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, e.getMessage());
            }
        } else {
            if (connectionChecker.isNetworkAvailable()) {
                showLoading();
                ANRequest.PostRequestBuilder builder = AndroidNetworking.post(apiConfig.getVoucherUrl());
                builder.addBodyParameter(new RequestBuilder(this).buildRequestParams("voucher_get"));
                // The networking library keeps no cached copy of this response, so each fetch goes
                // to the server.
                builder.doNotCacheResponse();
                builder.build().getAsJSONObject(new VoucherCallback(this));
            } else {
                ToastUtils.showNoInternetToast(this);
            }
        }

        return view;
    }

}
