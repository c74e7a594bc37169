package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import app.db.DatabaseHelper;
import com.obsatia.app.supporting.ToastUtils;

/**
 * Add-address screen. All form handling sits in AbstractAddressActivity; this class only stores
 * the result.
 */
public class TambahAlamatActivity extends AbstractAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tambah Alamat");
    }

    @Override
    protected void saveAddress(String namaPenerima, String teleponPenerima, String provinceId, String cityId,
                               String subdistrictId, String provinceName, String cityName, String subdistrictName,
                               String alamatText, boolean isPrimary, String kodePos, String latitude,
                               String longitude) {
        // Inserts a new row with the given primary flag, then confirms with a toast.
        DatabaseHelper.getInstance().insertAddress(namaPenerima, teleponPenerima, provinceId, cityId, subdistrictId,
                provinceName, cityName, subdistrictName, alamatText, isPrimary, kodePos, latitude,
                longitude);
        ToastUtils.showToast(this, "Tambah alamat berhasil");
    }

}
