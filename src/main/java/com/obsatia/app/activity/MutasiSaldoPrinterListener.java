/*
 * Bluetooth connection callback for printing one mutation. It holds the text given when it was
 * made and sends it to activity.printer once connected. A failed connection or a failed print each
 * shows its own toast.
 */
package com.obsatia.app.activity;

import com.obsatia.app.supporting.BluetoothPrinter;
import com.obsatia.app.supporting.ToastUtils;

class MutasiSaldoPrinterListener implements BluetoothPrinter.ConnectionListener {
    final MutasiSaldoActivity activity;
    final String text;

    MutasiSaldoPrinterListener(MutasiSaldoActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onConnectFailed() {
        ToastUtils.showToast(activity.context, "Koneksi ke printer gagal");
    }

    @Override
    public void onConnected() {
        try {
            // Prints the text that Cetak was pressed for, even if another row's text came since.
            activity.printer.print(text);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Gagal mencetak, silakan coba lagi");
        }
    }
}
