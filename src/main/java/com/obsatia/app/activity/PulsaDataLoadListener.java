/*
 * Builds PulsaDataActivity's product tabs from the server's category reply. The loading bar is
 * hidden on every path. On error_code 0 the operator icon, tabs and pager are shown, the operator
 * icon loads through Glide, and one PulsaDataFragment is made per category. The fragments go to
 * pagerAdapter, and each tab then gets a custom view with a title and icon. The soft keyboard is
 * hidden at the end. Other codes show ErrorDialog, and any exception is shown as a toast.
 */
package com.obsatia.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.fragment.PulsaDataFragment;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import com.obsatia.app.supporting.OperatorIcons;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;
import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PulsaDataLoadListener implements JSONObjectRequestListener {
    final PulsaDataActivity activity;

    PulsaDataLoadListener(PulsaDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError e) {
        try {
            activity.loadingBar.setVisibility(View.GONE);
            ToastUtils.showToast(activity.context, e.getErrorDetail());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(activity.context, ex.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.loadingBar.setVisibility(View.GONE);
            if (response.getInt("error_code") == 0) {
                activity.operatorIcon.setVisibility(View.VISIBLE);
                activity.tabLayout.setVisibility(View.VISIBLE);
                activity.pager.setVisibility(View.VISIBLE);
                String icon = response.getString("icon");
                // If the icon URL fails to load, Glide shows the drawable that OperatorIcons
                // returns for the same string.
                Glide.with(activity).load(icon).apply(new RequestOptions().error(OperatorIcons.getOperatorIcon(icon))).into(activity.operatorIcon);
                JSONArray categories = response.optJSONArray("result");
                // A missing or empty result leaves the views shown but adds no fragments.
                if (categories != null && categories.length() > 0) {
                    List<BaseFragment> fragments = new ArrayList<>();
                    // A category without id, category or icon throws. Nothing is then passed to
                    // pagerAdapter, and the exception message is shown as a toast.
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        category.getString("id");
                        String title = category.getString("category");
                        String categoryIcon = category.getString("icon");
                        Bundle arguments = new Bundle();
                        // The whole category object travels to the fragment as a JSON string under
                        // "data".
                        arguments.putString("data", category.toString());
                        PulsaDataFragment fragment = new PulsaDataFragment();
                        fragment.setTitle(title);
                        fragment.setTabIcon(categoryIcon);
                        fragment.setArguments(arguments);
                        fragments.add(fragment);
                    }
                    activity.pagerAdapter.setFragments(fragments);
                    // The loop indexes fragments by tab position, so the tab count must match the
                    // fragment list, in the same order. An extra tab throws
                    // IndexOutOfBoundsException, which the catch below turns into a toast.
                    for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = activity.tabLayout.getTabAt(i);
                        PulsaDataFragment fragment = (PulsaDataFragment) fragments.get(i);
                        String tabImage = fragment.getTabIcon();
                        View tabView = LayoutInflater.from(activity.context).inflate(R.layout.custom_tab, null);
                        ImageView tabLogo = tabView.findViewById(R.id.icon_tab);
                        TextView tabText = tabView.findViewById(R.id.judul_tab);
                        tabText.setText(fragment.getTitle());
                        // An icon starting with "http" is loaded from the network, with
                        // broken_image shown on error. Otherwise "1" gives ic_phone_android, "2"
                        // gives ic_globe, and any other value, such as "3" or "", gives
                        // broken_image.
                        if (tabImage.startsWith("http")) {
                            RequestManager requestManager = Glide.with(activity);
                            requestManager.applyDefaultRequestOptions(new RequestOptions().error(R.drawable.broken_image));
                            requestManager.load(tabImage).into(tabLogo);
                        } else {
                            int tabDrawable = R.drawable.broken_image;
                            if (tabImage.equalsIgnoreCase("1")) {
                                tabDrawable = R.drawable.ic_phone_android;
                            } else if (tabImage.equalsIgnoreCase("2")) {
                                tabDrawable = R.drawable.ic_globe;
                            }
                            tabLogo.setImageResource(tabDrawable);
                        }
                        tab.setCustomView(tabView);
                    }
                    // The keyboard is hidden only when at least one category arrived.
                    View focus = activity.getCurrentFocus();
                    if (focus == null) {
                        focus = new View(activity);
                    }
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(inputManager != null) {
                        inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            } else {
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }
}
