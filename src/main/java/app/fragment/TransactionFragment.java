/*
 * Lists locally stored transactions in a paged table and offers a per-row menu to repeat the
 * top-up, check status, send a complaint, open details, or print or share the receipt. Rows come
 * from DatabaseHelper in pages of pageLimit. reloadTransactions restarts at offset zero on every
 * resume and swipe-to-refresh, and a LoadMoreListener stays attached for scrolling. Tapping a row
 * opens actionDialog tagged with that row's transaction, and a menu click copies it into
 * selectedTransaction, which the print path and onActivityResult share. When Bluetooth is off,
 * printing waits for the enable request, and onDestroy turns Bluetooth off only if it was switched
 * on here.
 */
package app.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import app.adapter.TransactionActionAdapter;
import app.adapter.TransactionTableAdapter;
import app.model.StoredTransaction;
import app.model.TransactionAction;
import app.request.TransactionService;
import app.db.AppConfig;
import app.db.DatabaseHelper;

import com.obsatia.app.activity.BPJSActivity;
import com.obsatia.app.activity.BillProductActivity;
import com.obsatia.app.activity.CustomVoucherActivity;
import com.obsatia.app.activity.DetailTransaksiActivity;
import com.obsatia.app.activity.PDAMActivity;
import com.obsatia.app.activity.PLNActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.SettingPrinterActivity;
import com.obsatia.app.activity.VoucherActivity;
import com.obsatia.app.supporting.BluetoothPrinter;
import com.obsatia.app.supporting.MessageFormatter;
import com.obsatia.app.supporting.ToastUtils;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class TransactionFragment extends BaseFragment {

    /**
     * Created in createView. reloadTransactions swaps its scroll listener, so reloads must not run
     * before the view exists.
     */
    private TableView<StoredTransaction> tableView;
    /**
     * Built once in createView and shared by every row menu dialog.
     */
    private TransactionActionAdapter menuAdapter;
    /**
     * Row menu dialog opened last; its tag is the tapped row's transaction. Menu clicks are
     * ignored while it is null.
     */
    private MaterialDialog actionDialog;

    /**
     * Overwritten on each menu click. onActivityResult rebuilds the receipt from it after
     * Bluetooth has been enabled.
     */
    private StoredTransaction selectedTransaction;
    /**
     * Print dialog kept so onActivityResult can close it once printing starts.
     */
    private MaterialDialog printDialog;
    /** The open Keluhan dialog, closed with the screen so that its reply can still close it. */
    private MaterialDialog complaintDialog;

    private BluetoothAdapter bluetoothAdapter;
    /** Set once the user switched Bluetooth on at this screen's request, so destroy switches only that off. */
    private boolean bluetoothEnabledHere;
    /**
     * Current printer connection, replaced on each print and disconnected in onDestroy.
     */
    BluetoothPrinter printer;

    /**
     * Replaced on each reload. The old instance is removed from the table before the new one is
     * added, so only one is ever attached.
     */
    private OnScrollListener dataListener;

    /**
     * Number of rows fetched per page.
     */
    int pageLimit = 40;
    /**
     * Offset of the first page. reloadTransactions always sets it back to 0.
     */
    int pageOffset = 0;

    TransactionTableAdapter transactionAdapter;

    /**
     * The listener is made before any view exists so createView can attach it straight away.
     */
    public TransactionFragment() {
        dataListener = createDataListener();
    }

    /**
     * Callers reach this only once bluetoothAdapter is known to be non-null and enabled.
     * Disconnecting an earlier printer first keeps at most one connection open, and the new
     * PrinterConnectListener is given the text to send.
     */
    private void printReceipt(String msg) {
        ToastUtils.showToast(context, "Sedang mencetak, silakan tunggu..");
        String macAddress = AppConfig.getInstance().getDefaultAddressPrinter();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
        if (printer != null) printer.disconnect();
        printer = new BluetoothPrinter(device);
        printer.connect(new PrinterConnectListener(TransactionFragment.this, msg));
    }

    /**
     * Returns true only when Bluetooth is already on. When it is off, this starts the system
     * enable request and returns false, and the print then continues in onActivityResult. With no
     * adapter it toasts and returns false without any request.
     */
    private boolean ensureBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            ToastUtils.showToast(context, "Maaf perangkat Anda tidak mendukung Bluetooth");

            return false;
        }

        boolean bluetoothEnabled = bluetoothAdapter.isEnabled();
        if (!bluetoothEnabled) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(enableBtIntent, 1);
        }

        return bluetoothEnabled;
    }

    private OnScrollListener createDataListener() {
        return new LoadMoreListener(TransactionFragment.this);
    }

    /**
     * Detaching the listener before clearing stops the old one from reacting while the adapter is
     * emptied. Then the first page is loaded, for example rows 0 to 39 with pageLimit 40, and a
     * fresh listener is attached. A null result leaves the table empty.
     */
    private void reloadTransactions() {
        tableView.removeOnScrollListener(dataListener);

        transactionAdapter.clear();

        pageOffset = 0;
        ArrayList<StoredTransaction> transactions = DatabaseHelper.getInstance().getTransactions(pageLimit, pageOffset);
        if (transactions != null) {
            transactionAdapter.addAll(transactions);
        }

        dataListener = createDataListener();
        tableView.addOnScrollListener(dataListener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi, container, false);

        // Five columns with weights 2, 5, 5, 7 and 2, 21 in total, so column 3 takes 7/21, a third
        // of the width, and columns 0 and 4 take 2/21 each.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(5);
        columnModel.setColumnWeight(0, 2);
        columnModel.setColumnWeight(1, 5);
        columnModel.setColumnWeight(2, 5);
        columnModel.setColumnWeight(3, 7);
        columnModel.setColumnWeight(4, 2);

        tableView = view.findViewById(R.id.tableView);
        tableView.setColumnModel(columnModel);
        tableView.setHeaderVisible(false);
        tableView.setDataRowBackgroundProvider((rowIndex, rowData) -> {
            // Rows alternate colours: row 0 uses warna_widget_cerah, row 1 white, row 2
            // warna_widget_cerah again.
            int colorResId = rowIndex % 2 == 1 ? R.color.white : R.color.warna_widget_cerah;
            int color = getResources().getColor(colorResId);

            return new ColorDrawable(color);
        });

        tableView.setSwipeToRefreshEnabled(true);
        // The reload runs synchronously, so the indicator is hidden only after the new first page
        // is in the adapter.
        tableView.setSwipeToRefreshListener(refreshView -> {
            reloadTransactions();

            refreshView.hide();
        });

        // On a device without Bluetooth this is null, which ensureBluetoothEnabled checks before
        // any print.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The adapter starts empty; the reload in onResume fills it.
        ArrayList<StoredTransaction> transactions = new ArrayList<StoredTransaction>();
        transactionAdapter = new TransactionTableAdapter(context, transactions);
        // Each row view carries its StoredTransaction as its tag. The transaction set here is what the menu
        // listener reads back through actionDialog.getTag().
        transactionAdapter.setOnItemClickListener(v -> {
            StoredTransaction transaction = (StoredTransaction) v.getTag();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.tag(transaction);
            // menuAdapter is assigned further down in createView, but this lambda runs only on a
            // later tap, when it is already set.
            builder.adapter(menuAdapter, new LinearLayoutManager(context));

            actionDialog = builder.show();
        });

        tableView.setDataAdapter(transactionAdapter);
        tableView.addOnScrollListener(dataListener);

        // The numbers 1 to 6 pair with the getId() checks in the menu click listener. Keep them
        // in step when adding or reordering entries.
        ArrayList<TransactionAction> menus = new ArrayList<>();
        menus.add(new TransactionAction(1, R.drawable.ic_refresh_black, "Topup Lagi"));
        menus.add(new TransactionAction(2, R.drawable.ic_check_circle_black, "Cek Status"));
        menus.add(new TransactionAction(3, R.drawable.ic_email_black, "Keluhan"));
        menus.add(new TransactionAction(4, R.drawable.order_black, "Detail"));
        menus.add(new TransactionAction(5, R.drawable.ic_print_black, "Cetak Struk"));
        menus.add(new TransactionAction(6, R.drawable.ic_share, "Share Struk"));

        menuAdapter = new TransactionActionAdapter(context, menus);
        // Every action reads the transaction from the menu dialog's tag, not from the row, so it
        // always acts on the row that opened this dialog.
        menuAdapter.setOnItemClickListener((item, position, view1) -> {
            if (actionDialog != null) {
                TransactionAction menu = (TransactionAction) item;
                selectedTransaction = (StoredTransaction) actionDialog.getTag();

                // Re-topup: getFeature() picks the target screen and what gets prefilled. An
                // unknown value shows a toast and returns before any screen is opened.
                if (menu.getId() == 1) {
                    //perform topup lagi
                    Bundle bundle = new Bundle();
                    Class<?> cls;
                    // Each branch compares with equalsIgnoreCase, so "PDAM" and "pdam" lead to the
                    // same screen.
                    String feature = selectedTransaction.getFeature();

                    if (feature.equalsIgnoreCase("pulsa-data")) {
                        cls = PulsaDataActivity.class;
                    } else if (feature.equalsIgnoreCase("voucher")) {
                        cls = VoucherActivity.class;
                    } else if (feature.equalsIgnoreCase("pln-prabayar")) {
                        cls = PLNActivity.class;
                        bundle.putBoolean("re-topup-pln-prabayar", true);
                        bundle.putString("telp-pelanggan", selectedTransaction.getCustomerPhone());
                    } else if (feature.equalsIgnoreCase("pln-pascabayar")) {
                        cls = PLNActivity.class;
                        bundle.putBoolean("re-topup-pln-pascabayar", true);
                        bundle.putString("telp-pelanggan", selectedTransaction.getCustomerPhone());
                    } else if (feature.equalsIgnoreCase("pln-nontaglis")) {
                        cls = PLNActivity.class;
                        bundle.putBoolean("re-topup-pln-non-taglis", true);
                        bundle.putString("telp-pelanggan", selectedTransaction.getCustomerPhone());
                    } else if (feature.equalsIgnoreCase("pdam")) {
                        cls = PDAMActivity.class;
                        bundle.putBoolean("re-topup-pdam", true);
                        bundle.putString("telp-pelanggan", selectedTransaction.getCustomerPhone());
                        // getCustomerDetail() is split on '#'. Fields 1 and 2 carry the PDAM name and code,
                        // e.g. "x#name#code".
                        String[] datas = selectedTransaction.getCustomerDetail().split("#");
                        if (datas.length > 2) {
                            bundle.putString("pdam_name", datas[1]);
                            bundle.putString("pdam_code", datas[2]);
                        }
                    } else if (feature.equalsIgnoreCase("bpjs-kesehatan") || feature.equalsIgnoreCase("bpjs-ketenagakerjaan")) {
                        cls = BPJSActivity.class;
                        // One branch serves both BPJS features, and the flag key is chosen from
                        // the feature name.
                        String key = feature.equalsIgnoreCase("bpjs-kesehatan") ? "re-topup-bpjs-kesehatan" : "re-topup-bpjs-ketenagakerjaan";
                        bundle.putBoolean(key, true);
                        bundle.putString("telp-pelanggan", selectedTransaction.getCustomerPhone());
                        String[] datas = selectedTransaction.getCustomerDetail().split("#");
                        // With fewer than three '#'-separated fields, only the flag and phone are
                        // passed and the BPJS fields are left out.
                        if (datas.length > 2) {
                            bundle.putString("add_month", datas[1]);
                            bundle.putString("bulan", datas[2]);
                        }
                    } else if (feature.equalsIgnoreCase("tagihan-lain") || feature.equalsIgnoreCase("custom-tagihan-lain")) {
                        cls = BillProductActivity.class;
                        bundle.putBoolean("re-topup-bill-product", true);
                        // The stored transaction code is passed on as "jenis_tagihan".
                        bundle.putString("jenis_tagihan", selectedTransaction.getCode());
                        bundle.putString("telp-pelanggan", selectedTransaction.getCustomerPhone());

                        if (feature.equalsIgnoreCase("custom-tagihan-lain")) {
                            // Custom bills also need a menu entry found by feature and getCategory().
                            // Without one, the re-topup is abandoned.
                            JSONObject jsonObj = AppConfig.getInstance().findMenu(feature, selectedTransaction.getCategory());
                            if (jsonObj == null) {
                                ToastUtils.showToast(context, "Maaf Data " + feature + " Tidak Tersedia");
                                return;
                            }

                            bundle.putBoolean("custom-tagihan", true);
                            bundle.putString("custom-category", selectedTransaction.getCategory());
                            bundle.putString("label", jsonObj.optString("label"));
                        }
                    } else if (feature.equalsIgnoreCase("custom-voucher")) {
                        // Here the whole matching menu entry is handed to the voucher screen as a
                        // JSON string under "data".
                        JSONObject jsonObj = AppConfig.getInstance().findMenu(feature, selectedTransaction.getCategory());
                        if (jsonObj == null) {
                            ToastUtils.showToast(context, "Maaf data voucher sedang tidak tersedia");
                            return;
                        }

                        cls = CustomVoucherActivity.class;
                        bundle.putString("data", jsonObj.toString());
                    } else {
                        // This return, like the other two in the re-topup branch, also skips the
                        // actionDialog.dismiss() at the end, so the menu stays open behind the
                        // toast.
                        ToastUtils.showToast(context, "Menu " + feature + " belum tersedia");
                        return;
                    }

                    Intent i = new Intent(context, cls);
                    // Every target screen receives getDestination() as the destination, plus the prefill
                    // bundle.
                    i.putExtra("destination", selectedTransaction.getDestination());
                    i.putExtras(bundle);
                    startActivity(i);
                } else if (menu.getId() == 2) {
                    //perform cek status
                    String feature = selectedTransaction.getFeature();
                    TransactionService service = new TransactionService(context);

                    // Bill-type features go through checkBillStatus. Every other feature, including
                    // pulsa-data and voucher, goes through checkPulsaStatus with the same four fields.
                    if (feature.equalsIgnoreCase("pln-pascabayar")
                            || feature.equalsIgnoreCase("pln-nontaglis")
                            || feature.equalsIgnoreCase("pdam")
                            || feature.equalsIgnoreCase("bpjs-kesehatan")
                            || feature.equalsIgnoreCase("bpjs-ketenagakerjaan")
                            || feature.equalsIgnoreCase("tagihan-lain")
                            || feature.equalsIgnoreCase("custom-tagihan-lain")) {
                        service.checkBillStatus(selectedTransaction.getDestination(), selectedTransaction.getTrxId(), selectedTransaction.getDatetime(), selectedTransaction.getCode());
                    } else {
                        // Both calls receive destination, transaction id, datetime and code in the
                        // same order.
                        service.checkPulsaStatus(selectedTransaction.getDestination(), selectedTransaction.getTrxId(), selectedTransaction.getDatetime(), selectedTransaction.getCode());
                    }
                } else if (menu.getId() == 3) {
                    //perform kirim keluhan
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    // The complaint dialog carries the transaction as its tag. autoDismiss(false)
                    // keeps Kirim from closing it, so Batal and the send listener must close it.
                    builder.tag(selectedTransaction);
                    builder.cancelable(false);
                    builder.canceledOnTouchOutside(false);
                    builder.autoDismiss(false);
                    builder.title("Keluhan");
                    // Passing false means an empty complaint cannot be sent. The text is read when
                    // Kirim is pressed, so this callback does nothing.
                    builder.input("Tuliskan keluhan Anda", null, false, (dialog, input) -> {
                        //do nothing
                    });
                    builder.positiveText("Kirim");
                    builder.negativeText("Batal");
                    builder.onPositive(new SendChatListener(TransactionFragment.this));
                    builder.onNegative((dialog, view2) -> dialog.dismiss());
                    complaintDialog = builder.show();
                } else if (menu.getId() == 4) {
                    Intent intent = new Intent(context, DetailTransaksiActivity.class);
                    // The detail screen gets only the transaction id.
                    intent.putExtra("trx_id", selectedTransaction.getTrxId());
                    startActivity(intent);
                } else if (menu.getId() == 5) {
                    //print struk
                    final String msg = MessageFormatter.buildReceipt(selectedTransaction.getTrxId());
                    // The receipt is built from the transaction id held in getTrxId(). An empty
                    // result means the transaction has no receipt.
                    if (!TextUtils.isEmpty(msg)) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.title("Cetak Struk");
                        // The dialog shows the text with format tags stripped, while the printer
                        // is sent the unstripped msg.
                        builder.content(MessageFormatter.stripFormatTags(msg));
                        builder.cancelable(false);
                        builder.autoDismiss(false);
                        builder.negativeText("Batal");
                        builder.positiveText("Cetak");
                        builder.neutralText("Atur Printer");
                        // With autoDismiss off, the print dialog stays open while printer settings
                        // are changed, so the user can come back and press Cetak.
                        builder.onNeutral((dialog, view2) -> {
                            Intent intent = new Intent(context, SettingPrinterActivity.class);
                            startActivity(intent);
                        });
                        builder.onNegative((dialog, view2) -> {
                            dialog.dismiss();
                        });
                        builder.onPositive((dialog, view2) -> {
                            String address = AppConfig.getInstance().getDefaultAddressPrinter();
                            // An empty address shows a toast and leaves the dialog open.
                            if (TextUtils.isEmpty(address)) {
                                ToastUtils.showToast(context, "Silakan atur printer Anda terlebih dahulu");
                            } else {
                                // When Bluetooth was off, the dialog stays open. onActivityResult
                                // prints and closes it after the user enables Bluetooth.
                                if (ensureBluetoothEnabled()) {
                                    dialog.dismiss();

                                    printReceipt(msg);
                                }
                            }
                        });

                        printDialog = builder.show();
                    } else {
                        ToastUtils.showToast(context, "Maaf transaksi tidak memiliki struk");
                    }
                } else if (menu.getId() == 6) {
                    //share struk
                    String message = MessageFormatter.buildReceipt(selectedTransaction.getTrxId());
                    // Unlike printing, emptiness is checked after stripping tags, and the stripped
                    // text is used for both sharing as text and as an image.
                    final String msg = MessageFormatter.stripFormatTags(message);
                    if (!TextUtils.isEmpty(msg)) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.cancelable(false);
                        builder.title("Share Struk");
                        builder.content(msg);
                        builder.positiveText("Teks");
                        builder.negativeText("Gambar");
                        builder.neutralText("Batal");
                        builder.onPositive((dialog, view2) -> {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, "Share Ke"));

                            dialog.dismiss();
                        });
                        builder.onNegative((dialog, view2) -> {
                            try {
                                // The content TextView gets a white background so the saved image
                                // has a solid background. Read permission is granted so the chosen
                                // app can open the returned Uri. Any failure is toasted and the
                                // dialog stays open.
                                TextView tv = dialog.getContentView();
                                tv.setBackgroundColor(Color.WHITE);
                                Uri uri = helper.saveViewAsImage(tv);
                                Intent intent = new Intent(Intent.ACTION_SEND)
                                        .putExtra(Intent.EXTRA_STREAM, uri)
                                        .setType("image/jpeg")
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Bagikan Ke"));
                                dialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ToastUtils.showToast(context, "Maaf terjadi masalah dalam membagikan struk berupa gambar");
                            }
                        });
                        builder.onNeutral((dialog, view2) -> {
                            dialog.dismiss();
                        });
                        builder.show();
                    } else {
                        ToastUtils.showToast(context, "Maaf transaksi tidak memiliki struk");
                    }
                }

                // Reached after every action except the early returns in the re-topup branch.
                actionDialog.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Recorded so that onDestroy switches Bluetooth off again only when this screen
                // turned it on.
                bluetoothEnabledHere = true;
                if (selectedTransaction != null) {
                    final String msg = MessageFormatter.buildReceipt(selectedTransaction.getTrxId());
                    printReceipt(msg);

                    if (printDialog != null && printDialog.isShowing()) {
                        printDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a reply after a rotation would otherwise fail at closing it on the window the old
        // screen took with it, and skip storing the answer
        if (complaintDialog != null) complaintDialog.dismiss();

        // Bluetooth that was already on before this screen is left on.
        if (bluetoothAdapter != null && bluetoothEnabledHere) {
            bluetoothAdapter.disable();
        }

        if (printer != null) {
            printer.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //update transactions
        reloadTransactions();
    }
}
