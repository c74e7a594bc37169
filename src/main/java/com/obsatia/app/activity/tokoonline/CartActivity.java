/*
 * Shows the shopping cart stored in the local database, one inflated row per item, with the total
 * to pay. loadCartItems rebuilds every row. It stores the CartItem in each row's tag and the row's
 * effective unit price, as a string, in the tag of its holder_harga view. updateTotal then sums
 * quantity times that price across the rows. The detail and edit screens are opened with request
 * code 1, and an OK result reloads the whole list. The pay button opens ShippingActivity only
 * while rows exist.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.obsatia.app.activity.BaseActivity;
import app.db.DatabaseHelper;
import app.product.model.CartItem;
import app.product.model.PriceRange;
import app.product.model.Product;
import com.obsatia.app.supporting.ToastUtils;
import com.nex3z.flowlayout.FlowLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class CartActivity extends BaseActivity implements OnClickListener {
	LinearLayout layoutItemCart;
	private TextView totalBelanjaView;
	private View bayarButton;
	/**
	 * The remove listener receives the row view itself, because each remove button's tag holds it.
	 */
	private OnClickListener hapusClickListener = new CartRemoveListener(this);

    	/**
    	 * Both listeners cast the clicked view's tag to Product, as set on the name and edit views
    	 * in loadCartItems.
    	 */
    	private OnClickListener detailClickListener = view -> {
        Product produk = (Product) view.getTag();
        startActivityForResult(new Intent(context, DetailBarangActivity.class).putExtra("produk", produk), 1);
    };

	private OnClickListener editClickListener = view -> {
		Product produk = (Product) view.getTag();
		startActivityForResult(new Intent(context, EditDetailPesananActivity.class).putExtra("produk", produk), 1);
	};
	
	@SuppressLint("SetTextI18n")
	final void updateTotal() {
		if (layoutItemCart.getChildCount() > 0) {
			double totalPembelian = 0;
			for(int i = 0; i<layoutItemCart.getChildCount(); i++) {
				View cartView = layoutItemCart.getChildAt(i);
                CartItem pesanan = (CartItem) cartView.getTag();
                View holderHarga = cartView.findViewById(R.id.holder_harga);
                String hargaSatuan = holderHarga.getTag().toString();
				// Each row's price tag must parse as a number, or parseDouble throws.
				totalPembelian += pesanan.getQuantity() * Double.parseDouble(hargaSatuan);
			}
			totalBelanjaView.setText("Rp " + helper.formatRupiah(totalPembelian + ""));
		}
	}
	
	private void loadCartItems() {
		// Clearing first lets onActivityResult call this again without duplicating rows.
		layoutItemCart.removeAllViews();

		ArrayList<CartItem> cartItems = DatabaseHelper.getInstance().getCartItems();
		if (cartItems.size()>0) {
			for(int h=0; h<cartItems.size(); h++) {
                CartItem cartItem = cartItems.get(h);
                Product produk = cartItem.getProduct();
				View itemView = getLayoutInflater().inflate(R.layout.content_item_cart, layoutItemCart, false);
				layoutItemCart.addView(itemView);

				TextView namaProduk = itemView.findViewById(R.id.nama_produk);
				namaProduk.setText(produk.getTitle());
				namaProduk.setTag(produk);
				namaProduk.setOnClickListener(detailClickListener);
				String imageUrl = "";
				if (produk.getThumbnails() != null && produk.getThumbnails().size() > 0) {
					imageUrl = produk.getThumbnails().get(0);
				}
				ImageView imageView = itemView.findViewById(R.id.image_produk);
			    Glide
                        .with(this)
                        .load(imageUrl)
                        .error(R.drawable.broken_image)
                        .into(imageView);
				
				((TextView) itemView.findViewById(R.id.qty)).setText("Jumlah barang: " + helper.formatRupiah(cartItem.getQuantity() + ""));

				String catatan = cartItem.getNote().trim();
				EditText catatanView = itemView.findViewById(R.id.catatan_tambahan);
				catatanView.setText(TextUtils.isEmpty(catatan) ? "-" : catatan);
				// With no key listener, the note is read-only but still shown as an EditText.
				catatanView.setKeyListener(null);
				// Every row's note has the same id: restored after a rotation, each would show the
				// last row's. Its text comes from the cart anyway.
				catatanView.setSaveEnabled(false);

				View tombolEdit = itemView.findViewById(R.id.edit);
				tombolEdit.setTag(produk);
				tombolEdit.setOnClickListener(editClickListener);

				JSONArray atributArray = cartItem.getAttributes();
				
				// Unit price choice, in order. If any attribute has a non-empty harga, the last
				// such value wins and the list prices are hidden. Otherwise the last wholesale
				// range that contains the quantity is used. Otherwise the product price applies.
				boolean withVariantPrice = false;
				String hargaVariasi = "";
				if (atributArray.length() > 0) {
					FlowLayout layoutVariasi = itemView.findViewById(R.id.list_variasi);
					layoutVariasi.setVisibility(View.VISIBLE);
					for (int i = 0; i < atributArray.length(); i++) {
						try {
							JSONObject atribut = atributArray.getJSONObject(i);
							TextView itemVariasiView = (TextView) getLayoutInflater().inflate(R.layout.item_variasi, layoutVariasi, false);
							layoutVariasi.addView(itemVariasiView);
							String varitionMsg = atribut.getString("isi");
							String varitionPrice = atribut.optString("harga", "");
							if (!TextUtils.isEmpty(varitionPrice)) {
								withVariantPrice = true;
								varitionMsg += " - Rp " + helper.formatRupiah(varitionPrice);
								hargaVariasi = varitionPrice;
							}
							itemVariasiView.setText(varitionMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				itemView.setTag(cartItem);
				
				View buttonHapus = itemView.findViewById(R.id.hapus);
				buttonHapus.setTag(itemView);
				buttonHapus.setOnClickListener(hapusClickListener);

				TextView hargaNett = itemView.findViewById(R.id.harga_nett);
				TextView hargaDiskon = itemView.findViewById(R.id.harga_disc);
								
				if (withVariantPrice) {
					hargaNett.setVisibility(View.GONE);
					hargaDiskon.setVisibility(View.GONE);
					
				}
				else {
					hargaNett.setText("Rp " + helper.formatRupiah(produk.getPrice()));
					// The crossed-out price appears only when price2 is set and above the selling
					// price, e.g. 12000 against 10000.
					if (!TextUtils.isEmpty(produk.getPrice2()) && Double.parseDouble(produk.getPrice2())>Double.parseDouble(produk.getPrice())) {
						hargaDiskon.setPaintFlags(hargaDiskon.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						hargaDiskon.setVisibility(View.VISIBLE);
						hargaDiskon.setText("Rp " + helper.formatRupiah(produk.getPrice2()));
					}
					
					withVariantPrice = false;
					List<PriceRange> wholesalePriceList = produk.getWholesalePrices();
					if (wholesalePriceList != null && wholesalePriceList.size()>0) {
						LinearLayout layoutGrosir = itemView.findViewById(R.id.layout_grosir);
						layoutGrosir.setVisibility(View.VISIBLE);
						
						for(int i=0; i<wholesalePriceList.size();i++) {
							PriceRange grosir = wholesalePriceList.get(i);
							String specValue = helper.formatRupiah(grosir.getMin() + "") + " - " + helper.formatRupiah(grosir.getMax() + "");
							View itemInfoView = getLayoutInflater().inflate(R.layout.item_info_produk, layoutGrosir, false);
							layoutGrosir.addView(itemInfoView);
							((TextView) itemInfoView.findViewById(R.id.nama_spek)).setText(specValue);
							((TextView) itemInfoView.findViewById(R.id.value_spek)).setText("Rp " + helper.formatRupiah(grosir.getPrice() + ""));
							
							
							// cek harga grosir
							if (grosir.getMin()<=cartItem.getQuantity() && cartItem.getQuantity()<=grosir.getMax()) {
								// Ranges include both ends. With ranges 1–4 at 10000 and 5–10 at
								// 9000, a quantity of 5 takes 9000; a quantity of 11 matches
								// neither and keeps the product price.
								withVariantPrice = true;
								hargaVariasi = "" + grosir.getPrice();
							}
						}
					}
					
					if (!withVariantPrice) {
						hargaVariasi = produk.getPrice();
					}
				}
				
				itemView.findViewById(R.id.holder_harga).setTag(hargaVariasi);
			}
			
			// Computed once after all rows exist, since it reads every row's tags.
			updateTotal();
		}
		else {
			// With an empty cart, the pay area and the byg view are hidden and a toast explains
			// why; the total is not computed.
			findViewById(R.id.layout_bayar).setVisibility(View.GONE);
			findViewById(R.id.byg).setVisibility(View.GONE);
			ToastUtils.showToast(context, "Keranjang belanja Anda kosong");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail and edit screens both use request code 1, so an OK result from either reloads
		// the cart.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			loadCartItems();
		}
	}

	
	@Override
	public void onClick(View v) {
		if (v == bayarButton) {
			// Checks the rendered rows, not the database, so the check matches what is on screen.
			if (layoutItemCart.getChildCount()>0) {
				startActivity(new Intent(this, ShippingActivity.class));
			}
			else {
				ToastUtils.showToast(this, "Maaf keranjang belanja anda kosong");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("Keranjang Belanja");
		setContentView(R.layout.activity_cart);
		totalBelanjaView = findViewById(R.id.total_belanja);
		layoutItemCart = findViewById(R.id.layout_item_cart);
		bayarButton = findViewById(R.id.bayar);
		bayarButton.setOnClickListener(this);
		// The views must be bound before loadCartItems, which writes into them.
		loadCartItems();
	}
}
