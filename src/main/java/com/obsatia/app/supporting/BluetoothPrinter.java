/*
 * Drives a receipt printer over a Bluetooth serial socket by writing raw ESC/POS command bytes.
 * connect starts a Connector thread that opens the RFCOMM socket and posts the outcome back on the
 * main thread through a BluetoothConnectListener built from this printer and the caller's
 * listener. Every command goes through write, which throws until outputStream is set, so the print
 * and format methods can only be used after a reported connection and before disconnect. print
 * turns the brace tags of a receipt template into commands and sends the text between them as
 * ISO-8859-1 bytes.
 */
package com.obsatia.app.supporting;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A receipt printer reached over a Bluetooth RFCOMM (serial port) socket, driven with ESC/POS
 * commands. Connect first; the print methods write to the socket once the listener reports it.
 */
public class BluetoothPrinter {

    /**
     * These values are keys on the caller's side only. setAlignment maps ALIGN_CENTER to 1,
     * ALIGN_RIGHT to 2, and ALIGN_LEFT or any other int to 0 in the ESC a command.
     */
    public static final int ALIGN_CENTER = 100;
    public static final int ALIGN_RIGHT = 101;
    public static final int ALIGN_LEFT = 102;

    /** The Serial Port Profile, which receipt printers offer. */
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Only these six names count as tags, so anything else in braces, such as {italic}, stays in
     * the text and is printed literally. The closing brace is part of the match, so {double_width}
     * never matches the start of {double_width_height}.
     */
    private static final Pattern FORMAT_TAG = Pattern.compile("\\{(bold|normal|double_width_height|double_width|double_height|enter)\\}");

    /** What a caller of {@link #connect} is told; both methods run on the main thread. */
    public interface ConnectionListener {
        void onConnected();

        void onConnectFailed();
    }

    private final BluetoothDevice device;
    /**
     * These fields are package-private and nothing in this class assigns them except disconnect,
     * which clears them. write reads outputStream on every call.
     */
    BluetoothSocket socket;
    OutputStream outputStream;
    boolean closed;

    public BluetoothPrinter(BluetoothDevice device) {
        this.device = device;
    }

    public void connect(ConnectionListener listener) {
        // Returns at once and the listener hears the outcome later on the main thread, so a print
        // started right after connect fails in write with an IOException.
        new Connector(device, new BluetoothConnectListener(this, listener)).start();
    }

    /**
     * An IOException from closing is only printed. The fields are nulled and closed is set in
     * every case, so later writes throw the not-connected IOException instead of writing to a
     * closed stream.
     */
    public void disconnect() {
        try {
            if (outputStream != null) outputStream.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputStream = null;
        socket = null;
        closed = true;
    }

    /**
     * Prints a receipt of the config's struk format: {bold}, {normal}, {double_width},
     * {double_height} and {double_width_height} become the printer's commands, {enter} a new line.
     */
    public void print(String text) throws IOException {
        // Every receipt starts from the printer defaults, so bold or a size left over from an
        // earlier print doesn't carry into this one.
        reset();
        Matcher tag = FORMAT_TAG.matcher(text);
        int start = 0;
        // For example, with "A{bold}B{enter}C" the loop writes "A", then ESC E 1, then "B", then a
        // newline byte. After the loop, printText gets "C" and adds the paper feed.
        while (tag.find()) {
            // The printer receives single bytes, so getBytes writes characters outside ISO-8859-1
            // as '?'.
            write(text.substring(start, tag.start()).getBytes(StandardCharsets.ISO_8859_1));
            switch (tag.group(1)) {
                case "bold": setBold(true); break;
                // {normal} clears both the size and bold, but any alignment set with setAlignment
                // is kept.
                case "normal": setNormalSize(); setBold(false); break;
                case "double_width": setDoubleWidth(); break;
                case "double_height": setDoubleHeight(); break;
                case "double_width_height": setDoubleWidthHeight(); break;
                // Only {enter} can reach default, because the pattern admits no other name.
                default: write(new byte[]{'\n'});
            }
            start = tag.end();
        }
        // The text after the last tag, or the whole text when there are no tags, always goes
        // through printText, so every receipt ends with the three-newline feed.
        printText(text.substring(start));
    }

    /** Prints the text as it is, then feeds the paper past the tear bar. */
    public void printText(String text) throws IOException {
        write(text.getBytes(StandardCharsets.ISO_8859_1));
        write(new byte[]{'\n', '\n', '\n'});
    }

    /** ESC @: back to the printer's defaults (left, normal size, not bold). */
    public void reset() throws IOException {
        write(new byte[]{0x1B, '@'});
    }

    /** ESC a n with one of the ALIGN_ constants. */
    public void setAlignment(int alignment) throws IOException {
        write(new byte[]{0x1B, 'a', (byte) (alignment == ALIGN_CENTER ? 1 : alignment == ALIGN_RIGHT ? 2 : 0)});
    }

    /**
     * The size methods send GS ! values built from that nibble layout: 0x00 is normal, 0x10
     * doubles the width only, 0x01 the height only, and 0x11 both. Each call sets the whole size,
     * replacing the previous one instead of adding to it.
     */
    public void setNormalSize() throws IOException {
        setSize(0x00);
    }

    public void setDoubleWidth() throws IOException {
        setSize(0x10);
    }

    public void setDoubleHeight() throws IOException {
        setSize(0x01);
    }

    public void setDoubleWidthHeight() throws IOException {
        setSize(0x11);
    }

    /** ESC E n. */
    public void setBold(boolean bold) throws IOException {
        write(new byte[]{0x1B, 'E', (byte) (bold ? 1 : 0)});
    }

    /** GS ! n: width multiple in the high nibble, height multiple in the low one. */
    private void setSize(int size) throws IOException {
        write(new byte[]{0x1D, '!', (byte) size});
    }

    private void write(byte[] bytes) throws IOException {
        // Every command and text chunk is flushed as soon as it is written, so it leaves the
        // stream before the next one is built.
        if (outputStream == null) throw new IOException("Printer belum terhubung");
        outputStream.write(bytes);
        outputStream.flush();
    }

    /** Opens the RFCOMM socket off the main thread and reports to its listener on the main thread. */
    static class Connector extends Thread {

        interface Listener {
            void onConnected(BluetoothSocket socket);

            void onFailed();
        }

        private final BluetoothDevice device;
        private final Listener listener;
        /**
         * The handler is created when the Connector is constructed but is bound to the main
         * looper, so the posted callbacks always run on the main thread.
         */
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        Connector(BluetoothDevice device, Listener listener) {
            this.device = device;
            this.listener = listener;
        }

        @Override
        public void run() {
            BluetoothSocket socket = null;
            try {
                // connect blocks until the device answers or fails, which is why this runs on its
                // own thread and not on the caller's.
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                socket.connect();
                // A final copy is needed because the lambda can't capture socket, which is
                // assigned twice and so is not effectively final.
                BluetoothSocket connected = socket;
                mainThread.post(() -> listener.onConnected(connected));
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
                try {
                    if (socket != null) socket.close();
                } catch (IOException ignored) {
                }
                mainThread.post(listener::onFailed);
            }
        }
    }
}
