/*
 * Receives one page of products for ListBarangBelanjaActivity. A reply is dropped when
 * latestCallback no longer points to its callback. Both outcomes clear isLoading and hide the
 * load-more view. On success, hasMore is taken from next_page and the Gson-parsed products go to
 * the adapter; on error, the page number is rolled back.
 */
package com.obsatia.app.activity.tokoonline;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.product.model.Product;
import com.google.gson.Gson;

import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ListBarangLoadCallback implements JSONObjectRequestListener {

    final ListBarangBelanjaActivity activity;

    ListBarangLoadCallback(ListBarangBelanjaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError apiError) {
        if (activity.latestCallback != this) return; // a new sort or filter has replaced this request
        try {
            activity.isLoading = false;
            // The scroll listener counted this page before asking; the next try asks for it again.
            if (activity.page > 1) activity.page--;

            // The slide-out animation plays only when the loading view is set visible.
            if (activity.loadMoreLayout.getVisibility() == View.VISIBLE) {
                activity.loadMoreLayout.setVisibility(View.GONE);
                activity.loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_out_to_bottom));
            }

            ToastUtils.showToast(activity.context, apiError.getMessage());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(JSONObject response) {
        if (activity.latestCallback != this) return; // a new sort or filter has replaced this request
        try {
            activity.isLoading = false;
            if (activity.loadMoreLayout.getVisibility() == View.VISIBLE) {
                activity.loadMoreLayout.setVisibility(View.GONE);
                activity.loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_out_to_bottom));
            }

            // next_page is read before the code is checked, so hasMore updates even for a reply
            // that is not "ok". A missing key throws into the catch below.
            activity.hasMore = response.getBoolean("next_page");
            String code = response.getString("code");
            if (code.equalsIgnoreCase("ok")) {
                JSONArray data = response.optJSONArray("data");
                // A missing or empty data array adds nothing to the list.
                if (data != null && data.length() > 0) {
                    ArrayList<Product> products = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataItem = data.getJSONObject(i);
                        // Each item is mapped onto Product by Gson from its JSON text, matched by
                        // field names.
                        Product product = gson.fromJson(dataItem.toString(), Product.class);
                        products.add(product);
                    }

                    // The whole page goes to the adapter in one call, after all items parsed.
                    activity.productAdapter.addItems(products);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Error menampilkan produk toko online: " + e.getMessage());
        }
    }
}
