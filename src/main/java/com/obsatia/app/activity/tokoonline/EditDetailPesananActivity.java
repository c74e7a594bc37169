/*
 * Runs the order-details form in edit mode, with add-to-cart disabled, the title "Ubah Pesanan"
 * and the save button labelled "Simpan Pesanan".
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

public class EditDetailPesananActivity extends InputDetailPesananActivity {
    @Override
    protected boolean allowAddToCart() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ubah Pesanan");
        setSaveToCartText("Simpan Pesanan");
    }
}
