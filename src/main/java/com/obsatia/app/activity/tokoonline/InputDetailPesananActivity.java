/*
 * Lets the user set quantity, note, colour and size for one product passed as the serializable
 * extra "produk", then saves that choice as a cart row. onCreate fills in the prices, image,
 * wholesale tiers and variant chips, and prefills them from any cart row already stored under the
 * same product id. onCheckedChanged hides the wholesale tiers whenever the checked colour or size
 * carries its own price. onClick turns the checked chips into a JSON attribute array, saves a
 * CartItem through DatabaseHelper and returns RESULT_OK. Subclasses can override allowAddToCart
 * and call setSaveToCartText to make the screen edit an existing row only.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.obsatia.app.supporting.ToastUtils;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.product.model.CartItem;
import app.product.model.NamedPrice;
import app.product.model.PriceRange;
import app.product.model.Product;
import app.product.model.Variant;
import app.product.model.VariantGroup;
import app.db.DatabaseHelper;

import id.tigerengine.keyshapulsa.R;

import it.sephiroth.android.library.numberpicker.NumberPicker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputDetailPesananActivity extends BelanjaBaseActivity implements View.OnClickListener, ChipGroup.OnCheckedChangeListener {
    private Product product;
    private NumberPicker quantityPicker;
    private EditText noteInput;
    private View buyButton;
    private LinearLayout wholesaleLayout;
    private ChipGroup colorChipGroup, sizeChipGroup;
    private TextView saveToCartText;
    /**
     * Set once in onCreate from the product's wholesale list. showWholesale checks it, so a
     * product with no tiers never shows the empty tier layout.
     */
    private boolean hasWholesale = false;

    /**
     * Ignores its arguments and reads both groups afresh, so it gives the same answer whichever
     * group changed. The casts match the tags set in onCreate: Variant for colour chips,
     * NamedPrice for size chips. Example: a checked colour with price "5000" hides the tiers. A
     * colour and a size that both have empty prices show the tiers, but only if hasWholesale is
     * true.
     */
    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        int colorId = colorChipGroup.getCheckedChipId();
        int sizeId = sizeChipGroup.getCheckedChipId();
        boolean hasVariantPrice = colorId != View.NO_ID
                && !TextUtils.isEmpty(((Variant) colorChipGroup.findViewById(colorId).getTag()).getPrice());
        if (!hasVariantPrice && sizeId != View.NO_ID
                && !TextUtils.isEmpty(((NamedPrice) sizeChipGroup.findViewById(sizeId).getTag()).getPrice())) {
            hasVariantPrice = true;
        }

        if (hasVariantPrice) {
            hideWholesale();
        } else {
            showWholesale();
        }
    }

    private void hideWholesale() {
        wholesaleLayout.setVisibility(View.GONE);
    }

    private void showWholesale() {
        if (hasWholesale) {
            wholesaleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates with attachToRoot false so the row takes its layout params from the parent, then
     * appends it. Rows appear in the order of the calls.
     */
    private void addSpecRow(LinearLayout layout, String spekName, String spekValue) {
        View view = getLayoutInflater().inflate(R.layout.item_info_produk, layout, false);
        layout.addView(view);

        TextView namaSpekText = view.findViewById(R.id.nama_spek);
        TextView valueSpekText = view.findViewById(R.id.value_spek);

        namaSpekText.setText(spekName);
        valueSpekText.setText(spekValue);
    }

    /**
     * The label is "name - Rp <formatted price>" when a price is given, else just the name. Each
     * chip gets a generated id so the group can report it through getCheckedChipId. It is checked
     * only after addView so the group sees it as one of its children.
     */
    private void addVariantChip(ChipGroup group, String name, String price, Object tag, boolean checked) {
        Chip chip = new Chip(this);
        chip.setId(View.generateViewId());
        chip.setText(TextUtils.isEmpty(price) ? name : name + " - Rp " + helper.formatRupiah(price));
        chip.setTag(tag);
        chip.setCheckable(true);
        group.addView(chip);
        chip.setChecked(checked);
    }

    /** Whether saving may add the product to the cart; when not, it only updates its cart row. */
    protected boolean allowAddToCart() {
        return true;
    }

    /**
     * Only usable once onCreate has looked up saveToCartText; before that the field is null.
     */
    protected void setSaveToCartText(String text) {
        saveToCartText.setText(text);
    }

    @Override
    protected boolean hasSearchMenu() {
        return false;
    }

    @Override
    protected boolean hasToolbarSearch() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == buyButton) {
            JSONArray attributes = new JSONArray();
            // Each checked chip becomes an entry such as
            // {"nama":"warna","isi":name,"harga":price}. onCreate later reads these entries back
            // by "nama" to preselect the chips. A JSONException only drops that one entry.
            if (colorChipGroup.getChildCount() > 0) {
                int id = colorChipGroup.getCheckedChipId();
                if (id != View.NO_ID) {
                    try {
                        // view variasi warna
                        Chip chip = colorChipGroup.findViewById(id);
                        Variant warna = (Variant) chip.getTag();
                        JSONObject warnaObj = new JSONObject()
                                .put("nama", "warna")
                                .put("isi", warna.getBaseName())
                                .put("harga", warna.getPrice());
                        attributes.put(warnaObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (sizeChipGroup.getChildCount() > 0) {
                int id = sizeChipGroup.getCheckedChipId();
                if (id != View.NO_ID) {
                    try {
                        // view variasi ukuran
                        Chip chip = sizeChipGroup.findViewById(id);
                        NamedPrice ukuran = (NamedPrice) chip.getTag();
                        JSONObject ukuranObj = new JSONObject()
                                .put("nama", "ukuran")
                                .put("isi", ukuran.getName())
                                .put("harga", ukuran.getPrice());
                        attributes.put(ukuranObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // When adding is not allowed and the product has no cart row yet, the screen closes
            // without saving and without setting a result, so the caller receives the default
            // RESULT_CANCELED.
            if (!allowAddToCart() && DatabaseHelper.getInstance().getCartItem(product.getId()) == null) {
                finish();
                return;
            }
            // The picker's progress is used as the quantity; its maximum was set to the stock
            // count in onCreate.
            CartItem cartItem = new CartItem(product, quantityPicker.getProgress(), attributes, noteInput.getText().toString());
            DatabaseHelper.getInstance().saveCartItem(cartItem);

            ToastUtils.showToast(this, "'" + product.getTitle() + "' berhasil disimpan ke keranjang belanja");
            // The badge is refreshed after the save so it counts the row just written.
            updateCartBadge();

            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_detail_pesanan);

        setTitle("Input Pesanan");

        Intent intent = getIntent();
        // The product extra is required; almost every step below dereferences it.
        product = (Product) intent.getSerializableExtra("produk");

        saveToCartText = findViewById(R.id.text_simpan_ke_cart);
        wholesaleLayout = findViewById(R.id.layout_grosir);
        sizeChipGroup = findViewById(R.id.group_variasi_ukuran);
        colorChipGroup = findViewById(R.id.group_variasi_warna);
        buyButton = findViewById(R.id.beli);
        noteInput = findViewById(R.id.catatan_tambahan);
        quantityPicker = findViewById(R.id.qty);
        buyButton.setOnClickListener(this);

        quantityPicker.setMaxValue(product.getStockCount());

        TextView productName = findViewById(R.id.nama_produk);
        productName.setText(product.getTitle());

        TextView nettPrice = findViewById(R.id.harga_nett);
        nettPrice.setText("Rp " + helper.formatRupiah(product.getPrice()));

        TextView oldPrice = findViewById(R.id.harga_disc);

        // The old price appears only when price2 is non-empty and numerically above price. For
        // example, price2 "150000" against price "120000" shows "Rp 150000" formatted and struck
        // through, while equal values leave the view at its layout default. Both strings must
        // parse as numbers.
        if (!TextUtils.isEmpty(product.getPrice2()) && (Double.parseDouble(product.getPrice2()) > Double.parseDouble(product.getPrice()))) {
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText("Rp " + helper.formatRupiah(product.getPrice2()));
        }

        // Uses the first thumbnail, or an empty string when there is none, so Glide falls back to
        // the broken-image drawable.
        String thumbnail = product.getThumbnails() != null && (product.getThumbnails().size() > 0)
                ? product.getThumbnails().get(0) : "";

        Glide.with(this).load(thumbnail).error(R.drawable.broken_image)
                .into((ImageView) findViewById(R.id.image_produk));

        // A stored cart row for this product prefills the note and quantity, and below it also
        // picks the chips.
        CartItem prevItem = DatabaseHelper.getInstance().getCartItem(product.getId());
        if (prevItem != null) {
            noteInput.setText(prevItem.getNote());
            quantityPicker.setProgress(prevItem.getQuantity());
        }

        List<PriceRange> wholesalePrices = product.getWholesalePrices();

        hasWholesale = wholesalePrices != null && wholesalePrices.size() > 0;
        if (hasWholesale) {
            showWholesale();
            // Each tier becomes one spec row: the label is min and max joined by " - ", each
            // formatted with formatRupiah, and the value is "Rp " plus the formatted tier price.
            for (int i = 0; i < wholesalePrices.size(); i++) {
                PriceRange priceRange = wholesalePrices.get(i);
                String minFmt = helper.formatRupiah("" + priceRange.getMin());
                String maxFmt = helper.formatRupiah("" + priceRange.getMax());
                String range = minFmt + " - " + maxFmt;
                addSpecRow(wholesaleLayout, range, "Rp " + helper.formatRupiah("" + priceRange.getPrice()));
            }
        } else {
            hideWholesale();
        }

        VariantGroup variant = product.getVariants();
        if (variant != null) {
            findViewById(R.id.layout_variasi).setVisibility(View.VISIBLE);

            // Empty names mean there was no saved choice, so the chip loops below check the first
            // colour and the first size instead.
            String prevColorName = "", prevSizeName = "";
            if (prevItem != null) {
                JSONArray attributes = prevItem.getAttributes();
                if (attributes != null && attributes.length() > 0) {
                    try {
                        // If several entries share a "nama", the last one wins.
                        for (int i = 0; i < attributes.length(); i++) {
                            JSONObject attr = attributes.getJSONObject(i);
                            String nama = attr.getString("nama");
                            String isi = attr.getString("isi");

                            if (nama.equalsIgnoreCase("warna")) {
                                prevColorName = isi;
                            } else if (nama.equalsIgnoreCase("ukuran")) {
                                prevSizeName = isi;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Each colour and size becomes a chip tagged with its variant; the saved one (else the
            // first) is checked, and checking a chip shows or hides the wholesale tiers.
            List<Variant> colors = variant.getColors();
            for (int i = 0; i < colors.size(); i++) {
                Variant color = colors.get(i);
                addVariantChip(colorChipGroup, color.getBaseName(), color.getPrice(), color,
                        prevColorName.isEmpty() ? i == 0 : prevColorName.equals(color.getBaseName()));
            }
            List<NamedPrice> sizes = variant.getSizes();
            for (int i = 0; i < sizes.size(); i++) {
                NamedPrice size = sizes.get(i);
                addVariantChip(sizeChipGroup, size.getName(), size.getPrice(), size,
                        prevSizeName.isEmpty() ? i == 0 : prevSizeName.equals(size.getName()));
            }
            // Listeners are attached only after the chips exist and are checked, so building them
            // fires nothing. The single explicit call then sets the initial visibility of the
            // wholesale tiers.
            colorChipGroup.setOnCheckedChangeListener(this);
            sizeChipGroup.setOnCheckedChangeListener(this);
            onCheckedChanged(colorChipGroup, colorChipGroup.getCheckedChipId());
        }

        // A rotation keeps the chosen colour, size and quantity: the chips are made anew with new
        // ids, so their own saved state finds none of them.
        if (savedInstanceState != null) {
            // Indexes come from onSaveInstanceState; -1 means nothing was checked, so that group
            // is cleared.
            quantityPicker.setProgress(savedInstanceState.getInt("qty"));
            int color = savedInstanceState.getInt("warna"), size = savedInstanceState.getInt("ukuran");
            if (color >= 0) ((Chip) colorChipGroup.getChildAt(color)).setChecked(true); else colorChipGroup.clearCheck();
            if (size >= 0) ((Chip) sizeChipGroup.getChildAt(size)).setChecked(true); else sizeChipGroup.clearCheck();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("qty", quantityPicker.getProgress());
        outState.putInt("warna", colorChipGroup.indexOfChild(colorChipGroup.findViewById(colorChipGroup.getCheckedChipId())));
        outState.putInt("ukuran", sizeChipGroup.indexOfChild(sizeChipGroup.findViewById(sizeChipGroup.getCheckedChipId())));
    }
}
