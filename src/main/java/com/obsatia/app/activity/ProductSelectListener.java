/*
 * Turns the chosen spinner position into PriceListEntry rows by indexing the activity's jsonData,
 * which PriceListResponseHandler filled in the same order as the spinner's names.
 */
package com.obsatia.app.activity;

import android.view.View;
import android.widget.AdapterView;

import app.model.PriceListEntry;
import com.obsatia.app.supporting.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refills the price list with the products of whichever spinner entry is picked.
 */
class ProductSelectListener implements AdapterView.OnItemSelectedListener {
    final PriceListResponseHandler parent;

    ProductSelectListener(PriceListResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        try {
            // The list is cleared first and refilled only at the end, so a bad entry leaves it
            // empty rather than half filled.
            parent.priceListActivity.rowAdapter.clear();
            JSONArray results = parent.priceListActivity.jsonData.getJSONObject(position).getJSONArray("product");
            ArrayList<PriceListEntry> entries = new ArrayList<>();
            for (int j = 0; j < results.length(); ++j) {
                JSONObject jsonObject = results.getJSONObject(j);
                // Each product needs code, description, price and status. A missing or mistyped
                // field throws, and the toast below reports it.
                PriceListEntry entry = new PriceListEntry(jsonObject.getString("code"),
                        jsonObject.getString("description"),
                        jsonObject.getDouble("price"),
                        jsonObject.getInt("status"));
                entries.add(entry);
            }
            parent.priceListActivity.rowAdapter.addAll(entries);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(parent.priceListActivity.context, e.getMessage());
        }
    }

    /**
     * Nothing to do here; the list keeps its last rows.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }
}
