/*
 * Gson fills one priced entry for a service: a note, an etd string and an int value. A missing key
 * leaves value 0 and the strings null. The note is read only by toString.
 */
package app.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShippingCost implements Serializable {
    @SerializedName("note")
    private String note;
    @SerializedName("etd")
    private String etd;
    @SerializedName("value")
    private int value;

    public String getEtd() {
        return etd;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The printed label is CostItem, not the class name, so log searches need that text.
        return "CostItem{" +
                "note = '" + note + '\'' +
                ",etd = '" + etd + '\'' +
                ",value = '" + value + '\'' +
                "}";
    }
}
