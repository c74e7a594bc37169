/*
 * Storage screen that shows how many transaction and chat records DatabaseHelper holds and lets
 * the user delete old ones. The delete button opens three dialogs in turn: pick the data kinds
 * (both preselected), pick how many recent days to keep, then confirm. Only the confirm button
 * deletes anything, and it then refreshes the counts.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import app.db.DatabaseHelper;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.util.Arrays;

public class PenyimpananActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Days to keep. daysAsText holds a label for each entry at the same index, so a dialog index
	 * picks the day count directly.
	 */
	private Integer[] selectableDays = new Integer[]{30, 60, 90};
	/**
	 * Sized here from selectableDays, which is declared first and so is already set; the labels
	 * themselves are filled in onCreate.
	 */
	private CharSequence[] daysAsText = new CharSequence[selectableDays.length];
	private TextView transactionCounter;
	private View deleteButton;
	private DatabaseHelper dataManager;
	private TextView chatCounter;

	@SuppressLint("SetTextI18n")
	private void refreshCounts() {
		// Counts are turned into strings and passed through formatRupiah before display.
		transactionCounter.setText("" + helper.formatRupiah(dataManager.countTransactions() + ""));
		chatCounter.setText("" + helper.formatRupiah(dataManager.countChatMessages() + ""));
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton) {
			CharSequence[] dataLabels = new CharSequence[]{"Transaksi", "Chat"};
			// Holds indices 0 and 1, so both data kinds start checked.
			Integer[] preselected = new Integer[dataLabels.length];
			for (int i = 0; i < dataLabels.length; i++) {
				preselected[i] = i;
			}
			MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
			dialogBuilder.title("Pilih Data Yang Dihapus");
			dialogBuilder.items(dataLabels);
			dialogBuilder.itemsCallbackMultiChoice(preselected, (dialog, which, textOfSelectedItems) -> {
				// An empty choice only shows a toast, and no further dialog opens.
				if (textOfSelectedItems.length == 0) {
					ToastUtils.showToast(context, "Silakan pilih data yang akan dihapus");
				} else {
					MaterialDialog.Builder daysDialogBuilder = new MaterialDialog.Builder(context);
					daysDialogBuilder.title("Hapus Data Terpilih");
					daysDialogBuilder.items(daysAsText);
					// Index 0, the 30-day entry, is preselected.
					daysDialogBuilder.itemsCallbackSingleChoice(0, (daysDialog, checkedItemView, checkedIndex, checkedDaysAsText) -> {
						// For example, choosing both kinds and index 1 names 60 days here, and
						// confirming deletes transactions and chat older than 60 days.
						String msg = "Anda yakin akan menghapus data <b>" + Arrays.toString(textOfSelectedItems) + "</b> dan <b> disisakan " + selectableDays[checkedIndex] + " hari terakhir</b>?";
						// The fromHtml form that takes flags exists from API 24; older devices use
						// the one-argument form.
						Spanned htmlMsg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(msg);
						MaterialDialog.Builder confirmBuilder = new MaterialDialog.Builder(context);
						confirmBuilder.title("Konfirmasi");
						confirmBuilder.content(htmlMsg);
						confirmBuilder.positiveText("Lanjutkan");
						confirmBuilder.negativeText("Batal");
						confirmBuilder.onPositive((confirmDialog, action) -> {
							// Selections are matched case-insensitively on the labels shown, so
							// renaming "Transaksi" or "Chat" in dataLabels must be matched here.
							for (CharSequence selectedItem : textOfSelectedItems) {
								String item = selectedItem.toString();
								if (item.equalsIgnoreCase("Transaksi")) {
									dataManager.deleteTransactionsOlderThan(selectableDays[checkedIndex]);
								} else if (item.equalsIgnoreCase("Chat")) {
									dataManager.deleteChatOlderThan(selectableDays[checkedIndex]);
								}
							}
							ToastUtils.showToast(context, "Data Terhapus");
							// Counts are read again so the screen shows the rows that are left.
							refreshCounts();
						});

						confirmBuilder.show();
						return true;
					});
					daysDialogBuilder.positiveText("Pilih");
					daysDialogBuilder.negativeText("Batal");
					daysDialogBuilder.show();
				}
				return true;
			});
			dialogBuilder.positiveText("Pilih");
			dialogBuilder.negativeText("Batal");
			dialogBuilder.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Penyimpanan Data");
		setContentView(R.layout.activity_penyimpanan);
		// Must be set before refreshCounts runs at the end of onCreate.
		dataManager = DatabaseHelper.getInstance();

		for (int i = 0; i < selectableDays.length; ++i) {
			daysAsText[i] = ("Sisakan " + selectableDays[i] + " hari terakhir");
		}

		transactionCounter = findViewById(R.id.jumlah_transaksi);
		chatCounter = findViewById(R.id.jumlah_chat);
		deleteButton = findViewById(R.id.hapus_data);

		deleteButton.setOnClickListener(this);

		refreshCounts();
	}
}
