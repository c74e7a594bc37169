/*
 * Edit mode of the shared address form. onCreate fills the form from the Address in the "alamat"
 * extra, keeping province, city and subdistrict ids as view tags beside the shown names.
 * saveAddress writes the entered values back through DatabaseHelper using the original address's
 * id.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;
import android.text.TextUtils;

import app.db.DatabaseHelper;
import app.product.model.Address;
import com.obsatia.app.supporting.ToastUtils;

public class EditAlamatActivity extends AbstractAddressActivity {
    private Address address;

    @Override
    protected void saveAddress(String namaPenerima, String idPropinsi, String namaPropinsi, String idKota,
                               String namaKota, String idKecamatan, String namaKecamatan, String alamatLengkap,
                               String kodePos, boolean isDefault, String noTelepon, String latitude, String longitude) {
        // Updates by the original id, so the existing row is overwritten and no new address is
        // added.
        DatabaseHelper.getInstance().updateAddress(address.getId(),
                namaPenerima, idPropinsi, namaPropinsi, idKota, namaKota, idKecamatan,
                namaKecamatan, alamatLengkap, kodePos, isDefault, noTelepon, latitude, longitude
        );
        ToastUtils.showToast(this,  "Edit alamat berhasil");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Edit Alamat");

        address = (Address) getIntent().getSerializableExtra("alamat");

        etNamaPenerima.setText(address.getRecipientName());
        etNoTelepon.setText(address.getPhone());
        etPropinsi.setTag(address.getProvinceId());
        etPropinsi.setText(address.getProvinceName());
        etKota.setTag(address.getCityId());
        etKota.setText(address.getCityName());
        etKecamatan.setTag(address.getSubdistrictId());
        etKecamatan.setText(address.getSubdistrictName());
        etAlamat.setText(address.getAddress());
        etKodePos.setText(address.getPostalCode());
        cbAlamatUtama.setChecked(address.isPrimary());

        // The map location is set only when a latitude is stored. Longitude is parsed as well, so
        // both must be numeric strings.
        if (!TextUtils.isEmpty(address.getLatitude())) {
            setLocation(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));
        }
    }
}
