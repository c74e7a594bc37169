/*
 * Shows one locally stored transaction, found through the "trx_id" extra, as a two-column table of
 * labels and values with no header. The feature string is mapped to a category label without
 * regard to case, and most other values are read straight from the record. Price and balance are
 * formatted as rupiah, and the receipt is rebuilt from the transaction id with its format tags
 * stripped.
 */
package com.obsatia.app.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import core.app.base.adapter.DetailAdapter;
import app.model.StoredTransaction;
import app.db.DatabaseHelper;

import com.obsatia.app.supporting.MessageFormatter;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class DetailTransaksiActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transaksi);
        setTitle("Detail Transaksi");
        // The extra must name a transaction that is in the local database, because the returned
        // record is read from right away.
        StoredTransaction transaction = DatabaseHelper.getInstance().findTransaction(getIntent().getStringExtra("trx_id"));
        String category = transaction.getFeature();
        String categoryLabel;
        // Case is ignored, so "PULSA-DATA" also gives "Pulsa-Data"; any feature that is not listed
        // falls back to the transaction's description.
        if (category.equalsIgnoreCase("pulsa-data")) categoryLabel = "Pulsa-Data";
        else if (category.equalsIgnoreCase("voucher") || category.equalsIgnoreCase("custom-voucher")) categoryLabel = "Voucher";
        else if (category.equalsIgnoreCase("pln-prabayar")) categoryLabel = "PLN Prabayar";
        else if (category.equalsIgnoreCase("tagihan-lain") || category.equalsIgnoreCase("custom-tagihan-lain")) categoryLabel = "Tagihan Lain";
        else categoryLabel = transaction.getDescription();
        // Rows appear in this order, and each array holds a label followed by its value.
        ArrayList<String[]> dataList = new ArrayList<>();
        dataList.add(new String[]{"ID Transaksi", transaction.getTrxId()});
        dataList.add(new String[]{"Tanggal", transaction.getDatetime()});
        dataList.add(new String[]{"Kode", transaction.getCode()});
        dataList.add(new String[]{"Deskripsi", transaction.getDescription()});
        dataList.add(new String[]{"Harga", "Rp " + helper.formatRupiah("" + transaction.getPrice())});
        dataList.add(new String[]{"Tujuan", transaction.getDestination()});
        dataList.add(new String[]{"Status", transaction.getStatus()});
        dataList.add(new String[]{"SN Reff", transaction.getSnReff()});
        dataList.add(new String[]{"Saldo", "Rp " + helper.formatRupiah("" + transaction.getSaldo())});
        dataList.add(new String[]{"Pesan", transaction.getMessage()});
        dataList.add(new String[]{"Nama Pelanggan", transaction.getCustomerName()});
        dataList.add(new String[]{"Telp Pelanggan", transaction.getCustomerPhone()});
        dataList.add(new String[]{"Detail Pelanggan", transaction.getCustomerDetail()});
        // The receipt is built again from the transaction id, and then its format tags are removed
        // so the cell shows plain text.
        dataList.add(new String[]{"Struk", MessageFormatter.stripFormatTags(MessageFormatter.buildReceipt(transaction.getTrxId()))});
        dataList.add(new String[]{"Kategori", categoryLabel});
        // Weights of 1 and 3 give the labels a quarter of the width and the values three quarters.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(2);
        columnModel.setColumnWeight(0, 1);
        columnModel.setColumnWeight(1, 3);
        TableView tableView = findViewById(R.id.tableView);
        tableView.setDataRowBackgroundProvider((TableDataRowBackgroundProvider<String[]>) (i, item) -> new ColorDrawable(getResources().getColor(i % 2 == 1 ? R.color.white : R.color.warna_widget_cerah)));
        // The header is hidden because every row already carries its own label.
        tableView.setHeaderVisible(false);
        tableView.setColumnModel(columnModel);
        tableView.setDataAdapter(new DetailAdapter(this, dataList));
    }
}
