package app.model;

/**
 * Read-only bonus: all six values are fixed at construction. Amount is a double, while level and
 * status are whole numbers.
 */
public class Bonus {
    private String id;
    private String date;
    private String text;
    private int level;
    private int status;
    private double amount;

    public Bonus(String id, String date, String text, int level, int status, double amount) {
        this.id = id;
        this.date = date;
        this.text = text;
        this.level = level;
        this.status = status;
        this.amount = amount;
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

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
