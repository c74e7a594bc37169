/*
 * Gson maps a service entry here: its name, a description and a list of ShippingCost entries.
 * Description has no getter and is read only by toString. Any key missing from the JSON leaves its
 * field null.
 */
package app.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CostOption implements Serializable {
    @SerializedName("cost")
    private List<ShippingCost> cost;
    @SerializedName("service")
    private String service;
    @SerializedName("description")
    private String description;

    /**
     * Returns the list Gson filled, not a copy. It is null when the JSON has no cost key.
     */
    public List<ShippingCost> getCost() {
        return cost;
    }

    public String getService() {
        return service;
    }

    @Override
    public String toString() {
        return "CostsItem{" +
                "cost = '" + cost + '\'' +
                ",service = '" + service + '\'' +
                ",description = '" + description + '\'' +
                "}";
    }
}
