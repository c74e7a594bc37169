/*
 * Drives the deposit screen under Robolectric for a signed-in member. The screen is reached the
 * way a member reaches it: setUp taps the deposit button on the home screen and builds the
 * activity from the intent that tap queued. Each test taps views and waits with
 * TestSupport.runUntil for asynchronous answers. It then checks the notification card, dialogs and
 * toasts against CustomerPrefs, the local chat table and the server's member and chat records. The
 * first test takes a ticket through creation, confirmation, a second creation with deletion, then
 * a voucher. The other two check refusals that stop before any request goes out.
 */
package com.obsatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;


import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.tigerengine.keyshapulsa.R;

import stub.server.MemberApi;

@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {
    @Rule
    public TestSupport app = new TestSupport();
    private DepositActivity activity;
    /**
     * Kept so the last test can build fresh screens from the same intent after it changes the
     * config.
     */
    private Intent start;

    @Before
    public void setUp() throws Exception {
        app.signIn();
        MemberConfig.storePin();
        HomeActivity home = MemberConfig.openHome();
        home.findViewById(R.id.deposit).performClick();
        // getNextStartedActivity pops the launch queued by the click just before, so it must come
        // after performClick and is read once.
        start = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(DepositActivity.class, start).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the content text of the dialog TestSupport.dialog() gives back, so call it only
     * after the step that raises that dialog.
     */
    private String latestDialogText() {
        return TestSupport.dialog().getContentView().getText().toString();
    }

    @Test
    public void ticketIsOpenedConfirmedAndDeletedAndVoucherUsed() {
        click(R.id.isi_deposit); // first amount (Rp 100.000) via the first bank (BCA)
        // The ticket request is answered off the main thread, so the test waits for the card
        // instead of asserting straight after the click.
        TestSupport.runUntil(() -> activity.notifCard.getVisibility() == View.VISIBLE);
        assertTrue(activity.notifText.getText().toString().startsWith("Tiket deposit Rp 100.000 via BCA dibuat"));
        // The card's notice and the value stored under tiket_isi_deposit must be the same text.
        assertEquals(activity.notifText.getText().toString(), CustomerPrefs.getInstance().getData("tiket_isi_deposit"));
        // the Transaksi chat tab, where the reply is, shows the request too
        assertTrue(DatabaseHelper.getInstance().getChatMessages(10, "", "trx").stream()
                .anyMatch(m -> TestSupport.USER.equals(m.getSender()) && m.getMessage().startsWith("TIKET.100000.BCA")));

        // Confirming adds the 100 000 ticket to the 500 000 the member starts with, so 600 000
        // must appear both on the server member and in CustomerPrefs.
        click(R.id.card_notif_konfirmasi);
        TestSupport.runUntil(() -> activity.notifCard.getVisibility() == View.GONE);
        assertTrue(latestDialogText().startsWith("Deposit Rp 100.000 via BCA diterima. Saldo Anda Rp 600.000"));
        assertEquals(600000, app.core.member(TestSupport.USER).balance, 0);
        assertEquals(600000, CustomerPrefs.getInstance().getSaldo(), 0);

        click(R.id.isi_deposit);
        TestSupport.runUntil(() -> activity.notifCard.getVisibility() == View.VISIBLE);
        // Deleting the second ticket must credit nothing, which the unchanged 600 000 below shows.
        click(R.id.hapus_tiket);
        TestSupport.runUntil(() -> activity.notifCard.getVisibility() == View.GONE);
        assertTrue(latestDialogText().startsWith("Tiket deposit Rp 100.000 via BCA dibatalkan"));
        assertEquals(600000, app.core.member(TestSupport.USER).balance, 0);

        // The code is typed in lower case while the detail shows HEMAT10, so the check here does
        // not depend on case.
        activity.kodeVoucherInput.setText("hemat10");
        click(R.id.cek_voucher);
        TestSupport.runUntil(() -> activity.gunakanVoucherButton.getVisibility() == View.VISIBLE);
        assertEquals("Voucher HEMAT10: saldo bertambah Rp 10.000", activity.detailVoucherText.getText().toString());
        activity.gunakanVoucherButton.performClick();
        TestSupport.runUntil(() -> activity.gunakanVoucherButton.getVisibility() == View.GONE);
        // The 10 000 voucher raises 600 000 to 610 000; using it also hides the button and empties
        // the code input.
        assertEquals(610000, app.core.member(TestSupport.USER).balance, 0);
        assertEquals("", activity.kodeVoucherInput.getText().toString());
    }

    @Test
    public void amountBelowTheMinimumIsRefusedByTheScreen() {
        Spinner amounts = activity.findViewById(R.id.spinner_nominal);
        // The last spinner entry is the one that reveals nominalInput for a free amount.
        amounts.setSelection(amounts.getCount() - 1); // "Input deposit"
        TestSupport.runUntil(() -> activity.nominalInput.getVisibility() == View.VISIBLE);
        activity.nominalInput.setText("1000");
        click(R.id.isi_deposit);
        // 1000 is below the 50 000 minimum, so the screen refuses locally: a toast, no chat on the
        // server, no card.
        assertEquals("Silakan masukkan nominal antara Rp 50.000 - Rp 10.000.000", ShadowToast.getTextOfLatestToast());
        assertTrue(MemberApi.of(app.server).chats.isEmpty());
        assertFalse(activity.notifCard.isShown());
    }

    @Test
    public void screenOpensBeforeTheConfigHoldsTheLimitsOrBanks() {
        // With blank limits the activity must still build, reading both bounds as 0 in the hint.
        AppConfig.getInstance().setMinimalDeposit("");
        AppConfig.getInstance().setMaximalDeposit("");
        DepositActivity early = Robolectric.buildActivity(DepositActivity.class, start).setup().get();
        assertEquals("Rp 0 - Rp 0", early.nominalInput.getHint().toString());
        // With the bank list also blank, isi_deposit stops at a toast and sends nothing.
        AppConfig.getInstance().setListBank("");
        early = Robolectric.buildActivity(DepositActivity.class, start).setup().get();
        early.findViewById(R.id.isi_deposit).performClick();
        assertEquals("Daftar bank belum tersedia", ShadowToast.getTextOfLatestToast());
        assertTrue(MemberApi.of(app.server).chats.isEmpty());
    }
}
