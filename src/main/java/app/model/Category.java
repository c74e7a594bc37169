package app.model;

/**
 * Read-only name and code pair; the constructor takes name first.
 */
public class Category {
    private String name;
    private String code;

    public Category(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
