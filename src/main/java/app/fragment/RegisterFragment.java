/*
 * Registration form screen. createView binds the inputs, the terms checkbox and the register
 * button, and turns "Syarat dan Ketentuan" into a bold link that opens the privacy URL. Tapping
 * register runs the checks in order and posts the request with the shared parameters minus user
 * and token. The request also carries the form values, device details and the location from
 * AuthActivity, and RegisterCallback handles the reply. The inputs and listener are
 * package-visible so that RegisterCallback can read and reset them.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.db.AppConfig;
import app.db.ServerUrls;
import app.request.RequestBuilder;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.supporting.ClickableUrlSpan;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.util.HashMap;

public class RegisterFragment extends ActionFragment implements View.OnClickListener {

    private View registerButton;

    CheckBox agreeCheckBox;
    EditText nameInput;
    EditText phoneInput;
    EditText addressInput;
    EditText referralInput;

    public interface RegisterListener {
        void onRegistered();
    }

    /**
     * Set through setRegisterListener and may stay null, which RegisterCallback checks.
     */
    RegisterListener registerListener;

    /**
     * Bold and clickable spans cover the same range, from the first occurrence of label to start
     * plus its length, end exclusive. A label absent from full gives a start of -1, which setSpan
     * rejects with an exception.
     */
    private SpannableString addLinkSpan(SpannableString spannable, String full, String label, String url, ClickableUrlSpan.LinkClickListener listener) {
        int start = full.indexOf(label);
        int end = start + label.length();

        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableUrlSpan span = new ClickableUrlSpan(url);
        span.setLinkClickListener(listener);

        spannable.setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, parent, false);

        registerButton = v.findViewById(R.id.daftar_email);
        agreeCheckBox = v.findViewById(R.id.checkbox);
        nameInput = v.findViewById(R.id.nama);
        phoneInput = v.findViewById(R.id.no_hp);
        addressInput = v.findViewById(R.id.alamat);
        referralInput = v.findViewById(R.id.kode_referal);

        registerButton.setOnClickListener(this);

        String agreeTerms = "Dengan mendaftar, Anda telah membaca dan menyetujui Syarat dan Ketentuan";
        SpannableString spannable = new SpannableString(agreeTerms);
        // The URL is passed empty because the click listener opens the privacy URL from AppConfig
        // itself.
        addLinkSpan(spannable, agreeTerms, "Syarat dan Ketentuan", "", (t, x) -> this.helper.openUrl(AppConfig.getInstance().getUrlPrivacy()));

        TextView termsLabel = v.findViewById(R.id.kata_perjanjian);
        termsLabel.setText(spannable);
        // LinkMovementMethod is what lets the clickable span receive taps inside the TextView.
        termsLabel.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    public void setRegisterListener(RegisterListener listener) {
        this.registerListener = listener;
    }

    /**
     * Required by ActionFragment, and this screen has no action of its own.
     */
    @Override
    public void performAction() {
        // do nothing
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public void onClick(View v) {
        // Only the register button is handled, even if this listener is attached elsewhere.
        if (v != registerButton)
            return;

        // Only lengths are tested, so whitespace counts as filled, and the referral field is
        // optional.
        boolean valid = nameInput.getText().length() != 0
                && phoneInput.getText().length() != 0
                && addressInput.getText().length() != 0;

        if (!valid) {
            ToastUtils.showToast(context, "Silakan isi data wajib terlebih dahulu");
            return;
        }

        // Checks run in order: required fields, terms, connection, then the SMS format from the
        // login_info reply. The first failure shows its toast and stops.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(context, "Anda harus menyetujui syarat dan ketentuan aplikasi");
            return;
        }

        if (!this.session.isNetworkAvailable()) {
            ToastUtils.showNoInternetToast(context);
            return;
        }

        // RegisterCallback needs this template to build the SMS, so registering without it is
        // refused up front.
        if (AppConfig.getInstance().getRegisterFormatMsg().isEmpty()) {
            ToastUtils.showToast(context, "Format pendaftaran belum tersedia");
            return;
        }

        showProcessing();

        HashMap<String, String> params = new RequestBuilder(context).buildRequestParams("register");
        // These keys are removed in case buildRequestParams added them, so the registration
        // request goes without user and token.
        params.remove("user");
        params.remove("token");
        // Where the phone state can't be read, the SIM fields go out empty.
        String simSerialNumber = helper.getSimSerialNumber();

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerUrls.getInstance().getRegisterUrl());

        request.addBodyParameter(params);
        request.addBodyParameter("nama", nameInput.getText().toString())
                .addBodyParameter("hp", phoneInput.getText().toString())
                .addBodyParameter("alamat", addressInput.getText().toString())
                .addBodyParameter("kode_referal", referralInput.getText().toString())
                .addBodyParameter("device_os_name", "android")
                .addBodyParameter("device_os_version", "" + Build.VERSION.SDK_INT)
                .addBodyParameter("device_lat", ((AuthActivity) getActivity()).getLatitude())
                .addBodyParameter("device_long", ((AuthActivity) getActivity()).getLongitude())
                .addBodyParameter("device_model", Build.MODEL + " " + Build.DEVICE)
                .addBodyParameter("device_sim_id", helper.getSubscriberId())
                .addBodyParameter("device_sim_serial", simSerialNumber)
                .addBodyParameter("app_version", helper.getAppVersion());

        request.doNotCacheResponse();
        // The response is not cached, and RegisterCallback takes over from here, including
        // dismissing the progress indicator.
        request.build().getAsJSONObject(new RegisterCallback(this));
    }

}
