/*
 * Robolectric tests that drive the pulsa, voucher and custom-voucher purchase screens against the
 * test server the TestSupport rule starts, then check the server's member record, the local
 * transaction table, CustomerPrefs and the dialogs shown. Each purchase passes through a fixed
 * chain of dialogs: an optional number dialog for vouchers, a confirm dialog, then a PIN dialog.
 * The helpers click through that chain, idling the main looper after each click so the next dialog
 * exists before it is looked up. Network replies arrive asynchronously, so results are awaited
 * with TestSupport.runUntil, usually until a history row is stored.
 */
package com.obsatia.app.activity;

import static com.obsatia.app.activity.TestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.main.core.adapter.TabPagerAdapter;
import app.model.StoredTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import id.tigerengine.keyshapulsa.R;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stub.server.CoreApi;

@RunWith(RobolectricTestRunner.class)
public class PulsaVoucherTest {
    @Rule
    public TestSupport app = new TestSupport();
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The server's record for TestSupport.USER; tests set its balance before a purchase and
     * compare it afterwards.
     */
    private CoreApi.Member member;

    @Before
    public void signIn() {
        app.signIn();
        member = app.core.member(TestSupport.USER);
    }

    /**
     * Clicks a button of the latest dialog, then idles the main looper so any dialog the click
     * opens is shown before the caller's next dialog() lookup.
     */
    private static void press(DialogAction which) {
        dialog().getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first click confirms the purchase and opens the PIN dialog; dialog() is then read again,
     * so the PIN goes into that newer dialog and the second click submits it.
     */
    private static void confirmWithPin(String pin) {
        press(DialogAction.POSITIVE);
        ((EditText) dialog().getCustomView().findViewById(R.id.pin)).setText(pin);
        press(DialogAction.POSITIVE);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be found at
     * once.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A null list from the history query counts as no stored row yet; runUntil polls on this and
     * assertNull checks it.
     */
    private static StoredTransaction lastTransaction() {
        List<StoredTransaction> rows = DatabaseHelper.getInstance().getTransactions(1, 0);
        return rows == null ? null : rows.get(0);
    }

    /**
     * Depth-first search over the view tree, children in index order, returning the first view
     * with id beli, or null when the subtree holds none.
     */
    private static View firstBuyButton(View view) {
        if (view.getId() == R.id.beli) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstBuyButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the pulsa screen as the home menu does, checks the number and buys the product of the given row. */
    private PulsaDataActivity buyPulsa(String number, int row, String pin) {
        // Started with no extras, the same intent the home menu uses.
        PulsaDataActivity screen = start(PulsaDataActivity.class, new Intent(context, PulsaDataActivity.class));
        ((EditText) screen.findViewById(R.id.no_hp)).setText(number);
        // Validates the number and loads that number's product tabs from the server.
        screen.findViewById(R.id.refresh_pulsa).performClick();
        // Products come over the network, so this waits for the first tab and for its fragment
        // view to be created.
        TestSupport.runUntil(() -> screen.pagerAdapter.getCount() > 0 && screen.pagerAdapter.getItem(0).getView() != null);
        RecyclerView products = (RecyclerView) screen.pagerAdapter.getItem(0).getView();
        // row is an adapter position inside the first tab, not an index into the view tree.
        products.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.beli).performClick();
        confirmWithPin(pin);
        return screen;
    }

    /** Buys the first voucher of the first tab for the destination, through the number dialog. */
    private void buyFirstVoucher(Activity screen, String destination) {
        // Voucher screens keep their product tabs in a ViewPager whose adapter is a
        // TabPagerAdapter.
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
        TestSupport.runUntil(() -> tabs.getCount() > 0 && tabs.getItem(0).getView() != null);
        // The buy button sits somewhere inside the tab's view, so it is found by searching rather
        // than by a fixed position.
        firstBuyButton(tabs.getItem(0).getView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog().getCustomView().findViewById(R.id.no_hp)).setText(destination);
        press(DialogAction.POSITIVE);
        confirmWithPin(TestSupport.PIN);
        TestSupport.runUntil(() -> lastTransaction() != null);
    }

    @Test
    public void pulsaPurchaseDebitsStoresTheBalanceAndTheHistoryRow() {
        PulsaDataActivity screen = buyPulsa("081311112222", 1, TestSupport.PIN);
        TestSupport.runUntil(() -> lastTransaction() != null);

        // The number yields two product tabs, and the operator icon is shown for it.
        assertEquals(2, screen.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, screen.operatorIcon.getVisibility());
        StoredTransaction row = lastTransaction();
        assertEquals("S10", row.getCode());
        assertEquals("081311112222", row.getDestination());
        assertEquals("pulsa-data", row.getFeature());
        // Starting balance 500000 minus the 10800 price of the product in row 1 (code S10) leaves
        // 489200.
        assertEquals(500000 - 10800, member.balance, 0);
        assertEquals(member.balance, CustomerPrefs.getInstance().getSaldo(), 0);
        // The same 489200, shown with a dot as the thousands separator.
        assertEquals("Rp 489.200", screen.balanceText.getText().toString());
        assertEquals("Transaksi Diproses", dialog().getTitleView().getText().toString());
        // The receipt dialog offers a neutral Cek Status button, which the next test presses.
        assertEquals("Cek Status", dialog().getActionButton(DialogAction.NEUTRAL).getText().toString());
    }

    @Test
    public void statusCheckUpdatesTheHistoryRow() {
        buyPulsa("081311112222", 0, TestSupport.PIN);
        TestSupport.runUntil(() -> lastTransaction() != null);
        // A fresh purchase is stored as PENDING until its status is checked.
        assertEquals("PENDING", lastTransaction().getStatus());

        press(DialogAction.NEUTRAL);
        // The status check runs over the network, so the row is polled until it turns SUKSES.
        TestSupport.runUntil(() -> "SUKSES".equals(lastTransaction().getStatus()));
        // The serial reference is taken from the server's newest transaction for this member.
        assertEquals(app.core.transactions(member).get(0).snReff, lastTransaction().getSnReff());
        assertEquals("Informasi", dialog().getTitleView().getText().toString());
    }

    @Test
    public void purchaseWithTooLittleBalanceIsRefusedAndNothingStored() {
        // Below the 10800 price of the row 1 product, so the server must refuse the purchase.
        member.balance = 10000;
        buyPulsa("081311112222", 1, TestSupport.PIN);
        TestSupport.runUntil(() -> "Gagal".equals(dialog().getTitleView().getText().toString()));

        assertEquals("Saldo Anda tidak mencukupi", dialog().getContentView().getText().toString());
        assertNull(lastTransaction());
        assertEquals(10000, member.balance, 0);
        // The refusal leaves no local row, no server transaction and the balance untouched.
        assertTrue(app.core.transactions(member).isEmpty());
    }

    @Test
    public void wrongPinIsRefused() {
        // Differs from TestSupport.PIN, so the PIN check fails.
        buyPulsa("081311112222", 0, "999999");
        TestSupport.runUntil(() -> "Gagal".equals(dialog().getTitleView().getText().toString()));

        assertEquals("PIN yang Anda masukkan salah", dialog().getContentView().getText().toString());
        assertNull(lastTransaction());
        assertEquals(500000, member.balance, 0);
    }

    @Test
    public void numberShorterThanTenDigitsIsRefused() {
        // Nine digits, one short of the ten required.
        PulsaDataActivity screen = start(PulsaDataActivity.class, new Intent(context, PulsaDataActivity.class));
        ((EditText) screen.findViewById(R.id.no_hp)).setText("081311112");
        screen.findViewById(R.id.refresh_pulsa).performClick();

        // Validation happens before any request, so no runUntil is needed: a toast, no loading bar
        // and no tabs.
        assertEquals("Silakan masukkan no. telepon tujuan Anda minimal 10 digit", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.loadingBar.getVisibility());
        assertEquals(0, screen.pagerAdapter.getCount());
    }

    @Test
    public void voucherPurchaseCachesTheListAndStoresTheHistoryRow() {
        VoucherActivity screen = start(VoucherActivity.class, new Intent(context, VoucherActivity.class));
        buyFirstVoucher(screen, "0812000111");

        StoredTransaction row = lastTransaction();
        assertEquals("GS33", row.getCode());
        assertEquals("voucher", row.getFeature());
        // GS33 costs 10000 here: 500000 - 10000 = 490000.
        assertEquals(500000 - 10000, member.balance, 0);
        // The voucher product list reply is cached in CustomerPrefs, and it must include the code
        // just bought.
        assertTrue(CustomerPrefs.getInstance().getResponseListProdukVoucher().contains("GS33"));

        press(DialogAction.NEUTRAL); // the receipt's "Cek Status"
        TestSupport.runUntil(() -> "SUKSES".equals(lastTransaction().getStatus()));
    }

    @Test
    public void voucherNumberDialogAndPurchaseOutliveARecreatedScreen() {
        // The controller is kept so the same screen can be recreated later.
        ActivityController<VoucherActivity> controller = Robolectric.buildActivity(VoucherActivity.class, new Intent(context, VoucherActivity.class)).setup();
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter();
        TestSupport.runUntil(() -> tabs.getCount() > 0 && tabs.getItem(0).getView() != null);
        firstBuyButton(tabs.getItem(0).getView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // a rotation while the number dialog is open

        // The number dialog is shown as a DialogFragment, so after recreation it is found by its
        // tag in the fragment manager rather than through the old screen.
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog_input_no_hp");
        MaterialDialog number = (MaterialDialog) restored.getDialog();
        ((EditText) number.getCustomView().findViewById(R.id.no_hp)).setText("0812000111");
        number.getActionButton(DialogAction.POSITIVE).performClick();
        // Pay replies are held from this point, so the purchase is still in flight when the screen
        // is recreated.
        CountDownLatch held = app.hold("/pulsa_pay");
        confirmWithPin(TestSupport.PIN);
        controller.recreate(); // another while the purchase is on its way: its reply is still recorded
        // Releases the held reply only after the recreation, so it reaches the new screen
        // instance.
        held.countDown();
        TestSupport.runUntil(() -> lastTransaction() != null);
        assertEquals("GS33", lastTransaction().getCode());
    }

    @Test
    public void customVoucherPurchaseUsesItsMenuEntry() {
        // The menu entry's JSON supplies the type, category, title label and destination label of
        // the screen.
        Intent intent = new Intent(context, CustomVoucherActivity.class)
                .putExtra("data", "{\"type\":\"custom-voucher\",\"category\":\"wifi\",\"label\":\"Voucher Wifi\",\"dest_label\":\"ID Pelanggan\"}");
        CustomVoucherActivity screen = start(CustomVoucherActivity.class, intent);
        assertEquals("Voucher Wifi", screen.getTitle().toString());
        // A seven-character customer id is taken as the destination here.
        buyFirstVoucher(screen, "1234567");

        StoredTransaction row = lastTransaction();
        assertEquals("WF1", row.getCode());
        assertEquals("custom-voucher", row.getFeature());
        assertEquals("wifi", row.getCategory());
        // The custom voucher list is cached per category, here wifi.
        assertTrue(CustomerPrefs.getInstance().getResponseListProdukCustomVoucher("wifi").contains("WF1"));
    }

    @Test
    public void balanceHeaderFollowsTheNewSaldoBroadcastAndOpensDeposit() {
        VoucherActivity screen = start(VoucherActivity.class, new Intent(context, VoucherActivity.class));
        // 500000 formatted as Rp with a dot as the thousands separator.
        assertEquals("Rp 500.000", screen.balanceText.getText().toString());

        // The broadcast carries only a flag, so the new saldo has to be in CustomerPrefs before it
        // is sent.
        CustomerPrefs.getInstance().putData("saldo", "123456.0");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("notif-baru").putExtra("notif-extra-new-saldo", true));
        // Idles the main looper so the local broadcast reaches the screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rp 123.456", ((TextView) screen.findViewById(R.id.saldo)).getText().toString());

        screen.findViewById(R.id.topup).performClick();
        // The top-up button starts DepositActivity.
        assertEquals(DepositActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
