/*
 * Scans a QR code and returns its member data to the caller. Text of the form id#name becomes the
 * id_member and nama_member extras with RESULT_OK, and saldo_member is set to NaN.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsatia.app.supporting.ToastUtils;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;

import id.tigerengine.keyshapulsa.R;

public class PindaiKodeQrActivity extends BaseActivity {

    private CodeScanner codeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pindai_kode);

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.setDecodeCallback(result -> {
            // For example, "M01#Shop" gives id M01 and name Shop. Parts after the second are
            // ignored, and text without a '#' throws on data[1].
            String[] data = result.getText().split("#");
            try {
                setResult(RESULT_OK, new Intent().putExtra("id_member", data[0])
                        .putExtra("nama_member", data[1])
                        .putExtra("saldo_member", Double.NaN));
            } catch (Exception e) {
                e.printStackTrace();
                // Posted to the UI thread because the decode callback may run off it. The activity
                // still finishes without setting a result, so the caller sees RESULT_CANCELED.
                runOnUiThread(() -> ToastUtils.showToast(context, "Gagal memproses data '" + result.getText() + "'\n" + e.getMessage()));
            }
            finish();
        });
        scannerView.setOnClickListener(view -> codeScanner.startPreview());
    }

    @Override
    protected void onPause() {
        // The camera is released before pausing, and onResume starts the preview again.
        codeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        codeScanner.startPreview();
    }
}
