package app.product.model;

/**
 * Read-only bank entry. Unlike the Gson models here, it is built directly and is not Serializable.
 */
public class BankAccount {
    private String bankName;
    private String accountNumber;
    private int amount;

    public BankAccount(String bankName, String accountNumber, int amount) {
        this.bankName = bankName;
        this.accountNumber = accountNumber;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
