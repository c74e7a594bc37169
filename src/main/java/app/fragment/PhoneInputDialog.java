/*
 * Asks for a destination number in a dialog and passes it to the target fragment through
 * PhoneSelectionListener. The field can be prefilled from the "dest_label" and "destination"
 * arguments, or typed in. It can also be filled from a contact chosen in the system phone picker,
 * request code 1, when READ_CONTACTS is granted; without that permission the user is pointed to
 * the app's settings screen. The positive button checks the length, calls onPhoneSelected and only
 * then dismisses.
 */
package app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

@SuppressLint("InflateParams")
public class PhoneInputDialog extends DialogFragment implements View.OnClickListener {

    private EditText phoneInput;
    private View pickContactsButton;
    private AppUtils permissionHelper;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.input_no_hp_tujuan, null);
        permissionHelper = new AppUtils(getContext());

        phoneInput = content.findViewById(R.id.no_hp);
        pickContactsButton = content.findViewById(R.id.pick_contacts);
        pickContactsButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults apply per key, giving hint "No. Telepon" and an empty field when a key is
            // absent; with no arguments at all the layout's own hint stays.
            String destHint = bundle.getString("dest_label", "No. Telepon");
            String destValue = bundle.getString("destination", "");

            phoneInput.setHint(destHint);
            phoneInput.setText(destValue);
            phoneInput.setSelection(phoneInput.getText().length());
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // Auto-dismiss is off so that a rejected number leaves the dialog open; each button closes
        // it itself.
        builder.autoDismiss(false);
        builder.canceledOnTouchOutside(false);
        builder.title("No. Tujuan");
        builder.customView(content, false);
        builder.negativeText("Batal");
        builder.positiveText("Lanjutkan");

        builder.onNegative((dialog, which) -> {
            dialog.dismiss();
        });

        // Any non-blank text passes, since it is trimmed and needs only one character; letters are
        // not rejected.
        int minLength = 1;
        builder.onPositive((dialog, which) -> {
            String nohp = phoneInput.getText().toString().trim();
            if (nohp.length() < minLength) {
                ToastUtils.showToast(getContext(), "Masukkan no. tujuan Anda minimal "
                        + minLength + " digit");
            } else {
                // The target fragment must implement PhoneSelectionListener or the cast throws;
                // with no target set, the button does nothing and the dialog stays open.
                PhoneSelectionListener listener = (PhoneSelectionListener) getTargetFragment();
                if (listener != null) {
                    listener.onPhoneSelected(nohp);
                    dialog.dismiss();
                }
            }
        });

        return builder.build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the field untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {
                try {
                    if (data.getData() != null) {
                        Uri phoneUri = data.getData();
                        // The picked URI points to a single phone row, so its NUMBER column is the
                        // chosen number.
                        // Closed on every path, an empty cursor or a failed read included.
                        try (Cursor cursor = getContext().getContentResolver()
                                .query(phoneUri, null, null, null, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER);
                                String number = cursor.getString(index);

                                number = number.trim();

                                // strip the - and space
                                number = number.replaceAll("-", "");
                                number = number.replaceAll(" ", "");

                                // The cleaned number replaces the field, so " 0812-3456 7890 "
                                // becomes "081234567890"; plus signs and brackets are kept, and
                                // the cursor moves to the end.
                                phoneInput.setText(number);
                                phoneInput.setSelection(phoneInput.getText().length());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure reading the contact is only logged, leaving the field's current
                    // text in place.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == pickContactsButton) {
            // No runtime permission request is made here; without the permission, an info dialog's
            // button opens this app's details page in system settings.
            if (permissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)) {

                Intent pickContact = new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Started from this fragment, so the result comes back to this fragment's
                // onActivityResult with code 1.
                startActivityForResult(pickContact, 1);

            } else {
                DialogUtils.showInfo(getContext(),
                        "Ijinkan aplikasi membaca kontak telepon anda",
                        (dialogInterface, i) -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                            startActivity(intent);
                        });
            }
        }
    }

    /**
     * Implemented by the target fragment, which receives the trimmed number; that number is never
     * empty.
     */
    public interface PhoneSelectionListener {
        void onPhoneSelected(String phone);
    }
}
