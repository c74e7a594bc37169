/*
 * Fills the address form from a geocoding reply. Both paths first hide the address-loading view.
 * On status "OK", the first result's formatted_address goes into etAlamat and clears its error.
 * The first address component whose types include "postal_code" then sets etKodePos. Any exception
 * is only printed, so fields set before it stay set.
 */
package com.obsatia.app.activity.tokoonline;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

class GeocodeCallback implements JSONObjectRequestListener {

    final AbstractAddressActivity activity;

    GeocodeCallback(AbstractAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        try {
            error.printStackTrace();
            activity.viewLoadingAlamat.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject resp) {
        try {
            activity.viewLoadingAlamat.setVisibility(View.GONE);
            String status = resp.getString("status");
            if(status.equalsIgnoreCase("OK")) {
                JSONArray result = resp.getJSONArray("results");
                // An OK reply with no results changes nothing but the loading view.
                if(result.length() > 0) {
                    JSONObject res = result.getJSONObject(0);
                    activity.etAlamat.setText(res.getString("formatted_address"));
                    activity.etAlamat.setError(null);
                    JSONArray components = res.optJSONArray("address_components");
                    boolean foundPostCode = false;
                    // The outer condition stops the scan after the first component carrying a
                    // postal code; the break below ends only the inner scan of that component's
                    // types.
                    for(int i = 0 ; i < components.length() && !foundPostCode ; i++) {
                        JSONObject component = components.getJSONObject(i);
                        JSONArray types = component.optJSONArray("types");
                        for(int j = 0 ; j < types.length() ; j++) {
                            if(types.getString(j).equalsIgnoreCase("postal_code")) {
                                activity.etKodePos.setText(component.getString("long_name"));
                                foundPostCode = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
