package app.model;

/**
 * Read-only price list entry. Price is a double and status an int, and nothing here compares them.
 */
public class PriceListEntry {
    private String code;
    private String description;
    private double price;
    private int status;

    public PriceListEntry(String code, String description, double price, int status) {
        this.code = code;
        this.description = description;
        this.price = price;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }
}
