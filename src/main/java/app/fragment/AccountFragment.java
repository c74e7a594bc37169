/*
 * Shows the member's profile and account figures from the stored CustomerPrefs config and acts as
 * the menu for account settings and logout. createView binds every view and wires the clickable
 * rows to onClick. When online it shows the stored profile and posts the account request, whose
 * reply goes to AccountCallback; when offline it shows everything already stored. onResume redraws
 * the balance figures from config each time the screen returns. The logout row sends a logout
 * request handled by LogoutCallback, while logout() clears the stored session locally and restarts
 * at AuthActivity.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.AppConfig;
import app.db.ServerUrls;
import app.request.RequestBuilder;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.activity.AturPinActivity;
import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.activity.GantiPasswordActivity;
import com.obsatia.app.activity.KodeQrSayaActivity;
import com.obsatia.app.activity.PenyimpananActivity;
import com.obsatia.app.activity.SettingPrinterActivity;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * The screen fields are bound only once, in createView, because BaseFragment caches the inflated
 * view. They stay null until then, so showProfile, showBalances and refresh all need createView to
 * have run first.
 */
@SuppressLint("SetTextI18n")
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are the clickable rows. onClick tells them apart by reference, so each one must be the
     * exact view bound in createView.
     */
    private View changePasswordView;
    private View storageView;
    private View qrCodeView;
    private View logoutView;
    private View editView;
    /**
     * Filled from config, by showProfile for name, member id and address and by showBalances for
     * all the other text fields.
     */
    private TextView nameText;
    private TextView memberIdText;
    private TextView addressText;
    private TextView balanceText;
    private TextView pointText;
    private TextView bonusText;
    private TextView debtText;
    private TextView newAgentText;
    private TextView totalAgentText;
    private TextView topupCountText;
    private TextView topupRevenueText;
    private TextView sendBalanceCountText;
    private TextView sendBalanceRevenueText;
    private TextView receiveBalanceCountText;
    private TextView receiveBalanceRevenueText;
    private View pinView;
    private View printerView;

    /**
     * Remember-me state is captured before clear() so it can be written back afterwards. Without
     * remember-me, none of it survives. AuthActivity is left as the only screen.
     */
    final void logout() {
        boolean isRememberMe = config.isRememberMe();
        String username = config.getUsername();
        String pass = config.getSavedPassword();
        int passwordLength = config.getPasswordLength();
        config.clear();

        // keep the saved login when "remember me" was on
        if (isRememberMe){
            // The username is written back through the generic putData key, while the password,
            // its length and the remember-me flag use typed setters.
            config.putData("username", username);
            config.setSavedPassword(pass);
            config.setPasswordLength(passwordLength);
            config.setRememberMe(true);
        }

        // Through the application in a task of its own: a reply after a rotation finds this
        // fragment detached, and the home screen that replaced it must close too.
        Intent intent = new Intent(context, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.getApplicationContext().startActivity(intent);

        // getActivity() returns null once the fragment is detached. In that case only the new
        // cleared task replaces the old screens.
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Money figures get the "Rp " prefix and counts do not, and every value goes through
     * formatRupiah. Saldo and total poin are first turned into text by string concatenation, so
     * formatRupiah receives a String.
     */
    private void showBalances() {
        balanceText.setText("Rp "+helper.formatRupiah(""+config.getSaldo()));
        pointText.setText(helper.formatRupiah(""+config.getTotalPoin()));
        bonusText.setText("Rp "+helper.formatRupiah(config.getBonus()));
        debtText.setText("Rp "+helper.formatRupiah(config.getHutang()));
        newAgentText.setText(helper.formatRupiah(config.getAgenBaru()));
        totalAgentText.setText(helper.formatRupiah(config.getTotalAgen()));
        topupCountText.setText(helper.formatRupiah(config.getJumlahTopup()));
        topupRevenueText.setText("Rp "+helper.formatRupiah(config.getOmsetTopup()));
        sendBalanceCountText.setText(helper.formatRupiah(config.getJumlahKirimSaldo()));
        sendBalanceRevenueText.setText("Rp "+helper.formatRupiah(config.getOmsetKirimSaldo()));
        receiveBalanceCountText.setText(helper.formatRupiah(config.getJumlahTerimaSaldo()));
        receiveBalanceRevenueText.setText("Rp "+helper.formatRupiah(config.getOmsetTerimaSaldo()));
    }

    /**
     * Redraws both the profile and the balances from config. Here it is used by the offline path
     * of createView.
     */
    final void refresh(){
        showProfile();
        showBalances();
    }

    private void showProfile() {
        nameText.setText(config.getNama());
        memberIdText.setText(config.getIdMember());
        addressText.setText(config.getAlamat());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without being attached to the container. BaseFragment.onCreateView returns this
        // view, and the fragment manager attaches it.
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        nameText = view.findViewById(R.id.name);
        memberIdText = view.findViewById(R.id.id_member);
        addressText = view.findViewById(R.id.alamat);
        balanceText = view.findViewById(R.id.saldo);
        pointText = view.findViewById(R.id.poin);
        editView = view.findViewById(R.id.edit);
        logoutView = view.findViewById(R.id.logout);
        bonusText = view.findViewById(R.id.bonus);
        debtText = view.findViewById(R.id.hutang);
        newAgentText = view.findViewById(R.id.agen_baru);
        totalAgentText = view.findViewById(R.id.total_agen);
        topupCountText = view.findViewById(R.id.jumlah_topup);
        topupRevenueText = view.findViewById(R.id.omset_topup);
        sendBalanceCountText = view.findViewById(R.id.jumlah_kirim_saldo);
        sendBalanceRevenueText = view.findViewById(R.id.omset_kirim_saldo);
        receiveBalanceCountText = view.findViewById(R.id.jumlah_terima_saldo);
        receiveBalanceRevenueText = view.findViewById(R.id.omset_terima_saldo);
        qrCodeView = view.findViewById(R.id.v_atur_qrcode);
        pinView = view.findViewById(R.id.v_atur_pin);
        printerView = view.findViewById(R.id.v_atur_printer);
        changePasswordView = view.findViewById(R.id.v_ganti_password);
        storageView = view.findViewById(R.id.v_penyimpanan);

        qrCodeView.setOnClickListener(this);
        editView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        pinView.setOnClickListener(this);
        printerView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        storageView.setOnClickListener(this);

        // The version label is set once here, because the cached view is never inflated again.
        TextView versiText = view.findViewById(R.id.versi);
        versiText.setText("v "+helper.getAppVersion());

        // Online, the stored profile shows at once and a progress dialog covers the account
        // request. The result goes to AccountCallback. Offline, only the stored values are shown.
        if (session.isNetworkAvailable()){
            // Balances are not drawn at this point. onResume draws them from config once the view
            // is up.
            showProfile();

            showProgress("Sinkronisasi data, mohon tunggu sebentar..");

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ServerUrls
                    .getInstance().getAccountUrl());
            // RequestBuilder supplies the request parameters for the "account" action. The
            // response is not cached, so each request reaches the server.
            builder.addBodyParameter(new RequestBuilder(context).buildRequestParams("account"));
            builder.doNotCacheResponse();

            builder.build().getAsJSONObject(new AccountCallback(this));
        }
        else{
            ToastUtils.showNoInternetToast(context);
            refresh();
        }

        return view;
    }

    /**
     * The edit button only shows the coming-soon notice. Logout does not call logout() directly:
     * it sends the logout request and hands the result to LogoutCallback. Offline, logout is
     * refused with a toast and the session stays.
     */
    @Override
    public void onClick(View view) {
        if (view == editView){
            // Only the edit row takes this branch, and it starts no screen.
            ToastUtils.showToast(context, AppConfig.getInstance().getInfoComingSoon());
        }
        else{
            // Stays null for logout, which starts nothing here, and for any unmatched view. As a
            // result only the five settings rows open a screen; for example, tapping pinView sets
            // an AturPinActivity intent, which is started below.
            Intent intent = null;
            if (view == logoutView){
                if (session.isNetworkAvailable()){
                    // The progress dialog covers the logout request until LogoutCallback receives
                    // the reply.
                    showProgress("Proses logout..");

                    ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ServerUrls
                            .getInstance().getLogoutUrl());
                    builder.addBodyParameter(new RequestBuilder(context).buildRequestParams("logout"));
                    builder.doNotCacheResponse();

                    builder.build().getAsJSONObject(new LogoutCallback(this));
                }
                else{
                    ToastUtils.showNoInternetToast(context);
                }
            }
            else if (view == pinView){
                intent = new Intent(context, AturPinActivity.class);
            }
            else if (view == printerView){
                intent = new Intent(context, SettingPrinterActivity.class);
            }
            else if (view == changePasswordView){
                intent = new Intent(context, GantiPasswordActivity.class);
            }
            else if (view == qrCodeView){
                intent = new Intent(context, KodeQrSayaActivity.class);
            }
            else if (view == storageView){
                intent = new Intent(context, PenyimpananActivity.class);
            }

            if (intent != null)
                startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after every return to this screen, so balance values written to config while the
        // user was away are shown.
        showBalances();
    }
}
