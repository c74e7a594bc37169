/*
 * Specialises AbstractAddressActivity for adding an address: it sets the title and implements
 * saveAddress by inserting a new row.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import app.db.DatabaseHelper;
import com.obsatia.app.supporting.ToastUtils;

public class TambahAlamatActivity extends AbstractAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tambah Alamat");
    }

    @Override
    protected void saveAddress(String namaPenerima, String idPropinsi, String namaPropinsi, String idKota,
                               String namaKota, String idKecamatan, String namaKecamatan, String alamatLengkap,
                               String kodePos, boolean isDefault, String noTelepon, String latitude,
                               String longitude) {
        // Every call inserts a new row, passing isDefault through as given. The success toast
        // follows the insert without checking any result.
        DatabaseHelper.getInstance().insertAddress(namaPenerima, idPropinsi, namaPropinsi, idKota, namaKota,
                idKecamatan, namaKecamatan, alamatLengkap, kodePos, isDefault, noTelepon, latitude,
                longitude);
        ToastUtils.showToast(this, "Tambah alamat berhasil");
    }

}
