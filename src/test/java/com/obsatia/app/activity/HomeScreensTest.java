/*
 * Drives the screens opened from the home tabs through their real views and dialogs under
 * Robolectric, then checks the outcome in three places: the stub core server's member records, the
 * saved customer preferences and the local database. A new TestSupport rule instance serves each
 * test, and signIn puts its known member in session. Dialog steps call TestSupport.dialog() again
 * after every click because each confirmation leads to the next dialog. The QR and
 * transaction-detail tests read back what was drawn, decoding the shown bitmap with ZXing and
 * rebuilding the table's rows from its adapter.
 */
package com.obsatia.app.activity;

import static com.obsatia.app.activity.TestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.db.CustomerPrefs;
import app.db.DatabaseHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.codecrafters.tableview.TableView;

import id.tigerengine.keyshapulsa.R;

import stub.server.CoreApi;

/** The screens the home tabs open: password, PIN, storage, QR code, transaction detail, promo detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * JUnit creates this rule anew for each test, and its core field is the stub server whose
     * member hashes the asserts compare against.
     */
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * Signs in, types the old password and the same new password twice, taps the change button,
     * enters the PIN in the dialog that the tap opens and confirms it, so callers can assert on
     * server and preferences as soon as it returns.
     */
    private GantiPasswordActivity changePassword(String oldPassword, String pin) {
        app.signIn();
        GantiPasswordActivity screen = Robolectric.buildActivity(GantiPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.password_lama)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.password_baru)).setText("baru123");
        ((EditText) screen.findViewById(R.id.ketik_ulang_password_baru)).setText("baru123");
        screen.findViewById(R.id.ganti_password).performClick();
        ((EditText) dialog().getCustomView().findViewById(R.id.pin)).setText(pin);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The test with the right PIN and the test with a wrong PIN both pass this wait, so the
        // screen empties the old-password field whichever answer it gets.
        TestSupport.runUntil(() -> ((EditText) screen.findViewById(R.id.password_lama)).length() == 0);
        return screen;
    }

    @Test
    public void changePasswordSendsOldNewAndPinAndKeepsTheRememberedLogin() {
        changePassword(TestSupport.PASSWORD, TestSupport.PIN);
        // The expected value is the stub's md5 of the user id followed by the new password, the
        // same form the server keeps. The saved password must equal it too, or the remembered
        // login would no longer match the account.
        String newMd5 = CoreApi.md5(TestSupport.USER + "baru123");
        assertEquals(newMd5, app.core.member(TestSupport.USER).passwordMd5);
        assertEquals(newMd5, CustomerPrefs.getInstance().getSavedPassword());
        assertEquals("Password berhasil diubah", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPinLeavesThePassword() {
        // Taken before the attempt, so the equality afterwards shows that a wrong PIN left the
        // server's hash unchanged.
        String before = app.core.member(TestSupport.USER).passwordMd5;
        changePassword(TestSupport.PASSWORD, "999999");
        assertEquals(before, app.core.member(TestSupport.USER).passwordMd5);
        assertEquals("PIN salah", dialog().getContentView().getText().toString());
    }

    @Test
    public void setPinStoresTheHashTheServerChecksAndDeletesIt() {
        app.signIn();
        AturPinActivity screen = Robolectric.buildActivity(AturPinActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.notif_pin_text);
        assertEquals("PIN belum disimpan", status.getText().toString());
        ((EditText) screen.findViewById(R.id.pin)).setText(TestSupport.PIN);
        screen.findViewById(R.id.simpan_pin).performClick();
        // The app stores the server's PIN hash rather than the typed digits, and deleting it
        // leaves an empty string in the preferences.
        assertEquals(app.core.member(TestSupport.USER).pinMd5, CustomerPrefs.getInstance().getPin());
        assertEquals("PIN sudah disimpan", status.getText().toString());
        screen.findViewById(R.id.hapus_pin).performClick();
        assertEquals("", CustomerPrefs.getInstance().getPin());
    }

    @Test
    public void storageCountsAndDeletesRowsOlderThanTheChosenDays() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // T1 and the chat row are dated years back, while T2 carries the stub's current time, so a
        // 30-day cutoff removes T1 and the chat but keeps T2.
        db.insertTransaction("T1", "2020-01-01 08:00:00", "S10", "Pulsa", 10500, "0812", "SUKSES", "", 0, "", "pulsa-data", "", "", "", "", "");
        db.insertTransaction("T2", CoreApi.now(), "S10", "Pulsa", 10500, "0812", "SUKSES", "", 0, "", "pulsa-data", "", "", "", "", "");
        db.insertChat("lama", "2020-01-01 08:00:00", "", "trx");
        PenyimpananActivity screen = Robolectric.buildActivity(PenyimpananActivity.class).setup().get();
        // The counters are read from the screen's text, so they show what it counted when it
        // opened: two transactions and one chat.
        assertEquals("2", ((TextView) screen.findViewById(R.id.jumlah_transaksi)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.jumlah_chat)).getText().toString());
        screen.findViewById(R.id.hapus_data).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick(); // both kinds, as preselected
        dialog().getActionButton(DialogAction.POSITIVE).performClick(); // keep 30 days
        dialog().getActionButton(DialogAction.POSITIVE).performClick(); // Lanjutkan
        // The counters refresh after the deletion, and the next assert confirms that the surviving
        // row is the recent T2.
        assertEquals("1", ((TextView) screen.findViewById(R.id.jumlah_transaksi)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.jumlah_chat)).getText().toString());
        assertEquals("T2", db.getTransactions(10, 0).get(0).getTrxId());
    }

    @Test
    public void myQrCodeReadsIdHashName() throws Exception {
        app.signIn();
        KodeQrSayaActivity screen = Robolectric.buildActivity(KodeQrSayaActivity.class).setup().get();
        // Takes the bitmap the ImageView actually shows, copies its ARGB pixels with a row stride
        // equal to the width, and feeds them through ZXing's luminance source and hybrid
        // binarizer, so the decoding works on the rendered image.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.kode_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // The payload is the member id, a '#', then the member's name.
        assertEquals("M0001#Budi Santoso", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void transactionDetailShowsTheStoredRowAndItsReceipt() {
        // The stored category "pulsa-data" and receipt text "STRUK T9" come back in the table as
        // "Pulsa-Data" and "Struk=STRUK T9", which the last assert checks in order.
        DatabaseHelper.getInstance().insertTransaction("T9", "2024-05-01 10:00:00", "S10", "Pulsa 10rb", 10500, "0812", "SUKSES", "SN9", 489500, "OK", "pulsa-data", "", "", "", "STRUK T9", "");
        // The detail screen looks up the stored row by the trx_id extra alone.
        DetailTransaksiActivity screen = Robolectric.buildActivity(DetailTransaksiActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DetailTransaksiActivity.class).putExtra("trx_id", "T9")).setup().get();
        TableView<?> table = screen.findViewById(R.id.tableView);
        // Child 2 of the TableView is taken as the ListView of data rows. Each row's first two
        // TextViews are label and value, joined as "label=value\n" so the asserts can match
        // ordered fragments.
        ListView rows = (ListView) table.getChildAt(2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) rows.getAdapter().getView(i, null, rows);
            text.append(((TextView) row.getChildAt(0)).getText()).append('=').append(((TextView) row.getChildAt(1)).getText()).append('\n');
        }
        assertTrue(text.toString(), text.toString().startsWith("ID Transaksi=T9\nTanggal=2024-05-01 10:00:00\n"));
        // A price of 10500 is shown as "Rp 10.500", with a dot as the thousands separator.
        assertTrue(text.toString(), text.toString().contains("Harga=Rp 10.500\n"));
        assertTrue(text.toString(), text.toString().contains("Struk=STRUK T9\nKategori=Pulsa-Data\n"));
    }

    @Test
    public void promoDetailShowsTheBannerOpensItsUrlAndShares() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DetailPromoActivity.class).putExtra("title", "Cashback")
                .putExtra("image_url", "").putExtra("description", "Hemat 5%").putExtra("click_url", "https://promo.obsatia.example/c")
                .putExtra("date_end", "2030-12-31").putExtra("button_title", "Lihat Promo");
        DetailPromoActivity screen = Robolectric.buildActivity(DetailPromoActivity.class, intent).setup().get();
        assertEquals("Cashback", ((TextView) screen.findViewById(R.id.judul)).getText().toString());
        assertEquals("2030-12-31", ((TextView) screen.findViewById(R.id.tanggal_berakhir)).getText().toString());
        TextView open = screen.findViewById(R.id.click_url);
        assertEquals("Lihat Promo", open.getText().toString());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://promo.obsatia.example/c"));
        // Registers a handler for the promo's VIEW intent in the shadow package manager, so that
        // intent resolves on this test device.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        open.performClick();
        // Only the URI of the started intent is compared, so its flags or component do not matter.
        assertEquals(view.getData(), shadowOf(screen).getNextStartedActivity().getData());
        screen.findViewById(R.id.share).performClick();
        // The share tap starts an intent that carries the real share intent in EXTRA_INTENT, as a
        // chooser does. Its text begins with the title, the description and the end date,
        // separated by blank lines.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cashback\n\nHemat 5%\n\nTanggal berakhir: 2030-12-31"));
    }
}
