/*
 * Lets the user save or clear a PIN kept in the shared preferences object, and shows on a coloured
 * card whether one is stored. The save button stores the value Md5Util.md5 returns for the
 * username followed by the typed PIN. The delete button stores an empty string. Both buttons clear
 * the field, refresh the card and show a toast. updatePinStatus reads only preferences, so it has
 * to run after each write to keep the card in step.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatia.app.supporting.Md5Util;
import com.obsatia.app.supporting.ToastUtils;
import com.google.android.material.card.MaterialCardView;

import id.tigerengine.keyshapulsa.R;

public class AturPinActivity extends BaseActivity implements View.OnClickListener {
    private EditText pinField;
    private TextView pinNotifText;
    private MaterialCardView pinNotifCard;
    private View savePinButton;
    private View deletePinButton;

    /**
     * An empty stored string counts the same as no PIN, which is how deletion is represented, so
     * the card turns to the warning colour after a delete.
     */
    private void updatePinStatus() {
        String message;
        if (TextUtils.isEmpty(preferences.getPin())) {
            pinNotifCard.setCardBackgroundColor(getResources().getColor(R.color.oren_warning));
            message = "PIN belum disimpan";
        } else {
            pinNotifCard.setCardBackgroundColor(getResources().getColor(R.color.hijau_55b559));
            message = "PIN sudah disimpan";
        }
        pinNotifText.setText(message);
    }

    @Override
    public void onClick(View view) {
        String message;
        // Views are compared by identity against the two button fields; a click from any other
        // view returns before a toast is shown.
        if (view == this.savePinButton) {
            if (TextUtils.isEmpty(this.pinField.getText())) {
                message = "Silakan masukkan PIN Anda";
            } else {
                // The empty "" adds nothing; for username "budi" and PIN "1234" the hashed input
                // is "budi1234", so the stored value depends on the username as well as the PIN.
                String pin_md5 = Md5Util.md5(this.preferences.getUsername() + "" + this.pinField.getText().toString());
                this.preferences.setPin(pin_md5);
                // The typed PIN is cleared from the field once its hash is stored.
                this.pinField.setText("");
                updatePinStatus();
                message = "PIN berhasil disimpan";
            }
        } else if (view == this.deletePinButton) {
            this.preferences.setPin("");
            this.pinField.setText("");
            updatePinStatus();
            message = "PIN berhasil dihapus";
        } else {
            return;
        }
        ToastUtils.showToast(this, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atur_pin);
        setTitle("Pengaturan PIN");
        this.pinField = findViewById(R.id.pin);
        this.pinNotifText = findViewById(R.id.notif_pin_text);
        this.pinNotifCard = findViewById(R.id.notif_pin);
        this.savePinButton = findViewById(R.id.simpan_pin);
        this.deletePinButton = findViewById(R.id.hapus_pin);
        this.savePinButton.setOnClickListener(this);
        this.deletePinButton.setOnClickListener(this);
        // Runs only after the card and text views are bound, since updatePinStatus dereferences
        // both.
        updatePinStatus();
    }
}
