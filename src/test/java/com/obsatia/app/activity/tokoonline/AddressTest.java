/*
 * Robolectric tests for the shop's address features: the add form with its required fields and
 * cascading region pickers, the cached district list, a map point found by place search and
 * reverse geocoded into the form, and the address list's primary, delete, edit and pick actions. A
 * picker runs as its own activity: the tests read the intent the form started for a result, build
 * that activity, act on it and hand its result back with receiveResult. Several tests recreate a
 * screen midway to check that picked values, the map point and single views survive a rotation.
 */
package com.obsatia.app.activity.tokoonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import app.product.model.Address;

import com.afollestad.materialdialogs.DialogAction;
import com.obsatia.app.activity.TestSupport;

import id.tigerengine.keyshapulsa.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Address book (job 1), region pickers (job 2) and the map point with its reverse geocode (job 3). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * Every screen here keeps its list under the id rv.
     */
    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv);
    }

    /**
     * Lays the list out 1080 by 20000 before the lookup, so each row has a bound view holder.
     */
    static View row(Activity activity, int position) {
        return TestSupport.item(list(activity), position);
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Picks the row named {@code name} in a region picker opened from the form, and hands its result back. */
    private static void pick(AbstractAddressActivity form, int field, Class<? extends SearchableListActivity> type, String query, String name) {
        // Clicking the field must start the expected picker for a result.
        form.findViewById(field).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        SearchableListActivity picker = Robolectric.buildActivity(type, started).setup().get();
        // The region list is loaded from the server first.
        TestSupport.runUntil(() -> picker.adapter.getItemCount() > 0);
        // The filter is called directly. The queries differ in case from the names (COB finds
        // Coblong), so the match ignores case.
        new LocationFilterQueryListener(picker).onQueryTextChange(query);
        assertEquals(1, picker.adapter.getItemCount());
        assertEquals(name, picker.adapter.getItem(0).getName());
        // A row click finishes the picker with its result set.
        row(picker, 0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are passed back, as the system would.
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void addPickRegionsAndSave_requiredFieldsFirst() {
        ActivityController<TambahAlamatActivity> controller = Robolectric.buildActivity(TambahAlamatActivity.class).setup();
        TambahAlamatActivity form = controller.get();
        // Saving an empty form marks the required fields and stores nothing.
        form.findViewById(R.id.simpan_alamat).performClick();
        assertEquals("Wajib diisi", ((EditText) form.findViewById(R.id.nama_penerima)).getError());
        assertEquals("Wajib diisi", ((EditText) form.findViewById(R.id.kecamatan)).getError());
        assertTrue(DatabaseHelper.getInstance().getAddresses().isEmpty());

        // The city picker needs a province chosen first.
        form.findViewById(R.id.kota).performClick();
        assertEquals("Silakan pilih propinsi terlebih dahulu", ShadowToast.getTextOfLatestToast());
        // Province, city and district are picked in that order, each depending on the one before.
        pick(form, R.id.propinsi, PropinsiActivity.class, "jawa b", "Jawa Barat");
        pick(form, R.id.kota, KotaActivity.class, "kota", "Kota Bandung");
        pick(form, R.id.kecamatan, KecamatanActivity.class, "COB", "Coblong");
        form.setLocation(-6.89, 107.61); // as the map's result sets it
        form = controller.recreate().get(); // a rotation keeps the picked ids with their names, and the point
        text(form, R.id.nama_penerima, "Budi");
        text(form, R.id.no_telepon, "08123");
        text(form, R.id.alamat, "Jl. Dago 1");
        form.findViewById(R.id.simpan_alamat).performClick();

        assertTrue(form.isFinishing());
        // The only saved address is returned as the primary one.
        Address saved = DatabaseHelper.getInstance().getPrimaryAddress();
        assertEquals("Budi", saved.getRecipientName());
        // Ids 9, 23 and 350 come from the server's data for the names picked.
        assertEquals("9", saved.getProvinceId());
        assertEquals("23", saved.getCityId());
        assertEquals("350", saved.getSubdistrictId());
        assertEquals("Coblong", saved.getSubdistrictName());
        // The latitude is stored as a string.
        assertEquals("-6.89", saved.getLatitude());
    }

    @Test
    public void districtListIsServedFromTheCacheTheSecondTime() {
        Intent intent = new Intent().putExtra("city_id", "23");
        KecamatanActivity first = Robolectric.buildActivity(KecamatanActivity.class, intent).setup().get();
        // The first screen loads two districts for city 23 from the server.
        TestSupport.runUntil(() -> first.adapter.getItemCount() == 2);
        // With the server stopped, the second screen can only fill its list from the cache.
        app.server.stop();
        KecamatanActivity second = Robolectric.buildActivity(KecamatanActivity.class, intent).setup().get();
        assertEquals(2, second.adapter.getItemCount());
        assertEquals("Sukajadi", second.adapter.getItem(1).getName());
    }

    @Test
    public void mapPointFromPlaceSearchIsReverseGeocodedIntoTheForm() {
        TambahAlamatActivity form = Robolectric.buildActivity(TambahAlamatActivity.class).setup().get();
        form.findViewById(R.id.lokasi_map).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        ActivityController<MapLokasiActivity> controller = Robolectric.buildActivity(MapLokasiActivity.class, started).setup();
        // Confirming before a point is chosen is refused with a toast.
        controller.get().findViewById(R.id.pilih_lokasi).performClick();
        assertEquals("Silakan pilih lokasi terlebih dahulu", ShadowToast.getTextOfLatestToast());
        MapLokasiActivity map = controller.recreate().get(); // after a rotation one search, still heard
        // After recreation the search container holds one search view, not two.
        assertEquals(1, ((ViewGroup) map.findViewById(R.id.search_lokasi)).getChildCount());
        // The search view's first child is a bar holding the query field and its search button;
        // its second child holds the results.
        android.view.ViewGroup search = (android.view.ViewGroup) ((android.view.ViewGroup) map.findViewById(R.id.search_lokasi)).getChildAt(0);
        android.view.ViewGroup bar = (android.view.ViewGroup) search.getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText("tegal");
        bar.getChildAt(1).performClick();
        android.view.ViewGroup results = (android.view.ViewGroup) search.getChildAt(1);
        // The place search answers over the network with one result.
        TestSupport.runUntil(() -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        map = controller.recreate().get(); // and the place found stays the point
        map.findViewById(R.id.pilih_lokasi).performClick();
        Intent point = shadowOf(map).getResultIntent();
        // The point handed back is the place found, at latitude -7.27.
        assertEquals(-7.27, point.getDoubleExtra("latitude", 0), 1e-9);

        shadowOf(form).receiveResult(started, Activity.RESULT_OK, point);
        EditText address = form.findViewById(R.id.alamat);
        // Reverse geocoding is a network call, so the address field is polled until it fills.
        TestSupport.runUntil(() -> address.getText().length() > 0);
        assertEquals("Kecamatan Tegalsari, Kota Surabaya, Jawa Timur 60262, Indonesia", address.getText().toString());
        // The postcode is also filled from the geocode result.
        assertEquals("60262", ((EditText) form.findViewById(R.id.kodepos)).getText().toString());
    }

    /**
     * Positive button of the latest dialog.
     */
    private static void confirm() {
        TestSupport.dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void listPrimaryFirstEditDeletePrimaryAndPick() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // All three are inserted with the same false flag, yet Ani comes first and is refused
        // deletion as primary below.
        db.insertAddress("Ani", "6", "DKI Jakarta", "152", "Kota Jakarta Pusat", "2096", "Gambir", "Jl. Merdeka", "10110", false, "0811", "", "");
        db.insertAddress("Budi", "9", "Jawa Barat", "23", "Kota Bandung", "350", "Coblong", "Jl. Dago", "40132", false, "0812", "", "");
        db.insertAddress("Citra", "11", "Jawa Timur", "444", "Kota Surabaya", "6131", "Gubeng", "Jl. Raya", "60281", false, "0813", "", "");
        DaftarAlamatActivity screen = Robolectric.buildActivity(DaftarAlamatActivity.class).setup().get();
        assertEquals("Ani", ((TextView) row(screen, 0).findViewById(R.id.nama_penerima)).getText().toString());

        row(screen, 0).findViewById(R.id.hapus_alamat).performClick();
        assertEquals("Alamat utama tidak bisa dihapus", ShadowToast.getTextOfLatestToast());
        // Making Citra primary after confirming moves her to the top of the list.
        row(screen, 2).findViewById(R.id.alamat_utama).performClick();
        confirm();
        assertEquals("Citra", ((TextView) row(screen, 0).findViewById(R.id.nama_penerima)).getText().toString());
        // Row 1 is now Ani; deleting it leaves Citra and Budi.
        row(screen, 1).findViewById(R.id.hapus_alamat).performClick();
        confirm();
        List<Address> left = db.getAddresses();
        assertEquals(2, left.size());
        assertEquals("Budi", left.get(1).getRecipientName());

        // Edit opens EditAlamatActivity with a plain start, not for a result.
        row(screen, 1).findViewById(R.id.edit_alamat).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        EditAlamatActivity form = Robolectric.buildActivity(EditAlamatActivity.class, edit).setup().get();
        assertEquals("Coblong", ((EditText) form.findViewById(R.id.kecamatan)).getText().toString());
        text(form, R.id.nama_penerima, "Budi Santoso");
        ((android.widget.CheckBox) form.findViewById(R.id.alamat_utama)).setChecked(true);
        form.findViewById(R.id.simpan_alamat).performClick();
        // Saving with the box checked makes Budi primary, and the unchanged district id is kept.
        assertEquals("Budi Santoso", db.getPrimaryAddress().getRecipientName());
        assertEquals("350", db.getPrimaryAddress().getSubdistrictId());

        ActivityController<DaftarAlamatActivity> controller = Robolectric.buildActivity(DaftarAlamatActivity.class).setup();
        controller.recreate(); // a rotation: the list is still shown once
        DaftarAlamatActivity picker = controller.get();
        // After recreation the container holds one child, so the list is not added twice.
        assertEquals(1, ((ViewGroup) picker.findViewById(R.id.container)).getChildCount());
        // Budi is now first, so row 1 is Citra; choosing it returns her address as the
        // serializable extra alamat.
        row(picker, 1).findViewById(R.id.text_pilih).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Citra", ((Address) shadowOf(picker).getResultIntent().getSerializableExtra("alamat")).getRecipientName());
    }
}
