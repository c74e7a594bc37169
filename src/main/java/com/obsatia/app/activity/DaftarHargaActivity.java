/*
 * Shows a price table for the member chosen through the inherited member picker, and fetches it
 * again from the server each time a member is picked. createExtraView builds the four-column table
 * and its adapter before it calls loadPriceList, so the adapter already exists when the reload
 * clears it. The POST reply goes to PriceListResponseHandler, which receives this activity.
 */
package com.obsatia.app.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import core.app.base.adapter.HeaderAdapter;
import core.app.base.adapter.PriceListAdapter;
import app.model.PriceListEntry;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.ToastUtils;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class DaftarHargaActivity extends MemberPickerActivity {
    Spinner produkSpinner; JSONArray jsonData; PriceListAdapter rowAdapter; private TextView cardLabel;

    /**
     * When the network is down it only shows the no-internet toast, and the current label and rows
     * stay as they were.
     */
    private void loadPriceList() {
        if (connectionChecker.isNetworkAvailable()) {
            String memberId = getMemberId();
            // An empty or null member id gives the plain label, while id "M01" gives "Kartu
            // (M01):".
            cardLabel.setText(TextUtils.isEmpty(memberId) ? "Kartu:" : "Kartu (" + memberId + "):");
            // Clears the previous reply, the spinner entries and the table rows before requesting,
            // so the last member's prices are not shown while the new list loads.
            jsonData = null;
            produkSpinner.setAdapter(null);
            rowAdapter.clear();
            showLoading();
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getPriceUrl());
            requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("price"));
            requestBuilder.addBodyParameter("id_downline", memberId);
            requestBuilder.doNotCacheResponse();
            requestBuilder.build().getAsJSONObject(new PriceListResponseHandler(this));
        } else ToastUtils.showNoInternetToast(this);
    }

    @Override protected View createExtraView(LinearLayout container) {
        setTitle("Daftar Harga");
        View view = getLayoutInflater().inflate(R.layout.activity_daftar_harga, container, false);
        String[] columnTitles = new String[]{"Kode", "Deskripsi", "Harga", "Status"};
        // Weights 2:3:3:2 make a total of 10, so code and status each get a fifth of the width and
        // description and price each get three tenths.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(4);
        columnModel.setColumnWeight(0, 2);
        columnModel.setColumnWeight(1, 3);
        columnModel.setColumnWeight(2, 3);
        columnModel.setColumnWeight(3, 2);
        produkSpinner = view.findViewById(R.id.spinner_produk);
        cardLabel = view.findViewById(R.id.tv_kartu);
        TableView tableView = view.findViewById(R.id.table_produk);
        tableView.setHeaderVisible(true);
        tableView.setHeaderAdapter(new HeaderAdapter(context, columnTitles));
        tableView.setColumnModel(columnModel);
        // Odd row indexes are white and even ones use the light widget colour, starting with the
        // first row at index 0.
        tableView.setDataRowBackgroundProvider((TableDataRowBackgroundProvider<PriceListEntry>) (rowIndex, item) -> new ColorDrawable(getResources().getColor(rowIndex % 2 == 1 ? R.color.white : R.color.warna_widget_cerah)));
        ArrayList<PriceListEntry> rows = new ArrayList<>();
        rowAdapter = new PriceListAdapter(context, rows);
        tableView.setDataAdapter(rowAdapter);
        showMemberSelector();
        loadPriceList();
        return view;
    }

    /**
     * Every pick reloads the whole list, whether it came from the picker or not, and the name and
     * balance are not used here.
     */
    @Override protected void onMemberPicked(boolean fromPicker, String memberId, String memberName, double memberBalance) { loadPriceList(); }
}
