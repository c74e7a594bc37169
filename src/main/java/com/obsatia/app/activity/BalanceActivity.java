/*
 * Shows the user's balance above content that a subclass supplies, with a top-up button that opens
 * DepositActivity. onCreate is final: it sets up the toolbar with up navigation, finds the top-up
 * and balance views, appends the view from createView() to parent_layout, and registers a local
 * receiver for "notif-baru". The balance text is rewritten on every resume. It is also rewritten
 * when SaldoUpdateReceiver gets a broadcast flagging a new balance. The receiver is unregistered
 * in onDestroy.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import id.tigerengine.keyshapulsa.R;

@SuppressLint("SetTextI18n")
public abstract class BalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private so SaldoUpdateReceiver can write the same text without going through
     * refreshBalance.
     */
    TextView balanceText;
    private View topupButton;

    /**
     * The stored balance is turned into a string by concatenation, formatted by
     * helper.formatRupiah and shown with an "Rp " prefix.
     */
    public void refreshBalance() {
        balanceText.setText("Rp " + helper.formatRupiah(preferences.getSaldo() + ""));
    }

    protected abstract View createView();

    @Override
    public void onClick(View view) {
        if (view == topupButton) {
            startActivity(new Intent(this, DepositActivity.class));
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        topupButton = findViewById(R.id.topup);
        balanceText = findViewById(R.id.saldo);
        topupButton.setOnClickListener(this);
        LinearLayout parentLayout = findViewById(R.id.parent_layout);
        parentLayout.addView(createView());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(balanceReceiver, new IntentFilter("notif-baru"));
    }

    /**
     * Field initializers run at construction, so the receiver already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver balanceReceiver = new SaldoUpdateReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalance();
    }
}
