/*
 * Handles a page reply for SmsHistoryActivity's SMS history. A listener acts only while it is
 * still activity.latestCallback, so replies from superseded requests are dropped. Both outcomes
 * clear loading and hide the load-more bar. On error_code 0 the page's messages are appended to
 * the adapter. Other codes show ErrorDialog, and any exception is shown as a toast.
 */
package com.obsatia.app.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.core.shared.model.SmsMessage;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SmsHistoryLoadListener implements JSONObjectRequestListener {
    final SmsHistoryActivity activity;

    SmsHistoryLoadListener(SmsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError e) {
        if (activity.latestCallback != this) return; // a search has replaced this request
        try {
            // Cleared first, so an exception in the view work below cannot leave paging blocked.
            activity.loading = false;
            // The scroll listener counted this page before asking; the next try asks for it again.
            if (activity.pageNumber > 1) activity.pageNumber--;
            if (activity.loadMoreLayout.getVisibility() == View.VISIBLE) {
                activity.loadMoreLayout.setVisibility(View.GONE);
                activity.loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_out_to_bottom));
            }
            ToastUtils.showToast(activity.context, e.getErrorDetail());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(activity.context, ex.getMessage());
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
            if(response.getInt("error_code") == 0){
                // next_page sets hasMore, which gates SmsHistoryScrollListener. A missing key
                // throws, and nothing from the page is added.
                activity.hasMore = response.getBoolean("next_page");
                JSONArray result = response.optJSONArray("result");
                // A missing or empty result adds nothing but still keeps the hasMore value just
                // read.
                if(result != null && result.length() > 0) {
                    // The page is parsed in full before adding, so one bad message drops the whole
                    // page.
                    List<SmsMessage> smsMessages = new ArrayList<>();
                    for(int i = 0; i < result.length(); i++) {
                        JSONObject sms = result.getJSONObject(i);
                        // Keys are read in constructor order: metode, date, message, phone, type.
                        smsMessages.add(new SmsMessage(sms.getString("metode"), sms.getString("date"), sms.getString("message"),
                                sms.getString("phone"), sms.getString("type")));
                    }
                    activity.adapter.addItems(smsMessages);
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
