/*
 * Gson fills three ints for one range: min, max and price. A missing key leaves its field 0, and
 * nothing checks that min is at most max.
 */
package app.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceRange implements Serializable {
    @SerializedName("min")
    private int min;
    @SerializedName("max")
    private int max;
    @SerializedName("price")
    private int price;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getPrice() {
        return price;
    }
}
