/*
 * Runs checkout for the stored cart. onCreate prices each cart line once, summing subtotal, weight
 * and item count, and builds the cartItems JSON that later requests send. Choosing an address
 * calls refreshShippingCost, which clears the courier and, when an address is set, posts weight,
 * subdistrict and courier codes for shipping costs. Choosing a courier calls updateCourierDisplay,
 * which builds ongkirJson, drops any discount and re-checks the voucher; updateTotal derives the
 * total as subtotal plus courier cost minus discount. Pay checks the choices and buyer fields,
 * then posts one checkout JSON that ShippingCallback handles.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.bumptech.glide.Glide;

import com.obsatia.app.activity.BaseActivity;
import app.db.DatabaseHelper;
import app.core.shared.data.config.EcommerceConfig;
import app.product.model.Address;
import app.product.model.CartItem;
import app.product.model.Courier;
import app.product.model.PaymentMethod;
import app.product.model.PriceRange;
import app.product.model.Product;
import app.product.model.CourierService;
import com.obsatia.app.supporting.ToastUtils;
import com.nex3z.flowlayout.FlowLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ShippingActivity extends BaseActivity implements View.OnClickListener {

    EditText etVoucher;
    TextView tvVoucherDiscount;
    private TextView tvSetAddress, tvRecipientName, tvRecipientAddress, tvCourierName, tvShippingCost, tvTotal, tvPaymentName;
    private ImageView ivPaymentIcon, ivKurirIcon;
    private View btnPay, btnPickCourier, btnCheckVoucher, btnRemoveVoucher, btnPickPayment,btnRefreshCourier;

    private EditText etNote, etBuyerName, etBuyerAddress;

    /**
     * subtotal is the sum of every line's price times quantity and is fixed once onCreate has run;
     * total is written only by updateTotal and is what the payment picker and checkout receive.
     */
    private double subtotal = 0D, total = 0D;
    /**
     * Voucher discount subtracted by updateTotal; resetDiscount sets it back to zero on every
     * courier change and when the voucher is removed.
     */
    double discount = 0D;
    /**
     * Sums over all cart lines of weight times quantity and of quantity alone; the weight goes to
     * the costs request, into ongkirJson and into the checkout totals.
     */
    private int totalWeight = 0, totalItems = 0;

    private Address selectedAddress;
    private PaymentMethod selectedPayment;

    /**
     * One JSON object per cart line, built in onCreate and sent unchanged with both the voucher
     * and the checkout request.
     */
    private JSONArray cartItems = new JSONArray();
    /**
     * Shipping choice sent with voucher and checkout requests; it is null whenever no courier is
     * selected, which is exactly what the pay button checks.
     */
    private JSONObject ongkirJson;

    /**
     * Courier services handed to PilihKurirActivity; the picker opens only while this holds at
     * least one entry.
     */
    ArrayList<Courier> couriers = new ArrayList<>();
    /**
     * Courier definitions from the store config; each object's code is joined into the courier
     * list of the costs request.
     */
    JSONArray courierCodes = new JSONArray();

    /**
     * Null until a courier is picked or restored; updateTotal counts its cost as zero while it is
     * null.
     */
    CourierService selectedCourier;
    /** The callback of the latest costs request; a new address replaces it, so a reply to an older one is dropped. */
    CourierResponseListener latestCourierCallback;
    private CheckBox cbMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Proses Pembelian");
        setContentView(R.layout.activity_shipping);

        etBuyerName = findViewById(R.id.nama_pemesan);
        etBuyerAddress = findViewById(R.id.alamat_pemesan);
        cbMember = findViewById(R.id.pemesan_adalah_member);
        etVoucher = findViewById(R.id.kode_voucher);
        btnRemoveVoucher = findViewById(R.id.hapus_voucher);
        btnCheckVoucher = findViewById(R.id.cek_voucher);
        btnPay = findViewById(R.id.bayar);

        tvSetAddress = findViewById(R.id.set_alamat);
        tvRecipientName = findViewById(R.id.nama_penerima);
        tvRecipientAddress = findViewById(R.id.alamat_penerima);

        tvCourierName = findViewById(R.id.nama_ekspedisi);
        ivKurirIcon = findViewById(R.id.icon_ekspedisi);
        btnPickCourier = findViewById(R.id.pilih_kurir);
        tvShippingCost = findViewById(R.id.ongkos_kirim);

        tvVoucherDiscount = findViewById(R.id.potongan_voucher);
        tvTotal = findViewById(R.id.total_pembayaran);

        btnRefreshCourier = findViewById(R.id.refresh_kurir);

        btnPickPayment = findViewById(R.id.pilih_metode_pembayaran);
        tvPaymentName = findViewById(R.id.nama_metode_pembayaran);
        ivPaymentIcon = findViewById(R.id.icon_metode_pembayaran);

        etNote = findViewById(R.id.catatan_tambahan);

        btnPickPayment.setOnClickListener(this);
        btnRefreshCourier.setOnClickListener(this);
        btnPickCourier.setOnClickListener(this);
        tvSetAddress.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnCheckVoucher.setOnClickListener(this);
        btnRemoveVoucher.setOnClickListener(this);

        // Checking the box while logged in fills buyer name and address from the stored profile
        // and puts the cursor after the name. Unchecking, or checking without a token, empties
        // both fields, including anything typed by hand.
        cbMember.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && preferences.hasToken()) {
                etBuyerName.setText(preferences.getNama());
                etBuyerAddress.setText(preferences.getAlamat());
                etBuyerName.setSelection(etBuyerName.getText().length());
            } else {
                etBuyerName.setText("");
                etBuyerAddress.setText("");
            }
        });

        // An empty cart toasts and finishes at once, so none of the pricing, address or cost setup
        // below runs.
        ArrayList<CartItem> items = DatabaseHelper.getInstance().getCartItems();
        if(items.size() > 0) {
            LinearLayout layout = findViewById(R.id.layout_item_barang_yg_dibeli);
            for (int i = 0; i < items.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.item_barang_yg_dibeli, layout, false);
                layout.addView(view);

                CartItem cartItem = items.get(i);

                Product produkTerpilih = cartItem.getProduct();
                // The row shows the product's first thumbnail when it has any.
                String imageUrl = "";
                if(produkTerpilih.getThumbnails() != null) {
                    if (produkTerpilih.getThumbnails().size() > 0) {
                        imageUrl = produkTerpilih.getThumbnails().get(0);
                    }
                }
                Glide.with(this).load(imageUrl).placeholder(R.drawable.broken_image).into(((ImageView) view.findViewById(R.id.image_produk)));

                /** Hitung Harga */
                boolean hasVariation = false;
                // The price is chosen in order: a variation price first, then a matching wholesale
                // tier, then the product's base price. Each variation appears as a chip. When
                // several variations carry a non-empty harga, the last one wins:
                // [{isi:"Merah",harga:""},{isi:"XL",harga:"55000"}] prices the line at 55000.
                String price = "";
                JSONArray variations = cartItem.getAttributes();
                if (variations.length() > 0) {
                    FlowLayout listVariasi = view.findViewById(R.id.list_variasi);
                    listVariasi.setVisibility(View.VISIBLE);
                    for (int j = 0; j < variations.length(); j++) {
                        try {
                            JSONObject variasi = variations.getJSONObject(j);
                            TextView tvVariasi = (TextView) getLayoutInflater().inflate(R.layout.item_variasi, listVariasi, false);
                            listVariasi.addView(tvVariasi);
                            tvVariasi.setText(variasi.getString("isi"));

                            // The empty default means a variation without harga keeps whatever
                            // price an earlier variation set.
                            String priceVariasi = variasi.optString("harga", "");
                            if (!TextUtils.isEmpty(priceVariasi)) {
                                price = priceVariasi;
                                hasVariation = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                boolean hasWholesalePrice = false;
                // Tiers are used only when no variation priced the line. Every tier whose min to
                // max range includes the quantity sets the price, so with overlapping tiers the
                // last match wins. For example, tiers 1-9 at 10000 and 10-50 at 9000 give quantity
                // 12 the 9000 price.
                if(!hasVariation) {
                    List<PriceRange> wholesalePrices = produkTerpilih.getWholesalePrices();
                    if(wholesalePrices != null && wholesalePrices.size() > 0) {
                        for(int j = 0 ; j < wholesalePrices.size() ; j++) {
                            PriceRange priceRange = wholesalePrices.get(j);
                            if(priceRange.getMin() <= cartItem.getQuantity() && cartItem.getQuantity() <= priceRange.getMax()) {
                                hasWholesalePrice = true;
                                price = priceRange.getPrice() + "";
                            }
                        }
                    }

                    // With no tiers, or none covering the quantity, the base price applies.
                    if(!hasWholesalePrice) {
                        price = produkTerpilih.getPrice();
                    }
                }

                // price and weight must be numeric text; a parse failure is not caught here.
                // Example: price 25000, quantity 3 and weight 200 add 75000 to subtotal, 600 to
                // totalWeight and 3 to totalItems.
                double harga = Double.parseDouble(price);
                double hargaTotal = harga * cartItem.getQuantity();
                totalWeight += (Integer.parseInt(produkTerpilih.getWeight()) * cartItem.getQuantity());
                totalItems += cartItem.getQuantity();

                TextView tvNamaProduk = view.findViewById(R.id.nama_produk);
                tvNamaProduk.setText(produkTerpilih.getTitle());

                TextView tvTotalHarga = view.findViewById(R.id.total_harga);
                tvTotalHarga.setText("Rp " + helper.formatRupiah(hargaTotal+""));

                subtotal += hargaTotal;

                TextView tvQty = view.findViewById(R.id.qty);
                tvQty.setText("Jumlah: " + helper.formatRupiah(cartItem.getQuantity()+""));

                // A blank note shows as "-" on screen but is sent as the trimmed text.
                String note = cartItem.getNote().trim();
                TextView tvCatatan = view.findViewById(R.id.catatan_tambahan);
                tvCatatan.setText(TextUtils.isEmpty(note) ? "-" : note);
                // It shares its id with the order's note field below, whose text a rotation would
                // restore into it; its text comes from the cart anyway.
                tvCatatan.setSaveFromParentEnabled(false);

                try {
                    // harga keeps the base price even when a variation or tier priced the line.
                    // harga_grosir carries the tier price only when a tier applied, else an empty
                    // string, and variasi is the cart's attribute array itself.
                    cartItems.put(new JSONObject()
                            .put("id", produkTerpilih.getId())
                            .put("title", produkTerpilih.getTitle())
                            .put("harga", produkTerpilih.getPrice())
                            .put("berat", produkTerpilih.getWeight())
                            .put("qty", cartItem.getQuantity())
                            .put("catatan", note)
                            .put("variasi", variations)
                            .put("harga_grosir", (hasWholesalePrice ? price : "")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            TextView tvSubtotal = findViewById(R.id.subtotal);
            // The subtotal label is set once, after every line has been added.
            tvSubtotal.setText("Rp "+helper.formatRupiah(subtotal+""));

            String courierCodesJson = EcommerceConfig.getInstance().getCourierCodes();
            // An empty config string or unparsable JSON leaves courierCodes empty, so the costs
            // request then sends an empty courier list.
            if(courierCodesJson.length() > 0) {
                try {
                    courierCodes = new JSONArray(courierCodesJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The address chosen before a rotation stays; else the primary one, which may be null
            // when none exists; refreshShippingCost handles that case.
            selectedAddress = savedInstanceState != null && savedInstanceState.getSerializable("alamat") != null
                    ? (Address) savedInstanceState.getSerializable("alamat") : DatabaseHelper.getInstance().getPrimaryAddress();
            // refreshShippingCost clears selectedCourier, so the saved courier is restored only
            // after this call; restored before it, the courier would be wiped.
            refreshShippingCost();
            // The courier chosen before a rotation stays too; the costs' reply then keeps it.
            if (savedInstanceState != null) selectedCourier = (CourierService) savedInstanceState.getSerializable("kurir");
        } else {
            ToastUtils.showToast(this, "Maaf keranjang belanja Anda kosong");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only address and courier survive recreation; cart totals are rebuilt from the database
        // in onCreate, and the payment choice is not kept.
        outState.putSerializable("alamat", selectedAddress);
        outState.putSerializable("kurir", selectedCourier);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the member box follows the current login state when the
        // screen comes back.
        cbMember.setEnabled(preferences.hasToken());
    }

    /**
     * Does nothing for a blank code. Otherwise it posts the code with the cart and the current
     * shipping JSON; with ongkirJson null, org.json's put drops the ongkir key. Cancelling the
     * progress dialog cancels every pending AndroidNetworking request, not only this one.
     * CouponResponseListener handles the reply.
     */
    private void checkVoucher() {
        if(etVoucher.getText().toString().trim().length() > 0) {
            if(connectionChecker.isNetworkAvailable()) {
                try {
                    showProgress("Memeriksa voucher..", dialog -> AndroidNetworking.cancelAll());
                    JSONObject params = new JSONObject()
                            .put("cmd", "coupon")
                            .put("coupon_code", etVoucher.getText().toString().trim())
                            .put("cart", cartItems)
                            .put("ongkir", ongkirJson);

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(EcommerceConfig.getInstance().couponUrl());
                    request.addJSONObjectBody(params);
                    request.doNotCacheResponse();
                    request.build().getAsJSONObject(new CouponResponseListener(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, "Error menyiapkan data cek voucher: "+e.getMessage());
                }
            } else {
                ToastUtils.showNoInternetToast(this);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshShippingCost() {
        selectedCourier = null;
        updateCourierDisplay();
        if(selectedAddress == null) {
            tvSetAddress.setText("Tentukan");
            tvRecipientName.setText("-");
            tvRecipientAddress.setText("");
            tvShippingCost.setText("Rp -");
        } else {
            tvSetAddress.setText("Ubah");
            tvRecipientName.setText(selectedAddress.getRecipientName());
            // trim applies only to the address and postal-code part; the phone is then appended on
            // its own line.
            String recipientAddress = (selectedAddress.getAddress()+", "+selectedAddress.getSubdistrictName()+", "+
                    selectedAddress.getCityName()+", "+selectedAddress.getProvinceName()+"\n"+selectedAddress.getPostalCode()).trim();
            recipientAddress += "\n"+selectedAddress.getPhone();
            tvRecipientAddress.setText(recipientAddress);

            if(this.connectionChecker.isNetworkAvailable()) {
                try {
                    // Codes are joined with a leading comma that replaceFirst then removes: codes
                    // jne and pos give ",jne,pos" and then "jne,pos".
                    StringBuilder codes = new StringBuilder();
                    if(courierCodes.length() > 0) {
                        for(int i = 0 ; i < courierCodes.length() ; i++) {
                            codes.append(",").append(courierCodes.getJSONObject(i).getString("code"));
                        }
                        codes = new StringBuilder(codes.toString().replaceFirst(",", ""));
                    }

                    // Cancelling this dialog cancels every pending AndroidNetworking request,
                    // including a voucher check.
                    showProgress("Sedang menghitung ongkos kirim..", dialog -> AndroidNetworking.cancelAll());
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(EcommerceConfig.getInstance().ongkirUrl());
                    request.addBodyParameter("weight", totalWeight+"");
                    request.addBodyParameter("subdistrict_id", selectedAddress.getSubdistrictId());
                    request.addBodyParameter("courier", codes.toString());
                    request.doNotCacheResponse();
                    request.build().getAsJSONObject(latestCourierCallback = new CourierResponseListener(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "Error menghitung ongkos kirim: "+e.getMessage());
                }
            } else {
                ToastUtils.showNoInternetToast(context);
            }
        }
    }

    /**
     * Zeroes the discount and unlocks the voucher field, so no code goes with checkout until one
     * is accepted again. It leaves the total for the caller to recompute.
     */
    private void resetDiscount() {
        discount = 0D;
        tvVoucherDiscount.setText("- Rp " + helper.formatRupiah(discount + ""));
        etVoucher.setEnabled(true);
    }

    final void updateTotal() {
        // Example: subtotal 75000, courier cost 18000 and discount 5000 give a total of 88000;
        // with no courier the cost counts as 0.
        double ongkir = selectedCourier == null ? 0 : selectedCourier.getCost();
        total = subtotal + ongkir - discount;
        tvTotal.setText("Rp " + helper.formatRupiah(total + ""));
    }

    /**
     * Runs on every courier change and always clears ongkirJson and the discount first, so a
     * discount checked against earlier shipping is dropped.
     */
    final void updateCourierDisplay() {
        ongkirJson = null;
        resetDiscount();
        if(selectedCourier == null) {
            tvCourierName.setText("-");
            ivKurirIcon.setImageBitmap(null);
            tvShippingCost.setText("-");
        } else {
            // The label reads courier name, service, formatted cost and estimated delivery in
            // working days.
            String courierName = selectedCourier.getCourierName()+" "+selectedCourier.getService()+" Rp " +
                    helper.formatRupiah(selectedCourier.getCost()+"")+" ("+selectedCourier.getEtd()+" hari kerja)";
            tvCourierName.setText(courierName);

            Glide.with(this).load(selectedCourier.getIconUrl()).placeholder(R.drawable.broken_image).into(ivKurirIcon);

            tvShippingCost.setText("Rp " + helper.formatRupiah(selectedCourier.getCost()+""));

            try {
                // courier and code both carry the courier code. This reads selectedAddress, so a
                // courier needs an address set.
                ongkirJson = new JSONObject()
                        .put("courier", selectedCourier.getCourierCode())
                        .put("code", selectedCourier.getCourierCode())
                        .put("service", selectedCourier.getService())
                        .put("city_id", selectedAddress.getCityId())
                        .put("subdistrict_id", selectedAddress.getSubdistrictId())
                        .put("weight", totalWeight)
                        .put("value", selectedCourier.getCost());
                // Re-validates any entered code against the new shipping data; a blank code leaves
                // the discount at zero.
                checkVoucher();
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(context, "Error menyiapkan data ongkir: "+e.getMessage());
            }
        }
        // Runs for both branches, after the discount reset, so the shown total always matches the
        // new courier.
        updateTotal();
    }

    private void updatePaymentDisplay() {
        if(selectedPayment == null) {
            tvPaymentName.setText("-");
            ivPaymentIcon.setImageBitmap(null);
        } else {
            tvPaymentName.setText(selectedPayment.getName());
            // getIcon is used as a drawable resource id.
            ivPaymentIcon.setImageResource(selectedPayment.getIcon());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the address list, 2 the courier picker and 3 the payment picker.
        // Each result carries its choice under the extra named here; a cancelled picker changes
        // nothing.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 1) {
                selectedAddress = (Address) data.getSerializableExtra("alamat");
                // A new address restarts the costs request, which also clears the courier and
                // discount.
                refreshShippingCost();
            } else if(requestCode == 2) {
                selectedCourier = (CourierService) data.getSerializableExtra("kurir");
                updateCourierDisplay();
            } else if(requestCode == 3) {
                selectedPayment = (PaymentMethod) data.getSerializableExtra("metode_pembayaran");
                updatePaymentDisplay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == tvSetAddress) {
            startActivityForResult(new Intent(this, DaftarAlamatActivity.class), 1);
        } else if(v == this.btnRefreshCourier) {
            // refreshShippingCost checks the network again itself.
            if(connectionChecker.isNetworkAvailable()) {
                refreshShippingCost();
            } else {
                ToastUtils.showNoInternetToast(this);
            }
        } else if(v == btnPickCourier) {
            if(couriers != null && couriers.size() > 0) {
                // The picker receives the offered services and the current choice.
                startActivityForResult(new Intent(this, PilihKurirActivity.class)
                        .putExtra("list_ekspedisi", couriers)
                        .putExtra("kurir_terpilih", selectedCourier), 2);
            } else {
                ToastUtils.showToast(this, "Maaf ekspedisi pengiriman tidak mendukung lokasi Anda, silakan ubah alamat pengiriman Anda");
            }
        } else if(v == btnRemoveVoucher) {
            resetDiscount();
            // The code text is cleared after resetDiscount re-enables the field; the total is
            // recomputed here because resetDiscount does not do it.
            etVoucher.setText("");
            updateTotal();
        } else if(v == btnCheckVoucher) {
            checkVoucher();
        } else if(v == btnPickPayment) {
            // The picker receives the total as it stands at this moment.
            startActivityForResult(new Intent(this, PilihMetodePembayaranActivity.class).putExtra("total_pembayaran", total), 3);
        } else if(v == btnPay) {
            // Checks run in this order and stop at the first missing item. In this class
            // ongkirJson is built only in updateCourierDisplay while a courier is selected, and
            // the payload reads selectedCourier and selectedAddress.
            if(ongkirJson == null) {
                ToastUtils.showToast(this, "Silakan pilih kurir terlebih dahulu");
            } else if(selectedPayment == null) {
                ToastUtils.showToast(this, "Silakan pilih metode pembayaran terlebih dahulu");
            } else if(TextUtils.isEmpty(etBuyerName.getText().toString().trim())) {
                ToastUtils.showToast(this, "Silakan isi nama pemesan terlebih dahulu");
            } else if(TextUtils.isEmpty(etBuyerAddress.getText().toString().trim())) {
                ToastUtils.showToast(this, "Silakan isi alamat pemesan terlebih dahulu");
            } else if(connectionChecker.isNetworkAvailable()) {
                try {
                    showProgress("Sedang memproses..", dialog -> AndroidNetworking.cancelAll());

                    // These totals are the values already on screen, not recomputed here.
                    JSONObject cartTotal = new JSONObject()
                            .put("total_item", totalItems)
                            .put("total_berat", totalWeight)
                            .put("total_harga", subtotal)
                            .put("total_ongkir", selectedCourier.getCost())
                            .put("total_diskon", discount)
                            .put("total_bayar", total);

                    JSONObject alamatPengiriman = new JSONObject()
                            .put("nama_penerima", selectedAddress.getRecipientName())
                            .put("telp_penerima", selectedAddress.getPhone())
                            .put("id_propinsi", selectedAddress.getProvinceId())
                            .put("id_kota", selectedAddress.getCityId())
                            .put("id_kecamatan", selectedAddress.getSubdistrictId())
                            .put("latitude", selectedAddress.getLatitude())
                            .put("longitude", selectedAddress.getLongitude())
                            .put("alamat", selectedAddress.getAddress())
                            .put("kodepos", selectedAddress.getPostalCode());

                    JSONObject params = new JSONObject()
                            .put("cmd", "checkout")
                            // Only an accepted code, which locks its field, goes with the order.
                            .put("coupon_code", etVoucher.isEnabled() ? "" : etVoucher.getText().toString().trim())
                            .put("cart", cartItems)
                            .put("courier", ongkirJson)
                            .put("cart_total", cartTotal)
                            .put("metode_pembayaran", selectedPayment.getType())
                            .put("alamat_pengiriman", alamatPengiriman)
                            .put("catatan_tambahan", etNote.getText().toString().trim())
                            .put("nama_pemesan", etBuyerName.getText().toString().trim())
                            .put("alamat_pemesan", etBuyerAddress.getText().toString().trim());

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(EcommerceConfig.getInstance().checkoutUrl());
                    request.addJSONObjectBody(params);
                    request.doNotCacheResponse();
                    // ShippingCallback handles the checkout reply.
                    request.build().getAsJSONObject(new ShippingCallback(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, "Error menyiapkan data checkout: "+e.getMessage());
                }
            } else {
                ToastUtils.showNoInternetToast(this);
            }
        }
    }
}
