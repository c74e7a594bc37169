/*
 * Changes the account password after the user confirms with their PIN in a dialog. onClick checks
 * the network, then that no field is empty, then that the new password matches its retype. It then
 * shows a dialog with a PIN box, whose positive action hashes the old and new passwords with the
 * username and builds a PIN token tied to this device. All three values are posted, and the
 * customer prefs and the new password hash are handed to PasswordChangeCallback.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import app.db.CustomerPrefs;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.supporting.Md5Util;
import com.obsatia.app.supporting.NetworkChecker;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

public class GantiPasswordActivity extends BaseActivity implements View.OnClickListener {
    private View changeButton; EditText oldPasswordInput, newPasswordInput, retypePasswordInput;

    @Override public void onClick(View view) {
        // The checks run in order, and the first one that fails shows its toast and returns, so
        // when offline the empty-field message never appears.
        if (view == changeButton) {
            if (!this.connectionChecker.isNetworkAvailable()) {
                ToastUtils.showNoInternetToast(this);
                return;
            } else if (oldPasswordInput.getText().length() == 0 || newPasswordInput.getText().length() == 0 || retypePasswordInput.getText().length() == 0) {
                ToastUtils.showToast(this, "Password tidak boleh kosong");
                return;
            } else if (!newPasswordInput.getText().toString().equals(retypePasswordInput.getText().toString())) {
                ToastUtils.showToast(this, "Password baru tidak cocok");
                return;
            } else {
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
                dialogBuilder.title("Konfirmasi PIN");
                dialogBuilder.customView(R.layout.text_input_layout, true);
                dialogBuilder.negativeText("Batal");
                dialogBuilder.positiveText("Lanjutkan");
                // Runs when the positive button is pressed; the network is checked again because
                // the user may spend some time in the dialog after the first check.
                dialogBuilder.onPositive((dialog, which) -> {
                    NetworkChecker networkChecker = new NetworkChecker(dialog.getContext());
                    if (networkChecker.isNetworkAvailable()) {
                        String pinInput = ((EditText) dialog.getCustomView().findViewById(R.id.pin)).getText().toString();
                        // An empty PIN shows a toast and returns before any request is built.
                        if (TextUtils.isEmpty(pinInput)) {
                            ToastUtils.showToast(dialog.getContext(), "Masukkan pin anda");
                            return;
                        }
                        CustomerPrefs customerPrefs = CustomerPrefs.getInstance();
                        AppUtils appUtils = new AppUtils(dialog.getContext());
                        // PIN token is salted with the username and bound to this device
                        String pinToken = Md5Util.md5(Md5Util.md5(customerPrefs.getUsername() + "" + pinInput) + "" + appUtils.getDeviceId() + "" + appUtils.getAndroidId());
                        showLoading();
                        String username = customerPrefs.getUsername();
                        // The new password uses the same username-prefixed MD5 scheme as the old
                        // one sent below, and this hash is also what the callback receives.
                        String newPasswordMd5 = Md5Util.md5(username + "" + newPasswordInput.getText().toString());
                        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getPasswordUrl());
                        // Inside the lambda, this still refers to the activity and not to the
                        // dialog, so the request parameters are built from the activity.
                        requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("password"));
                        requestBuilder.addBodyParameter("old_password", Md5Util.md5(username + "" + oldPasswordInput.getText().toString()));
                        requestBuilder.addBodyParameter("new_password", newPasswordMd5);
                        requestBuilder.addBodyParameter("pin", pinToken);
                        requestBuilder.doNotCacheResponse();
                        requestBuilder.build().getAsJSONObject(new PasswordChangeCallback(this, customerPrefs, newPasswordMd5));
                    } else ToastUtils.showNoInternetToast(dialog.getContext());
                });
                dialogBuilder.show();
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ganti Password");
        setContentView(R.layout.activity_ganti_password);
        changeButton = findViewById(R.id.ganti_password);
        oldPasswordInput = findViewById(R.id.password_lama); newPasswordInput = findViewById(R.id.password_baru); retypePasswordInput = findViewById(R.id.ketik_ulang_password_baru);
        changeButton.setOnClickListener(this);
    }
}
