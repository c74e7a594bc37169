/*
 * Lets the user pick a preset amount or type one, choose a bank, and send a deposit, confirmation
 * or ticket-delete text as a chat message; it also checks or applies a voucher code. Amounts,
 * banks, limits and message templates come from AppConfig. The amount spinner has one extra last
 * row, "Input deposit", which makes the typed amount be used instead. sendChatMessage stores the
 * text in the local chat table, posts it, and hands its mode to DepositTicketCallback: 1 for
 * deposit, 2 for confirm, 3 for ticket delete.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import app.db.AppConfig;
import app.db.DatabaseHelper;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.Md5Util;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class DepositActivity extends BaseActivity implements View.OnClickListener {
    /**
     * listNominalDeposit holds the preset amounts in spinner order, so spinner position i maps to
     * element i for every row except the last.
     */
    private View isiDepositButton, notifConfirmButton, cekVoucherButton, hapusTiketButton; View notifCard, gunakanVoucherButton; private Spinner nominalSpinner, bankSpinner; private ArrayList<Double> listNominalDeposit; EditText nominalInput, kodeVoucherInput; TextView notifText, detailVoucherText;

    private void sendChatMessage(String msg, int mode) {
        showLoading();
        // The local copy is written before the {pin} replacement below, so the stored chat keeps
        // the placeholder and not the hash.
        DatabaseHelper.getInstance().insertChat(msg, helper.getCurrentTimestamp(), preferences.getUsername(), "");
        // deposit and ticket-delete messages carry a device-bound PIN hash
        if ((mode == 1 || mode == 3) && preferences.getPin().length() > 0) msg = msg.replace("{pin}", Md5Util.md5(preferences.getPin() + "" + helper.getDeviceId() + "" + helper.getAndroidId()));
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getChatUrl());
        requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("chat"));
        requestBuilder.addBodyParameter("msg", msg);
        requestBuilder.doNotCacheResponse();
        requestBuilder.build().getAsJSONObject(new DepositTicketCallback(this, mode));
    }

    /**
     * True only for the last spinner row, the manual-entry one; with three presets the adapter
     * holds four rows, so position 3 returns true.
     */
    boolean isLastItem(int pos) { return nominalSpinner.getAdapter().getCount() - 1 == pos; }

    private void submitDeposit(int amount) {
        // With no bank to choose there is nothing to put into {bank}, so it stops with a toast
        // before building the message.
        if (bankSpinner.getSelectedItem() == null) { ToastUtils.showToast(this, "Daftar bank belum tersedia"); return; }
        // Fills the deposit template with the amount and the bank label, so 50000 and bank "X"
        // turn "{nominal} {bank}" into "50000 X".
        String depositMsg = AppConfig.getInstance().getDeposit().replace("{nominal}", "" + amount).replace("{bank}", bankSpinner.getSelectedItem().toString());
        sendChatMessage(depositMsg, 1);
    }

    @Override public void onClick(View view) {
        if (isiDepositButton == view) {
            if (connectionChecker.isNetworkAvailable()) {
                if (isLastItem(nominalSpinner.getSelectedItemPosition())) {
                    int amount = 0;
                    // Empty text, non-numeric text or a number outside int range leaves amount at
                    // 0, which then fails the range check unless the configured minimum is 0 or
                    // less.
                    try { if (!TextUtils.isEmpty(nominalInput.getText())) amount = Integer.parseInt(nominalInput.getText().toString()); } catch (NumberFormatException e) { e.printStackTrace(); }
                    AppConfig appConfig = AppConfig.getInstance();
                    // Both limits are inclusive, so an amount exactly equal to the minimum or the
                    // maximum is accepted.
                    if (amount >= appConfig.getMinimalDeposit() && amount <= appConfig.getMaximalDeposit()) submitDeposit(amount);
                    else ToastUtils.showToast(this, "Silakan masukkan nominal antara Rp " + helper.formatRupiah("" + appConfig.getMinimalDeposit()) + " - Rp " + helper.formatRupiah("" + appConfig.getMaximalDeposit()));
                } else submitDeposit(listNominalDeposit.get(nominalSpinner.getSelectedItemPosition()).intValue());
            } else ToastUtils.showNoInternetToast(this);
        } else if (view == notifConfirmButton) {
            // Mode 2 posts the confirmation template, and sendChatMessage does no PIN replacement
            // for this mode.
            if (connectionChecker.isNetworkAvailable()) sendChatMessage(AppConfig.getInstance().getKonfirmasi(), 2);
            else ToastUtils.showNoInternetToast(this);
        } else if (view == hapusTiketButton) {
            if (connectionChecker.isNetworkAvailable()) sendChatMessage(AppConfig.getInstance().getDepositHapus(), 3);
            else ToastUtils.showNoInternetToast(this);
        } else if (view == cekVoucherButton) {
            // An empty code is rejected before the network check, so this prompt shows even when
            // offline.
            if (kodeVoucherInput.getText().length() == 0) {
                ToastUtils.showToast(this, "Silakan masukkan kode voucher Anda");
                return;
            }
            if (connectionChecker.isNetworkAvailable()) {
                // Hides the previous voucher details and the use button before a new check, so an
                // old result is not shown next to a new code.
                if (detailVoucherText.isShown()) {
                    detailVoucherText.setVisibility(View.GONE);
                    gunakanVoucherButton.setVisibility(View.GONE);
                }
                // The loading indicator is shown here and the request is answered in
                // VoucherCheckCallback, which receives this activity.
                showLoading();
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getCouponCheckUrl());
                requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("coupon_check"));
                requestBuilder.addBodyParameter("coupon_code", kodeVoucherInput.getText().toString());
                requestBuilder.doNotCacheResponse();
                requestBuilder.build().getAsJSONObject(new VoucherCheckCallback(this));
            } else ToastUtils.showNoInternetToast(this);
        } else if (view == gunakanVoucherButton) {
            // An empty box is refused here as well, so an empty code is never applied.
            if (TextUtils.isEmpty(kodeVoucherInput.getText())) {
                ToastUtils.showToast(this, "Silakan masukkan kode voucher Anda");
                return;
            }
            if (connectionChecker.isNetworkAvailable()) {
                showLoading();
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getCouponApplyUrl());
                requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("coupon_apply"));
                requestBuilder.addBodyParameter("coupon_code", kodeVoucherInput.getText().toString());
                requestBuilder.doNotCacheResponse();
                requestBuilder.build().getAsJSONObject(new VoucherUseCallback(this));
            } else ToastUtils.showNoInternetToast(this);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        setTitle("Deposit");
        isiDepositButton = findViewById(R.id.isi_deposit);
        notifCard = findViewById(R.id.card_notif); notifText = findViewById(R.id.card_notif_text);
        nominalSpinner = findViewById(R.id.spinner_nominal); bankSpinner = findViewById(R.id.spinner_bank);
        nominalInput = findViewById(R.id.input_nominal);
        notifConfirmButton = findViewById(R.id.card_notif_konfirmasi);
        hapusTiketButton = findViewById(R.id.hapus_tiket);
        cekVoucherButton = findViewById(R.id.cek_voucher);
        gunakanVoucherButton = findViewById(R.id.gunakan_voucher);
        detailVoucherText = findViewById(R.id.detail_voucher); kodeVoucherInput = findViewById(R.id.kode_voucher);
        isiDepositButton.setOnClickListener(this); notifConfirmButton.setOnClickListener(this);
        hapusTiketButton.setOnClickListener(this); cekVoucherButton.setOnClickListener(this);
        gunakanVoucherButton.setOnClickListener(this);
        // A non-empty stored ticket text shows the notice card with that text; otherwise the card
        // keeps the visibility set in the layout.
        if (preferences.getData("tiket_isi_deposit").length() > 0) {
            notifCard.setVisibility(View.VISIBLE);
            notifText.setText(preferences.getData("tiket_isi_deposit"));
        }
        AppConfig appConfig = AppConfig.getInstance();
        listNominalDeposit = appConfig.getListDeposit();
        ArrayList<String> listBank = appConfig.getListBank();
        nominalInput.setHint("Rp " + helper.formatRupiah("" + appConfig.getMinimalDeposit()) + " - Rp " + helper.formatRupiah("" + appConfig.getMaximalDeposit()));
        ArrayList<String> nominalOptions = new ArrayList<>();
        // Each label is built from the Double's string form, so a preset of 50000 reaches
        // formatRupiah as "50000.0".
        for (int i = 0; i < listNominalDeposit.size(); i++) nominalOptions.add("Rp " + helper.formatRupiah("" + listNominalDeposit.get(i)));
        // Added after the presets so isLastItem can recognise the manual-entry row by its
        // position.
        nominalOptions.add("Input deposit");
        ArrayAdapter<String> nominalAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nominalOptions);
        nominalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nominalSpinner.setAdapter(nominalAdapter); nominalSpinner.setOnItemSelectedListener(new DepositSpinnerListener(this));
        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listBank);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);
        kodeVoucherInput.addTextChangedListener(new VoucherTextWatcher(this));
    }
}
