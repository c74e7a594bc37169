package app.model;

import android.text.TextUtils;

/**
 * Product entry whose transaction details are set after construction. Trx id, trx datetime and
 * destination stay null until setTransaction runs.
 */
public class ProductItem implements java.io.Serializable {
    private String trxId;
    private String trxDatetime;
    private String destination;
    private String categoryId;
    private String categoryName;
    private String code;
    private String description;
    private double price;

    public ProductItem(String categoryId, String categoryName, String code, String description, double price) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.code = code;
        this.description = description;
        this.price = price;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setTransaction(String trxId, String trxDatetime, String destination) {
        this.trxId = trxId;
        this.trxDatetime = trxDatetime;
        this.destination = destination;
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

    public String getTrxDatetime() {
        return trxDatetime;
    }

    public String getDestination() {
        return destination;
    }

    public String getTrxId() {
        return trxId;
    }

    /**
     * True only for a non-null, non-empty trx id, so setTransaction with an empty trx id still
     * counts as none.
     */
    public boolean hasTransaction() {
        return !TextUtils.isEmpty(trxId);
    }
}
