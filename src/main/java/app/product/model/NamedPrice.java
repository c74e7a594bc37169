/*
 * Gson-mapped pair read from the JSON keys "nama" and "harga", both kept as strings; VariantGroup
 * uses it for sizes.
 */
package app.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NamedPrice implements Serializable {
    @SerializedName("nama") private String name;
    @SerializedName("harga") private String price;

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }
}
