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
        StoredTransaction order = DatabaseHelper.getInstance().findTransaction(getIntent().getStringExtra("trx_id"));
        String category = order.getFeature();
        String categoryLabel;
        if (category.equalsIgnoreCase("pulsa-data")) categoryLabel = "Pulsa-Data";
        else if (category.equalsIgnoreCase("voucher") || category.equalsIgnoreCase("custom-voucher")) categoryLabel = "Voucher";
        else if (category.equalsIgnoreCase("pln-prabayar")) categoryLabel = "PLN Prabayar";
        else if (category.equalsIgnoreCase("tagihan-lain") || category.equalsIgnoreCase("custom-tagihan-lain")) categoryLabel = "Tagihan Lain";
        else categoryLabel = order.getDescription();
        ArrayList<String[]> dataList = new ArrayList<>();
        dataList.add(new String[]{"ID Transaksi", order.getTrxId()});
        dataList.add(new String[]{"Tanggal", order.getDatetime()});
        dataList.add(new String[]{"Kode", order.getCode()});
        dataList.add(new String[]{"Deskripsi", order.getDescription()});
        dataList.add(new String[]{"Harga", "Rp " + helper.formatRupiah("" + order.getPrice())});
        dataList.add(new String[]{"Tujuan", order.getDestination()});
        dataList.add(new String[]{"Status", order.getStatus()});
        dataList.add(new String[]{"SN Reff", order.getSnReff()});
        dataList.add(new String[]{"Saldo", "Rp " + helper.formatRupiah("" + order.getSaldo())});
        dataList.add(new String[]{"Pesan", order.getMessage()});
        dataList.add(new String[]{"Nama Pelanggan", order.getCustomerName()});
        dataList.add(new String[]{"Telp Pelanggan", order.getCustomerPhone()});
        dataList.add(new String[]{"Detail Pelanggan", order.getCustomerDetail()});
        dataList.add(new String[]{"Struk", MessageFormatter.stripFormatTags(MessageFormatter.buildReceipt(order.getTrxId()))});
        dataList.add(new String[]{"Kategori", categoryLabel});
        TableColumnWeightModel columnModel = new TableColumnWeightModel(2);
        columnModel.setColumnWeight(0, 1);
        columnModel.setColumnWeight(1, 3);
        TableView tableView = findViewById(R.id.tableView);
        tableView.setDataRowBackgroundProvider((TableDataRowBackgroundProvider<String[]>) (i, item) -> new ColorDrawable(getResources().getColor(i % 2 == 1 ? R.color.white : R.color.warna_widget_cerah)));
        tableView.setHeaderVisible(false);
        tableView.setColumnModel(columnModel);
        tableView.setDataAdapter(new DetailAdapter(this, dataList));
    }
}
