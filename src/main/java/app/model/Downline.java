package app.model;

/**
 * Read-only downline. Saldo and mark-up are doubles and status an int. Values are stored as given,
 * so a negative status or saldo is accepted.
 */
public class Downline {
    private String memberId;
    private String name;
    private String lastTransaction;
    private double saldo;
    private double markup;
    private int status;

    public Downline(String memberId, String name, String lastTransaction, double saldo, double markup, int status) {
        this.memberId = memberId;
        this.name = name;
        this.lastTransaction = lastTransaction;
        this.saldo = saldo;
        this.markup = markup;
        this.status = status;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getLastTransaction() {
        return lastTransaction;
    }

    public String getName() {
        return name;
    }

    public double getSaldo() {
        return saldo;
    }

    public int getStatus() {
        return status;
    }

    public double getMarkup() {
        return markup;
    }
}
