/*
 * Lets the user send balance to a member after confirming the member, an amount and a PIN. A
 * member chosen from the picker is accepted at once and shown in a card. A typed id is first sent
 * to the check-member endpoint, and memberId stays null while MemberCheckCallback handles the
 * reply. Submitting checks the inputs, confirms in a dialog and asks for the PIN, then fills the
 * configured transfer template, stores it in the local chat table and posts it to the chat
 * endpoint. The user's own balance is refreshed on every resume.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import app.db.AppConfig;
import app.db.DatabaseHelper;
import app.request.PinVerifier;
import app.request.RequestBuilder;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.math.BigInteger;

@SuppressLint("InflateParams")
public class TransferSaldoActivity extends MemberPickerActivity {
    TextView memberIdText;
    TextView memberNameText;
    TextView memberBalanceText;
    private TextView balanceText;
    View memberCard;
    EditText amountInput;
    /**
     * Member confirmed for the transfer; the submit handler refuses to continue while this is
     * empty.
     */
    String memberId;
    String memberName;
    /**
     * Created along with the activity, so the same instance is registered for local notif-baru
     * broadcasts in createExtraView and unregistered in onDestroy.
     */
    private BroadcastReceiver balanceReceiver = new TransferSaldoReceiver(this);

    @Override
    protected View createExtraView(LinearLayout container) {
        setTitle("Transfer Saldo");
        View v = getLayoutInflater().inflate(R.layout.activity_transfer_saldo, container, false);
        memberIdText = v.findViewById(R.id.info_id_member);
        memberNameText = v.findViewById(R.id.info_nama_member);
        memberBalanceText = v.findViewById(R.id.info_saldo_member);
        memberCard = v.findViewById(R.id.card_detail_member);
        amountInput = v.findViewById(R.id.nominal);

        LinearLayout createDownlineLayout = v.findViewById(R.id.form_downline_baru);
        LinearLayout memberLayout = getMemberForm();

        // The base class's member form is moved into this layout; removeMemberForm runs before
        // addView because a view can have only one parent.
        removeMemberForm();
        createDownlineLayout.addView(memberLayout);
        showSearchButton();
        setMemberLabel("Member");
        addMemberTextWatcher(new MemberTextWatcher(this));

        v.findViewById(R.id.submit_transfer).setOnClickListener(view -> {
            // Empty or non-numeric input leaves the amount at 0, which the zero check below turns
            // into a prompt for the amount.
            BigInteger nominal = new BigInteger("0");
            try {
                nominal = new BigInteger(amountInput.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (connectionChecker.isNetworkAvailable()) {
                final BigInteger validNominal = nominal;

                // The checks run in order: a member entered, that member confirmed, a non-zero
                // amount, then a configured transfer template; only the first failing check shows
                // a toast.
                if (isMemberInputEmpty()) {
                    ToastUtils.showToast(context, "Silakan cari member terlebih dahulu");
                } else if (TextUtils.isEmpty(memberId)) {
                    ToastUtils.showToast(context, "Silakan lakukan cek member terlebih dahulu");
                } else if (validNominal.intValue() == 0) {
                    ToastUtils.showToast(context, "Silakan masukan nominal transfer");
                } else if (AppConfig.getInstance().getTransfer().isEmpty()) {
                    ToastUtils.showToast(context, "Format transfer belum tersedia");
                } else {
                    // The confirmation text is HTML, with the amount in rupiah format and the
                    // trimmed member id and name in bold.
                    String pesan = "Transfer <b>Rp " + helper.formatRupiah(nominal + "") + "</b><br>"
                            + "Tujuan <b>" + memberId.trim() + " (" + memberName.trim() + ")</b>";

                    Spanned text;
                    // The flagged overload exists from Android N; older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        text = Html.fromHtml(pesan, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        text = Html.fromHtml(pesan);
                    }

                    MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                            .title("Konfirmasi")
                            .content(text)
                            .negativeText("Batal")
                            .positiveText("Kirim")
                            .onPositive((dialog1, which) -> {
                                // The network is checked again after the PIN is entered, because
                                // the dialog and PIN entry take time.
                                PinVerifier.verifyPin(context, pin -> {
                                    if (connectionChecker.isNetworkAvailable()) {
                                        showLoading();
                                        // {tujuan} and {nominal} are filled here, but {pin} only
                                        // in the sent msg, so the row stored by insertChat keeps
                                        // the placeholder: a template T {tujuan} {nominal} {pin}
                                        // with member A1 and 5000 is stored as T A1 5000 {pin}.
                                        String chat = AppConfig.getInstance().getTransfer()
                                                .replace("{tujuan}", memberId.trim())
                                                .replace("{nominal}", validNominal + "");

                                        DatabaseHelper.getInstance().insertChat(chat, helper.getCurrentTimestamp(), preferences.getUsername(), "");
                                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(apiConfig.getChatUrl())
                                                .addBodyParameter(new RequestBuilder(context).buildRequestParams("chat"))
                                                .addBodyParameter("msg", chat.replace("{pin}", pin))
                                                .doNotCacheResponse();
                                        request.build().getAsJSONObject(new TransferSendCallback(this));
                                    } else {
                                        ToastUtils.showNoInternetToast(context);
                                    }
                                });
                            });
                    dialog.show();
                }
            } else {
                ToastUtils.showNoInternetToast(context);
            }
        });

        View infoView = getLayoutInflater().inflate(R.layout.view_info_saldo_dan_deposit, null);
        addAppBarView(infoView);
        balanceText = infoView.findViewById(R.id.saldo);
        infoView.findViewById(R.id.topup).setOnClickListener(view ->
                startActivity(new Intent(context, DepositActivity.class))
        );

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(balanceReceiver, new IntentFilter("notif-baru"));
        return v;
    }

    @Override
    protected void onMemberPicked(boolean fromPicker, String memberId, String memberName, double memberBalance) {
        // An empty id starts neither a pick nor a check, and any member confirmed earlier is kept.
        if (TextUtils.isEmpty(memberId)) {
            ToastUtils.showToast(context, "Silakan cari member terlebih dahulu");
        } else {
            this.memberId = memberId;
            this.memberName = memberName;

            if (fromPicker) {
                memberCard.setVisibility(View.VISIBLE);
                memberIdText.setText(memberId);
                memberNameText.setText(memberName);
                // A NaN balance from the picker is shown masked instead of formatted.
                memberBalanceText.setText("Rp " + (Double.isNaN(memberBalance) ? "*********" : helper.formatRupiah("" + memberBalance)));
            } else {
                memberCard.setVisibility(View.GONE);
                this.memberId = null; // a typed id counts once the check has found it
                // The typed id is sent as tujuan to the check-member endpoint, and the reply is
                // handled by MemberCheckCallback.
                if (connectionChecker.isNetworkAvailable()) {
                    showLoading();
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(apiConfig.getCheckMemberUrl())
                            .addBodyParameter(new RequestBuilder(this).buildRequestParams("check_member"))
                            .addBodyParameter("tujuan", memberId)
                            .doNotCacheResponse();
                    request.build().getAsJSONObject(new MemberCheckCallback(this));
                } else {
                    ToastUtils.showNoInternetToast(this);
                }
            }
        }
    }

    /**
     * Shows the balance stored in preferences in rupiah format; any exception is printed and the
     * text is left as it was.
     */
    public void refreshBalance() {
        try {
            balanceText.setText("Rp " + helper.formatRupiah("" + preferences.getSaldo()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume shows a balance that changed while another screen, such as the
        // deposit screen, was open.
        refreshBalance();
    }
}
