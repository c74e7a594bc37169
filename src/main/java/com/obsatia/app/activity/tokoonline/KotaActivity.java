/*
 * City and regency picker for the province given in the "province_id" extra, built on
 * SearchableListActivity. A stored copy for that province is shown when present; otherwise
 * province_id is posted to the city URL and the reply is parsed and stored. Each Region has
 * city_id as its id and "type city_name" as its name.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import com.obsatia.app.supporting.ToastUtils;

import app.product.model.Region;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KotaActivity extends SearchableListActivity {
    private String provinceId;

    @Override
    protected ArrayList<Region> parseResults(JSONObject responseData) throws JSONException {
        ArrayList<Region> hasil = new ArrayList<>();
        JSONArray data = responseData.getJSONArray("data");

        // Stores the raw array per province before parsing, so a later visit to the same province
        // is served from storage.
        localStorage.saveCities(provinceId, data.toString());

        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            // The name joins the two fields with a space; for example, type "Kota" and city_name
            // "X" give "Kota X". Search matches against this joined text.
            String name = obj.getString("type") + " " + obj.getString("city_name");
            String id = obj.getString("city_id");
            hasil.add(new Region(id, name));
        }

        return hasil;
    }

    @Override
    protected String getScreenTitle() {
        return "Kota / Kabupaten";
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("province_id", provinceId);
        return params;
    }

    @Override
    protected String getEndpoint() {
        return ecommerceConfig.getCityUrl();
    }

    @Override
    protected ArrayList<Region> loadLocalItems() {
        // A JSON error returns the items parsed so far along with a toast. An empty list sends the
        // base class to the network.
        ArrayList<Region> hasil = new ArrayList<>();

        try {
            JSONArray data = localStorage.loadCities(provinceId);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                String name = obj.getString("type") + " " + obj.getString("city_name");
                String id = obj.getString("city_id");
                hasil.add(new Region(id, name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "Gagal menampilkan data dari storage: " + e.getMessage());
        }

        return hasil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which loads local items and builds request params
        // from this id.
        provinceId = getIntent().getStringExtra("province_id");
        super.onCreate(savedInstanceState);
    }
}
