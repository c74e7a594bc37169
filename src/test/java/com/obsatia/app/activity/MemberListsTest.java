/*
 * Covers the member screens: the price list, bonus data, SMS history, the downline list, and the
 * QR scan that picks a transfer target. Replies arrive asynchronously, so tests wait on adapter
 * counts or loading flags with TestSupport.runUntil and runUntilAnswered before asserting.
 * controller.recreate() then checks that the picked member, the keyword and the shown rows survive
 * a rotation. Tapping a search button twice must still leave a single list.
 */
package com.obsatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import id.tigerengine.keyshapulsa.R;

@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * Every screen here is opened by a signed-in member, so the session is set before each test.
     */
    @Before
    public void setUp() {
        app.signIn();
    }

    /** Started as HomeFragment and MoreMenuFragment start them: no extras. */
    private static <T extends Activity> T open(Class<T> screen) {
        // Passes an explicit intent with no extras, and setup runs the activity through create,
        // start, resume and visible.
        return Robolectric.buildActivity(screen, new Intent(ApplicationProvider.getApplicationContext(), screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void priceListForSelfThenForAPickedDownline() {
        ActivityController<DaftarHargaActivity> controller = Robolectric.buildActivity(DaftarHargaActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DaftarHargaActivity.class)).setup();
        DaftarHargaActivity activity = controller.get();
        // The member's own list holds three rows, the first priced 5750. Choosing group index 2
        // reloads it to two rows that start with PLN20.
        TestSupport.runUntil(() -> activity.rowAdapter.getCount() == 3);
        assertEquals("Kartu:", text(activity, R.id.tv_kartu));
        assertEquals(5750, activity.rowAdapter.getItem(0).getPrice(), 0);
        Spinner groups = activity.findViewById(R.id.spinner_produk);
        groups.setSelection(2);
        TestSupport.runUntil(() -> activity.rowAdapter.getCount() == 2);
        assertEquals("PLN20", activity.rowAdapter.getItem(0).getCode());

        activity.findViewById(R.id.pilih_downline).performClick();
        // The picker is started for a result with pick-downline set to true. The test answers with
        // the id, name and balance extras a picked downline carries.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra("pick-downline", false));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("id_member", "M0002").putExtra("nama_member", "Siti Aminah").putExtra("saldo_member", 50000.0));
        TestSupport.runUntil(() -> activity.rowAdapter.getCount() == 3);
        // The label gains the downline's id in parentheses, and the third view of the first row
        // (child 2) shows the downline's price formatted as "Rp 5.900".
        assertEquals("Kartu (M0002):", text(activity, R.id.tv_kartu));
        ViewGroup row = (ViewGroup) activity.rowAdapter.getView(0, null, null);
        assertEquals("Rp 5.900", ((TextView) row.getChildAt(2)).getText().toString());

        DaftarHargaActivity rotated = controller.recreate().get(); // still the picked downline's prices
        // The recreated instance loads again through its own adapter, so the test waits on that
        // adapter rather than the old activity's.
        TestSupport.runUntil(() -> rotated.rowAdapter.getCount() == 3);
        assertEquals("Kartu (M0002):", text(rotated, R.id.tv_kartu));
        row = (ViewGroup) rotated.rowAdapter.getView(0, null, null);
        assertEquals("Rp 5.900", ((TextView) row.getChildAt(2)).getText().toString());
    }

    @Test
    public void bonusHeaderPagesAndSearch() {
        ActivityController<DataBonusActivity> controller = Robolectric.buildActivity(DataBonusActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DataBonusActivity.class)).setup();
        DataBonusActivity activity = controller.get();
        // The first page brings ten rows. The header amounts are formatted with a dot as the
        // thousands separator.
        TestSupport.runUntil(() -> activity.bonusAdapter.getItemCount() == 10);
        assertEquals("Rp 500", text(activity, R.id.bonus_today));
        assertEquals("Rp 28.000", text(activity, R.id.bonus_sent));
        assertEquals("Rp 11.000", text(activity, R.id.bonus_pending));

        RecyclerView list = activity.findViewById(R.id.rv);
        // Jumps to the last row and idles the looper so the layout settles. A one-pixel smooth
        // scroll, stopped at once, then records a scroll ending at the list's end, and the next
        // page raises the count from 10 to 12.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(0, 1);
        list.stopScroll(); // the list rests at its end
        TestSupport.runUntil(() -> activity.bonusAdapter.getItemCount() == 12);

        ((EditText) activity.findViewById(R.id.keyword)).setText("referral");
        activity.findViewById(R.id.cari_keyword).performClick();
        activity.findViewById(R.id.cari_keyword).performClick(); // tapped twice: one list, not two
        TestSupport.runUntilAnswered();
        // Four keyword matches, not eight, show that the second tap did not append a second copy
        // of the results.
        assertEquals(4, activity.bonusAdapter.getItemCount());
        assertEquals("Bonus referral M0002", activity.bonusAdapter.getItem(0).getText());

        DataBonusActivity rotated = controller.recreate().get(); // still the search on screen
        TestSupport.runUntilAnswered();
        // Both the typed keyword and the filtered rows come back in the recreated instance.
        assertEquals("referral", text(rotated, R.id.keyword));
        assertEquals(4, rotated.bonusAdapter.getItemCount());
    }

    @Test
    public void smsHistoryOfTheDateRangeAndKeyword() {
        ActivityController<SmsHistoryActivity> controller = Robolectric.buildActivity(SmsHistoryActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SmsHistoryActivity.class)).setup();
        SmsHistoryActivity activity = controller.get();
        TestSupport.runUntil(() -> activity.adapter.getItemCount() == 2); // the third is older than the range
        ((EditText) activity.findViewById(R.id.keyword)).setText("saldo");
        activity.findViewById(R.id.tampilkan).performClick();
        activity.findViewById(R.id.tampilkan).performClick(); // tapped twice: one list, not two
        TestSupport.runUntilAnswered();
        assertEquals(1, activity.adapter.getItemCount());
        // Only one SMS in the range contains the keyword. Its text and sender number are both
        // checked.
        assertEquals("Saldo Anda Rp 500.000", activity.adapter.getItem(0).getMessage());
        assertEquals("08110001111", activity.adapter.getItem(0).getPhone());

        SmsHistoryActivity rotated = controller.recreate().get(); // still the search on screen
        TestSupport.runUntilAnswered();
        assertEquals("saldo", text(rotated, R.id.keyword));
        assertEquals(1, rotated.adapter.getItemCount());
    }

    @Test
    public void smsHistoryDatePickedAfterARotationIsSearched() {
        ActivityController<SmsHistoryActivity> controller = Robolectric.buildActivity(SmsHistoryActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SmsHistoryActivity.class)).setup();
        controller.get().findViewById(R.id.tanggal_awal).performClick();
        SmsHistoryActivity activity = controller.recreate().get(); // rotated with the picker open
        // The date picker fragment tagged "date1" is restored with the new activity, and a date
        // picked there must still reach that activity's search.
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("date1");
        Calendar today = Calendar.getInstance();
        // Calendar's year, month and day go in unchanged, month included, so the range ends today.
        picker.onDayOfMonthSelected(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
        picker.notifyOnDateListener(); // Pilih
        activity.findViewById(R.id.tampilkan).performClick();
        TestSupport.runUntilAnswered();
        assertEquals(1, activity.adapter.getItemCount()); // today's SMS alone
    }

    @Test
    public void downlineListAndSearch() {
        ActivityController<DownlineActivity> controller = Robolectric.buildActivity(DownlineActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DownlineActivity.class)).setup();
        DownlineActivity activity = controller.get();
        // Without a keyword the list holds the single downline.
        TestSupport.runUntil(() -> activity.downlineAdapter.getItemCount() == 1);
        assertEquals("Siti Aminah", activity.downlineAdapter.getItem(0).getName());
        activity.findViewById(R.id.btn_cari).performClick();
        activity.findViewById(R.id.btn_cari).performClick(); // tapped twice: one list, not two
        TestSupport.runUntilAnswered();
        assertEquals(1, activity.downlineAdapter.getItemCount());
        ((EditText) activity.findViewById(R.id.et_keyword)).setText("budi");
        activity.findViewById(R.id.btn_cari).performClick();
        activity.getWindow().getDecorView().setVisibility(View.INVISIBLE); // Home pressed: the framework hides the stopped screen
        controller.pause().stop();
        // A "budi" search is still running while the screen is stopped. The count drops from 1 to
        // 0 after the restart, which shows the reply that came in during the stop was applied.
        TestSupport.runUntil(() -> !activity.loading);
        controller.restart().start().resume().visible();
        assertEquals(0, activity.downlineAdapter.getItemCount());
        assertEquals(View.GONE, activity.loadMoreLayout.getVisibility()); // the load-more bar went with the reply

        DownlineActivity rotated = controller.recreate().get(); // still the search on screen
        // After the rotation the keyword and the empty result are restored once loading ends.
        TestSupport.runUntil(() -> !rotated.loading);
        assertEquals("budi", text(rotated, R.id.et_keyword));
        assertEquals(0, rotated.downlineAdapter.getItemCount());
    }

    @Test
    public void scannedMemberQrIsPickedForTheTransfer() throws Exception {
        TransferSaldoActivity transfer = open(TransferSaldoActivity.class);
        transfer.findViewById(R.id.pindai_member).performClick();
        // The scanner activity is built from the very intent the transfer screen started for a
        // result, so its answer can be passed back under the same request.
        Intent scan = shadowOf(transfer).getNextStartedActivityForResult().intent;
        PindaiKodeQrActivity scanner = Robolectric.buildActivity(PindaiKodeQrActivity.class, scan).setup().get();

        // Encodes a member QR of id, '#' and name at 200×200 and turns it into a
        // one-byte-per-pixel luminance frame, with dark modules as 0 and light ones as 255,
        // indexed y*200+x.
        BitMatrix code = new QRCodeWriter().encode("M0002#Siti Aminah", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
        // Reads the screen's private codeScanner by reflection and feeds it the frame directly,
        // and it must report a decode.
        CodeScanner codeScanner = ReflectionHelpers.getField(scanner, "codeScanner");
        assertTrue(codeScanner.decodeFrame(frame, 200, 200));
        // Idling the main looper lets the decode callback run, after which the scanner finishes
        // with its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());

        // The scanner's result code and intent are handed back to the transfer screen. It then
        // holds the member id, shows the name, and masks the balance with asterisks.
        shadowOf(transfer).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("M0002", transfer.memberId);
        assertEquals("Siti Aminah", transfer.memberNameText.getText().toString());
        assertEquals("Rp *********", transfer.memberBalanceText.getText().toString());
    }
}
