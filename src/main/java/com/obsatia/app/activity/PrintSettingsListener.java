/*
 * Bluetooth connection callback for a test print from the printer settings dialog. Once connected
 * it resets the printer and applies the alignment, font size and bold choices read from the
 * dialog's widgets. It then prints the given text. A failed connection or any exception while
 * printing shows a toast.
 */
package com.obsatia.app.activity;

import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.supporting.BluetoothPrinter;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

class PrintSettingsListener implements BluetoothPrinter.ConnectionListener {
    final SettingPrinterActivity activity;
    final MaterialDialog dialog;
    final String text;

    PrintSettingsListener(SettingPrinterActivity activity, MaterialDialog dialog, String text) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onConnectFailed() {
        ToastUtils.showToast(activity.context, "Koneksi ke printer gagal");
    }

    @Override
    public void onConnected() {
        try {
            // The reset comes before the setters, so each choice below is applied after it.
            activity.printer.reset();
            int align = ((RadioGroup) dialog.findViewById(R.id.grup_penjajaran)).getCheckedRadioButtonId();
            // Any id but rata_kiri and tengah aligns right, including -1 when nothing is checked.
            activity.printer.setAlignment(align == R.id.rata_kiri ? BluetoothPrinter.ALIGN_LEFT : (align == R.id.tengah ? BluetoothPrinter.ALIGN_CENTER : BluetoothPrinter.ALIGN_RIGHT));
            // An id that matches none of the four branches, including -1 when nothing is checked,
            // makes no size call.
            int fontSize = ((RadioGroup) dialog.findViewById(R.id.grup_ukuran_font)).getCheckedRadioButtonId();
            if (fontSize == R.id.normal) {
                activity.printer.setNormalSize();
            } else if (fontSize == R.id.double_width) {
                activity.printer.setDoubleWidth();
            } else if (fontSize == R.id.double_height) {
                activity.printer.setDoubleHeight();
            } else if (fontSize == R.id.double_width_height) {
                activity.printer.setDoubleWidthHeight();
            }
            // Formatting is all set before printText, which comes last so the text is printed with
            // these settings.
            activity.printer.setBold(((CheckBox) dialog.findViewById(R.id.tebal)).isChecked());
            activity.printer.printText(text);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Gagal mencetak, silakan coba lagi");
        }
    }
}
