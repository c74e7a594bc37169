/*
 * Receives the outcome of the login request made by LoginFragment and reads the form fields
 * straight from that fragment. A required SMS token opens verification with the credentials and
 * the server response; a success opens HomeActivity unless the arguments ask only to finish. Both
 * paths finish the host activity.
 */
package app.fragment;

import android.content.Intent;

import app.request.TransactionService;

import com.obsatia.app.activity.HomeActivity;
import com.obsatia.app.activity.VerifikasiActivity;

import org.json.JSONObject;

class LoginCallback implements TransactionService.LoginListener {
    final LoginFragment fragment;

    LoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSmsTokenRequired(JSONObject response) {
        // The username is normalised as in the login request, trimmed and lowercased. The fragment
        // arguments are added first, so the fresh extras set below replace same-named old ones.
        Intent intent = new Intent(this.fragment.context, VerifikasiActivity.class);
        if (this.fragment.getArguments() != null) {
            intent.putExtras(this.fragment.getArguments());
        }
        intent.putExtra("user", this.fragment.usernameInput.getText().toString().trim().toLowerCase());
        // When the remembered mask is untouched, getPassword returns the saved password rather
        // than the asterisks.
        intent.putExtra("password", this.fragment.getPassword());
        intent.putExtra("remember_me", this.fragment.rememberCheckBox.isChecked());
        intent.putExtra("sms_token", response.toString());
        this.fragment.startActivity(intent);
        this.fragment.getActivity().finish();
    }

    @Override
    public void onSuccess() {
        // With "finish_only_when_success" set to true in the arguments, success only finishes the
        // host activity and does not open HomeActivity.
        if (this.fragment.getArguments() == null || !this.fragment.getArguments().getBoolean("finish_only_when_success")) {
            this.fragment.startActivity(new Intent(this.fragment.context, HomeActivity.class));
        }
        this.fragment.getActivity().finish();
    }
}
