package app.product.model;

import java.io.Serializable;

/**
 * Read-only courier service; etd and icon URL are kept as strings exactly as given.
 */
public class CourierService implements Serializable {
    private String courierName;
    private String courierCode;
    private String service;
    private String etd;
    private String iconUrl;
    private int cost;

    public CourierService(String courierName, String courierCode, String service, String etd, String iconUrl, int cost) {
        this.courierName = courierName;
        this.courierCode = courierCode;
        this.service = service;
        this.etd = etd;
        this.iconUrl = iconUrl;
        this.cost = cost;
    }

    /**
     * Returns the cost passed to the constructor.
     */
    public int getCost() {
        return cost;
    }

    public String getEtd() {
        return etd;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCourierCode() {
        return courierCode;
    }

    public String getService() {
        return service;
    }

    public String getCourierName() {
        return courierName;
    }
}
