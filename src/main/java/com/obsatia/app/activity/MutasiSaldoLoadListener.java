/*
 * Handles the reply to one page request of MutasiSaldoActivity's balance mutation list. Both
 * outcomes clear isLoading and hide the load-more bar, so MutasiSaldoScrollListener may ask again.
 * On error_code 0 the page's mutations are parsed and appended to mutasiAdapter. Any other code
 * shows ErrorDialog. Network errors and any exception thrown while handling are shown as toasts.
 */
package com.obsatia.app.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.model.BalanceMutation;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MutasiSaldoLoadListener implements JSONObjectRequestListener {
    final MutasiSaldoActivity activity;

    MutasiSaldoLoadListener(MutasiSaldoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError e) {
        try {
            // Cleared before any view work, so a later exception in this handler cannot leave
            // paging blocked.
            activity.isLoading = false;
            // The scroll listener counted this page before asking; the next try asks for it again.
            if (activity.page > 1) activity.page--;
            // Only a bar that is showing is hidden and animated, so a request made without the bar
            // plays no slide-out.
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
        try {
            activity.isLoading = false;
            if (activity.loadMoreLayout.getVisibility() == View.VISIBLE) {
                activity.loadMoreLayout.setVisibility(View.GONE);
                activity.loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_out_to_bottom));
            }
            // A missing error_code throws and ends in the catch below, which shows the exception
            // message as a toast.
            if(response.getInt("error_code") == 0){
                // The next_page flag is stored in hasMore, which gates
                // MutasiSaldoScrollListener. If it is missing, getBoolean throws and nothing is
                // added.
                activity.hasMore = response.getBoolean("next_page");
                JSONArray result = response.optJSONArray("result");
                if(result != null && result.length() > 0) {
                    // The whole page is parsed before adding. A bad field in any mutation adds none
                    // of that page's items.
                    List<BalanceMutation> mutations = new ArrayList<>();
                    for(int i = 0; i < result.length(); i++) {
                        JSONObject mutation = result.getJSONObject(i);
                        // Fields are read in constructor order: id, text, date, type, amount,
                        // saldo_awal, saldo_akhir. A missing key throws JSONException.
                        mutations.add(new BalanceMutation(mutation.getString("id"), mutation.getString("text"), mutation.getString("date"),
                                mutation.getString("type"), mutation.getDouble("amount"), mutation.getDouble("saldo_awal"),
                                mutation.getDouble("saldo_akhir")));
                    }
                    // Items are appended after those already in the list, never replacing them.
                    activity.mutasiAdapter.addItems(mutations);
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
