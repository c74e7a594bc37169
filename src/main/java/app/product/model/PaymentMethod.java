/*
 * Describes a payment choice by name, type and description. The type string decides which kind it
 * is: isBank matches "bank" and isBalance matches "saldo", and both ignore case, so a type fits at
 * most one of them. The icon value is set later by callers.
 */
package app.product.model;

import java.io.Serializable;

/**
 * icon starts at 0 and is the only value that changes after construction.
 */
public class PaymentMethod implements Serializable {
    private String name;
    private String type;
    private String description;
    private int icon = 0;

    public PaymentMethod(String name, String type, String description) {
        this.name = name;
        this.type = type;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * type must be non-null here and in isBalance, because equalsIgnoreCase is called on it. For
     * example, "BANK" and "Bank" both return true.
     */
    public boolean isBank() {
        return type.equalsIgnoreCase("bank");
    }

    public boolean isBalance() {
        return type.equalsIgnoreCase("saldo");
    }
}
