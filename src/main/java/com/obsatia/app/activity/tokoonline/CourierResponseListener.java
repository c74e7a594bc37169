/*
 * The screen keeps its newest courier listener in latestCourierCallback, and a reply or error that
 * reaches an older listener is ignored. The reply's courier array is converted to Courier objects
 * with Gson. Each courier gets its icon from the screen's courierCodes table and is added to the
 * screen's list. The screen's display is then refreshed.
 */
package com.obsatia.app.activity.tokoonline;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.product.model.Courier;
import app.product.model.CostOption;
import app.product.model.ShippingCost;
import app.product.model.CourierService;
import com.obsatia.app.supporting.ToastUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills ShippingActivity's courier list and preselects the first courier's first service, unless
 * a courier kept across a rotation is still chosen.
 */
class CourierResponseListener implements JSONObjectRequestListener {
    /**
     * Screen that owns the courier list, the selection and the latestCourierCallback marker that
     * this listener is checked against.
     */
    final ShippingActivity activity;

    CourierResponseListener(ShippingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(ANError apiError) {
        if (activity.latestCourierCallback != this) return; // a new address has replaced this request
        try {
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, apiError.getErrorDetail());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject rootObj) {
        // A screen that a rotation replaced is left alone: its successor asked for the costs too.
        if (activity.isDestroyed()) return;
        if (activity.latestCourierCallback != this) return; // a new address has replaced this request
        try {
            // Runs before the code check, so the progress closes for both ok and non-ok replies.
            activity.dismissProgress();

            if (rootObj.getString("code").equalsIgnoreCase("ok")) {
                JSONObject dataObj = rootObj.getJSONObject("data");
                JSONArray jsonArray = dataObj.getJSONArray("courier");
                // An empty array leaves the previous list as it is, and the display is still
                // refreshed below.
                if (jsonArray.length() > 0) {
                    // The list is cleared only once a non-empty reply has arrived, so the new
                    // couriers replace the old ones instead of being appended to them.
                    activity.couriers.clear();

                    Gson gson = new Gson();
                    JSONObject obj;

                    for (int i=0; i<jsonArray.length(); i++) {
                        obj = jsonArray.getJSONObject(i);
                        Courier item = gson.fromJson(obj.toString(), Courier.class);// convert json str to Courier POJO

                        JSONObject objCourier;
                        // A linear search in which the first code matching ignoring case wins. A
                        // courier with no match keeps whatever tracking id Gson gave it.
                        for (int j=0; j<activity.courierCodes.length(); j++) {
                            objCourier = activity.courierCodes.getJSONObject(j);
                            if (objCourier.getString("code").equalsIgnoreCase(item.getCode())) {
                                // The icon is stored through setTrackingId, and the CourierService
                                // below reads it back as its icon argument.
                                item.setTrackingId(objCourier.getString("icon"));// ambil icon kurir
                                break;
                            }
                        }
                        activity.couriers.add(item);

                        //set kurir yang terpilih==kurir pertama di list
                        if (i == 0 && activity.selectedCourier == null) {
                            CostOption costOption = item.getCosts().get(0);
                            ShippingCost shippingCost = costOption.getCost().get(0);
                            CourierService service = new CourierService(item.getName(), item.getCode(),
                                    costOption.getService(), shippingCost.getEtd(),
                                    item.getTrackingId(),
                                    shippingCost.getValue());

                            activity.selectedCourier = service;
                        }
                    }
                }
            }

            // Also runs for a non-ok code, so the screen shows whatever list and selection it
            // already holds.
            activity.updateCourierDisplay();

        } catch (JSONException e) {
            // Only JSON errors are caught here.
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Error mendapatkan ekspedisi pengiriman: " + e.getMessage());
        }
    }

}
