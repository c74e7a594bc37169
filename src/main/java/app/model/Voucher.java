package app.model;

/**
 * Read-only voucher. Amount is a double and minimum an int, and nothing here compares them.
 */
public class Voucher {
    private String code;
    private String name;
    private double amount;
    private int minimum;

    public Voucher(String code, String name, double amount, int minimum) {
        this.code = code;
        this.name = name;
        this.amount = amount;
        this.minimum = minimum;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public int getMinimum() {
        return minimum;
    }
}
