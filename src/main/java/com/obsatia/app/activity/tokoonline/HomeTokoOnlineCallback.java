/*
 * Handles the reply to the shop home request made by HomeTokoOnlineActivity. A reply with code
 * "ok" stores categories, sort options, page size, couriers and payments in the shared
 * EcommerceConfig. It then swaps in the shop layout, creates the three tab fragments, wires the
 * bottom navigation and shows the home tab. Any other code, or a malformed reply, shows a toast
 * and closes the activity. A network error only dismisses the progress dialog and shows the
 * message.
 */
package com.obsatia.app.activity.tokoonline;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.shop.AlamatListFragment;
import app.shop.KategoriProdukFragment;
import app.shop.OnlineShopFragment;
import app.core.shared.data.config.EcommerceConfig;

import com.obsatia.app.supporting.ToastUtils;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import id.tigerengine.keyshapulsa.R;

import org.json.JSONException;
import org.json.JSONObject;

class HomeTokoOnlineCallback implements JSONObjectRequestListener {

    /**
     * The activity's view and fragment fields are written directly from here.
     */
    final HomeTokoOnlineActivity activity;

    HomeTokoOnlineCallback(HomeTokoOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError apiError) {
        // Any exception while hiding the progress dialog or showing the toast is printed instead
        // of thrown.
        try {
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, apiError.getMessage());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.dismissProgress();

            String code = response.getString("code");
            if (code.equalsIgnoreCase("ok")) {
                JSONObject data = response.getJSONObject("data");

                EcommerceConfig config = EcommerceConfig.getInstance();
                // Lists are stored as JSON text. A missing key throws JSONException, which closes
                // the activity.
                config.setCategory(data.getJSONArray("category").toString());
                config.setSort(data.getJSONArray("sort").toString());
                config.setPerPage(data.getJSONObject("config").getInt("per_page"));
                config.setCourier(data.getJSONArray("courier").toString());
                config.setPayment(data.getJSONArray("payment").toString());

                // tampilkan layout
                activity.setContentView(R.layout.activity_home_belanja);
                // The container and navigation view are looked up only after setContentView, since
                // they exist only in the new layout.
                activity.container = activity.findViewById(R.id.container);
                activity.homeFragment = new KategoriProdukFragment();
                activity.addressFragment = new AlamatListFragment();
                activity.orderFragment = new OnlineShopFragment();

                // init object
                activity.navigationView = activity.findViewById(R.id.navigationView);
                activity.navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
                // Tapping the tab that is already shown does nothing. Returning true marks the
                // tapped item as selected either way.
                activity.navigationView.setOnNavigationItemSelectedListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            if (activity.currentFragment == activity.homeFragment) {
                                break;
                            }

                            activity.changeFragment(activity.homeFragment);
                            break;
                        case R.id.navigation_address:
                            if (activity.currentFragment == activity.addressFragment) {
                                break;
                            }

                            activity.changeFragment(activity.addressFragment);
                            break;
                        case R.id.navigation_order:
                            if (activity.currentFragment == activity.orderFragment) {
                                break;
                            }

                            activity.changeFragment(activity.orderFragment);
                            break;
                        default:
                            break;
                    }
                    return true;

                });

                // Setting currentFragment before the home fragment is added makes the first tap on
                // the home tab a no-op.
                activity.currentFragment = activity.homeFragment;

                androidx.fragment.app.FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // New fragment instances are created on every successful reply, so the old ones
                // are not reused.
                fragmentTransaction.add(activity.container.getId(), activity.homeFragment);
                // The reply may come after the user left the screen; its onCreate loads it again.
                fragmentTransaction.commitAllowingStateLoss();
            }
            else {
                ToastUtils.showToast(activity.context, "Gagal mengambil data");
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Error memparsing data: " + e.getMessage());
            activity.finish();
        }
    }
}
