package app.model;

/**
 * Read-only invoice. Total, discount and tax are stored separately as given. No getter derives one
 * from the others, so callers combine them themselves.
 */
public class Invoice {
    private String number;
    private String status;
    private String date;
    private String customer;
    private double total;
    private double discount;
    private double tax;

    public Invoice(String number, String status, String date, String customer, double total, double discount, double tax) {
        this.number = number;
        this.status = status;
        this.date = date;
        this.customer = customer;
        this.total = total;
        this.discount = discount;
        this.tax = tax;
    }

    public double getTotal() {
        return total;
    }

    public String getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public double getTax() {
        return tax;
    }

    public double getDiscount() {
        return discount;
    }

    public String getStatus() {
        return status;
    }

    public String getCustomer() {
        return customer;
    }
}
