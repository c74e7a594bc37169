/*
 * Checks the online shop's catalogue and cart under Robolectric against the data that StubServer
 * serves from shop.json. The shop home has to load its config first, which sets per-page size,
 * sort types, couriers and payment methods in EcommerceConfig, so most tests start with home().
 * List tests poll the screen's isLoading and hasMore fields and work the sort and filter dialogs
 * through their fragments, looked up by tag. Products are read straight from shop.json by id and
 * either passed as intent extras or saved as cart rows through DatabaseHelper, so cart totals can
 * be checked against known prices, quantities, variants and tiers. The hold latches from the rule
 * put a reply between steps to test late answers, sorts applied during a load, and rotations.
 */
package com.obsatia.app.activity.tokoonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.core.shared.data.config.EcommerceConfig;
import app.db.DatabaseHelper;
import app.product.model.CartItem;
import app.product.model.Product;
import app.shop.KategoriProdukFragment;
import app.shop.OnlineShopFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.activity.TestSupport;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The online shop's catalogue and cart (issue 9) against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogueTest {
    /**
     * Supplies the test app setup and hold, whose latch keeps one path's replies back until it is
     * counted down.
     */
    @Rule public TestSupport app = new TestSupport();

    /** Opens the shop home as the app does and waits for its config. */
    private HomeTokoOnlineActivity home() {
        HomeTokoOnlineActivity home = Robolectric.buildActivity(HomeTokoOnlineActivity.class).setup().get();
        TestSupport.runUntil(() -> home.homeFragment != null);
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Sets the component on the given intent, so callers can pass a bare intent holding only
        // extras.
        return Robolectric.buildActivity(screen, intent.setClass(ApplicationProvider.getApplicationContext(), screen)).setup().get();
    }

    /**
     * The loop has no bound: an id missing from shop.json runs past the end of the array, where
     * getJSONObject throws a JSONException instead of returning null.
     */
    private static Product product(int id) throws Exception {
        JSONArray products = new JSONObject(StubServer.readData("shop.json")).getJSONArray("products");
        for (int i = 0; ; i++) {
            if (products.getJSONObject(i).getInt("id") == id) return new Gson().fromJson(products.getJSONObject(i).toString(), Product.class);
        }
    }

    /**
     * Opens the product list with a single extra, such as a category or a keyword, and waits until
     * its first page is in.
     */
    private static ListBarangBelanjaActivity list(String extra, String value) {
        ListBarangBelanjaActivity list = open(ListBarangBelanjaActivity.class, new Intent().putExtra(extra, value));
        TestSupport.runUntil(() -> !list.isLoading);
        return list;
    }

    private static List<String> titles(ListBarangBelanjaActivity list) {
        List<String> titles = new ArrayList<>();
        for (Product p : list.productAdapter.getItems()) titles.add(p.getTitle());
        return titles;
    }

    /**
     * Takes the next started intent off the shadow's queue and fails unless it targets the
     * expected screen, so each call consumes one start.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Both dialogs have a Toolbar as their root's first child, and its first menu item applies the
     * choice; the list then reloads, so this waits for that load to finish.
     */
    private static void confirm(ListBarangBelanjaActivity list, String tag) {
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(tag);
        Toolbar toolbar = (Toolbar) ((android.view.ViewGroup) dialog.getView()).getChildAt(0);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        TestSupport.runUntil(() -> !list.isLoading);
    }

    /**
     * Only ticks the "Termurah" radio button; nothing is applied until confirm is called with
     * "SORT_DIALOG".
     */
    private static void chooseCheapestFirst(ListBarangBelanjaActivity list) {
        list.findViewById(R.id.sort).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sort = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SORT_DIALOG");
        for (View v : sort.getView().getTouchables()) {
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals("Termurah")) ((RadioButton) v).setChecked(true);
        }
    }

    /**
     * A per-page size of 3 is what productListPagesSortsAndFilters relies on to make category 2
     * take two pages.
     */
    @Test
    public void shopHomeStoresTheConfigAndBackLeavesFromTheHomeTab() {
        HomeTokoOnlineActivity home = home();
        EcommerceConfig config = EcommerceConfig.getInstance();
        assertEquals(3, config.getPerPage());
        assertTrue(config.getSortTypes().contains("Termurah"));
        assertTrue(config.getCourierCodes().contains("jne") && config.getPaymentMethods().contains("bank"));

        home.navigationView.setSelectedItemId(R.id.navigation_order);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OnlineShopFragment);
        // Back from any other tab returns to the categories tab first, so it takes a second back
        // before the screen finishes.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof KategoriProdukFragment);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        shadowOf(home).clickMenuItem(android.R.id.home);
        next(home, AuthActivity.class);
    }

    @Test
    public void shopHomeLeftWhileItsConfigLoadsTakesTheLateReply() {
        CountDownLatch held = app.hold("/shop");
        ActivityController<HomeTokoOnlineActivity> controller = Robolectric.buildActivity(HomeTokoOnlineActivity.class).setup();
        controller.pause().saveInstanceState(new Bundle()).stop(); // Home pressed before the reply
        held.countDown();
        TestSupport.runUntil(() -> controller.get().homeFragment != null);
    }

    @Test
    public void categoriesListAndPreviewRowsOpenTheirScreens() {
        KategoriProdukFragment fragment = home().homeFragment;
        LinearLayout rows = fragment.getView().findViewById(R.id.layout_preview_produk);
        // The preview rows become visible only after their data arrives, so the test waits on that
        // before counting children.
        TestSupport.runUntil(() -> rows.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        RecyclerView categories = fragment.getView().findViewById(R.id.kategori_produk);
        assertEquals(2, categories.getAdapter().getItemCount());
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first category row carries category_id "3" in its extra, while the "selengkapnya"
        // link of the first preview row carries "1": the category list and the preview rows are
        // built separately.
        assertEquals("3", next(fragment.getActivity(), ListBarangBelanjaActivity.class).getStringExtra("category_id"));

        View sembako = rows.getChildAt(0);
        // The heading shows the count next to the name, and the four previews below it match that
        // count.
        assertEquals("Sembako (4)", ((TextView) sembako.findViewById(R.id.nama_preview)).getText().toString());
        RecyclerView previews = sembako.findViewById(R.id.list_preview_produk);
        assertEquals(4, previews.getAdapter().getItemCount());
        RecyclerView elektronik = rows.getChildAt(1).findViewById(R.id.list_preview_produk);
        assertEquals(4, elektronik.getAdapter().getItemCount());
        previews.findViewHolderForAdapterPosition(0).itemView.performClick();
        Product product = (Product) next(fragment.getActivity(), DetailBarangActivity.class).getSerializableExtra("produk");
        assertEquals("SMB-001", product.getCode());
        sembako.findViewById(R.id.selengkapnya).performClick();
        assertEquals("1", next(fragment.getActivity(), ListBarangBelanjaActivity.class).getStringExtra("category_id"));
    }

    @Test
    public void productListPagesSortsAndFilters() {
        home();
        ListBarangBelanjaActivity list = list("category_id", "2");
        assertEquals(3, list.productAdapter.getItemCount());
        assertTrue(list.hasMore);
        RecyclerView rv = list.findViewById(R.id.rv);
        rv.smoothScrollToPosition(2);
        ShadowLooper.idleMainLooper();
        TestSupport.runUntil(() -> !list.isLoading);
        assertEquals(4, list.productAdapter.getItemCount());
        assertFalse(list.hasMore);

        // Applying a sort starts again from page one, which is why the count drops back to 3 and
        // the cheapest product comes first.
        chooseCheapestFirst(list);
        confirm(list, "SORT_DIALOG");
        assertEquals("Setrika Listrik Bekas", titles(list).get(0));
        assertEquals(3, list.productAdapter.getItemCount());

        list.findViewById(R.id.filter).performClick();
        ShadowLooper.idleMainLooper();
        View filter = list.getSupportFragmentManager().findFragmentByTag("FILTER_DIALOG").getView();
        ((EditText) filter.findViewById(R.id.harga_terendah)).setText("100000");
        filter.findViewById(R.id.lihat_semua_kondisi).performClick();
        // peek leaves the intent on the queue; a copy of it opens the condition picker, and the
        // original goes back with the result.
        Intent pick = shadowOf(list).peekNextStartedActivityForResult().intent;
        LihatSemuaFilterTertentuActivity kondisi = open(LihatSemuaFilterTertentuActivity.class, new Intent(pick));
        ((android.widget.CheckBox) kondisi.findViewById(2)).setChecked(true);
        shadowOf(kondisi).clickMenuItem(R.id.simpan);
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(kondisi).getResultIntent());
        ChipGroup chips = filter.findViewById(R.id.layout_kondisi_terpilih);
        assertEquals("New", ((Chip) chips.getChildAt(0)).getText().toString());
        confirm(list, "FILTER_DIALOG");
        assertEquals(List.of("Kipas Angin Meja", "Powerbank 10000 mAh"), titles(list));
    }

    @Test
    public void aSortAppliedWhileTheFirstPageLoadsShowsOnlyTheSortedPage() {
        home();
        CountDownLatch held = app.hold("/shop/products");
        ListBarangBelanjaActivity list = open(ListBarangBelanjaActivity.class, new Intent().putExtra("category_id", "2"));
        chooseCheapestFirst(list);
        held.countDown();
        confirm(list, "SORT_DIALOG");
        TestSupport.runUntilAnswered();
        assertEquals(3, list.productAdapter.getItemCount());
        assertEquals("Setrika Listrik Bekas", titles(list).get(0));
    }

    @Test
    public void aRotationKeepsTheSortEvenWithADialogOpen() {
        home();
        ActivityController<ListBarangBelanjaActivity> controller = Robolectric.buildActivity(ListBarangBelanjaActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ListBarangBelanjaActivity.class).putExtra("category_id", "2")).setup();
        TestSupport.runUntil(() -> !controller.get().isLoading);
        chooseCheapestFirst(controller.get());
        confirm(controller.get(), "SORT_DIALOG");
        controller.get().findViewById(R.id.filter).performClick();
        ShadowLooper.idleMainLooper();
        ListBarangBelanjaActivity rotated = controller.recreate().get();
        TestSupport.runUntil(() -> !rotated.isLoading);
        assertEquals("Setrika Listrik Bekas", titles(rotated).get(0));
        ShadowLooper.idleMainLooper();
        View filter = rotated.getSupportFragmentManager().findFragmentByTag("FILTER_DIALOG").getView();
        ((EditText) filter.findViewById(R.id.harga_terendah)).setText("100000");
        confirm(rotated, "FILTER_DIALOG"); // the dialog open during the rotation applies its choice
        // With only the 100000 minimum price set, three products pass, listed in the sort order
        // kept from before the rotation.
        assertEquals(List.of("Kipas Angin Meja", "Powerbank 10000 mAh", "Ponsel Nokia 3310 Bekas"), titles(rotated));
    }

    @Test
    public void toolbarSearchOpensTheListAndAKeywordMatchingNothingShowsNone() {
        // The search field lives in the action bar's custom view, not in the layout.
        HomeTokoOnlineActivity home = home();
        EditText search = home.getSupportActionBar().getCustomView().findViewById(R.id.cari_barang);
        // Spaces around the keyword are trimmed: the list's title reads "kaos", and clearing the
        // field hides the clear button again.
        search.setText("  kaos ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View clear = home.getSupportActionBar().getCustomView().findViewById(R.id.clear_keyword);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The keyword extra that the home screen started with is used to reopen the list, since
        // the started intent itself is only recorded and never run.
        ListBarangBelanjaActivity found = list("keyword", next(home, ListBarangBelanjaActivity.class).getStringExtra("keyword"));
        assertEquals(List.of("Kaos Polos Katun"), titles(found));
        assertEquals("kaos", found.getTitle().toString());
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // A keyword matching nothing gives an empty adapter with hasMore false, so the list does
        // not try to load another page.
        ListBarangBelanjaActivity none = list("keyword", "sepeda");
        assertEquals(0, none.productAdapter.getItemCount());
        assertFalse(none.hasMore);
    }

    @Test
    public void cartBadgeCountsTheItemsAndOpensTheCart() throws Exception {
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(2), 2, new JSONArray(), ""));
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(3), 1, new JSONArray(), ""));
        ListBarangBelanjaActivity list = list("category_id", "1");
        ShadowLooper.idleMainLooper();
        // The cart is an action view inside the options menu, so the looper is idled first to let
        // the menu get built.
        View cart = shadowOf(list).getOptionsMenu().findItem(R.id.menu_shopping_cart).getActionView();
        TextView badge = cart.findViewById(R.id.num_cart_item);
        assertEquals("3", badge.getText().toString());
        cart.performClick();
        next(list, CartActivity.class);
    }

    @Test
    public void productDetailShowsPricesTiersVariantsAndImages() throws Exception {
        DetailBarangActivity detail = open(DetailBarangActivity.class, new Intent().putExtra("produk", product(9)));
        assertEquals("Rp 50.000", ((TextView) detail.findViewById(R.id.harga_nett)).getText().toString());
        LinearLayout tiers = detail.findViewById(R.id.layout_grosir);
        assertEquals("Rp 45.000", ((TextView) tiers.getChildAt(0).findViewById(R.id.value_spek)).getText().toString());
        LinearLayout info = detail.findViewById(R.id.layout_info);
        assertEquals("M, XXL", ((TextView) info.getChildAt(info.getChildCount() - 1).findViewById(R.id.value_spek)).getText().toString());

        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.pager_gambar_barang);
        ShadowLooper.idleMainLooper();
        pager.getChildAt(0).performClick();
        assertEquals("img/kaos.jpg", next(detail, FullImageActivity.class).getStringExtra("url_image"));
        assertEquals(View.GONE, detail.findViewById(R.id.kunjungi_situs).getVisibility());
        detail.findViewById(R.id.bagikan).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        detail.findViewById(R.id.beli).performClick();
        assertEquals(9, ((Product) next(detail, InputDetailPesananActivity.class).getSerializableExtra("produk")).getId());

        // Product 4 is sold out: its website link still opens, but buying shows a toast and starts
        // nothing.
        DetailBarangActivity soldOut = open(DetailBarangActivity.class, new Intent().putExtra("produk", product(4)));
        soldOut.findViewById(R.id.kunjungi_situs).performClick();
        assertEquals("https://toko.example/telur", shadowOf(soldOut).getNextStartedActivity().getDataString());
        soldOut.findViewById(R.id.beli).performClick();
        assertEquals("Maaf barang sudah habis", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(soldOut).getNextStartedActivity());
    }

    @Test
    public void orderDetailsSaveQuantityVariantsAndNoteAndEditRestoresThem() throws Exception {
        ActivityController<InputDetailPesananActivity> controller = Robolectric.buildActivity(InputDetailPesananActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InputDetailPesananActivity.class).putExtra("produk", product(9))).setup();
        InputDetailPesananActivity order = controller.get();
        ChipGroup colors = order.findViewById(R.id.group_variasi_warna);
        ChipGroup sizes = order.findViewById(R.id.group_variasi_ukuran);
        // The first colour chip, "Merah", is checked when the screen opens; clicking the second
        // one switches the choice to "Biru".
        assertEquals("Merah", ((Chip) order.findViewById(colors.getCheckedChipId())).getText().toString());
        View tiers = order.findViewById(R.id.layout_grosir);
        assertEquals(View.VISIBLE, tiers.getVisibility());
        ((Chip) sizes.getChildAt(1)).setChecked(true);
        assertEquals(View.GONE, tiers.getVisibility());
        ((Chip) colors.getChildAt(1)).performClick();
        // Child 2 of the quantity picker adds one; a single click takes the quantity from 1 to 2.
        android.view.ViewGroup picker = order.findViewById(R.id.qty);
        picker.getChildAt(2).performClick();
        ((EditText) order.findViewById(R.id.catatan_tambahan)).setText("bungkus kado");
        order = controller.recreate().get(); // a rotation keeps the chosen variants and quantity
        order.findViewById(R.id.beli).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

        // The attributes are stored in variant order: colour at index 0 without a price, and size
        // at index 1 with its price as a string.
        CartItem saved = DatabaseHelper.getInstance().getCartItem(9);
        assertEquals(2, saved.getQuantity());
        assertEquals("bungkus kado", saved.getNote());
        assertEquals("Biru", saved.getAttributes().getJSONObject(0).getString("isi"));
        assertEquals("58000", saved.getAttributes().getJSONObject(1).getString("harga"));

        // The edit screen loads the saved cart row for the same product, so it opens with XXL
        // checked and the tiers already hidden.
        EditDetailPesananActivity edit = open(EditDetailPesananActivity.class, new Intent().putExtra("produk", product(9)));
        assertEquals("Simpan Pesanan", ((TextView) edit.findViewById(R.id.text_simpan_ke_cart)).getText().toString());
        ChipGroup editSizes = edit.findViewById(R.id.group_variasi_ukuran);
        assertEquals("XXL - Rp 58.000", ((Chip) edit.findViewById(editSizes.getCheckedChipId())).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.layout_grosir).getVisibility());
    }

    @Test
    public void quantityCannotExceedTheStock() throws Exception {
        InputDetailPesananActivity order = open(InputDetailPesananActivity.class, new Intent().putExtra("produk", product(3)));
        android.view.ViewGroup picker = order.findViewById(R.id.qty);
        for (int i = 0; i < 5; i++) picker.getChildAt(2).performClick();
        order.findViewById(R.id.beli).performClick();
        assertEquals(3, DatabaseHelper.getInstance().getCartItem(3).getQuantity());
    }

    @Test
    public void cartTotalsItsRowsRemovesAndPays() throws Exception {
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(2), 2, new JSONArray(), "pedas"));
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(1), 6, new JSONArray(), ""));
        // after a rotation, each row still shows its own note
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().recreate().get();
        TextView total = cart.findViewById(R.id.total_belanja);
        assertEquals("Rp 440.000", total.getText().toString());

        LinearLayout rows = cart.findViewById(R.id.layout_item_cart);
        assertEquals("pedas", ((TextView) rows.getChildAt(0).findViewById(R.id.catatan_tambahan)).getText().toString());
        assertEquals("-", ((TextView) rows.getChildAt(1).findViewById(R.id.catatan_tambahan)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.edit).performClick();
        assertEquals(2, ((Product) next(cart, EditDetailPesananActivity.class).getSerializableExtra("produk")).getId());
        rows.getChildAt(0).findViewById(R.id.hapus).performClick();
        assertEquals("Rp 372.000", total.getText().toString());
        assertNull(DatabaseHelper.getInstance().getCartItem(2));
        cart.findViewById(R.id.bayar).performClick();
        next(cart, ShippingActivity.class);
    }

    @Test
    public void unitPriceIsTheVariantPriceElseTheMatchingTierElseThePrice() throws Exception {
        JSONArray xxl = new JSONArray().put(new JSONObject().put("nama", "ukuran").put("isi", "XXL").put("harga", "58000"));
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(9), 6, xxl, ""));
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(1), 4, new JSONArray(), ""));
        CartActivity cart = open(CartActivity.class, new Intent());
        assertEquals("Rp 608.000", ((TextView) cart.findViewById(R.id.total_belanja)).getText().toString());

        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(9), 6, new JSONArray(), ""));
        DatabaseHelper.getInstance().saveCartItem(new CartItem(product(1), 10, new JSONArray(), ""));
        cart = open(CartActivity.class, new Intent());
        assertEquals("Rp 870.000", ((TextView) cart.findViewById(R.id.total_belanja)).getText().toString());
    }
}
