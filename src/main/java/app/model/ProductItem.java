package app.model;

import android.text.TextUtils;

/**
 * Product entry whose shipping details are set after construction. Courier, service and etd stay
 * null until setShipping runs.
 */
public class ProductItem implements java.io.Serializable {
    private String courier;
    private String service;
    private String etd;
    private String name;
    private String image;
    private String description;
    private String category;
    private double price;

    public ProductItem(String name, String image, String description, String category, double price) {
        this.name = name;
        this.image = image;
        this.description = description;
        this.category = category;
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setShipping(String courier, String service, String etd) {
        this.courier = courier;
        this.service = service;
        this.etd = etd;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public double getPrice() {
        return price;
    }

    public String getService() {
        return service;
    }

    public String getEtd() {
        return etd;
    }

    public String getCourier() {
        return courier;
    }

    /**
     * True only for a non-null, non-empty courier, so setShipping with an empty courier still
     * counts as none.
     */
    public boolean hasCourier() {
        return !TextUtils.isEmpty(courier);
    }
}
