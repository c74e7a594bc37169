package app.model;

/**
 * Read-only product. Price and weight are doubles and stock an int. Values are stored as given, so
 * a negative stock or price is accepted.
 */
public class Product {
    private String name;
    private String description;
    private String imageUrl;
    private double price;
    private double weight;
    private int stock;

    public Product(String name, String description, String imageUrl, double price, double weight, int stock) {
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.price = price;
        this.weight = weight;
        this.stock = stock;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public double getWeight() {
        return weight;
    }
}
