/*
 * Shows the login form: username, password, a remember-me checkbox and a bold, clickable terms
 * sentence. With remember-me stored, the username is prefilled and the password field gets a row
 * of asterisks as long as the stored password, and that row is also kept as the field's tag.
 * getPassword compares the field with this tag to decide between the typed text and
 * config.getSavedPassword(). A login tap checks the fields and the network, then calls
 * TransactionService.login with LoginCallback handling the result.
 */
package app.fragment;

import android.graphics.Typeface;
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
import app.request.TransactionService;

import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.supporting.ClickableUrlSpan;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

public class LoginFragment extends ActionFragment implements View.OnClickListener {

    private boolean rememberMe;

    EditText usernameInput;
    CheckBox rememberCheckBox;

    private EditText passwordInput;
    private View loginButton, forgotPasswordButton;

    /**
     * Bolds and links the first occurrence of word in text, changing the given SpannableString and
     * returning it. Both spans cover the same range, so word must occur in text, because indexOf
     * returning -1 gives an invalid range. Example: "Syarat dan Ketentuan" sits at the end of the
     * sentence, so both spans cover its last 20 characters.
     */
    private SpannableString makeClickableSpan(SpannableString spannableString, String text, String word, String url, ClickableUrlSpan.LinkClickListener linkClickListener) {
        int indexOfKataTerms = text.indexOf(word);
        int endKataTerm = indexOfKataTerms + word.length();
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexOfKataTerms, endKataTerm, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableUrlSpan urlSpanShowTermsCondition = new ClickableUrlSpan(url);
        urlSpanShowTermsCondition.setLinkClickListener(linkClickListener);
        spannableString.setSpan(urlSpanShowTermsCondition, indexOfKataTerms, endKataTerm, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Example: a stored length of 8 puts "********" in the field and in its tag. Left as it is,
     * the saved password is returned; after any edit, or with remember-me off, the typed text is
     * returned.
     */
    final String getPassword() {
        if (rememberMe && passwordInput.getText().toString().equals(passwordInput.getTag())) {
            return config.getSavedPassword();
        } else {
            return passwordInput.getText().toString();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        rememberCheckBox = view.findViewById(R.id.ingat_saya);
        usernameInput = view.findViewById(R.id.username);
        passwordInput = view.findViewById(R.id.password);

        loginButton = view.findViewById(R.id.login_email);
        forgotPasswordButton = view.findViewById(R.id.lupa_password);

        forgotPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Read once when the view is created, so getPassword uses the value stored at that time,
        // not the checkbox state.
        rememberMe = config.isRememberMe();

        if (rememberMe) {
            rememberCheckBox.setChecked(true);
            usernameInput.setText(config.getUsername());
            usernameInput.setSelection(usernameInput.getText().length());

            int passwordLength = config.getPasswordLength();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < passwordLength; i++) {
                builder.append("*");
            }

            String dummyPassword = builder.toString();
            passwordInput.setText(dummyPassword);

            // Set dummy password as tag for identifying
            passwordInput.setTag(dummyPassword);
        }

        String kataTerms = "Syarat dan Ketentuan";
        String texts = "Dengan login, Anda telah membaca dan menyetujui " + kataTerms;

        SpannableString stringTerm = new SpannableString(texts);
        // The span's URL is empty; the click listener opens AppConfig's privacy URL instead.
        SpannableString termsSpan = makeClickableSpan(stringTerm, texts, kataTerms, "", (view1, url1) -> helper.openUrl(AppConfig.getInstance().getUrlPrivacy()));

        TextView kataTermsText = view.findViewById(R.id.kata_perjanjian);
        kataTermsText.setText(termsSpan);
        // Without LinkMovementMethod the clickable span would not receive taps.
        kataTermsText.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void performAction() {

    }

    @Override
    public void onClick(View v) {

        if (v == loginButton) {
            // The check uses the raw, untrimmed text; trimming and lowercasing apply only to the
            // username that is sent.
            if (usernameInput.getText().toString().length() == 0 || passwordInput.getText().toString().length() == 0) {
                ToastUtils.showToast(context, "Silakan isi username dan password Anda");
            } else if (session.isNetworkAvailable()) {

                // The host activity must be an AuthActivity, because the location comes from it
                // through a cast.
                new TransactionService(context).login(usernameInput.getText().toString().trim().toLowerCase(),
                        getPassword(), ((AuthActivity) getActivity()).getLatitude(),
                        ((AuthActivity) getActivity()).getLongitude(), rememberCheckBox.isChecked(), "",
                        new LoginCallback(this));

            } else {
                ToastUtils.showNoInternetToast(context);
            }
        } else if (v == forgotPasswordButton) {
            ToastUtils.showToast(context, AppConfig.getInstance().getInfoComingSoon());
        }
    }
}
