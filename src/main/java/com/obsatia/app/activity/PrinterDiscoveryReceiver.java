/*
 * Receives Bluetooth discovery and bonding broadcasts for SettingPrinterActivity. ACTION_FOUND
 * adds a device to deviceAdapter if its address is not yet listed. ACTION_BOND_STATE_CHANGED to
 * BOND_BONDED saves the device's name and address as the default printer, refreshes the label,
 * shows a toast and calls onPrinterSelected. Other actions and bond states are ignored, and
 * exceptions are only logged.
 */
package com.obsatia.app.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.PrinterDevice;

import com.obsatia.app.supporting.ToastUtils;

class PrinterDiscoveryReceiver extends BroadcastReceiver {
    final SettingPrinterActivity activity;

    PrinterDiscoveryReceiver(SettingPrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Found devices are de-duplicated by address against each PrinterDevice, so repeated
            // discovery broadcasts list a device once.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                boolean isAdded = false;
                // A linear scan over every listed item on each found broadcast.
                for (int i = 0; i < activity.deviceAdapter.getItemCount(); i++) {
                    PrinterDevice printer = activity.deviceAdapter.getItem(i);
                    if (printer.getAddress().equals(device.getAddress())) {
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    activity.deviceAdapter.addItem(new PrinterDevice(device.getName(), device.getAddress()));
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond changes to other states, such as BOND_BONDING or BOND_NONE, select nothing.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // The name and address are saved before updatePrinterLabel, which runs next.
                    activity.printerPrefs.setDefaultNamaPrinter(device.getName());
                    activity.printerPrefs.setDefaultAddressPrinter(device.getAddress());
                    activity.updatePrinterLabel();
                    ToastUtils.showToast(context, "Printer berhasil dipilih");
                    activity.onPrinterSelected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
