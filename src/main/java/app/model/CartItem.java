package app.model;

/**
 * Read-only cart line: all six values are fixed at construction. Price is a double, while quantity
 * and weight are whole numbers.
 */
public class CartItem {
    private String code;
    private String title;
    private String image;
    private int quantity;
    private int weight;
    private double price;

    public CartItem(String code, String title, String image, int quantity, int weight, double price) {
        this.code = code;
        this.title = title;
        this.image = image;
        this.quantity = quantity;
        this.weight = weight;
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getWeight() {
        return weight;
    }

    public String getImage() {
        return image;
    }
}
