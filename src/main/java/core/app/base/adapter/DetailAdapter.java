/*
 * Feeds rows of plain strings to a de.codecrafters TableView and builds a new padded TextView for
 * every cell it is asked for.
 */
package core.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

/** Label/value rows of a detail table: each row is a String[] with one text per column. */
public class DetailAdapter extends TableDataAdapter<String[]> {

    public DetailAdapter(Context context, List<String[]> data) {
        super(context, data);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView cell = new TextView(getContext());
        cell.setPadding(8, 12, 8, 12);
        // Each row array must hold at least as many entries as the table has columns; a shorter
        // row throws ArrayIndexOutOfBoundsException when that cell is drawn. The padding values
        // are raw pixels.
        cell.setText(getItem(rowIndex)[columnIndex]);
        return cell;
    }
}
