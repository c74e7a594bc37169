package app.product.model;

import java.io.Serializable;

/**
 * Read-only record; creation and payment times are kept as strings exactly as given.
 */
public class TransactionRecord implements Serializable {
    private String invoiceId;
    private String customerName;
    private String status;
    private String createdAt;
    private String paidAt;
    private int count;

    public TransactionRecord(String invoiceId, String customerName, String status, String createdAt, String paidAt, int count) {
        this.invoiceId = invoiceId;
        this.customerName = customerName;
        this.status = status;
        this.createdAt = createdAt;
        this.paidAt = paidAt;
        this.count = count;
    }

    /**
     * Returns the count passed to the constructor; no separate amount is stored.
     */
    public int getAmount() {
        return count;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPaidAt() {
        return paidAt;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getStatus() {
        return status;
    }

    public String getInvoiceId() {
        return invoiceId;
    }
}
