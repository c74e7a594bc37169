/*
 * Produces a PIN hash tied to this device and hands it to the listener. With a PIN stored in
 * CustomerPrefs the hash is made at once from it; otherwise a dialog asks for the PIN, and the
 * listener is called only after the user confirms with network available and a non-empty entry.
 * Both paths end with md5 of a value followed by the device id and Android id.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import app.db.CustomerPrefs;

import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.supporting.Md5Util;
import com.obsatia.app.supporting.NetworkChecker;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

public class PinVerifier {
    public static void verifyPin(Context context, PinHashListener listener) {
        CustomerPrefs prefs = CustomerPrefs.getInstance();

        // A null listener stops here with a toast, before any hashing or dialog.
        if (listener == null) {
            ToastUtils.showToast(context, "Silakan masukkan listener");
            return;
        }

        if (!TextUtils.isEmpty(prefs.getPin())) {
            AppUtils deviceInfo = new AppUtils(context);
            // The stored PIN is hashed as it is, without the username round used for a typed PIN.
            String pin = Md5Util.md5(prefs.getPin() + "" + deviceInfo.getDeviceId() + "" + deviceInfo.getAndroidId());
            listener.onPinHashed(pin);
        } else {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
            dialog.title("Konfirmasi PIN");
            dialog.customView(R.layout.text_input_layout, true);
            dialog.negativeText("Batal");
            dialog.positiveText("Lanjutkan");
            dialog.onPositive((dialog1, which) -> {
                // Checked on confirmation, not when the dialog opens; without network only a toast
                // is shown and the listener is not called.
                if (new NetworkChecker(dialog1.getContext()).isNetworkAvailable()) {
                    EditText vPin = dialog1.getCustomView().findViewById(R.id.pin);
                    String pin = vPin.getText().toString();

                    if (TextUtils.isEmpty(pin)) {
                        ToastUtils.showToast(dialog1.getContext(), "Masukkan pin anda");
                    } else {
                        CustomerPrefs prefs1 = CustomerPrefs.getInstance();
                        AppUtils deviceInfo = new AppUtils(dialog1.getContext());

                        // Two rounds: md5 of the username followed by the typed PIN, then md5 of
                        // that result followed by device id and Android id; the typed PIN is not
                        // saved.
                        String savedPin = Md5Util.md5(prefs1.getUsername() + "" + pin);
                        savedPin = Md5Util.md5(savedPin + "" + deviceInfo.getDeviceId() + "" + deviceInfo.getAndroidId());

                        listener.onPinHashed(savedPin);
                    }
                } else {
                    ToastUtils.showNoInternetToast(dialog1.getContext());
                }
            });

            dialog.show();
        }
    }

    public interface PinHashListener {
        void onPinHashed(String hashedPin);
    }
}
