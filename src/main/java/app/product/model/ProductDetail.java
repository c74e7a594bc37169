/*
 * Built by hand from a JSON object rather than by Gson: the constructor copies each key with the
 * strict org.json getters, so a missing or mistyped key throws JSONException and no object is
 * made. Only the image and the name have getters here.
 */
package app.product.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail implements Serializable {
    private double price;
    private double discount;
    private double netPrice;
    private String description;
    private String image;
    private String name;
    private String categoryName;
    private int stock;
    private int weight;
    private int category;
    private int discountPercent;
    private ArrayList<ProductSpec> specs = new ArrayList<>();

    public ProductDetail(JSONObject object) throws JSONException {
        price = object.getDouble("harga");
        discount = object.getDouble("diskon_nominal");
        netPrice = object.getDouble("harga_nett");
        description = object.getString("deskripsi");
        image = object.getString("gambar");
        name = object.getString("nama");
        categoryName = object.getString("nama_kategori");
        stock = object.getInt("stok");
        weight = object.getInt("berat");
        category = object.getInt("kategori");
        discountPercent = object.getInt("diskon_persen");

        // Each element of "spesifikasi" must be an object with string keys "name" and "value";
        // specs keep the array's order, and an empty array leaves the list empty.
        JSONArray specArray = object.getJSONArray("spesifikasi");
        for (int i = 0; i < specArray.length(); i++) {
            JSONObject specObject = specArray.getJSONObject(i);
            specs.add(new ProductSpec(specObject.getString("name"), specObject.getString("value")));
        }
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * A non-static inner class, so each spec holds a reference to its ProductDetail, and
     * serializing a spec also serializes that detail.
     */
    public class ProductSpec implements Serializable {
        private String name;
        private String value;

        ProductSpec(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
