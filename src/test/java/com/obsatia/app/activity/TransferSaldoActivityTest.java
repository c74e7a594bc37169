/*
 * Robolectric tests for the balance transfer screen: look up a member by id or pick one from the
 * downline list, enter an amount, confirm, then check the server's balances and mutations and the
 * header. Setup signs in, runs MemberConfig.openHome and MemberConfig.storePin, then opens the
 * screen with no extras. checkMemberAndSend waits out the progress dialog after each step, so a
 * test can read either the success or the failure dialog that follows.
 */
package com.obsatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.db.AppConfig;
import app.db.CustomerPrefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.tigerengine.keyshapulsa.R;

import stub.server.MemberApi;

@RunWith(RobolectricTestRunner.class)
public class TransferSaldoActivityTest {
    @Rule
    public TestSupport app = new TestSupport();
    /**
     * M0001 is the signed-in member's record on the server: its balance is the one this screen
     * shows.
     */
    private TransferSaldoActivity activity;

    @Before
    public void setUp() throws Exception {
        app.signIn();
        MemberConfig.openHome();
        MemberConfig.storePin();
        // MoreMenuFragment opens it with no extras
        activity = Robolectric.buildActivity(TransferSaldoActivity.class, new Intent(ApplicationProvider.getApplicationContext(), TransferSaldoActivity.class)).setup().get();
    }

    /**
     * Looks up the member, types the amount, presses submit and confirms. The first wait also ends
     * on a failed lookup, when the member card stays hidden and the progress text is gone.
     */
    private MaterialDialog checkMemberAndSend(String memberId, String amount) {
        ((EditText) activity.findViewById(R.id.member_input)).setText(memberId);
        activity.findViewById(R.id.cari_member).performClick();
        TestSupport.runUntil(() -> activity.memberCard.getVisibility() == View.VISIBLE || !dialogText().startsWith("Sedang memproses"));
        activity.amountInput.setText(amount);
        activity.findViewById(R.id.submit_transfer).performClick();
        MaterialDialog confirm = TestSupport.dialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The reply is the first dialog newer than the confirm dialog whose text is not the Sedang
        // memproses progress message.
        TestSupport.runUntil(() -> ShadowDialog.getLatestDialog() != confirm && !dialogText().startsWith("Sedang memproses"));
        return TestSupport.dialog();
    }

    /**
     * Content text of the latest dialog shown.
     */
    private static String dialogText() {
        return TestSupport.dialog().getContentView().getText().toString();
    }

    @Test
    public void checkedMemberReceivesTheTransferAndTheBalanceFollows() {
        MaterialDialog reply = checkMemberAndSend("M0002", "20000");
        // Only the first line of the reply is compared; M0001's 500000 minus 20000 leaves Rp
        // 480.000.
        assertEquals("Transfer saldo Rp 20.000 ke M0002 (Siti Aminah) berhasil. Saldo Anda Rp 480.000", reply.getContentView().getText().toString().split("\n")[0]);
        assertEquals(480000, app.core.member("M0001").balance, 0);
        // M0002 goes from 50000 to 70000.
        assertEquals(70000, app.core.member("M0002").balance, 0);
        // Index 0 is each member's newest mutation: negative for the sender, positive for the
        // receiver.
        assertEquals(-20000, app.core.member("M0001").mutations.get(0).amount, 0);
        assertEquals(20000, app.core.member("M0002").mutations.get(0).amount, 0);
        assertEquals("Rp 480.000", ((TextView) activity.findViewById(R.id.saldo)).getText().toString());
        assertEquals(480000, CustomerPrefs.getInstance().getSaldo(), 0);
        // The member card is hidden after a transfer, so the next one needs a fresh member check.
        assertEquals(View.GONE, activity.memberCard.getVisibility());
    }

    @Test
    public void transferAboveTheBalanceIsRefused() {
        // 600000 exceeds the 500000 balance.
        checkMemberAndSend("M0002", "600000");
        assertEquals("Saldo Anda tidak mencukupi", dialogText());
        assertEquals(500000, app.core.member("M0001").balance, 0);
        assertEquals(50000, app.core.member("M0002").balance, 0);
        // The amount stays in the field after a refusal.
        assertEquals("600000", activity.amountInput.getText().toString());
    }

    @Test
    public void transferBeforeTheConfigHoldsItsTemplateIsNotSent() {
        AppConfig.getInstance().setTransfer(""); // the home screen's config call failed
        ((EditText) activity.findViewById(R.id.member_input)).setText("M0002");
        activity.findViewById(R.id.cari_member).performClick();
        TestSupport.runUntil(() -> activity.memberCard.getVisibility() == View.VISIBLE);
        activity.amountInput.setText("20000");
        activity.findViewById(R.id.submit_transfer).performClick();
        assertEquals("Format transfer belum tersedia", ShadowToast.getTextOfLatestToast());
        // With no template, no chat reaches the server.
        assertTrue(MemberApi.of(app.server).chats.isEmpty());
    }

    @Test
    public void unknownMemberIdIsReported() {
        ((EditText) activity.findViewById(R.id.member_input)).setText("M9999");
        activity.findViewById(R.id.cari_member).performClick();
        // For an unknown id the progress dialog is replaced by the not-found message.
        TestSupport.runUntil(() -> !dialogText().startsWith("Sedang memproses"));
        assertEquals("Member M9999 tidak ditemukan", dialogText());
        assertEquals(View.GONE, activity.memberCard.getVisibility());
        activity.amountInput.setText("20000");
        activity.findViewById(R.id.submit_transfer).performClick();
        // Without a checked member, submit only shows a toast.
        assertEquals("Silakan lakukan cek member terlebih dahulu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberPickedFromTheDownlineList() {
        activity.findViewById(R.id.pilih_downline).performClick();
        // The picker is started for a result with the pick-downline flag set.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra("pick-downline", false));
        DownlineActivity downlines = Robolectric.buildActivity(DownlineActivity.class, pick).setup().get();
        RecyclerView list = downlines.findViewById(R.id.rv);
        // The downline list loads over the network; this member has one downline.
        TestSupport.runUntil(() -> downlines.downlineAdapter.getItemCount() == 1);
        TestSupport.item(list, 0).performClick();
        // In pick mode a row click ends the list with RESULT_OK.
        assertTrue(downlines.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(downlines).getResultCode());

        // Hands the picked member back to the transfer screen, which fills in the card from it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(downlines).getResultIntent());
        assertEquals("Siti Aminah", activity.memberNameText.getText().toString());
        assertEquals("Rp 50.000", activity.memberBalanceText.getText().toString());
        assertEquals("M0002", activity.memberId);
    }
}
