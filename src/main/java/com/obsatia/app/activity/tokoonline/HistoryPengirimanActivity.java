/*
 * Shows a fixed layout titled "Detail Pembelian" and binds no data into it.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import com.obsatia.app.activity.BaseActivity;

import id.tigerengine.keyshapulsa.R;

public class HistoryPengirimanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Detail Pembelian");
        setContentView(R.layout.activity_history_pengiriman);
    }
}
