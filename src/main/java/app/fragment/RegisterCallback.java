/*
 * Handles the registration reply for RegisterFragment, and every path first dismisses the progress
 * indicator. On error_code 0 it shows a dialog with the server's message, tagged with
 * register_code. Pressing "Lanjutkan" fills the SMS template from AppConfig and opens an SMS app
 * addressed to the registration phone. It then clears the form and notifies the listener. A
 * non-zero code goes to ErrorDialog, and network errors and exceptions are toasted.
 */
package app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.db.AppConfig;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class RegisterCallback implements JSONObjectRequestListener {

    final RegisterFragment registerFragment;

    RegisterCallback(RegisterFragment fragment) {
        registerFragment = fragment;
    }


    @Override
    public void onError(ANError error) {
        try {
            registerFragment.dismissProgress();
            // Shows the error's message, not its error detail.
            ToastUtils.showToast(registerFragment.context, error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(registerFragment.context, e.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            registerFragment.dismissProgress();
            int err = response.getInt("error_code");

            if (err == 0) {

                JSONObject r = response.getJSONObject("result");
                String message = r.getString("msg");

                MaterialDialog.Builder bx = new MaterialDialog.Builder(registerFragment.context);
                // register_code is read while the dialog is built, so if it is missing the dialog
                // never shows and the catch toasts instead.
                bx.title("Pendaftaran Berhasil")
                        .content(message)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .tag(r.getString("register_code"))
                        .positiveText("Lanjutkan")
                        .onPositive((d, v) -> {

                            // The code comes back from the dialog tag set above.
                            String code = d.getTag().toString();

                            try {
                                // send sms
                                AppConfig config = AppConfig.getInstance();
                                // An empty or whitespace-only referral falls back to the default
                                // referral code from config.
                                String referal = registerFragment.referralInput.getText().toString().trim().length() == 0 ? config.getKodeReferalDefault() : registerFragment.referralInput.getText().toString().trim();
                                // Each replace swaps every literal occurrence of its placeholder,
                                // and a placeholder missing from the template is simply skipped.
                                String smsMessage = config.getRegisterFormatMsg()
                                        .replace("{kode_referal}", referal)
                                        .replace("{nama}", registerFragment.nameInput.getText().toString())
                                        .replace("{alamat}", registerFragment.addressInput.getText().toString())
                                        .replace("{register_code}", code);

                                // SENDTO with an smsto: URI targets messaging apps, and the extras
                                // carry the filled body and an exit_on_sent flag.
                                Intent smsIntent = new Intent(Intent.ACTION_SENDTO)
                                        .setData(Uri.parse("smsto:" + config.getRegisterPhone()))
                                        .putExtra("sms_body", smsMessage)
                                        .putExtra("exit_on_sent", true);

                                // If no app handles the intent, the ActivityNotFoundException
                                // below skips the form reset and the listener, so the user keeps
                                // the inputs and can retry.
                                registerFragment.startActivity(smsIntent);

                                // The form is cleared only after the SMS app has started.
                                registerFragment.nameInput.setText("");
                                registerFragment.phoneInput.setText("");
                                registerFragment.addressInput.setText("");
                                registerFragment.referralInput.setText("");
                                registerFragment.agreeCheckBox.setChecked(false);

                                // The listener is optional, so registration completes without it.
                                if (registerFragment.registerListener != null) {
                                    registerFragment.registerListener.onRegistered();
                                }

                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(registerFragment.context, "Gagal membuka aplikasi sms: " + e.getMessage());
                            }
                        })
                        .show();

            } else {
                ErrorDialog.show(registerFragment.context, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(registerFragment.context, e.getMessage());
        }
    }
}
