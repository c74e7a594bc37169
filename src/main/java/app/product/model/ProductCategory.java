package app.product.model;

/**
 * Read-only product category. Unlike the Gson models here, it is built directly and is not
 * Serializable.
 */
public class ProductCategory {
    private String id;
    private String name;
    private int count;

    public ProductCategory(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
