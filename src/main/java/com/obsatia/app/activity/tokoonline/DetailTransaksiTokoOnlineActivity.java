/*
 * Shows an order invoice parsed from the JSON string in the "data_raw" extra, filling the header
 * fields, payment details, status and one row per cart item. The toggle button shows or hides the
 * detail block. When the screen is opened with "sukses_checkout" true, Back, the toolbar Up button
 * and the home button all go to HomeTokoOnlineActivity with CLEAR_TOP; otherwise Back and the home
 * button just finish. The confirm action opens a square image cropper, and the crop result is only
 * reported in a toast.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.obsatia.app.activity.BaseActivity;
import app.core.shared.data.config.EcommerceConfig;
import com.obsatia.app.supporting.ToastUtils;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImage;

import id.tigerengine.keyshapulsa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class DetailTransaksiTokoOnlineActivity extends BaseActivity implements View.OnClickListener {
	private TextView toggleButton;
	private View detailView;
	private View homeButton;

	/**
	 * Copied from the "sukses_checkout" extra; it decides whether leaving the screen goes to the
	 * home screen.
	 */
	private boolean checkoutSuccess = false;

	/**
	 * Every value is read from the "data" object with getString, which throws on a missing key. A
	 * throw stops the binding partway and leaves the earlier views filled.
	 */
	private void bindDetail(JSONObject wrapper) throws JSONException {
		JSONObject objRoot = wrapper.getJSONObject("data");
		// The same total_bayar string fills the total, the total shopping and the second total
		// payment views.
		String tagihan = objRoot.getString("total_bayar");

		((TextView) findViewById(R.id.no_tagihan))
				.setText(objRoot.getString("invoice"));

		((TextView) findViewById(R.id.pemesan))
				.setText(objRoot.getString("name"));

		((TextView) findViewById(R.id.tanggal_tagihan))
				.setText(objRoot.getString("date")
						+ " " + objRoot.getString("time")
				);

		((TextView) findViewById(R.id.batas_waktu_pembayaran))
				.setText(helper.fromHtml("Batas waktu pembayaran <b>"
						+ objRoot.getString("batas_pembayaran") + "</b>")
				);

		((TextView) findViewById(R.id.total_tagihan))
				.setText("Rp " + helper.formatRupiah(tagihan));

		((TextView) findViewById(R.id.total_harga_barang))
				.setText("Rp " + helper.formatRupiah(objRoot.getString("total_belanja")));

		((TextView) findViewById(R.id.jasa_pengiriman))
				.setText("Rp " + helper.formatRupiah(objRoot.getString("ongkir_cost")));

		((TextView) findViewById(R.id.potongan_voucher))
				.setText("Rp " + helper.formatRupiah(objRoot.getString("coupon_value")));

		((TextView) findViewById(R.id.kode_unik))
				.setText("Rp " + helper.formatRupiah(objRoot.getString("kode_unik")));

		((TextView) findViewById(R.id.total_belanja))
				.setText("Rp " + helper.formatRupiah(tagihan));

		((TextView) findViewById(R.id.catatan_tambahan))
				.setText(objRoot.getString("catatan"));

		((TextView) findViewById(R.id.total_pembayaran_2))
				.setText("Rp " + helper.formatRupiah(tagihan));

		((TextView) findViewById(R.id.instruksi_pembayaran))
				.setText(objRoot.getString("instruksi_pembayaran")
						+ " " + objRoot.getString("info_pembayaran"));

		((TextView) findViewById(R.id.berita_pembayaran))
				.setText(objRoot.getString("berita_pembayaran"));

		((TextView) findViewById(R.id.nama_penerima))
				.setText(objRoot.getString("nama_penerima"));

		((TextView) findViewById(R.id.alamat_penerima))
				.setText(objRoot.getString("alamat_penerima")
						+ "\n" + objRoot.getString("hp_penerima"));

		((TextView) findViewById(R.id.kurir)).setText(objRoot.getString("ongkir_info"));

		String status = objRoot.getString("status");
		TextView tvStatusTagihan = findViewById(R.id.status_tagihan);
		tvStatusTagihan.setText(helper.capitalize(status));

		// Only the waiting-for-payment status gets the yellow background; any other status keeps
		// the layout's default.
		if (status.equalsIgnoreCase("menunggu pembayaran")) {
			tvStatusTagihan.setBackgroundResource(R.drawable.rounded_shape_yellow);
		}


		// Looks up the payment type in the configured methods, ignoring case, and shows that
		// method's name. If the config is empty or nothing matches, the raw type is shown.
		String metode = objRoot.getString("metode_pembayaran");
		String metodePembayaranRaw = EcommerceConfig.getInstance().getPaymentMethods();
		// Skips parsing for an empty config string, because new JSONArray("") would throw.
		if(metodePembayaranRaw.length() > 0){
			JSONArray jsonArray = new JSONArray(metodePembayaranRaw);
			for (int q=0; q<jsonArray.length(); q++) {
				JSONObject method = jsonArray.getJSONObject(q);

				String type = method.getString("type");
				if(type.equalsIgnoreCase(metode)){
					metode = method.getString("name");
					break;
				}
			}
		}

		((TextView) findViewById(R.id.metode_pembayaran)).setText(metode);


		LinearLayout layoutShippingBarang = findViewById(R.id.layout_shipping_barang);
		JSONArray jsonArray = objRoot.getJSONArray("cart");
		// Inflates one row per cart entry and appends it under the container's existing children.
		for (int i=0; i<jsonArray.length(); i++) {
			View item = getLayoutInflater().inflate(R.layout.item_barang_yg_dibeli, layoutShippingBarang, false);
			layoutShippingBarang.addView(item);

			// objRoot is reused for each cart entry, so all invoice-level fields must be read
			// before this loop.
			objRoot = jsonArray.getJSONObject(i);

			((TextView)item.findViewById(R.id.qty))
					.setText("Jumlah: " + helper.formatRupiah(objRoot.getString("qty")));

			((TextView)item.findViewById(R.id.nama_produk))
					.setText(objRoot.getString("title"));

			((TextView)item.findViewById(R.id.total_harga))
					.setText("Rp " + helper.formatRupiah(objRoot.getString("sub_total")));
			((TextView)item.findViewById(R.id.catatan_tambahan))
					.setText(objRoot.getString("catatan"));

			// The broken-image drawable stays in place as the placeholder while Glide loads the
			// product image.
			Glide
					.with(this)
					.load(objRoot.getString("image"))
					.placeholder(R.drawable.broken_image)
					.into((ImageView) item.findViewById(R.id.image_produk));

		}
	}

	/**
	 * After a checkout, this starts the home screen with CLEAR_TOP, which clears any activities
	 * above an existing instance of it. The screen then finishes in both cases.
	 */
	public void exitToHome() {
		if (checkoutSuccess) startActivity(
				new Intent(this, HomeTokoOnlineActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		finish();
	}

	public void konfirmasi(View v) {
		// Opens the cropper with a 1:1 aspect ratio and guidelines on. Its result returns to
		// onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.ActivityBuilder builder = CropImage.activity();
		builder.setAspectRatio(1, 1);
		builder.setGuidelines(CropImageView.Guidelines.ON);
		builder.setActivityTitle("Upload Bukti Pembayaran");
		builder.start(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImageView.CropResult result = CropImage.getActivityResult(data);
			// Success only shows the cropped image's URI, and a cancelled crop is silent.
			if (resultCode == Activity.RESULT_OK) {
				// handling the success result
				ToastUtils.showToast(this, "Berhasil ambil image, lalu upload ke server: " + result.getUri().toString());
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				// handling the error result
				ToastUtils.showToast(this, result.getError().getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == toggleButton) {
			// isShown is true only when the view and all its ancestors are visible.
			if (detailView.isShown()) {
				detailView.setVisibility(View.GONE);
				toggleButton.setText("Rincian");
			}
			else {
				detailView.setVisibility(View.VISIBLE);
				toggleButton.setText("Tutup rincian");
			}
		}
		else if (v == homeButton){
			exitToHome();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_pembelian);

		Bundle extras = getIntent().getExtras();
		// Without extras, no views are bound and no listeners are set.
		if (extras != null) {
			checkoutSuccess = extras.getBoolean("sukses_checkout", false);
			setTitle(extras.getString("judul", "Detail Pembelian"));

			// Defaults to an empty string, which skips binding. A parse error is only logged, and
			// any views bound before it stay filled.
			String data = extras.getString("data_raw", "");

			detailView = findViewById(R.id.rincian_tagihan);
			toggleButton = findViewById(R.id.show_hide_tagihan);
			homeButton = findViewById(R.id.kembali_ke_homepage);

			toggleButton.setOnClickListener(this);
			homeButton.setOnClickListener(this);

			if (!TextUtils.isEmpty(data)) {
				try {
					bindDetail(new JSONObject(data));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back always goes through exitToHome and consumes the event, so the base class never
			// sees it.
			case KeyEvent.KEYCODE_BACK :
				exitToHome();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar Up button is handled here only after a checkout; otherwise the base class
		// handles it.
		if (item.getItemId() == android.R.id.home && checkoutSuccess) {
			exitToHome();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
