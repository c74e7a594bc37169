/*
 * Holds one stored transaction as plain values with no setters and no checks. Only price and saldo
 * are doubles; status and datetime are strings returned exactly as given, with no parsing. The
 * getters return the fields unchanged, and nothing here derives one value from another.
 */
package app.model;

/**
 * Read-only stored transaction; all sixteen values are fixed at construction.
 */
public class StoredTransaction {
    /**
     * Transaction id as given; nothing here checks it for uniqueness or emptiness.
     */
    private String trxId;
    private String datetime;
    private String code;
    private String description;
    private String destination;
    private String status;
    private String snReff;
    private String message;
    /**
     * Price and saldo are separate doubles, stored without rounding; nothing here relates one to
     * the other.
     */
    private double price;
    private double saldo;
    private String feature;
    private String customerName;
    private String customerPhone;
    private String customerDetail;
    private String struk;
    private String category;

    /**
     * Most parameters are adjacent Strings, so swapping two still compiles. Keep the argument
     * order exact. Price comes before saldo here, and feature and customer name follow the
     * two.
     */
    public StoredTransaction(String trxId, String datetime, String code, String description, String destination, String status, String snReff, String message, double price, double saldo, String feature, String customerName, String customerPhone, String customerDetail, String struk, String category) {
        this.trxId = trxId;
        this.datetime = datetime;
        this.code = code;
        this.description = description;
        this.destination = destination;
        this.status = status;
        this.snReff = snReff;
        this.message = message;
        // Price and saldo are the only non-String arguments, so swapping these two doubles also
        // compiles unnoticed.
        this.price = price;
        this.saldo = saldo;
        this.feature = feature;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.customerDetail = customerDetail;
        this.struk = struk;
        this.category = category;
    }

    /**
     * The getters are not in constructor order, so they are no guide to argument positions when
     * building an instance.
     */
    public String getCategory() {
        return category;
    }

    public String getCustomerDetail() {
        return customerDetail;
    }

    public String getFeature() {
        return feature;
    }

    public String getMessage() {
        return message;
    }

    public String getCustomerName() {
        return customerName;
    }

    public double getSaldo() {
        return saldo;
    }

    public String getStruk() {
        return struk;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCode() {
        return code;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDescription() {
        return description;
    }

    public String getDestination() {
        return destination;
    }

    public String getTrxId() {
        return trxId;
    }

    public double getPrice() {
        return price;
    }

    public String getSnReff() {
        return snReff;
    }

    /**
     * Status is a String here, so callers compare text, not a number.
     */
    public String getStatus() {
        return status;
    }
}
