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

import c.a.a.l;
import c.c.a_2;
import c.c.b.j_2;

import app.db.AppConfig;
import app.db.DatabaseHelper;
import app.request.PinVerifier;
import com.obsatia.app.request.RequestBuilder;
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
    String memberId;
    String memberName;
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

        removeMemberForm();
        createDownlineLayout.addView(memberLayout);
        showSearchButton();
        setMemberLabel("Member");
        addMemberTextWatcher(new MemberTextWatcher(this));

        v.findViewById(R.id.submit_transfer).setOnClickListener(view -> {
            BigInteger nominal = new BigInteger("0");
            try {
                nominal = new BigInteger(amountInput.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (connectionChecker.isConnected()) {
                final BigInteger validNominal = nominal;

                if (isMemberInputEmpty()) {
                    ToastUtils.showToast(context, "Silakan cari member terlebih dahulu");
                } else if (TextUtils.isEmpty(memberId)) {
                    ToastUtils.showToast(context, "Silakan lakukan cek member terlebih dahulu");
                } else if (validNominal.intValue() == 0) {
                    ToastUtils.showToast(context, "Silakan masukan nominal transfer");
                } else {
                    String pesan = "Transfer <b>Rp " + helper.formatCurrency(nominal + "") + "</b><br>"
                            + "Tujuan <b>" + memberId.trim() + " (" + memberName.trim() + "";

                    Spanned text;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        text = Html.fromHtml(pesan, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        text = Html.fromHtml(pesan);
                    }

                    l.a_2 dialog = new l.a_2(context)
                            .e("Konfirmasi")
                            .a(text)
                            .b("Batal")
                            .d("")
                            .c((dialog1, which) -> {
                                PinVerifier.verifyPin(context, pin -> {
                                    if (connectionChecker.isConnected()) {
                                        showLoading();
                                        String chat = AppConfig.getInstance().getTransfer()
                                                .replace("{tujuan}", memberId.trim())
                                                .replace("", validNominal + "");

                                        DatabaseHelper.getInstance().insertChat(chat, helper.getDeviceId(), SessionHelper.getSessionToken(), "");
                                        j_2.b_2 request = a_2.b(apiConfig.getChatUrl())
                                                .a(new RequestBuilder(context).buildRequestParams("chat"))
                                                .a("msg", chat.replace("{pin}", pin))
                                                .b();
                                        request.a().a(new TransferSaldoLoadListener(this));
                                    } else {
                                        ToastUtils.showNoInternetToast(context);
                                    }
                                });
                            });
                    dialog.c();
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

        b.n.a.b_2.a(this).a(balanceReceiver, new IntentFilter("notif-baru"));
        return v;
    }

    @SuppressLint("")
    @Override
    protected void onMemberPicked(boolean changed, String memberId, String memberName, double memberBalance) {
        if (TextUtils.isEmpty(memberId)) {
            ToastUtils.showToast(context, "Silakan cari member terlebih dahulu");
        } else {
            this.memberId = memberId;
            this.memberName = memberName;

            if (changed) {
                memberCard.setVisibility(View.VISIBLE);
                memberIdText.setText(memberId);
                memberNameText.setText(memberName);
                memberBalanceText.setText("" + (Double.isNaN(memberBalance) ? "*********" : helper.formatCurrency("" + memberBalance)));
            } else {
                memberCard.setVisibility(View.GONE);
                if (connectionChecker.isConnected()) {
                    showLoading();
                    j_2.b_2 request = a_2.b(apiConfig.getCheckMemberUrl())
                            .a(new RequestBuilder(this).buildRequestParams("check_member"))
                            .a("tujuan", memberId)
                            .b();
                    request.a().a(new TransferSaldoCallback(this));
                } else {
                    ToastUtils.showNoInternetToast(this);
                }
            }
        }
    }

    @SuppressLint("")
    public void refreshBalance() {
        try {
            balanceText.setText("" + helper.formatCurrency("" + SessionHelper.getBalance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        b.n.a.b_2.a(this).a(balanceReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalance();
    }
}
