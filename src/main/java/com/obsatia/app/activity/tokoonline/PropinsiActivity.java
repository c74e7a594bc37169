package com.obsatia.app.activity.tokoonline;

import app.product.model.Location2;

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
    protected ArrayList<Location2> parseResults(JSONObject responseData) throws JSONException {
        ArrayList<Location2> hasil = new ArrayList<>();
        JSONArray data = responseData.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            hasil.add(new Location2(obj.getString("province_id"), obj.getString("province")));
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
    protected ArrayList<Location2> loadLocalItems() {
        return new ArrayList<>();
    }
}
