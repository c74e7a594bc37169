/*
 * Lets the user pick a Bluetooth printer and run a test print on it. onCreate builds the device
 * list and registers discoveryReceiver for found devices and bond changes. After the Android 12
 * permission request and the switch-on request, it fills the list with paired devices. Tapping a
 * paired device stores its name and address in AppConfig and opens the print settings dialog. That
 * dialog's test button opens a fresh BluetoothPrinter connection to the stored address.
 */
package com.obsatia.app.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import app.db.AppConfig;
import app.model.PrinterDevice;

import com.obsatia.app.adapter.PrinterAdapter;
import com.obsatia.app.supporting.BluetoothPrinter;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Chooses the receipt printer among the paired and the discovered Bluetooth devices (a device not
 * yet paired is paired first; PrinterDiscoveryReceiver stores it once bonded) and prints a test
 * text with the alignment, size and bold set in the print settings dialog.
 */
public class SettingPrinterActivity extends BaseActivity {
    /**
     * Holds the chosen printer's name and address, which updatePrinterLabel and printTest read
     * back from here.
     */
    AppConfig printerPrefs;
    PrinterAdapter deviceAdapter;
    /**
     * Connection of the latest test print. Each test disconnects it and replaces it, and onDestroy
     * disconnects the last one.
     */
    BluetoothPrinter printer;
    private BluetoothAdapter bluetoothAdapter;
    private TextView printerLabel;
    /**
     * Receives this activity. It is registered in onCreate and unregistered in onDestroy.
     */
    private final PrinterDiscoveryReceiver discoveryReceiver = new PrinterDiscoveryReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_printer);
        setTitle("Atur Printer");
        printerPrefs = AppConfig.getInstance();
        printerLabel = findViewById(R.id.printer_terpilih);
        updatePrinterLabel();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the screen closes before deviceAdapter is made and before
        // the receiver is registered. onDestroy relies on that null adapter to skip unregistering.
        if (bluetoothAdapter == null) {
            ToastUtils.showToast(context, "Maaf perangkat Anda tidak mendukung Bluetooth");
            finish();
            return;
        }
        deviceAdapter = new PrinterAdapter(context);
        // The clicked item is cast back to PrinterDevice, the type the list holds.
        deviceAdapter.setOnItemClickListener((item, position, view) -> choosePrinter((PrinterDevice) item));
        RecyclerView deviceList = findViewById(R.id.rv);
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        deviceList.setAdapter(deviceAdapter);
        findViewById(R.id.cari_printer).setOnClickListener(view -> {
            // A search needs BLUETOOTH_SCAN from Android 12 on, which the user may have refused.
            try {
                // Cancelling first restarts a search that is already running. The toast shows only
                // when startDiscovery reports that the search began.
                bluetoothAdapter.cancelDiscovery();
                if (bluetoothAdapter.startDiscovery()) ToastUtils.showToast(context, "Mencari printer..");
            } catch (SecurityException e) {
                ToastUtils.showToast(context, "Izin Bluetooth ditolak");
            }
        });
        findViewById(R.id.pengaturan_cetak).setOnClickListener(view -> showPrintSettings());
        // ACTION_FOUND brings devices found by the search, and ACTION_BOND_STATE_CHANGED brings
        // the outcome of createBond in choosePrinter.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(discoveryReceiver, filter);
        // From Android 12 (API 31) on, scanning and connecting need runtime permissions, so the
        // paired list waits for onRequestPermissionsResult. On older versions it is filled at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !(helper.hasPermission(Manifest.permission.BLUETOOTH_SCAN) && helper.hasPermission(Manifest.permission.BLUETOOTH_CONNECT))) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 200);
        } else {
            showPairedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fills the list whatever the answer and whatever the request code. A refusal is left to
        // the SecurityException catch in showPairedDevices.
        showPairedDevices();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the switch-on request of showPairedDevices. If the user declines, the
        // list stays empty.
        if (requestCode == 1 && resultCode == RESULT_OK) showPairedDevices();
    }

    /** Asks to switch Bluetooth on first; onActivityResult comes back here once it is on. */
    private void showPairedDevices() {
        try {
            if (!bluetoothAdapter.isEnabled()) {
                // The system dialog answers asynchronously, so the list is filled later from
                // onActivityResult instead of here.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                return;
            }
            // addItem appends, and nothing here clears earlier rows.
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                deviceAdapter.addItem(new PrinterDevice(device.getName(), device.getAddress()));
            }
        } catch (SecurityException e) {
            ToastUtils.showToast(context, "Izin Bluetooth ditolak");
        }
    }

    private void choosePrinter(PrinterDevice device) {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
        // Only a bonded device becomes the default printer.
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            printerPrefs.setDefaultNamaPrinter(device.getName());
            printerPrefs.setDefaultAddressPrinter(device.getAddress());
            updatePrinterLabel();
            ToastUtils.showToast(context, "Printer berhasil dipilih");
            onPrinterSelected();
        } else {
            // Starts pairing and returns at once. Nothing is stored here, and the bond result
            // arrives through ACTION_BOND_STATE_CHANGED.
            bluetoothDevice.createBond();
        }
    }

    void updatePrinterLabel() {
        String name = printerPrefs.getDefaultNamaPrinter();
        // The address alone decides whether a printer counts as chosen. With one set, the label
        // reads "Printer: <name> (<address>)".
        printerLabel.setText(TextUtils.isEmpty(printerPrefs.getDefaultAddressPrinter()) ? "Belum ada printer yang dipilih"
                : "Printer: " + name + " (" + printerPrefs.getDefaultAddressPrinter() + ")");
    }

    /** Stops the search, which slows the connection down, and offers the test print. */
    void onPrinterSelected() {
        bluetoothAdapter.cancelDiscovery();
        showPrintSettings();
    }

    private void showPrintSettings() {
        // autoDismiss(false) keeps the dialog open after Tes Cetak, so the test can be run again
        // with other settings. Only Tutup closes it.
        new MaterialDialog.Builder(context)
                .title("Pengaturan Cetak")
                .customView(R.layout.dialog_pengaturan_cetak, true)
                .positiveText("Tes Cetak")
                .negativeText("Tutup")
                .autoDismiss(false)
                .onPositive((dialog, which) -> printTest(dialog))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    private void printTest(MaterialDialog dialog) {
        String address = printerPrefs.getDefaultAddressPrinter();
        // No stored address means no printer has been chosen yet, so nothing is connected.
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(context, "Silakan atur printer Anda terlebih dahulu");
            return;
        }
        ToastUtils.showToast(context, "Sedang mencetak, silakan tunggu..");
        // The old connection is closed before a new one is opened, so at most one is held.
        if (printer != null) printer.disconnect();
        printer = new BluetoothPrinter(bluetoothAdapter.getRemoteDevice(address));
        // connect reports through the listener, which gets the dialog along with the test text
        // naming the stored printer.
        printer.connect(new PrintSettingsListener(this, dialog, "Tes cetak " + printerPrefs.getDefaultNamaPrinter()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deviceAdapter is non-null only when onCreate passed the adapter check and registered
        // discoveryReceiver. Unregistering a receiver that was never registered would throw.
        if (deviceAdapter != null) unregisterReceiver(discoveryReceiver);
        if (printer != null) printer.disconnect();
    }
}
