/*
 * Gson maps a product's JSON object onto these fields, keeping most numbers (prices, stock,
 * weight, view count) as strings exactly as sent. Besides plain getters, two methods derive
 * values: joinCategories builds one comma-separated category line, and getStockCount parses the
 * stock string, which isInStock then tests. Wholesale prices and variants arrive as nested objects
 * mapped to PriceRange and VariantGroup.
 */
package app.product.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
    @SerializedName("id") private int id;
    @SerializedName("harga") private String price;
    @SerializedName("harga2") private String price2;
    @SerializedName("content") private String content;
    @SerializedName("stok_jumlah") private String stock;
    @SerializedName("stok_label") private String stockLabel;
    @SerializedName("date") private String date;
    @SerializedName("title") private String title;
    @SerializedName("thumbnail") private List<String> thumbnails;
    @SerializedName("view_count") private String viewCount;
    @SerializedName("link") private String link;
    @SerializedName("harga_grosir") private List<PriceRange> wholesalePrices;
    @SerializedName("categories") private List<String> categories;
    @SerializedName("kode") private String code;
    @SerializedName("kondisi") private String condition;
    @SerializedName("berat") private String weight;
    @SerializedName("label_khusus") private String specialLabel;
    @SerializedName("variasi") private VariantGroup variants;

    public String getWeight() {
        return weight;
    }

    public List<String> getCategories() {
        return categories;
    }

    /**
     * Prefixes every category with ", " and then strips the first ", ", which is the leading one:
     * ["Shoes", "Bags"] gives ", Shoes, Bags" and then "Shoes, Bags"; an empty list gives "".
     * Expects categories to be non-null.
     */
    public String joinCategories() {
        StringBuilder joiner = new StringBuilder();

        for (int i = 0; i < categories.size(); i++) {
            joiner.append(", ").append(categories.get(i));
        }

        return new StringBuilder(joiner.toString()
                .replaceFirst(", ", "")).toString();
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getPrice2() {
        return price2;
    }

    public List<PriceRange> getWholesalePrices() {
        return wholesalePrices;
    }

    public String getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getCondition() {
        return condition;
    }

    public String getSpecialLabel() {
        return specialLabel;
    }

    public String getLink() {
        return link;
    }

    /**
     * An empty or null stock string counts as 0; any other value must be a plain integer, since
     * Integer.parseInt throws NumberFormatException for text such as "10 pcs".
     */
    public int getStockCount() {
        return TextUtils.isEmpty(stock) ? 0 : Integer.parseInt(stock);
    }

    public String getStockLabel() {
        return stockLabel;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
    }

    public VariantGroup getVariants() {
        return variants;
    }

    public String getViewCount() {
        return viewCount;
    }

    /**
     * True only for a parsed stock of at least 1, so a missing stock reads as out of stock.
     */
    public boolean isInStock() {
        return getStockCount() > 0;
    }
}
