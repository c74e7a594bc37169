package app.product.model;

/**
 * One region of the shop's pickers (province, city or district): its id and its display name.
 */
public class Region {
    private final String id;
    private final String name;

    public Region(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
