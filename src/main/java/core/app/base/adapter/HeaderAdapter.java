/*
 * Supplies the header cells of a de.codecrafters TableView, building one bold, padded TextView per
 * column on each call.
 */
package core.app.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

/** A table header of plain column titles. */
public class HeaderAdapter extends TableHeaderAdapter {
    private final String[] titles;

    public HeaderAdapter(Context context, String[] titles) {
        super(context);
        this.titles = titles;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView title = new TextView(getContext());
        title.setPadding(8, 12, 8, 12);
        title.setTypeface(null, Typeface.BOLD);
        // The titles array is indexed directly by column, so it needs an entry for every column
        // the table has. The array is kept as passed.
        title.setText(titles[columnIndex]);
        return title;
    }
}
