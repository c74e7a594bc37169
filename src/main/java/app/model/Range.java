package app.model;

/**
 * Bounds are stored as given; nothing checks that min is not greater than max.
 */
public class Range {
    private int min;
    private int max;
    private String label;

    public Range(int min, int max, String label) {
        this.min = min;
        this.max = max;
        this.label = label;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public String getLabel() {
        return label;
    }
}
