package app.product.model;

import java.io.Serializable;

/**
 * selectedIndex starts at 0 and is the only value that changes after construction.
 */
public class PaymentMethod implements Serializable {
    private String code;
    private String type;
    private String description;
    private int selectedIndex = 0;

    public PaymentMethod(String code, String type, String description) {
        this.code = code;
        this.type = type;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    /**
     * Case-insensitive match on type. A null type throws NullPointerException here and in
     * isBalance.
     */
    public boolean isBank() {
        return type.equalsIgnoreCase("bank");
    }

    public boolean isBalance() {
        return type.equalsIgnoreCase("saldo");
    }
}
