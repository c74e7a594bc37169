/*
 * Shows the product passed in the "produk" extra: its title, price, struck original price, weight,
 * description, info rows, wholesale tiers, variants and an image pager. The buy button opens
 * InputDetailPesananActivity with request code 1 and forwards all of this screen's extras. When
 * that screen returns RESULT_OK, this one passes RESULT_OK on to its own caller and closes. The
 * visit button opens the product link, share opens a text chooser, and tapping an image opens
 * FullImageActivity with that image's URL.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obsatia.app.adapter.BannerAdapter;
import app.model.KeyValue;
import app.product.model.NamedPrice;
import app.product.model.PriceRange;
import app.product.model.Product;
import app.product.model.Variant;
import app.product.model.VariantGroup;
import com.obsatia.app.supporting.ToastUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;

import net.alexandroid.utils.indicators.IndicatorsView;

@SuppressLint("InflateParams")
public class DetailBarangActivity extends BelanjaBaseActivity implements View.OnClickListener{
	private FloatingActionButton buyButton;
	private View visitButton;
	private View shareButton;
    /**
     * Set in onCreate from the intent; every click handler and binding below reads it.
     */
    private Product product;

    /**
     * Inflates one key/value row and appends it to parent. The listener is attached to the value
     * text only, and every caller here passes null.
     */
    private void addInfoRow(LinearLayout parent, String key, String value, View.OnClickListener listener) {
		View v = getLayoutInflater().inflate(R.layout.item_info_produk, parent, false);
		parent.addView(v);
		
		TextView tvNamaSpek = v.findViewById(R.id.nama_spek);
		tvNamaSpek.setText(key);
		
		TextView tvValue = v.findViewById(R.id.value_spek);
		tvValue.setText(value);
		tvValue.setOnClickListener(listener);
	}

	@Override
	protected boolean hasSearchMenu() {
		return false;
	}

	@Override
	protected boolean hasToolbarSearch() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one that onClick uses for the order screen. Other results are left
		// to the base class.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			setResult(Activity.RESULT_OK);// meng-informasikan ke activity pemanggil jika order telah berhasil
			finish();// done order, langsung exit dari activity ini
		}
	}

	@Override
	public void onClick(View v) {
		if (v == buyButton) {
			if (product.isInStock()) {
			    // putExtras copies every extra of this intent, including "produk", into the order
			    // screen's intent.
			    startActivityForResult(new Intent(this, InputDetailPesananActivity.class)
                        .putExtras(getIntent()), 1);
            }
			else {
			    ToastUtils.showToast(context, "Maaf barang sudah habis");
            }
			// Returns so that a buy click never reaches the intent dispatch below.
			return;
		}

		Intent intent;
		if (v == visitButton) {
			intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(product.getLink()));
		}
		else if (v == shareButton) {
			intent = Intent.createChooser(
					new Intent(Intent.ACTION_SEND)
							.putExtra(Intent.EXTRA_SUBJECT, product.getTitle())
							.putExtra(Intent.EXTRA_TEXT, product.getTitle() + "\n\n"
									+ product.getContent() + "\n\nKunjungi "
									+ product.getLink() + " untuk informasi selengkapnya")
							.setType("text/plain"),
					"Bagikan ke" );
		}
		else {
		    // Clicks on any other view start nothing, and returning here means intent is always
		    // assigned before it is used.
		    return;
        }
		startActivity(intent);
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Detail Barang");
		setContentView(R.layout.activity_detail_barang);
		
		// Every binding below dereferences product, so the "produk" extra must be present.
		product = (Product) getIntent().getSerializableExtra("produk");
		
		TextView tvNamaProduk = findViewById(R.id.nama_produk);
		tvNamaProduk.setText(product.getTitle());
		
		TextView tvTotalHarga = findViewById(R.id.harga_nett);
		// formatRupiah takes a string, so numeric values are joined with "" first.
		tvTotalHarga.setText("Rp " + helper.formatRupiah("" +product.getPrice()));
		
		TextView tvBerat = findViewById(R.id.berat);
		tvBerat.setText(helper.formatRupiah("" +product.getWeight()) + " gr");
		
		TextView tvDeskripsiProduk = findViewById(R.id.deskripsi_produk);
		tvDeskripsiProduk.setText(product.getContent());

		TextView tvLabelKhusus = findViewById(R.id.label_khusus);
		if (TextUtils.isEmpty(product.getSpecialLabel())) {
			tvLabelKhusus.setVisibility(View.GONE);
		}
		else {
			tvLabelKhusus.setVisibility(View.VISIBLE);
			tvLabelKhusus.setText(product.getSpecialLabel());
		}

		TextView tvDiscPrice = findViewById(R.id.harga_disc);
		// The getPrice2 value is shown struck through only when it is greater than the price. For
		// example, a price of "80000" and getPrice2 of "100000" shows "Rp" followed by the
		// formatted 100000 with a line through it. Both values are parsed as doubles, so they must
		// be numeric.
		if (!TextUtils.isEmpty(product.getPrice2()) &&
				Double.parseDouble(product.getPrice2()) > Double.parseDouble(product.getPrice())) {//ada discount
			tvDiscPrice.setPaintFlags(tvDiscPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvDiscPrice.setVisibility(View.VISIBLE);
			tvDiscPrice.setText("Rp " + helper.formatRupiah(product.getPrice2()));
		}
		else {
			tvDiscPrice.setVisibility(View.GONE);
		}

		shareButton = findViewById(R.id.bagikan);
		visitButton = findViewById(R.id.kunjungi_situs);
		// With no link the visit button is hidden and gets no listener, so onClick never receives
		// it.
		if (TextUtils.isEmpty(product.getLink())) {
			visitButton.setVisibility(View.GONE);
		}
		else {
            visitButton.setOnClickListener(this);
        }

		buyButton = findViewById(R.id.beli);
		buyButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		LinearLayout layoutInfo = findViewById(R.id.layout_info);
		addInfoRow(layoutInfo,"Kategori", product.joinCategories(), null);
		addInfoRow(layoutInfo,"Kode", product.getCode(), null);
		addInfoRow(layoutInfo,"Kondisi", product.getCondition(), null);
		// In stock, the row shows the stock label followed by the formatted count in parentheses;
		// otherwise it shows "Habis".
		addInfoRow(layoutInfo,"Stok", product.isInStock() ?
				product.getStockLabel() + " (" + helper.formatRupiah("" +product.getStockCount()) + ")" : "Habis", null);
		addInfoRow(layoutInfo, "Dilihat", helper.formatRupiah(product.getViewCount()) + " Kali", null);
		addInfoRow(layoutInfo, "Posting", product.getDate(), null);

		List<PriceRange> wholesalePrices = product.getWholesalePrices();
		// The wholesale section stays hidden unless there is at least one tier. Each tier becomes
		// a row with "min - max" as the key and its price as the value.
		if (wholesalePrices != null && wholesalePrices.size() > 0) {
			LinearLayout layoutGrosir = findViewById(R.id.layout_grosir);
			layoutGrosir.setVisibility(View.VISIBLE);
			for (int i=0; i<wholesalePrices.size(); i++) {
				PriceRange priceRange = wholesalePrices.get(i);
				addInfoRow(layoutGrosir, helper.formatRupiah("" + priceRange.getMin()) +
								" - " + helper.formatRupiah("" + priceRange.getMax()),
						"Rp " + helper.formatRupiah("" + priceRange.getPrice()),
						null);
			}
		}

		// Only the look changes for an out-of-stock product; the button still receives clicks, and
		// onClick shows the sold-out toast.
		if (!product.isInStock()) {
			buyButton.setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.merah_b5160a)));
			buyButton.setImageResource(R.drawable.ic_remove_shopping_cart);
		}
		
		ViewPager pagerBanner = findViewById(R.id.pager_gambar_barang);
		IndicatorsView indicators = findViewById(R.id.indikator);
		
		ArrayList<KeyValue> listBanner = new ArrayList<>();
		List<String> urlThumbnails = product.getThumbnails();
		if (urlThumbnails != null && urlThumbnails.size() > 0) {
			for (int i=0; i<urlThumbnails.size(); i++) {
				String urlThumb = urlThumbnails.get(i);
				// Each thumbnail URL is used as both key and value, and the click handler below
				// opens the value.
				listBanner.add(new KeyValue(urlThumb, urlThumb));
			}
		}
		
		BannerAdapter pagerAdapter = new BannerAdapter(context, listBanner, indicators);
		pagerAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
		pagerAdapter.setOnItemClickListener(view -> {
        	// The clicked page's tag is cast to KeyValue.
        	KeyValue banner = (KeyValue) view.getTag();
        	startActivity(new Intent(context, FullImageActivity.class).putExtra("url_image", banner.value));
		});
		
		pagerBanner.setAdapter(pagerAdapter);
		// A limit of count minus one keeps every page loaded; 4 images gives 3. With zero or one
		// image this gives -1 or 0, which ViewPager raises to its minimum of 1.
		pagerBanner.setOffscreenPageLimit(listBanner.size() - 1);
		// Attached after the adapter has been set on the pager.
		indicators.setViewPager(pagerBanner);
		
		VariantGroup variantGroup = product.getVariants();
		if (variantGroup != null) {
			findViewById(R.id.layout_variasi).setVisibility(View.VISIBLE);
			StringBuilder colors = new StringBuilder(), sizes = new StringBuilder();
			// The separator is added only before entries after the first, so two colors named A
			// and B give "A, B".
			for (Variant color : variantGroup.getColors()) colors.append(colors.length() > 0 ? ", " : "").append(color.getBaseName());
			for (NamedPrice size : variantGroup.getSizes()) sizes.append(sizes.length() > 0 ? ", " : "").append(size.getName());
			// Colour and size rows go into the info list, while layout_variasi is shown whenever a
			// variant group exists, even if both strings are empty.
			if (colors.length() > 0) addInfoRow(layoutInfo, "Warna", colors.toString(), null);
			if (sizes.length() > 0) addInfoRow(layoutInfo, "Ukuran", sizes.toString(), null);
		}
	}

}
