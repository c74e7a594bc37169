/*
 * Flattens the couriers passed by ShippingActivity into one single-choice list of services and
 * checks the row matching the current choice. It finishes with the tapped service as the result.
 * services and rows are filled side by side, so a list position indexes both.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatia.app.activity.BaseActivity;

import app.product.model.CostOption;
import app.product.model.Courier;
import app.product.model.ShippingCost;
import app.product.model.CourierService;

import java.util.ArrayList;

/**
 * Courier service picker of ShippingActivity: one row per service of each courier in
 * "list_ekspedisi", the one in "kurir_terpilih" checked. A tap returns the service as "kurir",
 * filled the way CourierResponseListener fills it (name, code, service, etd, icon, cost).
 */
public class PilihKurirActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pilih Kurir");
        ArrayList<Courier> couriers = (ArrayList<Courier>) getIntent().getSerializableExtra("list_ekspedisi");
        CourierService selected = (CourierService) getIntent().getSerializableExtra("kurir_terpilih");

        ArrayList<CourierService> services = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (Courier courier : couriers) {
            for (CostOption option : courier.getCosts()) {
                // Only the first cost of each option is read, so each option needs at least one;
                // an empty cost list throws.
                ShippingCost cost = option.getCost().get(0);
                services.add(new CourierService(courier.getName(), courier.getCode(), option.getService(),
                        cost.getEtd(), courier.getTrackingId(), cost.getValue()));
                // A row reads "<name> <service>", then on a second line "Rp <formatted cost>
                // (<etd> hari kerja)".
                rows.add(courier.getName() + " " + option.getService() + "\nRp " + helper.formatRupiah(cost.getValue() + "")
                        + " (" + cost.getEtd() + " hari kerja)");
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        // Matching goes by courier code and service, not by object identity. A null selection
        // skips the loop and leaves no row checked.
        for (int i = 0; selected != null && i < services.size(); i++) {
            if (services.get(i).getCourierCode().equals(selected.getCourierCode())
                    && services.get(i).getService().equals(selected.getService())) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes services because rows was filled in the same order.
            setResult(RESULT_OK, new Intent().putExtra("kurir", services.get(position)));
            finish();
        });
        setContentView(list);
    }
}
