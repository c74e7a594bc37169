package com.obsatia.app.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.model.Downline;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles one page of the downline list. The loading flag and the footer are reset on every
 * outcome of the latest request, so paging can continue after a failure.
 */
class DownlineListCallback implements JSONObjectRequestListener {

    final DownlineActivity activity;

    DownlineListCallback(DownlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        if (activity.latestCallback != this) return; // a search has replaced this request
        try {
            // Cleared before anything that can throw, so the scroll listener can request again.
            activity.loading = false;
            // The scroll listener counted this page before asking; the next try asks for it again.
            if (activity.page > 1) activity.page--;
            if (activity.loadMoreLayout.getVisibility() == View.VISIBLE) {
                activity.loadMoreLayout.setVisibility(View.GONE);
                activity.loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_out_to_bottom));
            }
            ToastUtils.showToast(activity.context, error.getErrorDetail());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        if (activity.latestCallback != this) return; // a search has replaced this request
        try {
            activity.loading = false;
            if (activity.loadMoreLayout.getVisibility() == View.VISIBLE) {
                activity.loadMoreLayout.setVisibility(View.GONE);
                activity.loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_out_to_bottom));
            }
            if (response.getInt("error_code") == 0) {
                // hasMore holds next_page. DownlineScrollListener stops paging once it is false.
                activity.hasMore = response.getBoolean("next_page");

                JSONArray result = response.optJSONArray("result");
                // An empty or absent result leaves the adapter untouched, but hasMore has
                // already been updated.
                if (result != null && result.length() > 0) {
                    Downline item;
                    ArrayList<Downline> downlineList = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject downline = result.getJSONObject(i);
                        // A missing field in any entry throws and drops the whole page.
                        item = new Downline(
                                downline.getString("id_member"),
                                downline.getString("nama"),
                                downline.getString("last_trx"),
                                downline.getDouble("saldo"),
                                downline.getDouble("up_harga"),
                                downline.getInt("status")
                        );
                        downlineList.add(item);
                    }
                    activity.downlineAdapter.addItems(downlineList);
                }
            } else {
                // A nonzero error_code shows ErrorDialog and leaves hasMore unchanged.
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }

}
