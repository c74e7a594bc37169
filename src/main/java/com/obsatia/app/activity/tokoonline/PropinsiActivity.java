/*
 * Feeds SearchableListActivity with provinces. The endpoint comes from the shop config and the
 * request carries no parameters. Each entry of the reply's "data" array becomes a Region of id and
 * name.
 */
package com.obsatia.app.activity.tokoonline;

import app.product.model.Region;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Province picker: the list comes from the shop server each time (nothing is stored locally).
 */
public class PropinsiActivity extends SearchableListActivity {

    @Override
    protected ArrayList<Region> parseResults(JSONObject responseData) throws JSONException {
        ArrayList<Region> hasil = new ArrayList<>();
        JSONArray data = responseData.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            // A missing field throws out of parseResults, so the whole page is lost rather than
            // partly added.
            hasil.add(new Region(obj.getString("province_id"), obj.getString("province")));
        }
        return hasil;
    }

    @Override
    protected String getScreenTitle() {
        return "Propinsi";
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    protected String getEndpoint() {
        return ecommerceConfig.getProvinceUrl();
    }

    @Override
    protected ArrayList<Region> loadLocalItems() {
        // Nothing is kept on the device, so no local items are offered.
        return new ArrayList<>();
    }
}
