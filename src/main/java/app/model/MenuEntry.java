package app.model;

/**
 * Read-only menu entry. Icon is a whole number with no range check, so any int passed in is
 * returned unchanged.
 */
public class MenuEntry {
    private String feature;
    private String label;
    private String iconUrl;
    private int icon;
    private String category;

    public MenuEntry(String feature, String label, String iconUrl, int icon, String category) {
        this.feature = feature;
        this.label = label;
        this.iconUrl = iconUrl;
        this.icon = icon;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getFeature() {
        return feature;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
