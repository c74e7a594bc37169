package com.obsatia.app.activity;

import com.obsatia.app.supporting.BluetoothPrinter;
import com.obsatia.app.supporting.ToastUtils;

class MutasiSaldoPrinterListener implements BluetoothPrinter.ConnectionListener {
    final MutasiSaldoActivity activity;

    MutasiSaldoPrinterListener(MutasiSaldoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectFailed() {
        ToastUtils.showToast(activity.context, "Koneksi ke printer gagal");
    }

    @Override
    public void onConnected() {
        try {
            // Prints whatever printText holds at connect time, which is the last result from
            // MutasiSaldoResponseListener.
            activity.printer.print(activity.printText);
        } catch (Exception e) {
            // Any print error gets a retry message instead of the raw exception.
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Gagal mencetak, silakan coba lagi");
        }
    }
}
