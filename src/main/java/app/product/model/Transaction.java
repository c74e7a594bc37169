/*
 * Immutable display values for one order row; the total arrives already formatted, so nothing here
 * computes money.
 */
package app.product.model;

/**
 * A row of the shop's orders tab: how many product images it shows, the product name and the
 * formatted total payment. The second constructor value (0 or 1) is not read by anything.
 */
public class Transaction {
    private final int imageCount;
    private final String productName;
    private final String totalPayment;

    /**
     * flag is neither stored nor used, and imageCount is kept as given, without a range check.
     */
    public Transaction(int imageCount, int flag, String productName, String totalPayment) {
        this.imageCount = imageCount;
        this.productName = productName;
        this.totalPayment = totalPayment;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getProductName() {
        return productName;
    }

    public String getTotalPayment() {
        return totalPayment;
    }
}
