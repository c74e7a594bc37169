package com.obsatia.app.supporting;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

class BluetoothConnectListener implements BluetoothPrinter.Connector.Listener {
    final BluetoothPrinter owner;
    final BluetoothPrinter.ConnectionListener callback;

    BluetoothConnectListener(BluetoothPrinter owner, BluetoothPrinter.ConnectionListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFailed() {
        this.callback.onConnectFailed();
    }

    @Override
    public void onConnected(BluetoothSocket socket) {
        // The socket is stored before the stream is opened. On IOException the owner keeps the
        // socket but has no outputStream, and failure is reported. A printer disconnected while it
        // connected (another print began, or the screen closed) closes the late socket instead.
        this.owner.socket = socket;
        try {
            if (this.owner.closed) {
                socket.close();
                return;
            }
            this.owner.outputStream = socket.getOutputStream();
            this.callback.onConnected();
        } catch (IOException e) {
            this.callback.onConnectFailed();
        }
    }
}
