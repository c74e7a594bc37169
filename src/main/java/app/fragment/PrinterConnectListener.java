/*
 * Prints the given text on the fragment's Bluetooth printer once the connection succeeds, and
 * shows a toast if connecting or printing fails.
 */
package app.fragment;

import com.obsatia.app.supporting.BluetoothPrinter;
import com.obsatia.app.supporting.ToastUtils;

class PrinterConnectListener implements BluetoothPrinter.ConnectionListener {
    final TransactionFragment owner;
    final String message;

    PrinterConnectListener(TransactionFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onConnected() {
        try {
            // A failure while printing is caught here, so the caller only learns of it through the
            // toast.
            owner.printer.print(message);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(owner.context, "Gagal mencetak, silakan coba lagi");
        }
    }

    @Override
    public void onConnectFailed() {
        ToastUtils.showToast(owner.context, "Koneksi ke printer gagal");
    }
}
