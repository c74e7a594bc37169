/*
 * Handles the reply to a location list request for SearchableListActivity. When the code is "ok",
 * parseResults output is appended to allItems and the whole list is handed to the adapter. Any
 * other code shows a toast naming the screen's title. Both callbacks dismiss the progress first.
 */
package com.obsatia.app.activity.tokoonline;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

class LocationResponseListener implements JSONObjectRequestListener {
    final SearchableListActivity listActivity;

    LocationResponseListener(SearchableListActivity listActivity) {
        this.listActivity = listActivity;
    }
    @Override
    public void onError(ANError error) {
        try {
            listActivity.dismissProgress();
            ToastUtils.showToast(listActivity.context, error.getErrorDetail());

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(listActivity.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            listActivity.dismissProgress();

            if (response.getString("code").equalsIgnoreCase("ok")) {
                // addAll appends, so a later reply adds to the entries already held instead of
                // replacing them.
                listActivity.allItems.addAll(listActivity.parseResults(response));
                listActivity.adapter.setItems(listActivity.allItems);

            }
            else {
                ToastUtils.showToast(listActivity.context,
                        "Gagal mengambil data " + listActivity.getScreenTitle());
            }
        }
        catch (Exception e) {
            // Any parsing failure is shown to the user as the exception's own message.
            e.printStackTrace();
            ToastUtils.showToast(listActivity.context, e.getMessage());
        }
    }
}
