/*
 * Collects a delivery address in a form and passes it to subclasses through saveAddress. The
 * province, city and district fields cannot be typed into. Tapping one opens a picker activity for
 * a result; the picked id is kept as the field's tag and its name as the text. They must be filled
 * in order, because each picker is given the parent field's tag. Tapping the map image opens a
 * location picker; the returned point lands in selectedLatLng and, when online, starts a
 * reverse-geocode request. The tags and the point are carried through the saved-state bundle, and
 * the save button checks the required fields before handing over.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.activity.BaseActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.google.android.gms.maps.model.LatLng;

import id.tigerengine.keyshapulsa.R;

public abstract class AbstractAddressActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etNamaPenerima;
    protected EditText etNoTelepon;
    protected EditText etPropinsi;
    protected EditText etKota;
    protected EditText etKecamatan;
    protected EditText etAlamat;
    protected EditText etKodePos;
    protected CheckBox cbAlamatUtama;
    /**
     * Stays null until a location is picked or restored; while null, saving sends empty latitude
     * and longitude strings.
     */
    protected LatLng selectedLatLng;

    private ImageView ivLokasiMap;
    private View btnSimpanAlamat;
    /**
     * Made visible just before the reverse-geocode request is sent.
     */
    View viewLoadingAlamat;

    /**
     * Shared by the map result and by state restore, so a restored point re-tints the icon as well
     * as being stored.
     */
    protected void setLocation(double latitude, double longitude) {
        // Tinting the map icon with the widget colour is the only on-screen sign that a point is
        // set.
        selectedLatLng = new LatLng(latitude, longitude);
        ivLokasiMap.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.warna_widget), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Called once per successful save, right before finish. The ids come from the picker fields'
     * tags, and latitude and longitude come as text, empty when no point was picked.
     */
    protected abstract void saveAddress(String namaPenerima, String idPropinsi, String namaPropinsi, String idKota, String namaKota, String idKecamatan, String namaKecamatan, String alamatLengkap, String kodePos, boolean isDefault, String noTelepon, String latitude, String longitude);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes come from onClick: 1, 2 and 3 are the province, city and district pickers,
        // and 4 is the map. Cancelled results are ignored, so the fields keep their values.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                setLocation(data.getDoubleExtra("latitude", 1000), data.getDoubleExtra("longitude",1000));
                if (connectionChecker.isNetworkAvailable()) {
                    // reverse-geocode the picked location
                    viewLoadingAlamat.setVisibility(View.VISIBLE);
                    ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(System.getProperty("obsatia.geocode_url", "https://maps.googleapis.com/maps/api/geocode/json"));
                    // The point is sent as "lat,lng" text; a point of -6.2 and 106.8 becomes
                    // "-6.2,106.8".
                    requestBuilder.addQueryParameter("latlng", selectedLatLng.latitude + "," + selectedLatLng.longitude);
                    requestBuilder.addQueryParameter("language", "id");
                    requestBuilder.addQueryParameter("key", getString(R.string.other_google_api_key));
                    // The callback gets this activity so it can fill in the form when the reply
                    // arrives.
                    requestBuilder.build().getAsJSONObject(new GeocodeCallback(this));
                }
            } else {
                // Any code other than 4 ends up here; 1 and 2 pick a field explicitly, and every
                // other code writes to the district field.
                if (data != null) {
                    EditText editText;
                    String id = data.getStringExtra("id");
                    String nama = data.getStringExtra("nama");
                    if (requestCode == 1) {
                        editText = etPropinsi;
                    } else if (requestCode == 2) {
                        editText = etKota;
                    } else {
                        editText = etKecamatan;
                    }
                    // The tag holds the id that the next picker and saveAddress read. Clearing the
                    // error removes an earlier "Wajib diisi" mark.
                    editText.setTag(id);
                    editText.setText(nama);
                    editText.setError(null);
                    // a new province or city invalidates the selections below it
                    if (requestCode == 1) {
                        etKota.setTag(null);
                        etKota.setText("");
                        etKecamatan.setTag(null);
                        etKecamatan.setText("");
                    }
                    else if (requestCode == 2) {
                        etKecamatan.setTag(null);
                        etKecamatan.setText("");
                    }
                }
            }
        }
    }

    /** The picker fields get their text back by themselves; their ids and the map point are kept here. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because these tags are only ever set to strings from the picker or to
        // null.
        outState.putString("id_propinsi", (String) etPropinsi.getTag());
        outState.putString("id_kota", (String) etKota.getTag());
        outState.putString("id_kecamatan", (String) etKecamatan.getTag());
        if (selectedLatLng != null) outState.putDoubleArray("lokasi", new double[] {selectedLatLng.latitude, selectedLatLng.longitude});
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // super restores the visible texts first; the ids are put back here so text and tag match
        // again.
        etPropinsi.setTag(savedInstanceState.getString("id_propinsi"));
        etKota.setTag(savedInstanceState.getString("id_kota"));
        etKecamatan.setTag(savedInstanceState.getString("id_kecamatan"));
        double[] lokasi = savedInstanceState.getDoubleArray("lokasi");
        if (lokasi != null) setLocation(lokasi[0], lokasi[1]);
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for the save button and unknown views, so the final check starts
        // nothing for them.
        Intent intent = null;
        int requestCode = 0;
        if (v == etPropinsi) {
            intent = new Intent(this, PropinsiActivity.class);
            requestCode = 1;
        } else if (v == etKota) {
            // A null tag means no province has been picked yet, or a new province choice cleared
            // it.
            if (etPropinsi.getTag() == null) {
                ToastUtils.showToast(this, "Silakan pilih propinsi terlebih dahulu");
                return;
            }
            intent = new Intent(this, KotaActivity.class).putExtra("province_id", etPropinsi.getTag().toString());
            requestCode = 2;
        } else if (v == etKecamatan) {
            if (etKota.getTag() == null) {
                ToastUtils.showToast(this, "Silakan pilih kota terlebih dahulu");
                return;
            }
            intent = new Intent(this, KecamatanActivity.class).putExtra("city_id", etKota.getTag().toString());
            requestCode = 3;
        } else if(v == ivLokasiMap) {
            intent = new Intent(this, MapLokasiActivity.class);
            requestCode = 4;
            // Passing the current point lets the map open on it; without one the picker gets no
            // coordinates.
            if (selectedLatLng != null) {
                intent.putExtra("latitude", selectedLatLng.latitude);
                intent.putExtra("longitude", selectedLatLng.longitude);
            }
        } else if (v == btnSimpanAlamat) {
            String namaPenerima = etNamaPenerima.getText().toString().trim();
            String noTelepon = etNoTelepon.getText().toString().trim();
            // The address and postal code are not trimmed, unlike the name and phone. A blank-only
            // address therefore counts as filled, and the postal code is never required.
            String alamat = etAlamat.getText().toString();
            String kodePos = etKodePos.getText().toString();

            String propinsi = etPropinsi.getText().toString();
            String kota = etKota.getText().toString();
            String kecamatan = etKecamatan.getText().toString();

            boolean isDefault = cbAlamatUtama.isChecked();

            // Picker text and tag are set and cleared together, so a non-empty picker text here
            // means the getTag calls below have an id.
            boolean requiredValuesNotEmpty = !namaPenerima.isEmpty() && !noTelepon.isEmpty() && !alamat.isEmpty()
                    && !propinsi.isEmpty() && !kota.isEmpty() && !kecamatan.isEmpty();

            // Every empty field is checked separately, so all missing fields are marked at once
            // rather than only the first.
            if (!requiredValuesNotEmpty) {
                if (namaPenerima.isEmpty()) {
                    etNamaPenerima.setError("Wajib diisi");
                }
                if (noTelepon.isEmpty()) {
                    etNoTelepon.setError("Wajib diisi");
                }
                if (alamat.isEmpty()) {
                    etAlamat.setError("Wajib diisi");
                }
                if (propinsi.isEmpty()) {
                    etPropinsi.setError("Wajib diisi");
                }
                if (kota.isEmpty()) {
                    etKota.setError("Wajib diisi");
                }
                if (kecamatan.isEmpty()) {
                    etKecamatan.setError("Wajib diisi");
                }
            } else {
                String latitude = "";
                String longitude = "";
                if (selectedLatLng != null) {
                    latitude = selectedLatLng.latitude + "";
                    longitude = selectedLatLng.longitude + "";
                }
                saveAddress(namaPenerima, etPropinsi.getTag().toString(),propinsi, etKota.getTag().toString(), kota, etKecamatan.getTag().toString(), kecamatan, alamat, kodePos, isDefault, noTelepon, latitude, longitude);
                // saveAddress runs before the activity closes; a subclass must start its save from
                // that call.
                finish();
            }
        }

        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, or the listener wiring fails.
        setContentView(R.layout.activity_detail_alamat);

        etNamaPenerima = findViewById(R.id.nama_penerima);
        etNoTelepon = findViewById(R.id.no_telepon);
        etPropinsi = findViewById(R.id.propinsi);
        etKota = findViewById(R.id.kota);
        etKecamatan = findViewById(R.id.kecamatan);
        etAlamat = findViewById(R.id.alamat);
        etKodePos = findViewById(R.id.kodepos);
        cbAlamatUtama = findViewById(R.id.alamat_utama);
        ivLokasiMap = findViewById(R.id.lokasi_map);
        btnSimpanAlamat = findViewById(R.id.simpan_alamat);
        viewLoadingAlamat = findViewById(R.id.loading_alamat);

        // Removing the key listener blocks typing while still letting taps reach onClick, so these
        // values come only from the pickers.
        etPropinsi.setKeyListener(null);
        etKota.setKeyListener(null);
        etKecamatan.setKeyListener(null);

        etPropinsi.setOnClickListener(this);
        etKota.setOnClickListener(this);
        etKecamatan.setOnClickListener(this);
        ivLokasiMap.setOnClickListener(this);
        btnSimpanAlamat.setOnClickListener(this);
    }
}
