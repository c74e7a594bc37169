package app.model;

/**
 * Read-only balance mutation. Amount, saldo before and saldo after are stored separately as given.
 * No getter derives one from the others, so callers combine them themselves.
 */
public class BalanceMutation {
    private String id;
    private String text;
    private String date;
    private String type;
    private double amount;
    private double saldoBefore;
    private double saldoAfter;

    public BalanceMutation(String id, String text, String date, String type, double amount, double saldoBefore, double saldoAfter) {
        this.id = id;
        this.text = text;
        this.date = date;
        this.type = type;
        this.amount = amount;
        this.saldoBefore = saldoBefore;
        this.saldoAfter = saldoAfter;
    }

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public double getSaldoAfter() {
        return saldoAfter;
    }

    public double getSaldoBefore() {
        return saldoBefore;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
