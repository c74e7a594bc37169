/*
 * Drives the checkout screens under Robolectric against the StubServer data: a @Before seeds the
 * config singleton and the local cart, then each test opens ShippingActivity and works through its
 * courier and payment pickers. Each picker is started from the intent the button fired, tapped,
 * and its result is handed back to the shipping screen by hand. Replies come off the main thread,
 * so every wait goes through TestSupport.runUntil or runUntilAnswered, and the latches from the
 * rule's hold keep a path's replies back so a rotation can land between a request and its answer.
 * One order is followed end to end, through its detail screen, the payment-proof cropper and the
 * back key, and the orders tab is checked from its rows to the same detail.
 */
package com.obsatia.app.activity.tokoonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.shared.data.config.EcommerceConfig;
import app.db.DatabaseHelper;
import app.product.model.Address;
import app.product.model.CartItem;
import app.product.model.Product;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.internal.InternalNetworking;
import com.google.gson.Gson;
import com.obsatia.app.activity.TestSupport;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import id.tigerengine.keyshapulsa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import stub.server.StubServer;

/** Shipping and checkout (job 4), the order detail it opens (job 5) and the shop's orders tab (job 6). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The rule sets up the test app and gives hold, which the rotation test uses to keep cost
     * replies back until its latch is counted down.
     */
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * Runs before every test, so each one starts with the same courier and payment lists and
     * exactly one cart row, the one that checkoutWithoutAnAddressIsRefused counts.
     */
    @Before
    public void cartAndShopConfig() throws Exception {
        // What the shop home stores from its config, and a cart of 2 x Rp 30.000, 250 g each.
        JSONObject data = new JSONObject(StubServer.readData("checkout.json"));
        // The courier and payment arrays go into the EcommerceConfig singleton as strings, so the
        // pickers can list them without the shop home screen ever being opened.
        EcommerceConfig.getInstance().setCourier(data.getJSONArray("courier").toString());
        EcommerceConfig.getInstance().setPayment(data.getJSONArray("payment").toString());
        // Price and weight are JSON strings here, as the server sends them; the cart row's
        // subtotal is 2 x 30000 = 60000, which the first test reads back as "Rp 60.000".
        Product product = new Gson().fromJson("{\"id\":7,\"title\":\"Kaos\",\"harga\":\"30000\",\"berat\":\"250\"}", Product.class);
        // The note "ukuran L" is what the rotation test expects to survive a recreate on the item
        // row.
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product, 2, new JSONArray(), "ukuran L"));
    }

    /**
     * Reads a TextView's text by id from an activity; the View overload further down does the same
     * inside a row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Saves Budi's address with the true flag that makes it the primary one, so ShippingActivity
     * picks it up on its own when it opens.
     */
    private static void primaryAddress() {
        DatabaseHelper.getInstance().insertAddress("Budi", "9", "Jawa Barat", "23", "Kota Bandung", "350", "Coblong",
                "Jl. Dago 1", "40132", true, "08123", "", "");
    }

    /**
     * With an address, this waits until the courier name is no longer "-", which means the cost
     * reply has arrived and a courier has been filled in; without an address no costs are asked
     * for, so there is nothing to wait on.
     */
    private ShippingActivity openShipping(boolean withAddress) {
        if (withAddress) primaryAddress();
        ShippingActivity shipping = Robolectric.buildActivity(ShippingActivity.class).setup().get();
        if (withAddress) TestSupport.runUntil(() -> !text(shipping, R.id.nama_ekspedisi).equals("-"));
        return shipping;
    }

    /** Opens the picker the button starts, taps its row and hands the result back. */
    private static void choose(Activity shipping, int button, Class<? extends Activity> picker, int row) {
        // The click only records the started intent in the shadow, so the picker is built from
        // that same intent and its result is passed back with receiveResult, just as the framework
        // would deliver it.
        shipping.findViewById(button).performClick();
        Intent started = shadowOf(shipping).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(picker, started).setup().get();
        // The courier picker's list is the first child of the content view, while the payment
        // picker's list has an id of its own.
        ListView list = picker == PilihKurirActivity.class ? (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)
                : screen.findViewById(R.id.list_metode_pembayaran);
        // Position and id are both set to row, so the picker's listener gets the same index either
        // way.
        list.performItemClick(null, row, row);
        shadowOf(shipping).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Gives "" when no dialog or content view exists yet, so a runUntil predicate can poll it
     * without hitting a null.
     */
    private static String latestDialogText() {
        MaterialDialog dialog = TestSupport.dialog();
        return dialog == null || dialog.getContentView() == null ? "" : dialog.getContentView().getText().toString();
    }

    /**
     * Worked totals: a subtotal of 60000 plus courier row 2 at 16000, less the voucher's 6000,
     * gives 70000; the detail then adds a unique code of 1, for a bill of 70001.
     */
    @Test
    public void shippingCheckoutAndOrderDetail_backGoesToShopHome() throws Exception {
        ShippingActivity shipping = openShipping(true);
        assertEquals("Rp 60.000", text(shipping, R.id.subtotal));
        // 18000 is the cost of the courier chosen by default, before any pick is made.
        assertEquals("Rp 18.000", text(shipping, R.id.ongkos_kirim));
        choose(shipping, R.id.pilih_kurir, PilihKurirActivity.class, 2);
        assertEquals("Rp 16.000", text(shipping, R.id.ongkos_kirim));
        ((EditText) shipping.findViewById(R.id.kode_voucher)).setText("HEMAT10");
        shipping.findViewById(R.id.cek_voucher).performClick();
        // The voucher is checked over the network, so the test waits for the discount line rather
        // than asserting right after the click.
        TestSupport.runUntil(() -> text(shipping, R.id.potongan_voucher).equals("- Rp 6.000"));
        assertEquals("Rp 70.000", text(shipping, R.id.total_pembayaran));
        choose(shipping, R.id.pilih_metode_pembayaran, PilihMetodePembayaranActivity.class, 0);
        assertEquals("Transfer Bank", text(shipping, R.id.nama_metode_pembayaran));
        ((EditText) shipping.findViewById(R.id.nama_pemesan)).setText("Budi");
        ((EditText) shipping.findViewById(R.id.alamat_pemesan)).setText("Jl. Dago 1");
        // Paying needs a courier, a payment method and the buyer's name and address, and all of
        // them were set above.
        shipping.findViewById(R.id.bayar).performClick();

        // The screen finishes only once the order reply has been handled; by then the cart is
        // emptied and the detail activity has been started.
        TestSupport.runUntil(shipping::isFinishing);
        assertTrue(DatabaseHelper.getInstance().getCartItems().isEmpty());
        Intent opened = shadowOf(shipping).getNextStartedActivity();
        // The controller is kept so the detail can be driven through its whole lifecycle from the
        // intent that shipping started.
        ActivityController<DetailTransaksiTokoOnlineActivity> controller = Robolectric.buildActivity(DetailTransaksiTokoOnlineActivity.class, opened).setup();
        DetailTransaksiTokoOnlineActivity detail = controller.get();
        assertEquals("Pemesanan Berhasil", detail.getTitle().toString());
        assertTrue(text(detail, R.id.no_tagihan).startsWith("INV/"));
        assertEquals("Rp 70.001", text(detail, R.id.total_tagihan));
        assertEquals("Rp 1", text(detail, R.id.kode_unik));
        assertEquals("POS Pos Kilat Khusus (3-6 hari)", text(detail, R.id.kurir));
        assertEquals("Transfer Bank", text(detail, R.id.metode_pembayaran));
        assertTrue(text(detail, R.id.instruksi_pembayaran).startsWith("Transfer ke rekening BCA"));
        assertEquals("Kaos", text(((ViewGroup) detail.findViewById(R.id.layout_shipping_barang)).getChildAt(0), R.id.nama_produk));

        // The payment proof: "Konfirmasi" opens the cropper, whose picture comes back to the detail.
        findByText(detail.findViewById(android.R.id.content), "Konfirmasi").performClick();
        // The crop screen is itself started for a result, and it in turn starts a pick; that inner
        // pick is answered with a PNG written to the cache dir.
        Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        File png = new File(detail.getCacheDir(), "bukti.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Uri from the file stands in for a gallery pick; the next line clicks the second
        // child of the cropper's root layout, and the cropper's result is then forwarded to the
        // detail.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(detail).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Berhasil ambil image"));

        // Back from a freshly placed order does not just close it: it starts the shop home with
        // CLEAR_TOP set and finishes the detail.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeTokoOnlineActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(detail.isFinishing());
    }

    /**
     * Depth-first search over the view tree that returns the first TextView whose text matches
     * exactly, or null when none does.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Costs for Ani's address are 9000, and courier row 2 for her is 8000; the test checks that
     * each survives a recreate and that an answer meant for a destroyed screen is still shown on
     * the new one.
     */
    @Test
    public void costsAnsweredAfterARotationShowOnTheNewScreen() throws Exception {
        primaryAddress();
        DatabaseHelper.getInstance().insertAddress("Ani", "6", "DKI Jakarta", "152", "Kota Jakarta Pusat", "2096", "Gambir",
                "Jl. Merdeka", "10110", false, "08124", "", "");
        ActivityController<ShippingActivity> controller = Robolectric.buildActivity(ShippingActivity.class).setup();
        TestSupport.runUntilAnswered();
        // From here on, /shop/ongkir replies wait on this latch, so the cost request fired by the
        // address change is still pending when the screen is recreated.
        CountDownLatch costs = app.hold("/shop/ongkir");
        controller.get().findViewById(R.id.set_alamat).performClick();
        Address other = DatabaseHelper.getInstance().getAddresses().stream().filter(a -> a.getRecipientName().equals("Ani")).findFirst().get();
        // The address is put into the result extra under "alamat", as the address picker would
        // return it.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("alamat", other));
        ShippingActivity rotated = controller.recreate().get();
        costs.countDown(); // the old screen's replies too, which found it destroyed
        TestSupport.runUntilAnswered();
        assertEquals("Rp 9.000", text(rotated, R.id.ongkos_kirim));
        assertEquals("the chosen address stays", "Ani", text(rotated, R.id.nama_penerima));
        // The note is read from the first row of the bought-items layout, which shows that the row
        // keeps its own note and not some other field.
        assertEquals("the item keeps its own note", "ukuran L", text(((ViewGroup) rotated.findViewById(R.id.layout_item_barang_yg_dibeli)).getChildAt(0), R.id.catatan_tambahan));
        choose(rotated, R.id.pilih_kurir, PilihKurirActivity.class, 2);
        ShippingActivity again = controller.recreate().get();
        TestSupport.runUntilAnswered();
        assertEquals("the chosen courier stays", "Rp 8.000", text(again, R.id.ongkos_kirim));
        // A rotation while the address list is open: the address picked there gets its own costs.
        again.findViewById(R.id.set_alamat).performClick();
        Intent picker = shadowOf(again).getNextStartedActivityForResult().intent;
        CountDownLatch keptCosts = app.hold("/shop/ongkir");
        // The first-child lookups in choose and the rotations here rely on the same controller, so
        // every recreate swaps the activity the later asserts read from.
        ShippingActivity back = controller.recreate().get();
        // the kept address's costs are answered, not yet handled, when the picked one is asked for
        keptCosts.countDown();
        while (InternalNetworking.getClient().dispatcher().runningCallsCount() > 0) Thread.sleep(5);
        // The kept address's cost reply is counted down first, and the test waits for OkHttp's
        // running calls to reach zero, so that reply has arrived but has not yet been handled on
        // the main looper when the picked address is delivered. The assertions below require the
        // picked address, Budi at 18000, to win over that stale answer.
        shadowOf(back).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("alamat", DatabaseHelper.getInstance().getPrimaryAddress()));
        TestSupport.runUntilAnswered();
        assertEquals("Budi", text(back, R.id.nama_penerima));
        assertEquals("Rp 18.000", text(back, R.id.ongkos_kirim));
    }

    /**
     * With no discount the total is 60000 + 18000 = 78000, and the order is still placed with the
     * refused code left in its field.
     */
    @Test
    public void unknownCouponIsRefusedAndGivesNoDiscount() {
        ShippingActivity shipping = openShipping(true);
        ((EditText) shipping.findViewById(R.id.kode_voucher)).setText("NGAWUR");
        shipping.findViewById(R.id.cek_voucher).performClick();
        // The refusal shows up in a MaterialDialog, so the test polls its text until the reply has
        // been handled.
        TestSupport.runUntil(() -> latestDialogText().equals("Maaf voucher tidak valid"));
        assertEquals("- Rp 0", text(shipping, R.id.potongan_voucher));
        assertEquals("Rp 78.000", text(shipping, R.id.total_pembayaran));
        // The refused code left in its field goes with no order: paying places it at the total shown.
        choose(shipping, R.id.pilih_metode_pembayaran, PilihMetodePembayaranActivity.class, 0);
        ((EditText) shipping.findViewById(R.id.nama_pemesan)).setText("Budi");
        ((EditText) shipping.findViewById(R.id.alamat_pemesan)).setText("Jl. Dago 1");
        shipping.findViewById(R.id.bayar).performClick();
        TestSupport.runUntilAnswered();
        assertTrue(shipping.isFinishing());
    }

    @Test
    public void checkoutWithoutAnAddressIsRefused() {
        // No address is saved, so the address button still reads "Tentukan" and no courier is ever
        // chosen.
        ShippingActivity shipping = openShipping(false);
        assertEquals("Tentukan", text(shipping, R.id.set_alamat));
        shipping.findViewById(R.id.bayar).performClick();
        // The refusal checks the courier first, which is why the toast asks for a courier even
        // though it is the address that is missing.
        assertEquals("Silakan pilih kurir terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shipping).getNextStartedActivity());
        // The cart still holds the one row from the @Before, which proves nothing was ordered.
        assertEquals(1, DatabaseHelper.getInstance().getCartItems().size());
    }

    @Test
    public void ordersTabShowsItsRowsAndOpensTheDetail() {
        HomeTokoOnlineActivity home = Robolectric.buildActivity(HomeTokoOnlineActivity.class).setup().get();
        // navigationView is set only once the shop config has been handled, so selecting a tab
        // before then would fail.
        TestSupport.runUntil(() -> home.navigationView != null);
        home.navigationView.setSelectedItemId(R.id.navigation_order);
        ShadowLooper.idleMainLooper();
        // Four order rows come from the server data; row 0 waits for payment and row 1 is paid,
        // and row 1 is the one opened.
        assertEquals(4, AddressTest.list(home).getAdapter().getItemCount());
        assertEquals("Menunggu Pembayaran", text(AddressTest.row(home, 0), R.id.status_transaksi));
        assertEquals("Dibayar", text(AddressTest.row(home, 1), R.id.status_transaksi));
        AddressTest.row(home, 1).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailTransaksiTokoOnlineActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(DetailTransaksiTokoOnlineActivity.class, opened).setup().get().findViewById(R.id.no_tagihan).isShown());
    }
}
