/*
 * Reads the shop's payment methods as a JSON array from EcommerceConfig and builds one
 * PaymentMethod and one row per entry, listed under the order total. methods and rows grow
 * together, so the tapped position picks the method that is returned.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.shared.data.config.EcommerceConfig;
import app.product.model.PaymentMethod;

import com.obsatia.app.activity.BaseActivity;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment method picker of ShippingActivity: the shop's methods ([{type, name, description}] from
 * the shop config) under the total in "total_pembayaran". A tap returns the method as
 * "metode_pembayaran".
 */
public class PilihMetodePembayaranActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Metode Pembayaran");
        setContentView(R.layout.activity_pilih_metode_pembayaran);
        // A missing total shows as 0.
        double total = getIntent().getDoubleExtra("total_pembayaran", 0);
        ((TextView) findViewById(R.id.total_pembayaran)).setText("Total pembayaran Rp " + helper.formatRupiah(total + ""));

        ArrayList<PaymentMethod> methods = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        try {
            String json = EcommerceConfig.getInstance().getPaymentMethods();
            // An empty config string is read as an empty array, which gives an empty list instead
            // of a parse error.
            JSONArray array = new JSONArray(json.isEmpty() ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // name and type are required and throw if absent, while a missing description
                // becomes an empty string.
                PaymentMethod method = new PaymentMethod(obj.getString("name"), obj.getString("type"), obj.optString("description"));
                // Balance methods get the wallet icon, and every other method gets the generic
                // payment icon.
                method.setIcon(method.isBalance() ? R.drawable.ic_wallet : R.drawable.ic_payment);
                methods.add(method);
                rows.add(method.getName() + "\n" + method.getDescription());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.list_metode_pembayaran);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("metode_pembayaran", methods.get(position)));
            finish();
        });
    }
}
