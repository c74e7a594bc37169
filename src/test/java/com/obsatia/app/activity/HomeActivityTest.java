/*
 * Exercises HomeActivity and its bottom-navigation tabs (dashboard, history, account, help and
 * chat) under Robolectric. Each test signs in, builds the activity and selects one tab through
 * open. Assertions read rendered views, the launches queued on the activity's shadow, toasts and
 * dialogs. They compare these with CustomerPrefs, AppConfig, the local DatabaseHelper tables and
 * the server records under app.core and MemberApi. Several tests reroute a server path, hold an
 * answer on a latch, or point ServerUrls at an unreachable address to see how the screen copes
 * with late or failed replies. Small helpers find grid tiles, history cells and visible text so
 * tests can tap and check views.
 */
package com.obsatia.app.activity;

import static com.obsatia.app.activity.TestSupport.dialog;
import static com.obsatia.app.activity.TestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.db.ServerUrls;
import app.fragment.HomeFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.google.android.material.tabs.TabLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.codecrafters.tableview.TableView;

import id.tigerengine.keyshapulsa.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.CoreApi;
import stub.server.MemberApi;
import stub.server.StubServer;

/** HomeActivity and its tabs, signed in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Gives each test its server (app.server), the server's member and transaction state
     * (app.core), sign-in and request holding.
     */
    @Rule
    public TestSupport app = new TestSupport();
    /**
     * Kept so tests can recreate the activity and so close can take it through its end.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * Waits until loading_config is gone, so the config loaded at start is in place before a tab
     * reads it. The 100 ms idle then lets the selected tab's fragment run its first work.
     */
    private void open(int tab) {
        app.signIn();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        TestSupport.runUntil(() -> home.findViewById(R.id.loading_config).getVisibility() == View.GONE);
        home.navigationView.setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void close() {
        // Null when a test fails before open; otherwise the activity is paused, stopped and
        // destroyed so nothing tied to its lifecycle runs into the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Matches the end of the judul_menu text rather than the whole text. It throws instead of
     * returning null so a missing tile fails right at the lookup.
     */
    static View tile(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = item(grid, i);
            if (((TextView) tile.findViewById(R.id.judul_menu)).getText().toString().endsWith(label)) return tile;
        }
        throw new AssertionError("no tile " + label);
    }

    /**
     * Each call consumes one queued launch and returns null when the last tap started nothing.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Keeps only what follows the last dot, so a component such as .activity.DepositActivity
     * yields DepositActivity whichever form getShortClassName returns.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void dashboardLoadsConfigSaldoAndBannersAndFollowsTheBalanceBroadcast() throws Exception {
        open(R.id.navigation_home);
        AppConfig config = AppConfig.getInstance();
        // These values come from the config answered during open: 50 000 minimum, four banks, a
        // complaint template with {trx_id}, three chat categories.
        assertEquals(50000, config.getMinimalDeposit(), 0);
        assertEquals(Arrays.asList("BCA", "Mandiri", "BRI", "BNI"), config.getListBank());
        assertTrue(config.getKomplain().contains("{trx_id}"));
        assertTrue(new JSONObject(config.getStrukFormat()).has("bill_global"));
        assertEquals("telkom", new JSONArray(config.getBillProduct()).getJSONObject(0).getString("product"));
        assertEquals(3, new JSONArray(config.getChatCategory()).length());
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.rv_menu)).getAdapter().getItemCount());

        TextView saldo = home.findViewById(R.id.saldo);
        assertEquals("Rp 500.000", saldo.getText().toString());
        // Changing the server balance alone leaves the label at Rp 500.000; only refresh_saldo
        // fetches it again.
        app.core.member(TestSupport.USER).balance = 123000;
        home.findViewById(R.id.refresh_saldo).performClick();
        TestSupport.runUntil(() -> saldo.getText().toString().equals("Rp 123.000"));
        // The broadcast path reads saldo from CustomerPrefs instead of the server, so 99000
        // appears although the server still holds 123 000.
        CustomerPrefs.getInstance().putData("saldo", "99000");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("notif-baru").putExtra("notif-extra-new-saldo", true));
        // Drains the main looper so the local broadcast has been delivered before the label is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rp 99.000", saldo.getText().toString());

        ViewPager banners = home.findViewById(R.id.pager_banner);
        assertEquals(2, banners.getAdapter().getCount());
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        Intent promo = next();
        assertEquals("DetailPromoActivity", screen(promo));
        assertEquals("Bebas Biaya Admin", promo.getStringExtra("title"));
        assertEquals("Kunjungi Situs", promo.getStringExtra("button_title"));
    }

    @Test
    public void eachMenuEntryAndButtonOpensItsScreen() throws Exception {
        open(R.id.navigation_home);
        RecyclerView grid = home.findViewById(R.id.rv_menu);
        // The first six grid items open these screens in order. Item 6 starts nothing and toasts
        // the config's coming-soon text. Item 7 opens the bottom sheet of other services.
        String[] screens = {"PulsaDataActivity", "VoucherActivity", "PLNActivity", "PDAMActivity", "BPJSActivity", "BillProductActivity"};
        for (int i = 0; i < screens.length; i++) {
            item(grid, i).performClick();
            assertEquals(screens[i], screen(next()));
        }
        item(grid, 6).performClick();
        assertNull(next());
        assertEquals(AppConfig.getInstance().getInfoComingSoon(), ShadowToast.getTextOfLatestToast());

        item(grid, 7).performClick();
        // A tile in the sheet's other-services list launches with its data as JSON, and the
        // category in that JSON is checked.
        tile(((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rv_layanan_lain), "WIFI ID").performClick();
        Intent voucher = next();
        assertEquals("CustomVoucherActivity", screen(voucher));
        assertEquals("wifi", new JSONObject(voucher.getStringExtra("data")).getString("category"));
        // The sheet is opened again so the latest dialog is a fresh sheet for the second choice.
        item(grid, 7).performClick();
        tile(((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rv_layanan_lain), "Multifinance").performClick();
        Intent bill = next();
        assertEquals("BillProductActivity", screen(bill));
        assertTrue(bill.getBooleanExtra("custom-tagihan", false));
        assertEquals("multifinance", bill.getStringExtra("custom-category"));
        assertEquals("Multifinance", bill.getStringExtra("label"));

        // buttons and targets are parallel arrays: each button's launch must name the screen at
        // the same index.
        int[] buttons = {R.id.deposit, R.id.transfer, R.id.daftar_harga};
        String[] targets = {"DepositActivity", "MutasiSaldoActivity", "DaftarHargaActivity"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(targets[i], screen(next()));
        }
    }

    @Test
    public void favouritesSaveOnlyWithExactlySeven() throws Exception {
        open(R.id.navigation_home);
        RecyclerView grid = home.findViewById(R.id.rv_menu);
        item(grid, 7).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView favourites = sheet.findViewById(R.id.rv), others = sheet.findViewById(R.id.rv_layanan_lain);
        // In edit mode the favourites already number seven, so adding from the other list is
        // refused with a toast.
        sheet.findViewById(R.id.edit_menu_favorit).performClick();
        tile(others, "WIFI ID").performClick();
        assertEquals("Maksimal 7 layanan favorit Anda", ShadowToast.getTextOfLatestToast());
        // Tapping a favourite removes it, leaving six. Saving six is refused, and the stored list
        // keeps its old seventh entry, ecommerce.
        tile(favourites, "BELANJA").performClick();
        sheet.findViewById(R.id.simpan_menu_favorit).performClick();
        assertEquals("Silakan tambah hingga 7 layanan favorit Anda", ShadowToast.getTextOfLatestToast());
        assertEquals("ecommerce", CustomerPrefs.getInstance().getMenuFavorit().getJSONObject(6).getString("fitur"));

        // Adding a tile back makes seven, the only count the save accepts. The saved JSON ends
        // with the new entry, the sheet closes and home grid position 6 shows it.
        tile(others, "WIFI ID").performClick();
        sheet.findViewById(R.id.simpan_menu_favorit).performClick();
        JSONArray saved = new JSONArray(CustomerPrefs.getInstance().getData("menu-favorit-v2"));
        assertEquals(7, saved.length());
        assertEquals("{\"fitur\":\"custom-voucher\",\"category\":\"wifi\"}", saved.getJSONObject(6).toString());
        assertFalse(sheet.isShowing());
        assertEquals("WIFI ID", ((TextView) item(grid, 6).findViewById(R.id.judul_menu)).getText().toString());
    }

    @Test
    public void moreMenuOpensDownlineBonusSmsHistoryAndTransfer() {
        open(R.id.navigation_home);
        // The more button adds a sheet fragment to HomeFragment's child manager. Idling first lets
        // that transaction commit, so index 0 is there to read.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        String[] screens = {"DownlineActivity", "DataBonusActivity", "SmsHistoryActivity", "TransferSaldoActivity"};
        for (int i = 0; i < screens.length; i++) {
            home.findViewById(R.id.more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.Fragment sheet = fragment.getChildFragmentManager().getFragments().get(0);
            item((RecyclerView) sheet.getView(), i).performClick();
            assertEquals(screens[i], screen(next()));
            // Drains the looper so this round's launch and fragment work are done before more is
            // tapped again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The row list is the TableView's third child. cell asks the adapter for a fresh row view, so
     * it reflects the data even for rows not on screen.
     */
    private static ListView rows(HomeActivity home) {
        return (ListView) ((TableView<?>) home.findViewById(R.id.tableView)).getChildAt(2);
    }

    private static View cell(ListView rows, int row, int column) {
        return ((ViewGroup) rows.getAdapter().getView(row, null, rows)).getChildAt(column);
    }

    /**
     * Writes a history row straight into the local table with fixed amounts. id is reused in the
     * product name and serial, while fitur, detail and category decide what the row's actions
     * open.
     */
    private static void insert(String id, String fitur, String code, String dest, String detail, String category) {
        DatabaseHelper.getInstance().insertTransaction(id, CoreApi.now(), code, "Produk " + id, 10500, dest, "SUKSES", "SN" + id, 489500,
                "OK", fitur, "Pelanggan", "0899", detail, "", category);
    }

    @Test
    public void historyPagesFortyRowsAndReloadsOnSwipe() {
        // 45 rows exceed one page of 40, so the first load shows 40 and the scroll below brings
        // the other 5.
        for (int i = 0; i < 45; i++) insert("T" + i, "pulsa-data", "S10", "0812", "", "");
        open(R.id.navigation_history);
        home = controller.recreate().get(); // a rotation stays on the history tab
        // The activity title follows the selected tab's menu title, also after recreate.
        assertEquals(home.navigationView.getMenu().findItem(R.id.navigation_history).getTitle(), home.getTitle());
        ListView rows = rows(home);
        assertEquals(40, rows.getAdapter().getCount());
        assertEquals("0812", ((TextView) cell(rows, 0, 2)).getText().toString());
        // First visible 35 plus 5 visible equals the total of 40, so the last row counts as
        // reached and the next page loads.
        shadowOf(rows).getOnScrollListener().onScroll(rows, 35, 5, 40);
        assertEquals(45, rows.getAdapter().getCount());

        // A newer row is added, then a downward drag on the table reloads from the first page. The
        // count falls back to 40 and the new 0813 row is first, newest on top.
        insert("T45", "voucher", "V5", "0813", "", "");
        TableView<?> table = home.findViewById(R.id.tableView);
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals(40, rows.getAdapter().getCount());
        assertEquals("0813", ((TextView) cell(rows, 0, 2)).getText().toString());
    }

    /** Taps the history row of the given position, then the action of the given number (1..6) in its menu. */
    static void action(HomeActivity home, int row, int number) {
        // Column 1 of a row opens the action dialog; number is 1-based while the list position is
        // 0-based.
        cell(rows(home), row, 1).performClick();
        item(dialog().getRecyclerView(), number - 1).performClick();
    }

    @Test
    public void reTopupOfEachKindOpensItsScreenFilledIn() throws Exception {
        // Each row gives the fitur, the expected screen, the boolean extra that marks a re-topup
        // (empty when none is checked) and the detail string. The detail's # fields carry extra
        // values, and the last two rows have fewer fields than their screens read.
        String[][] kinds = {
                {"pulsa-data", "PulsaDataActivity", "", ""},
                {"voucher", "VoucherActivity", "", ""},
                {"pln-prabayar", "PLNActivity", "re-topup-pln-prabayar", ""},
                {"pln-pascabayar", "PLNActivity", "re-topup-pln-pascabayar", ""},
                {"pln-nontaglis", "PLNActivity", "re-topup-pln-non-taglis", ""},
                {"pdam", "PDAMActivity", "re-topup-pdam", "Rumah\n#PDAM Kota Bandung#BDG"},
                {"bpjs-kesehatan", "BPJSActivity", "re-topup-bpjs-kesehatan", "Peserta\n#2#Juli 2024"},
                {"bpjs-ketenagakerjaan", "BPJSActivity", "re-topup-bpjs-ketenagakerjaan", "Peserta\n#0#Mei 2024"},
                {"tagihan-lain", "BillProductActivity", "re-topup-bill-product", ""},
                {"custom-tagihan-lain", "BillProductActivity", "custom-tagihan", ""},
                {"custom-voucher", "CustomVoucherActivity", "", ""},
                {"pdam", "PDAMActivity", "re-topup-pdam", "Rumah\n#PDAM Kota Bandung"}, // a city of two fields
                {"bpjs-kesehatan", "BPJSActivity", "re-topup-bpjs-kesehatan", "Peserta\n#2"}};
        // Inserted in reverse so that, with history shown newest first, screen row i holds
        // kinds[i] and destination 55500 plus i.
        for (int i = kinds.length - 1; i >= 0; i--) {
            // Only the two custom kinds get a category, which picks the tile or bill type their
            // screens open on.
            String category = kinds[i][0].equals("custom-voucher") ? "wifi" : kinds[i][0].equals("custom-tagihan-lain") ? "multifinance" : "";
            insert("K" + i, kinds[i][0], "telkom", "55500" + i, kinds[i][3], category);
        }
        open(R.id.navigation_history);
        Intent[] started = new Intent[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            action(home, i, 1);
            started[i] = next();
            assertEquals(kinds[i][0], kinds[i][1], screen(started[i]));
            assertEquals("55500" + i, started[i].getStringExtra("destination"));
            if (!kinds[i][2].isEmpty()) assertTrue(kinds[i][2], started[i].getBooleanExtra(kinds[i][2], false));
        }
        // The PDAM detail's second and third # fields become pdam_name and pdam_code. The third
        // field of the first BPJS kesehatan detail becomes bulan.
        assertEquals("PDAM Kota Bandung", started[5].getStringExtra("pdam_name"));
        assertEquals("BDG", started[5].getStringExtra("pdam_code"));
        assertEquals("Juli 2024", started[6].getStringExtra("bulan"));
        assertEquals("telkom", started[8].getStringExtra("jenis_tagihan"));
        assertEquals("Multifinance", started[9].getStringExtra("label"));
        assertEquals("WIFI ID", new JSONObject(started[10].getStringExtra("data")).getString("label"));
        // Rows 11 and 12 stop after the second field, so the missing code and month arrive as
        // absent extras and the launch still happens.
        assertNull(started[11].getStringExtra("pdam_code"));
        assertNull(started[12].getStringExtra("bulan"));
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i][1].contains("Voucher")) continue; // the destination waits for the buy dialog there
            // Each screen is built from its intent and must show the destination in a visible
            // TextView after 100 ms of looper time.
            android.app.Activity target = Robolectric.buildActivity(Class.forName(started[i].getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), started[i]).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(kinds[i][0], shows(target.getWindow().getDecorView(), "55500" + i));
        }
        // the PDAM row without a region opens on the last one, which Cari then asks for
        CustomerPrefs.getInstance().putData("last-selected-pdam-name", "PDAM Kota Bandung");
        CustomerPrefs.getInstance().putData("last-selected-pdam-code", "PDAMBDG");
        // With the last chosen region stored in prefs, the PDAM screen opens on it. The search
        // then asks the server, and the total appears once the progress dialog closes.
        android.app.Activity pdam = Robolectric.buildActivity(PDAMActivity.class, started[11]).setup().get();
        assertTrue(shows(pdam.getWindow().getDecorView(), "PDAM Kota Bandung"));
        ((TextView) pdam.findViewById(R.id.id_pelanggan)).setText("100200300");
        pdam.findViewById(R.id.btn_search_pelanggan).performClick();
        TestSupport.runUntil(() -> !dialog().isShowing());
        assertEquals("Rp 89.500", ((TextView) pdam.findViewById(R.id.total_tagihan)).getText().toString());
    }

    /**
     * Depth-first search for a shown TextView with exactly this text; isShown also rules out views
     * hidden by an ancestor.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void detailAndShareOfAHistoryRow() {
        insert("T1", "pulsa-data", "S10", "0812", "", "");
        open(R.id.navigation_history);
        // Action 4 opens the detail screen with the row's trx_id; action 6 is share, offering text
        // on positive and an image on negative.
        action(home, 0, 4);
        Intent detail = next();
        assertEquals("DetailTransaksiActivity", screen(detail));
        assertEquals("T1", detail.getStringExtra("trx_id"));

        action(home, 0, 6);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Share launches a chooser, so the actual send intent is read from its EXTRA_INTENT.
        Intent text = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).startsWith("STRUK PULSA\n"));
        // Robolectric keeps the shared storage and its Pictures folder apart; a device has one in the other
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        action(home, 0, 6);
        // Drains the looper before tapping so the dialog's pending work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Intent image = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", image.getType());
        assertTrue(image.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void printAsksForAPrinterFirst() {
        insert("T1", "pulsa-data", "S10", "0812", "", "");
        open(R.id.navigation_history);
        // Action 5 is print. With no printer set, positive only toasts, neutral opens the printer
        // settings and negative closes the dialog.
        action(home, 0, 5);
        MaterialDialog print = dialog();
        print.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Silakan atur printer Anda terlebih dahulu", ShadowToast.getTextOfLatestToast());
        print.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("SettingPrinterActivity", screen(next()));
        print.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(print.isShowing());
    }

    @Test
    public void accountShowsTheFiguresOpensItsRowsAndLogsOut() {
        // The name is changed on the server before open, so seeing it shows the account tab
        // fetched the profile.
        app.core.member(TestSupport.USER).name = "Budi S.";
        open(R.id.navigation_account);
        TextView name = home.findViewById(R.id.name);
        TestSupport.runUntil(() -> name.getText().toString().equals("Budi S."));
        assertEquals("M0001", ((TextView) home.findViewById(R.id.id_member)).getText().toString());
        assertEquals("Rp 500.000", ((TextView) home.findViewById(R.id.saldo)).getText().toString());
        int[] rows = {R.id.v_atur_pin, R.id.v_atur_printer, R.id.v_ganti_password, R.id.v_atur_qrcode, R.id.v_penyimpanan};
        String[] screens = {"AturPinActivity", "SettingPrinterActivity", "GantiPasswordActivity", "KodeQrSayaActivity", "PenyimpananActivity"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i], screen(next()));
        }

        // Logout clears the token on the server and locally but keeps the username, then finishes
        // home and starts AuthActivity.
        home.findViewById(R.id.logout).performClick();
        TestSupport.runUntil(() -> home.isFinishing());
        assertNull(app.core.member(TestSupport.USER).token);
        assertFalse(CustomerPrefs.getInstance().hasToken());
        assertEquals(TestSupport.USER, CustomerPrefs.getInstance().getUsername());
        assertEquals("AuthActivity", screen(next()));
    }

    @Test
    public void logoutAnsweredAfterARotationLeavesOnlySignIn() {
        open(R.id.navigation_account);
        // hold keeps the /logout answer back until the latch opens, so the recreate happens while
        // the request is in flight.
        CountDownLatch logout = app.hold("/logout");
        home.findViewById(R.id.logout).performClick();
        home = controller.recreate().get();
        logout.countDown();
        TestSupport.runUntil(() -> !CustomerPrefs.getInstance().hasToken());
        Intent auth = next();
        assertEquals("AuthActivity", screen(auth));
        assertTrue((auth.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0); // the rotated home closes with the task
    }

    @Test
    public void helpListsTheDashboardInfo() {
        open(R.id.navigation_help);
        RecyclerView list = home.findViewById(R.id.rv);
        // The help list fills from a server answer, so the test waits for its two entries.
        TestSupport.runUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Jam layanan", ((TextView) item(list, 0).findViewById(R.id.judul_info)).getText().toString());
    }

    @Test
    public void cekStatusAndComplaintOfAHistoryRow() {
        // Both purchases are PENDING on the server and DIPROSES locally. History lists the later
        // one first, so row 0 is the pulsa purchase and row 1 the PDAM bill.
        CoreApi.Member me = app.core.member(TestSupport.USER);
        CoreApi.Trx trx = app.core.recordTransaction(me, "pdam", "pdam", "55501", 20000, "PENDING", "Menunggu biller");
        CoreApi.Trx pulsa = app.core.recordTransaction(me, "pulsa-data", "S10", "0812", 10500, "PENDING", "Diproses");
        DatabaseHelper db = DatabaseHelper.getInstance();
        db.insertTransaction(trx.id, trx.datetime, "pdam", "PDAM", 20000, "55501", "DIPROSES", "", 0, "", "pdam", "", "", "", "", "");
        db.insertTransaction(pulsa.id, pulsa.datetime, "S10", "Pulsa", 10500, "0812", "DIPROSES", "", 0, "", "pulsa-data", "", "", "", "", "");
        open(R.id.navigation_history);
        action(home, 0, 2); // pulsa_status completes a pending purchase
        TestSupport.runUntil(() -> "SUKSES".equals(db.findTransaction(pulsa.id).getStatus()));
        action(home, 1, 2); // bill_status answers the biller's state as it is
        TestSupport.runUntil(() -> "PENDING".equals(db.findTransaction(trx.id).getStatus()));
        assertEquals("Menunggu biller", db.findTransaction(trx.id).getMessage());

        // Action 3 is the complaint. The sent text fills the config template with the row's id,
        // time and destination and goes to the trx chat key.
        action(home, 1, 3);
        MaterialDialog complaint = dialog();
        complaint.getInputEditText().setText("belum lunas");
        complaint.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.runUntil(() -> !complaint.isShowing());
        MemberApi.Chat sent = MemberApi.of(app.server).chats.get(0);
        assertEquals("KOMPLAIN " + trx.id + " " + trx.datetime + " 55501: belum lunas", sent.msg);
        assertEquals("trx", sent.chatKey);
        assertEquals("Pesan Anda sudah kami terima, mohon tunggu balasan dari admin.", dialog().getContentView().getText().toString().split("\n")[0]);
        assertEquals(2, DatabaseHelper.getInstance().countChatMessages());

        // With the server unreachable, the only requirement is that the progress dialog closes
        // after the failure.
        ServerUrls.getInstance().setServerUrl(TestSupport.UNREACHABLE);
        action(home, 1, 3);
        dialog().getInputEditText().setText("masih belum");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog progress = dialog();
        TestSupport.runUntil(() -> !progress.isShowing());

        ServerUrls.getInstance().setServerUrl(app.server.baseUrl());
        // Without a template the complaint is refused before sending: a toast, the dialog stays
        // open and the server keeps two chats.
        AppConfig.getInstance().setKomplain(""); // the home screen's config call failed
        action(home, 1, 3);
        dialog().getInputEditText().setText("belum juga");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Format keluhan belum tersedia", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(2, MemberApi.of(app.server).chats.size());
    }

    /** Member M0002 sends the signed-in member 5 000 through the chat, as its own app would. */
    private void transferFromSiti() throws Exception {
        // Posts straight to /chat with OkHttp as member M0002, given a token first. The signature
        // and PIN hash are built with CoreApi.md5 from the test device ids.
        CoreApi.Member siti = app.core.member("M0002");
        siti.token = "token-siti";
        String imei = TestSupport.IMEI, androidId = TestSupport.ANDROID_ID;
        FormBody form = new FormBody.Builder().add("cmd", "chat").add("user", siti.user).add("token", siti.token).add("req_id", "1")
                .add("time", "1").add("device_imei", imei).add("device_android_id", androidId)
                .add("signature", "189:" + CoreApi.md5("11" + imei + androidId))
                .add("msg", "TRANSFER.M0001.5000." + CoreApi.md5(siti.pinMd5 + imei + androidId)).build();
        new OkHttpClient().newCall(new Request.Builder().url(app.server.baseUrl() + "/chat").post(form).build()).execute().close();
    }

    @Test
    public void chatPollsAndSendsInTheTabOfItsCategory() throws Exception {
        // The transfer is sent before open, so the first poll already returns its notice for the
        // signed-in member.
        transferFromSiti();
        open(R.id.navigation_chat);
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Deposit", ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().<TextView>findViewById(R.id.judul_tab).getText().toString());
        // getItem(0) is the first tab's fragment, whose list the poll fills.
        View trx = ((app.main.core.adapter.TabPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = trx.findViewById(R.id.rv);
        TestSupport.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) item(list, 0).findViewById(R.id.pesan_chat)).getText().toString().startsWith("Anda menerima transfer saldo Rp 5.000"));

        ((TextView) trx.findViewById(R.id.pesan)).setText("Halo admin");
        trx.findViewById(R.id.send).performClick();
        // Sending adds the message and one more item, three in all; the sent text is the server's
        // second-to-last chat.
        TestSupport.runUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Halo admin", ((TextView) item(list, 1).findViewById(R.id.pesan_chat)).getText().toString());
        assertEquals("Halo admin", MemberApi.of(app.server).chats.get(MemberApi.of(app.server).chats.size() - 2).msg);
        assertEquals(3, DatabaseHelper.getInstance().countChatMessages());

        // A send to an unreachable server must still close its progress dialog.
        ServerUrls.getInstance().setServerUrl(TestSupport.UNREACHABLE);
        ((TextView) trx.findViewById(R.id.pesan)).setText("Halo lagi");
        trx.findViewById(R.id.send).performClick();
        MaterialDialog progress = dialog();
        TestSupport.runUntil(() -> !progress.isShowing());
    }

    @Test
    public void aPollAnsweredAfterTheChatIsLeftStartsNoFurtherPolls() throws Exception {
        // The route is wrapped to count polls, hold each answer on the latch and force
        // chat_interval 1, so a further poll would come within a second if one were scheduled.
        StubServer.Handler chat = app.server.handler("/chat");
        AtomicInteger polls = new AtomicInteger();
        CountDownLatch late = new CountDownLatch(1);
        app.server.route("/chat", r -> {
            polls.incrementAndGet();
            late.await();
            return chat.handle(r).put("chat_interval", 1);
        });
        open(R.id.navigation_chat);
        TestSupport.runUntil(() -> polls.get() > 0);
        // Pausing leaves the chat while the first poll is still held. After it is answered, 1.5 s
        // with no new poll shows the late answer scheduled nothing.
        controller.pause();
        late.countDown();
        TestSupport.runUntilAnswered();
        int seen = polls.get();
        Thread.sleep(1500);
        assertEquals(seen, polls.get());
    }

    @Test
    public void chatPagesOlderMessagesFromTheLocalTableAtTheTop() {
        // 105 local messages exceed one page of 100, so the first load shows 100 and scrolling to
        // the top pulls the other 5 from the local table.
        for (int i = 0; i < 105; i++) DatabaseHelper.getInstance().insertChat("pesan " + i, CoreApi.now(), "", "cs");
        open(R.id.navigation_chat);
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(2); // the tab shown is the one that loads and polls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = ((app.main.core.adapter.TabPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.rv);
        assertEquals(100, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand so the smooth scroll has a size to run in; two
        // seconds of looper time let it reach position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(105, list.getAdapter().getItemCount());
        // Older messages are added above, so position 0 ends as the earliest, pesan 0.
        assertEquals("pesan 0", ((TextView) item(list, 0).findViewById(R.id.pesan_chat)).getText().toString());
    }
}
