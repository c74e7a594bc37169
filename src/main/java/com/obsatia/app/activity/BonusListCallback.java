package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.model.Bonus;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles one page of the bonus list for DataBonusActivity. The loading flag and the load-more
 * footer are reset on every outcome of the latest request, so the next page can be asked for
 * again.
 */
class BonusListCallback implements JSONObjectRequestListener {

    final DataBonusActivity activity;

    BonusListCallback(DataBonusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        if (activity.latestCallback != this) return; // a search has replaced this request
        try {
            // Cleared before anything that can throw, so a failed request does not leave paging
            // blocked.
            activity.loading = false;
            // The scroll listener counted this page before asking; the next try asks for it again.
            if (activity.page > 1) activity.page--;
            // The footer is only hidden and animated while it is showing, so the slide-out does
            // not play on a view that is already gone.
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

    @SuppressLint("SetTextI18n")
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
                // hasMore holds the server's next_page flag. A missing key throws, which ends in
                // the toast, and the list is left unchanged.
                activity.hasMore = response.getBoolean("next_page");

                // Header totals are only read on page 1. Later pages, or a missing bonus_header,
                // leave the previous text in place.
                if (activity.page == 1) {
                    JSONObject bonusHeader = response.optJSONObject("bonus_header");
                    if (bonusHeader != null) {
                        // Missing amounts default to 0. The double is passed as text, so 1500
                        // arrives as "1500.0" before formatting.
                        activity.bonusTodayText.setText("Rp " + activity.helper.formatRupiah("" + bonusHeader.optDouble("bonus_today", 0)));
                        activity.bonusSentText.setText("Rp " + activity.helper.formatRupiah("" + bonusHeader.optDouble("bonus_sent", 0)));
                        activity.bonusPendingText.setText("Rp " + activity.helper.formatRupiah("" + bonusHeader.optDouble("bonus_pending", 0)));
                    }
                }

                JSONArray result = response.optJSONArray("result");
                if (result != null && result.length() > 0) {
                    Bonus item;
                    ArrayList<Bonus> bonusList = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        // One entry missing a field throws and drops the whole page, not just that
                        // entry.
                        JSONObject bonus = result.getJSONObject(i);
                        item = new Bonus(
                                bonus.getString("id"),
                                bonus.getString("date"),
                                bonus.getString("text"),
                                bonus.getInt("level"),
                                bonus.getInt("status"),
                                bonus.getDouble("bonus")
                        );
                        bonusList.add(item);
                    }
                    activity.bonusAdapter.addItems(bonusList);
                }
            } else {
                // A nonzero error_code shows the server response in ErrorDialog and leaves
                // hasMore unchanged.
                ErrorDialog.show(activity.context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, e.getMessage());
        }
    }
}
