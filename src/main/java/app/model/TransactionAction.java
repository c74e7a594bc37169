package app.model;

/**
 * One action of a history row's menu: its number, its icon and its label.
 */
public class TransactionAction {
    private int id;
    private int icon;
    private String label;

    public TransactionAction(int id, int icon, String label) {
        this.id = id;
        this.icon = icon;
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
