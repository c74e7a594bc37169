/*
 * Walks the bill payment screens of the PLN, PDAM, BPJS and other-bill activities under
 * Robolectric against the test server, signed in as TestSupport.USER, whose balance the assertions
 * take to be 500000. Helpers find a payment fragment by class in an activity's fragment manager,
 * inquire with whichever search button the form shows, and pay through the confirmation and PIN
 * dialogs, waiting for each dialog by its title. Results are checked in three places: the dialogs'
 * text, the balance on the server member and in CustomerPrefs, and the newest row stored by
 * DatabaseHelper. Re-topup extras, region picking, recreation and refusals are covered as well.
 */
package com.obsatia.app.activity;

import static com.obsatia.app.activity.TestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.model.StoredTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import id.tigerengine.keyshapulsa.R;
import stub.server.StubServer;

/** The bill screens (issue 5) as the home menu and the history's "Topup Lagi" open them. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    @Rule
    public TestSupport app = new TestSupport();
    private Application context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        context.setTheme(R.style.AppTheme);
        // Every test starts signed in through the rule.
        app.signIn();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its fragments exist when
        // page() looks them up.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Intent intent(Class<?> cls) {
        return new Intent(context, cls);
    }

    /**
     * The cast means every activity passed here must extend BalanceActivity; the test fails when
     * no attached fragment is of the class.
     */
    private static View page(Activity activity, Class<? extends Fragment> cls) {
        for (Fragment f : ((BalanceActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls);
    }

    /** Waits for a dialog with this title and returns it. */
    private static MaterialDialog awaitDialog(String title) {
        // Checks for null and isShowing before the title, so a dismissed dialog with the same
        // title does not count.
        TestSupport.runUntil(() -> dialog() != null && dialog().isShowing() && dialog().getTitleView().getText().toString().equals(title));
        return dialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the customer id and asks for the bill with the button the screen shows. */
    private static void inquire(View page, String id) {
        ((EditText) page.findViewById(R.id.id_pelanggan)).setText(id);
        // Clicks search_pelanggan when it is visible and btn_search_pelanggan otherwise, because
        // the forms differ in which one they show.
        View search = page.findViewById(R.id.search_pelanggan);
        (search.getVisibility() == View.VISIBLE ? search : page.findViewById(R.id.btn_search_pelanggan)).performClick();
        // The dialog showing right after the click is taken as the progress dialog; the wait ends
        // when it closes, whatever the result.
        MaterialDialog progress = dialog();
        TestSupport.runUntil(() -> !progress.isShowing());
    }

    /** Answers "YA" on the confirmation, types the PIN and waits for the reply's dialog. */
    private static MaterialDialog confirmWithPin(String replyTitle) {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The PIN goes into the custom view of the "Konfirmasi PIN" dialog; the reply dialog is
        // then awaited by its title, which is "Gagal" on refusals.
        MaterialDialog pin = awaitDialog("Konfirmasi PIN");
        ((EditText) pin.getCustomView().findViewById(R.id.pin)).setText(TestSupport.PIN);
        pin.getActionButton(DialogAction.POSITIVE).performClick();
        return awaitDialog(replyTitle);
    }

    /**
     * Presses bayar_tagihan, then follows the same confirmation and PIN path as every purchase.
     */
    private static MaterialDialog pay(View page, String replyTitle) {
        page.findViewById(R.id.bayar_tagihan).performClick();
        return confirmWithPin(replyTitle);
    }

    private static StoredTransaction lastRow() {
        // Newest stored transaction; this throws when nothing is stored, because getTransactions
        // returns null for an empty page.
        return DatabaseHelper.getInstance().getTransactions(1, 0).get(0);
    }

    @Test
    public void plnPrepaidTokenIsBoughtAfterTheMeterCheck() {
        Activity pln = start(PLNActivity.class, intent(PLNActivity.class));
        View page = page(pln, app.fragment.PlnPrabayarFragment.class);
        ViewGroup products = page.findViewById(R.id.container);
        // Waits until the three products are listed before any is used.
        TestSupport.runUntil(() -> products.getChildCount() == 3);
        View buy = products.getChildAt(0).findViewById(R.id.beli);
        buy.performClick();
        // Buying before the meter is checked only raises a toast.
        assertEquals("Silakan periksa ID pelanggan PLN terlebih dahulu", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.id_pelanggan_pln)).setText("53210000001");
        page.findViewById(R.id.search_pelanggan_pln).performClick();
        // The detail card becomes visible only once the server answers the meter check.
        TestSupport.runUntil(() -> page.findViewById(R.id.card_detail_pelanggan).getVisibility() == View.VISIBLE);
        assertTrue(text(page, R.id.detail_pelanggan).contains("AGUS SETIAWAN"));

        buy.performClick();
        // The prepaid purchase answers "Transaksi Diproses" rather than "Transaksi Sukses"; its
        // price of 20500 comes off both the server balance and the saved balance, 500000 − 20500 =
        // 479500.
        MaterialDialog receipt = confirmWithPin("Transaksi Diproses");
        assertTrue(receipt.getContentView().getText().toString().contains("Tujuan\t\t : 53210000001"));
        assertEquals(500000 - 20500, app.core.member(TestSupport.USER).balance, 0);
        assertEquals(500000 - 20500, CustomerPrefs.getInstance().getSaldo(), 0);
        assertEquals("pln-prabayar", lastRow().getFeature());

        // The neutral action asks for the transaction status, which is answered in an "Informasi"
        // dialog that names the stored trx id as SUKSES.
        receipt.getActionButton(DialogAction.NEUTRAL).performClick();
        String status = awaitDialog("Informasi").getContentView().getText().toString();
        assertTrue(status, status.contains(lastRow().getTrxId()) && status.contains("SUKSES"));
    }

    @Test
    public void plnPostpaidIsPaidAndCheckedAgainThroughTheSharedBillFlow() throws Exception {
        Activity pln = start(PLNActivity.class, intent(PLNActivity.class));
        View page = page(pln, app.fragment.PlnPascabayarPaymentFragment.class);
        inquire(page, "512000000001");
        assertTrue(text(page, R.id.detail_pelanggan).contains("SITI AMINAH"));
        // The bill total is shown as Rp 159.500, with a dot grouping the thousands.
        assertEquals("Rp 159.500", text(page, R.id.total_tagihan));

        MaterialDialog receipt = pay(page, "Transaksi Sukses");
        assertEquals(500000 - 159500, CustomerPrefs.getInstance().getSaldo(), 0);
        // The balance header of the activity is refreshed as well: 500000 − 159500 = 340500, shown
        // as Rp 340.500.
        assertEquals("Rp 340.500", ((TextView) pln.findViewById(R.id.saldo)).getText().toString());
        StoredTransaction row = lastRow();
        assertEquals("pln-pascabayar", row.getFeature());
        assertEquals("512000000001", row.getDestination());

        receipt.getActionButton(DialogAction.NEUTRAL).performClick();
        MaterialDialog status = awaitDialog("Informasi");
        assertTrue(status.getContentView().getText().toString().contains(row.getTrxId()));
        assertTrue(status.getContentView().getText().toString().contains("Sukses"));

        // the bill is paid: a second inquiry finds nothing to pay
        inquire(page, "512000000001");
        // A paid bill answers with a "Lunas" dialog and hides the bill card.
        assertEquals("Lunas", dialog().getTitleView().getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.card_detail_tagihan).getVisibility());
    }

    @Test
    public void plnNonTaglisReTopupOpensItsTabPrefilled() {
        // The re-topup extras select tab 2 and fill in its phone and customer id, so the search is
        // pressed without typing anything.
        Intent intent = intent(PLNActivity.class).putExtra("re-topup-pln-non-taglis", true)
                .putExtra("telp-pelanggan", "081300000001").putExtra("destination", "5320000000001");
        Activity pln = start(PLNActivity.class, intent);
        assertEquals(2, ((ViewPager) pln.findViewById(R.id.pager)).getCurrentItem());
        View page = page(pln, app.fragment.PlnNonTaglisPaymentFragment.class);
        assertEquals("081300000001", text(page, R.id.no_hp));
        page.findViewById(R.id.search_pelanggan).performClick();
        TestSupport.runUntil(() -> page.findViewById(R.id.card_detail_tagihan).getVisibility() == View.VISIBLE);
        assertEquals("Rp 352.500", text(page, R.id.total_tagihan));
        pay(page, "Transaksi Sukses");
        assertEquals("pln-nontaglis", lastRow().getFeature());
        // The phone taken from the extras is stored with the transaction.
        assertEquals("081300000001", lastRow().getCustomerPhone());
    }

    @Test
    public void pdamRegionComesFromThePickerAndIsRemembered() {
        Activity pdam = start(PDAMActivity.class, intent(PDAMActivity.class));
        View page = page(pdam, app.fragment.PdamPaymentFragment.class);
        page.findViewById(R.id.wilayah_pdam).performClick();
        // The region button starts the picker for a result; the test starts that picker itself
        // from the recorded intent and later hands its result back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(pdam).getNextStartedActivityForResult();
        WilayahPDAMActivity regions = start(WilayahPDAMActivity.class, pick.intent);
        RecyclerView list = regions.findViewById(R.id.rv);
        TestSupport.runUntil(() -> list.getAdapter().getItemCount() == 3);
        // Loading the list also caches the region response in CustomerPrefs.
        assertTrue(CustomerPrefs.getInstance().getResponseListWilayahPdam().contains("PDAM Kota Bandung")); // the cache the next visit reads
        // The options menu is built by hand to reach the SearchView; a query padded with spaces
        // and written in lower case still matches exactly one region.
        MenuBuilder menu = new MenuBuilder(regions);
        regions.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery(" bandung ", false);
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.item(list, 0).performClick();
        // Passes the picker's result code and intent to the PDAM activity, as on a return from the
        // picker.
        shadowOf(pdam).receiveResult(pick.intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        assertEquals("PDAM Kota Bandung", text(page, R.id.wilayah_pdam));

        inquire(page, "100200300");
        assertEquals("Rp 89.500", text(page, R.id.total_tagihan));
        // another region picked after the inquiry drops its bill, then Bandung again
        Intent bogor = new Intent().putExtra("pdam_name", "PDAM Kota Bogor").putExtra("pdam_code", "PDAMBGR");
        // Picking Bogor and then Bandung again each resets the total to Rp 0, so a fresh inquiry
        // is needed before paying.
        for (Intent picked : new Intent[] {bogor, shadowOf(regions).getResultIntent()}) {
            page.findViewById(R.id.wilayah_pdam).performClick();
            shadowOf(pdam).receiveResult(shadowOf(pdam).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            assertEquals("Rp 0", text(page, R.id.total_tagihan));
        }
        inquire(page, "100200300");
        pay(page, "Transaksi Sukses");
        // The stored customer detail ends with the region name and code, joined by #.
        assertTrue(lastRow().getCustomerDetail().endsWith("#PDAM Kota Bandung#PDAMBDG"));
        // the next visit without re-topup extras starts from the last region
        View again = page(start(PDAMActivity.class, intent(PDAMActivity.class)), app.fragment.PdamPaymentFragment.class);
        assertEquals("PDAM Kota Bandung", text(again, R.id.wilayah_pdam));
        // a region picked, then a rotation: one form, showing and asking for that region
        ActivityController<PDAMActivity> rotation = Robolectric.buildActivity(PDAMActivity.class, intent(PDAMActivity.class)).setup();
        page(rotation.get(), app.fragment.PdamPaymentFragment.class).findViewById(R.id.wilayah_pdam).performClick();
        shadowOf(rotation.get()).receiveResult(shadowOf(rotation.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, bogor);
        Activity rotated = rotation.recreate().get();
        assertEquals(1, ((ViewGroup) rotated.findViewById(R.id.container)).getChildCount());
        View restored = page(rotated, app.fragment.PdamPaymentFragment.class);
        assertEquals("PDAM Kota Bogor", text(restored, R.id.wilayah_pdam));
        assertEquals("PDAMBGR", restored.findViewById(R.id.wilayah_pdam).getTag());
    }

    @Test
    public void bpjsTabsPayUpToTheChosenMonth() {
        Activity bpjs = start(BPJSActivity.class, intent(BPJSActivity.class));
        View kesehatan = page(bpjs, app.fragment.BpjsKesehatanFragment.class);
        ((Spinner) kesehatan.findViewById(R.id.spinner_bayar_sampai)).setSelection(2);
        // Idles the main looper so the spinner's selection reaches the fragment before the
        // inquiry.
        shadowOf(Looper.getMainLooper()).idle();
        inquire(kesehatan, "8888801234567890");
        // The third option of the pay-until spinner gives a total of Rp 452.500, and the server
        // balance drops by exactly that amount.
        assertEquals("Rp 452.500", text(kesehatan, R.id.total_tagihan));
        pay(kesehatan, "Transaksi Sukses");
        assertEquals(500000 - 452500, app.core.member(TestSupport.USER).balance, 0);

        View ketenagakerjaan = page(bpjs, app.fragment.BpjsKetenagakerjaanFragment.class);
        inquire(ketenagakerjaan, "3273010101800001");
        assertEquals("Rp 39.300", text(ketenagakerjaan, R.id.total_tagihan));
    }

    @Test
    public void bpjsHistoryRowReTopupReachesTheBpjsTab() {
        Activity bpjs = start(BPJSActivity.class, intent(BPJSActivity.class));
        View page = page(bpjs, app.fragment.BpjsKetenagakerjaanFragment.class);
        Spinner months = page.findViewById(R.id.spinner_bayar_sampai);
        // Selection 1 is the month that the re-topup must carry over.
        months.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        inquire(page, "3273010101800001");
        pay(page, "Transaksi Sukses");

        // "Topup Lagi" on the stored row in the history tab
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        ((BottomNavigationView) home.findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_history);
        shadowOf(Looper.getMainLooper()).idle();
        // The intent that HomeActivityTest.action starts from the history goes to a fresh
        // BPJSActivity, which must open tab 1 with the customer id and the same month selected.
        HomeActivityTest.action(home, 0, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();

        Activity again = start(BPJSActivity.class, intent);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        View tab = page(again, app.fragment.BpjsKetenagakerjaanFragment.class);
        assertEquals("3273010101800001", text(tab, R.id.id_pelanggan));
        assertEquals(months.getSelectedItem(), ((Spinner) tab.findViewById(R.id.spinner_bayar_sampai)).getSelectedItem());
    }

    @Test
    public void otherBillsListTheConfigsProductsOrACustomMenusOwn() throws Exception {
        JSONObject data = new JSONObject(StubServer.readData("bills.json"));
        // Loads the other-bill products and a custom menu from the test data file bills.json into
        // AppConfig before the activity reads them.
        AppConfig.getInstance().setBillProduct(data.getJSONArray("bill_product").toString());
        AppConfig.getInstance().setMenu(new JSONArray().put(data.getJSONObject("custom_menu")).toString());

        Activity bills = start(BillProductActivity.class, intent(BillProductActivity.class));
        View page = page(bills, app.fragment.BillProductFragment.class);
        // The product spinner offers the two configured products; paying stores the feature
        // "tagihan-lain" and the chosen product's code.
        assertEquals(2, ((Spinner) page.findViewById(R.id.spinner_product)).getCount());
        inquire(page, "0227654321");
        pay(page, "Transaksi Sukses");
        assertEquals("tagihan-lain", lastRow().getFeature());
        assertEquals("telkom", lastRow().getCode());

        // With custom-tagihan set, the title comes from label and the spinner shows products of
        // the custom-category.
        Intent custom = intent(BillProductActivity.class).putExtra("custom-tagihan", true)
                .putExtra("custom-category", "multifinance").putExtra("label", "Multifinance");
        Activity multifinance = start(BillProductActivity.class, custom);
        assertEquals("Multifinance", multifinance.getTitle().toString());
        View customPage = page(multifinance, app.fragment.BillProductFragment.class);
        Spinner products = customPage.findViewById(R.id.spinner_product);
        assertEquals("Adira Finance", products.getSelectedItem());
        inquire(customPage, "0101230001");
        assertEquals("Rp 1.280.000", text(customPage, R.id.total_tagihan));
        Activity rotated = Robolectric.buildActivity(BillProductActivity.class, custom).setup().recreate().get();
        assertEquals(1, ((ViewGroup) rotated.findViewById(R.id.container)).getChildCount()); // one form, not two
    }

    @Test
    public void unknownCustomerIdShowsNotFoundAndBlocksPaying() {
        Activity pln = start(PLNActivity.class, intent(PLNActivity.class));
        View page = page(pln, app.fragment.PlnPascabayarPaymentFragment.class);
        inquire(page, "999");
        MaterialDialog dialog = dialog();
        // An unknown id answers with a "Gagal" dialog, and paying afterwards only shows a toast
        // because no bill was found.
        assertEquals("Gagal", dialog.getTitleView().getText().toString());
        assertEquals("ID pelanggan 999 tidak ditemukan", dialog.getContentView().getText().toString());
        page.findViewById(R.id.bayar_tagihan).performClick();
        assertEquals("Silakan periksa tagihan Anda terlebih dahulu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingWithTooLittleBalanceChangesNothing() {
        // A balance of 100000 is below the 159500 bill, so paying is refused, the balance is kept
        // and no transaction row is written.
        app.core.member(TestSupport.USER).balance = 100000;
        Activity pln = start(PLNActivity.class, intent(PLNActivity.class));
        View page = page(pln, app.fragment.PlnPascabayarPaymentFragment.class);
        inquire(page, "512000000001");
        assertEquals("Saldo Anda tidak mencukupi", pay(page, "Gagal").getContentView().getText().toString());
        assertEquals(100000, app.core.member(TestSupport.USER).balance, 0);
        assertNull(DatabaseHelper.getInstance().getTransactions(1, 0));
    }
}
