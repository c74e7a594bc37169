/*
 * Subdistrict picker for the city given in the "city_id" extra, built on SearchableListActivity.
 * The base class first asks loadLocalItems for a stored copy; if that is empty, it posts city_id
 * to the subdistrict URL and hands the reply to parseResults. Each entry becomes a Region of
 * subdistrict_id and subdistrict_name.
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

public class KecamatanActivity extends SearchableListActivity {
    private String cityId;

    @Override
    protected ArrayList<Region> parseResults(JSONObject response) throws JSONException {
        ArrayList<Region> hasil = new ArrayList<>();
        JSONArray data = response.getJSONArray("data");

        // Stores the raw array under the city id before parsing, so the next visit to the same
        // city reads from storage instead of the network.
        localStorage.saveSubdistricts(cityId, data.toString());

        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);

            String name = obj.getString("subdistrict_name");
            String id = obj.getString("subdistrict_id");
            hasil.add(new Region(id, name));
        }

        return hasil;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("city_id", cityId);
        return params;
    }

    @Override
    protected ArrayList<Region> loadLocalItems() {
        // On a JSON error it returns whatever was parsed so far, along with a toast. An empty
        // result makes the base class fetch from the network.
        ArrayList<Region> hasil = new ArrayList<>();

        try {
            JSONArray data = localStorage.loadSubdistricts(cityId);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                String name = obj.getString("subdistrict_name");
                String id = obj.getString("subdistrict_id");
                hasil.add(new Region(id, name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "Gagal menampilkan data dari storage: " + e.getMessage());
        }

        return hasil;
    }

    @Override
    protected String getScreenTitle() {
        return "Kecamatan";
    }

    @Override
    protected String getEndpoint() {
        return ecommerceConfig.getSubdistrictUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // cityId is read before super.onCreate because the base onCreate already calls
        // loadLocalItems and may call getRequestParams, and both use it.
        cityId = getIntent().getStringExtra("city_id");
        super.onCreate(savedInstanceState);
    }
}
