package com.obsatia.app.activity;

import static com.obsatia.app.activity.TestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.db.AppConfig;
import app.db.DatabaseHelper;
import app.db.ServerUrls;
import app.model.PrinterDevice;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import id.tigerengine.keyshapulsa.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import stub.server.CoreApi;

/** Issue 8 and issue 7's job 3: choosing the printer, printing the balance mutation, the paged mutation list. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    @Rule
    public TestSupport app = new TestSupport();

    private BluetoothAdapter adapter;
    private BluetoothDevice paired;

    @Before
    public void radio() {
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        paired = device("00:11:22:33:44:55", "RPP02", BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
    }

    private BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /** What the app wrote to the printer's RFCOMM socket (the shadows share one socket per test). */
    private static String printed(BluetoothDevice printer) throws IOException {
        PipedInputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        TestSupport.runUntil(() -> {
            try {
                return sink.available() > 0;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void choosePrinterThenTestPrintWithTheDialogsSettings() throws Exception {
        SettingPrinterActivity activity = Robolectric.buildActivity(SettingPrinterActivity.class).setup().get();
        assertEquals("Belum ada printer yang dipilih", ((TextView) activity.findViewById(R.id.printer_terpilih)).getText().toString());
        BluetoothDevice found = device("66:77:88:99:AA:BB", "Printer Kasir", BluetoothDevice.BOND_NONE);
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, activity.deviceAdapter.getItemCount());
        assertEquals("00:11:22:33:44:55", activity.deviceAdapter.getItem(0).getAddress());
        PrinterDevice discovered = activity.deviceAdapter.getItem(1);
        assertEquals("Printer Kasir", discovered.getName());

        // a device not paired yet is paired first; the bond broadcast makes it the printer
        ((RecyclerView) activity.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Printer Kasir", AppConfig.getInstance().getDefaultNamaPrinter());
        assertEquals("66:77:88:99:AA:BB", AppConfig.getInstance().getDefaultAddressPrinter());
        assertEquals("Printer: Printer Kasir (66:77:88:99:AA:BB)", ((TextView) activity.findViewById(R.id.printer_terpilih)).getText().toString());

        MaterialDialog settings = dialog();
        ((RadioGroup) settings.findViewById(R.id.grup_penjajaran)).check(R.id.tengah);
        ((RadioGroup) settings.findViewById(R.id.grup_ukuran_font)).check(R.id.double_width);
        ((CheckBox) settings.findViewById(R.id.tebal)).setChecked(true);
        settings.getActionButton(DialogAction.POSITIVE).performClick();
        settings.getActionButton(DialogAction.POSITIVE).performClick(); // tapped again while the first connects
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("$Connector"))) Thread.sleep(5);
        assertEquals("\u001B@" + "\u001Ba\u0001" + "\u001D!\u0010" + "\u001BE\u0001" + "Tes cetak Printer Kasir\n\n\n", printed(found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(found.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink().available());
        assertFalse(ShadowToast.showedToast("Gagal mencetak, silakan coba lagi"));
    }

    @Test
    public void aFailedConnectionShowsTheFailureToast() throws Exception {
        AppConfig.getInstance().setDefaultNamaPrinter("RPP02");
        AppConfig.getInstance().setDefaultAddressPrinter(paired.getAddress());
        paired.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        SettingPrinterActivity activity = Robolectric.buildActivity(SettingPrinterActivity.class).setup().get();
        activity.findViewById(R.id.pengaturan_cetak).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.runUntil(() -> "Koneksi ke printer gagal".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void printTheBalanceMutation() throws Exception {
        app.signIn();
        CoreApi.Member member = app.core.member(TestSupport.USER);
        app.core.credit(member, 100000, "topup", "Topup saldo via BCA");
        AppConfig.getInstance().setDefaultNamaPrinter("RPP02");
        AppConfig.getInstance().setDefaultAddressPrinter(paired.getAddress());
        MutasiSaldoActivity activity = Robolectric.buildActivity(MutasiSaldoActivity.class).setup().get();
        TestSupport.runUntil(() -> activity.mutasiAdapter.getItemCount() == 1);
        ((RecyclerView) activity.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.runUntil(() -> dialog() != null && dialog().getActionButton(DialogAction.NEUTRAL).isShown());
        assertTrue(dialog().getContentView().getText().toString().contains("Topup saldo via BCA\nJumlah: Rp 100.000"));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // another row's text arriving while the printer connects is not what this Cetak prints
        new MutasiSaldoPrintTextListener(activity).onResponse(new org.json.JSONObject().put("error_code", 0).put("result", "MUTASI LAIN"));
        String bytes = printed(paired);
        assertTrue(bytes, bytes.startsWith("\u001B@\u001BE\u0001MUTASI SALDO\u001D!\u0000\u001BE\u0000\nBudi Santoso (M0001)\n"));
        assertTrue(bytes, bytes.endsWith("Topup saldo via BCA\nJumlah: Rp 100.000\nSaldo awal: Rp 500.000\nSaldo akhir: Rp 600.000\n\n\n"));
    }

    @Test
    public void printTheReceiptFromTheHistory() throws Exception {
        app.signIn();
        DatabaseHelper.getInstance().insertTransaction("T9", "2024-05-01 10:00:00", "S10", "Pulsa 10rb", 10500, "0812", "SUKSES", "SN9", 489500, "OK", "pulsa-data", "", "", "", "", "");
        AppConfig.getInstance().setDefaultNamaPrinter(null); // a printer without a name, as the settings keep it
        AppConfig.getInstance().setDefaultAddressPrinter(paired.getAddress());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TestSupport.runUntil(() -> !TextUtils.isEmpty(AppConfig.getInstance().getStrukFormat())); // the dashboard's config
        home.navigationView.setSelectedItemId(R.id.navigation_history);
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivityTest.action(home, 0, 5); // Cetak Struk
        assertEquals("STRUK PULSA\n2024-05-01 10:00:00\nID T9\nS10 ke 0812\nSUKSES SN SN9\nBudi Santoso", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("\u001B@" + "\u001BE\u0001STRUK PULSA" + "\u001D!\u0000\u001BE\u0000" + "\n2024-05-01 10:00:00\nID T9\nS10 ke 0812\nSUKSES SN SN9\nBudi Santoso\n\n\n", printed(paired));

        controller.pause().stop().destroy(); // the history leaves on the radio that was on before it
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void theMutationListLoadsTheNextPageAtItsEnd() {
        app.signIn();
        CoreApi.Member member = app.core.member(TestSupport.USER);
        for (int i = 1; i <= 12; i++) app.core.debit(member, 1000, "pulsa", "Pembelian ke-" + i);
        MutasiSaldoActivity activity = Robolectric.buildActivity(MutasiSaldoActivity.class).setup().get();
        TestSupport.runUntil(() -> activity.mutasiAdapter.getItemCount() == 10 && !activity.isLoading);
        assertEquals("Pembelian ke-12", activity.mutasiAdapter.getItem(0).getText());
        RecyclerView list = activity.findViewById(R.id.rv);
        ServerUrls.getInstance().setServerUrl(TestSupport.UNREACHABLE); // the first try of page 2 fails
        list.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.runUntil(() -> !activity.isLoading);
        ServerUrls.getInstance().setServerUrl(app.server.baseUrl());
        list.scrollToPosition(0);
        list.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.runUntil(() -> activity.mutasiAdapter.getItemCount() == 12 && !activity.isLoading);
        assertEquals("Pembelian ke-1", activity.mutasiAdapter.getItem(11).getText());
        assertEquals(2, activity.page);
        assertFalse(activity.hasMore);
    }
}
