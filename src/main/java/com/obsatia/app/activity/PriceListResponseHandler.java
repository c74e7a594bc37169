/*
 * Handles DaftarHargaActivity's price list reply. On a zero error_code it stores the result array
 * on the activity, fills produkSpinner with each entry's name, and attaches a
 * ProductSelectListener that reads the products for the picked entry. A nonzero code goes to
 * ErrorDialog, and an exception of any kind ends in a toast.
 */
package com.obsatia.app.activity;

import android.widget.ArrayAdapter;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import java.util.ArrayList;

import org.json.JSONObject;

class PriceListResponseHandler implements JSONObjectRequestListener {
    final DaftarHargaActivity priceListActivity;

    PriceListResponseHandler(DaftarHargaActivity priceListActivity) {
        this.priceListActivity = priceListActivity;
    }

    @Override
    public void onError(ANError error) {
        try {
            priceListActivity.dismissProgress();
            ToastUtils.showToast(priceListActivity.context, error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(priceListActivity.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            priceListActivity.dismissProgress();
            if (json.getInt("error_code") == 0) {
                // Kept on the activity because ProductSelectListener looks entries up here by
                // spinner position.
                priceListActivity.jsonData = json.optJSONArray("result");
                // A missing or empty result leaves the spinner as it was.
                if (priceListActivity.jsonData != null && priceListActivity.jsonData.length() > 0) {
                    ArrayList<String> products = new ArrayList<>();
                    // Names are added in array order, so spinner position i maps to jsonData entry
                    // i.
                    for (int i = 0; i < priceListActivity.jsonData.length(); i++) {
                        products.add(priceListActivity.jsonData.getJSONObject(i).getString("name"));
                    }
                    ArrayAdapter<String> productsArrayAdapter = new ArrayAdapter<>(priceListActivity.context, android.R.layout.simple_spinner_item, products);
                    productsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    priceListActivity.produkSpinner.setAdapter(productsArrayAdapter);
                    priceListActivity.produkSpinner.setOnItemSelectedListener(new ProductSelectListener(this));
                }
            } else {
                ErrorDialog.show(priceListActivity.context, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(priceListActivity.context, e.getMessage());
        }
    }
}
