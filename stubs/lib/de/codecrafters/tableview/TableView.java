// Stand-in for SortableTableView's TableView (de.codecrafters.tableview), not served here: a vertical
// LinearLayout with a refresh indicator, a header row built by the header adapter and a ListView of
// rows built by the data adapter, weighted by the column model. Only the members the app calls.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

import java.util.ArrayList;
import java.util.List;

public class TableView<T> extends LinearLayout {
    private final ProgressBar refreshIndicator;
    private final LinearLayout headerRow;
    private final ListView rowList;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    TableColumnWeightModel columnModel;
    TableDataRowBackgroundProvider<? super T> rowBackgroundProvider;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;

    private boolean swipeToRefreshEnabled;
    private SwipeToRefreshListener swipeToRefreshListener;
    private float downY = -1;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshIndicator = new ProgressBar(context);
        refreshIndicator.setIndeterminate(true);
        refreshIndicator.setVisibility(GONE);
        addView(refreshIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rowList = new ListView(context);
        rowList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScroll(rowList, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        addView(rowList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        buildHeader();
        refreshRows();
    }

    public void setHeaderVisible(boolean visible) {
        headerRow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        buildHeader();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.tableView = this;
        rowList.setAdapter(dataAdapter);
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> provider) {
        this.rowBackgroundProvider = provider;
        refreshRows();
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        swipeToRefreshEnabled = enabled;
    }

    public void setSwipeToRefreshListener(SwipeToRefreshListener listener) {
        swipeToRefreshListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    /** Column weights of the model, 1 for a column it doesn't name; the rows and header share them. */
    LinearLayout.LayoutParams cellParams(int columnIndex) {
        return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, columnModel.getColumnWeight(columnIndex));
    }

    int getColumnCount() {
        return columnModel == null ? 0 : columnModel.getColumnCount();
    }

    private void buildHeader() {
        headerRow.removeAllViews();
        if (headerAdapter == null) return;
        for (int i = 0; i < getColumnCount(); i++) {
            headerRow.addView(headerAdapter.getHeaderView(i, headerRow), cellParams(i));
        }
    }

    private void refreshRows() {
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
    }

    /** The list is at its top when its first row is fully shown (or it has none). */
    private boolean rowsAtTop() {
        return rowList.getChildCount() == 0
                || (rowList.getFirstVisiblePosition() == 0 && rowList.getChildAt(0).getTop() >= rowList.getPaddingTop());
    }

    /**
     * A downward drag past the touch slop, started with the rows at their top, pulls to refresh: it is
     * taken here before the ListView starts scrolling at that same distance.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeToRefreshEnabled || swipeToRefreshListener == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = rowsAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (downY >= 0 && event.getY() - downY > slop) {
                    downY = -1;
                    refreshIndicator.setVisibility(VISIBLE);
                    // The indicator is a ProgressBar shown above the header in this stub, while
                    // the library draws the pull-to-refresh indicator with a SwipeRefreshLayout.
                    swipeToRefreshListener.onRefresh(() -> refreshIndicator.setVisibility(GONE));
                    return true;
                }
                break;
            default:
                downY = -1;
        }
        return false;
    }
}
