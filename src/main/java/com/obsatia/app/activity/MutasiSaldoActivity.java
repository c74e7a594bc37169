/*
 * Shows the member's balance mutations, fetched page by page with the page counter sent as a
 * request parameter. Tapping a row fetches its printable text, which is stored in printText. A
 * dialog then offers to print that text over Bluetooth to the printer address saved in AppConfig.
 * The response and scroll listeners each receive this activity, so its fields are the state they
 * share.
 */
package com.obsatia.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;

import app.db.AppConfig;
import app.model.BalanceMutation;
import app.request.RequestBuilder;

import com.obsatia.app.adapter.MutasiAdapter;
import com.obsatia.app.supporting.BluetoothPrinter;
import com.obsatia.app.supporting.MessageFormatter;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * The member's balance mutations, page by page from the server (the next page loads when the
 * list is scrolled to its end). Tapping one fetches its printable text and offers to print it.
 */
public class MutasiSaldoActivity extends BaseActivity {
    /**
     * Set true by loadMutasi just before a page request is sent, and only when the network is
     * available.
     */
    boolean isLoading = false;
    /** Whether the server reported another page. */
    boolean hasMore = true;
    View loadMoreLayout;
    LinearLayoutManager layoutManager;
    MutasiAdapter mutasiAdapter;
    /**
     * Page number sent with the next loadMutasi request, starting at 1.
     */
    int page = 1;
    /**
     * Text of the mutation last fetched; both showPrintDialog and print read it, so it has to be
     * set before either runs.
     */
    String printText;
    /**
     * At most one printer connection is kept: print disconnects the previous one before connecting
     * a new one, and onDestroy disconnects the last.
     */
    BluetoothPrinter printer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_and_loading_more);
        setTitle("Mutasi Saldo");
        loadMoreLayout = findViewById(R.id.layout_load_more);
        mutasiAdapter = new MutasiAdapter(context);
        // Items are cast to BalanceMutation, so the adapter must hold only that type.
        mutasiAdapter.setOnItemClickListener((item, position, view) -> loadPrintText((BalanceMutation) item));
        layoutManager = new LinearLayoutManager(context);
        RecyclerView mutasiList = findViewById(R.id.rv);
        mutasiList.setLayoutManager(layoutManager);
        mutasiList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mutasiList.addOnScrollListener(new MutasiSaldoScrollListener(this));
        mutasiList.setAdapter(mutasiAdapter);
        // The first page is requested as soon as the list is wired up.
        loadMutasi();
    }

    final void loadMutasi() {
        if (connectionChecker.isNetworkAvailable()) {
            isLoading = true;
            // The loading strip slides in only when it is hidden, so back-to-back page loads do
            // not replay the animation.
            if (!loadMoreLayout.isShown()) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
            }
            // Each request carries the shared "mutasi" parameters plus the page as a string, and
            // doNotCacheResponse makes every page come from the server.
            AndroidNetworking.post(apiConfig.getMutasiUrl())
                    .addBodyParameter(new RequestBuilder(this).buildRequestParams("mutasi"))
                    .addBodyParameter("page", "" + page)
                    .doNotCacheResponse()
                    .build()
                    .getAsJSONObject(new MutasiSaldoLoadListener(this));
        } else {
            // Offline, no request is sent and isLoading keeps its previous value.
            ToastUtils.showNoInternetToast(this);
        }
    }

    private void loadPrintText(BalanceMutation mutasi) {
        if (connectionChecker.isNetworkAvailable()) {
            // The loading indicator is shown before the request; the response listener handles the
            // result.
            showLoading();
            AndroidNetworking.post(apiConfig.getStrukUrl())
                    .addBodyParameter(new RequestBuilder(this).buildRequestParams("struk_get"))
                    .addBodyParameter("id", mutasi.getId())
                    .doNotCacheResponse()
                    .build()
                    .getAsJSONObject(new MutasiSaldoPrintTextListener(this));
        } else {
            ToastUtils.showNoInternetToast(this);
        }
    }

    void showPrintDialog() {
        // The dialog shows printText with its format tags stripped, while print passes the raw
        // printText to the printer listener.
        new MaterialDialog.Builder(context)
                .title("Cetak Mutasi")
                .content(MessageFormatter.stripFormatTags(printText))
                .positiveText("Cetak")
                .negativeText("Batal")
                .neutralText("Atur Printer")
                .onPositive((dialog, which) -> print())
                .onNeutral((dialog, which) -> startActivity(new Intent(context, SettingPrinterActivity.class)))
                .show();
    }

    private void print() {
        String address = AppConfig.getInstance().getDefaultAddressPrinter();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth support is checked before the saved address, so a device without Bluetooth
        // never reaches the printer setup message.
        if (bluetoothAdapter == null) {
            ToastUtils.showToast(context, "Maaf perangkat Anda tidak mendukung Bluetooth");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(context, "Silakan atur printer Anda terlebih dahulu");
        } else {
            ToastUtils.showToast(context, "Sedang mencetak, silakan tunggu..");
            if (printer != null) printer.disconnect();
            // Builds the device from the saved address each time, so a changed printer setting
            // applies on the next print.
            printer = new BluetoothPrinter(bluetoothAdapter.getRemoteDevice(address));
            printer.connect(new MutasiSaldoPrinterListener(this, printText));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open printer connection when the screen goes away.
        if (printer != null) printer.disconnect();
    }
}
