package app.model;

/**
 * Read-only PDAM region; values are stored as given, with no check for null or empty strings.
 */
public class PdamRegion {
    private int icon;
    private String code;
    private String name;
    private String street;

    public PdamRegion(int icon, String code, String name, String street) {
        this.icon = icon;
        this.code = code;
        this.name = name;
        this.street = street;
    }

    public String getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }
}
