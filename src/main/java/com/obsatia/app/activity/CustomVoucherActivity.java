/*
 * Shows the voucher products of one category as tabs, one VoucherFragment for each group object in
 * the "result" array of a JSON response. createView reads the label, category and destination
 * label from the "data" extra. It then uses that category's cached response from preferences if
 * one is stored, or else posts a voucher_get request whose reply goes to
 * CustomVoucherResponseHandler. showVouchers builds the fragments, replaces the adapter's list,
 * then gives each tab a custom view with its title and an icon either loaded from a URL or chosen
 * from a drawable by code. The tab strip and pager stay hidden until showVouchers runs.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.main.core.adapter.TabPagerAdapter;
import app.fragment.BaseFragment;
import app.fragment.VoucherFragment;
import app.request.RequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import com.obsatia.app.supporting.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomVoucherActivity extends BalanceActivity {

    /**
     * Package-private so other classes in the package can read it; it is set in createView and
     * copied into each fragment's arguments.
     */
    String category;
    private String destLabel;
    private TabLayout tabLayout;
    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;

    // Builds one tab per voucher group in the response.
    void showVouchers(JSONObject data) throws JSONException {
        // Visibility is switched on before the result is checked, so an empty result still reveals
        // the (empty) tabs and pager.
        tabLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        JSONArray array = data.optJSONArray("result");
        // A missing or empty "result" returns before the adapter is touched, leaving any earlier
        // tabs in place.
        if (array == null || array.length() <= 0) {
            return;
        }
        ArrayList<BaseFragment> voucherFragments = new ArrayList<>();
        String destination = getIntent().getStringExtra("destination");
        for (int i = 0; i < array.length(); i++) {
            JSONObject voucher = array.getJSONObject(i);
            // getString throws JSONException when a group has no "icon" or "category", which
            // aborts the whole build before the adapter is changed.
            String icon = voucher.getString("icon");
            Bundle fragmentData = new Bundle();
            // Each fragment receives its whole group serialized as a string, along with the shared
            // labels and the destination extra.
            fragmentData.putString("data", voucher.toString());
            fragmentData.putString("dest_label", destLabel);
            fragmentData.putString("fitur", "custom-voucher");
            fragmentData.putString("category", category);
            fragmentData.putString("destination", destination);
            VoucherFragment fragment = new VoucherFragment();
            fragment.setTitle(voucher.getString("category"));
            fragment.setTabIcon(icon);
            fragment.setArguments(fragmentData);
            voucherFragments.add(fragment);
        }
        pagerAdapter.clearFragments();
        pagerAdapter.setFragments(voucherFragments);
        // Walks the tabs after setFragments and pairs tab i with fragment i to set its custom
        // view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            VoucherFragment fragment = (VoucherFragment) voucherFragments.get(i);
            String tabIcon = fragment.getTabIcon();
            View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
            ImageView imageView = view.findViewById(R.id.icon_tab);
            TextView textView = view.findViewById(R.id.judul_tab);
            textView.setText(fragment.getTitle());
            if (tabIcon.startsWith("http")) {
                RequestManager requestManager = Glide.with(this);
                requestManager.applyDefaultRequestOptions(new RequestOptions().error(R.drawable.broken_image));
                requestManager.load(tabIcon).into(imageView);
            } else {
                int drawableId = R.drawable.broken_image;
                if (tabIcon.equalsIgnoreCase("1")) {
                    drawableId = R.drawable.ic_videogame;
                } else if (tabIcon.equalsIgnoreCase("2")) {
                    drawableId = R.drawable.ic_live_tv;
                }
                imageView.setImageResource(drawableId);
            }
            tab.setCustomView(view);
        }
    }

    @Override
    protected View createView() {
        View view = getLayoutInflater().inflate(R.layout.activity_voucher, null);
        tabLayout = view.findViewById(R.id.tabLayout);
        pager = view.findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);

        // Hidden until a response is shown, so a failed load leaves an empty screen rather than
        // empty tabs.
        tabLayout.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);

        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            setTitle(data.getString("label"));
            category = data.getString("category");
            destLabel = data.getString("dest_label");

            // The cache is keyed by category, and any non-empty string is treated as a complete
            // earlier response.
            String cache = preferences.getResponseListProdukCustomVoucher(category);
            if (cache.length() > 0) {
                try {
                    showVouchers(new JSONObject(cache));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ToastUtils.showToast(this, ex.getMessage());
                }
            } else if (connectionChecker.isNetworkAvailable()) {
                showLoading();
                ANRequest.PostRequestBuilder req = AndroidNetworking.post(apiConfig.getVoucherUrl());
                req.addBodyParameter(new RequestBuilder(this).buildRequestParams("voucher_get"));

                // The category is sent with the common voucher_get parameters so the server
                // returns only that category's groups.
                req.addBodyParameter("category", category);
                req.doNotCacheResponse();
                req.build().getAsJSONObject(new CustomVoucherResponseHandler(this));
            } else {
                ToastUtils.showNoInternetToast(this);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            ToastUtils.showToast(this, "Error memproses data voucher: " + ex.getMessage());
            finish();
        }
        return view;
    }
}
