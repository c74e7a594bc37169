/*
 * Lets a user finish a login by entering a verification token whose length, readonly state and
 * resend wait come from the sms_token JSON in the starting intent. onCreate reads user, password,
 * remember_me and that JSON, and applyTokenData sets up the pin view and starts a resend
 * countdown. The verify button repeats the login through TransactionService with the typed token,
 * and the resend button repeats it with an empty token. An SMS receiver listens on a local
 * broadcast for the activity's lifetime. Back and home both return to AuthActivity with the same
 * extras.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.request.TransactionService;
import com.obsatia.app.supporting.ToastUtils;
import com.chaos.view.PinView;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class VerifikasiActivity extends LocationActivity implements View.OnClickListener {

    PinView pinView;
    Bundle extras;
    Button resendButton;
    ArrayList<String> smsNumbers;
    /**
     * Required token length; it stays 0 until applyTokenData reads token_digit, so until then only
     * an empty pin matches the length check.
     */
    int tokenDigit = 0;

    private boolean rememberMe;
    private String user, password;
    String keyBefore;
    private String keyAfter;

    private Button verifyButton;
    private TextView customerInfo;
    private View readonlyNote;
    private BroadcastReceiver smsReceiver = new SmsOtpReceiver(this);

    /**
     * Disables the resend button and removes its listener, then starts ResendCodeTimer in
     * milliseconds: 30 seconds gives 30000 ms, ticking every 1000 ms.
     */
    private void startResendCountdown(int seconds) {
        resendButton.setOnClickListener(null);
        resendButton.setEnabled(false);
        new ResendCodeTimer(this, seconds * 1000, 1000).start();
    }

    /**
     * Fields are read in order, so a missing key stops at that point: a missing token_digit leaves
     * keyBefore and keyAfter set and tokenDigit unchanged, skips the layout changes and the
     * countdown, and shows a toast.
     */
    void applyTokenData(JSONObject token) {
        try {
            keyBefore     = token.getString("key_before");
            keyAfter    = token.getString("key_after");
            boolean readonly    = token.getBoolean("is_readonly");
            tokenDigit          = token.getInt("token_digit");
            int waitCount       = token.getInt("token_wait");

            customerInfo.setText(token.getString("customer_info"));
            JSONArray numbers = token.getJSONArray("list_sms_number");
            smsNumbers = new ArrayList<>();
            for (int i = 0; i < numbers.length(); i++) {
                smsNumbers.add(numbers.getString(i));
            }

            if (readonly) {
                readonlyNote.setVisibility(View.GONE);
                verifyButton.setVisibility(View.GONE);
                pinView.setCursorVisible(false);
                pinView.setEnabled(false);
            } else {
                readonlyNote.setVisibility(View.VISIBLE);
                verifyButton.setVisibility(View.VISIBLE);
                pinView.setCursorVisible(true);
                pinView.setEnabled(true);
            }
            // The pin box count follows tokenDigit, so it matches the length submitToken demands.
            pinView.setItemCount(tokenDigit);
            startResendCountdown(waitCount);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, e.getMessage());
        }
    }

    /**
     * Passes on the extras received in onCreate, including user and password, so AuthActivity gets
     * the same values it sent.
     */
    private void returnToAuth() {
        startActivity(new Intent(this, AuthActivity.class).putExtras(extras));
        finish();
    }

    final void submitToken() {
        if (connectionChecker.isNetworkAvailable()) {
            // A pin shorter or longer than tokenDigit is refused with a toast, and no request is
            // sent.
            if (pinView.getText().toString().length() == tokenDigit) {
                String token = pinView.getText().toString();
                new TransactionService(context).login(
                        user,
                        password,
                        getLatitude(),
                        getLongitude(),
                        rememberMe,
                        token,
                        new VerifikasiCallback(this)
                );
            } else {
                ToastUtils.showToast(context, "Silakan masukkan kode token anda sesuai digit");
            }
        } else {
            ToastUtils.showNoInternetToast(context);
        }
    }

    @Override
    protected void onPermissionsGranted() {

    }

    @Override
    public void onClick(View v) {
        if (v == resendButton) {
            if (connectionChecker.isNetworkAvailable()) {
                // Resend repeats the login with an empty token. The reply goes to
                // ResendCodeCallback.
                new TransactionService(this).login(user, password, getLatitude(), getLongitude(), rememberMe, "", new ResendCodeCallback(this));
            } else {
                ToastUtils.showNoInternetToast(this);
            }
        } else if (v == verifyButton) {
            submitToken();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifikasi);
        setTitle("Verifikasi");

        extras          = getIntent().getExtras();
        resendButton    = findViewById(R.id.kirim_ulang_kode);
        verifyButton    = findViewById(R.id.verifikasi);
        pinView         = findViewById(R.id.kode_verifikasi);
        readonlyNote    = findViewById(R.id.keterangan_readonly_false);
        customerInfo    = findViewById(R.id.customer_info);

        verifyButton.setOnClickListener(this);

        try {
            user = extras.getString("user");
            password = extras.getString("password");
            rememberMe = extras.getBoolean("remember_me", true);
            // An sms_token that is not valid JSON skips applyTokenData, leaving tokenDigit at 0
            // and no countdown started; the toast reports the parse error.
            JSONObject token = new JSONObject(extras.getString("sms_token"));
            applyTokenData(token);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "Maaf gagal melakukan verifikasi, silakan coba lagi nanti\n" + e.getMessage());
        }

        IntentFilter intentFilter = new IntentFilter("com.obsatia.app.smslistener.my_action_sms_received");
        // Registered here and unregistered in onDestroy, so SMS broadcasts reach smsReceiver only
        // while this activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the default finish is replaced by returning to AuthActivity
            // with the original extras.
            returnToAuth();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.returnToAuth();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
