/*
 * Encodes the member's id and name into a QR matrix and draws it pixel by pixel into a bitmap
 * shown on screen. A toast appears if encoding fails.
 */
package com.obsatia.app.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Shows the member's own QR code, "id#name", which another member's PindaiKodeQrActivity reads
 * to pick this member.
 */
public class KodeQrSayaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kode_qr_saya);
        setTitle("Kode QR Saya");
        // The payload is the id, "#", then the name: id A1 and name B give "A1#B".
        String code = preferences.getIdMember() + "#" + preferences.getNama();
        ((TextView) findViewById(R.id.info_member)).setText(preferences.getIdMember() + "\n" + preferences.getNama());
        try {
            // Asks for a 500 by 500 matrix; the bitmap below takes its size from the matrix rather
            // than assuming it.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 500, 500);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // Set modules become black and the rest white, which is 250,000 setPixel calls
                    // for a 500 by 500 matrix.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.kode_qr)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            ToastUtils.showToast(this, e.getMessage());
        }
    }
}
