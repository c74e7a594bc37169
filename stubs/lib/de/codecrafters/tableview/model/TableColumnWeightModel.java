// Stand-in for SortableTableView's TableColumnWeightModel (de.codecrafters.tableview), not served here:
// the number of columns and each column's share of the row width (weight 1 unless set).
package de.codecrafters.tableview.model;

import java.util.Arrays;

public class TableColumnWeightModel {
    private final int[] weights;

    public TableColumnWeightModel(int columnCount) {
        weights = new int[columnCount];
        Arrays.fill(weights, 1);
    }

    public void setColumnWeight(int columnIndex, int weight) {
        weights[columnIndex] = weight;
    }

    public int getColumnWeight(int columnIndex) {
        return weights[columnIndex];
    }

    public int getColumnCount() {
        return weights.length;
    }
}
