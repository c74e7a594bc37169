/*
 * Pages more stored transactions into the transaction list when the table scroll triggers a
 * reload, sharing pageOffset, pageLimit and the adapter with its TransactionFragment.
 */
package app.fragment;

import app.db.DatabaseHelper;
import app.model.StoredTransaction;

import de.codecrafters.tableview.toolkit.EndlessOnScrollListener;

import java.util.ArrayList;

class LoadMoreListener extends EndlessOnScrollListener {
    final TransactionFragment owner;

    LoadMoreListener(TransactionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReloadingTriggered(int i, int i1, int i2) {
        // The offset advances before the query, e.g. limit 20 and offset 0 read the page at offset
        // 20; a null result leaves the list as it was.
        owner.pageOffset += owner.pageLimit;
        ArrayList<StoredTransaction> data = DatabaseHelper.getInstance().getTransactions(owner.pageLimit, owner.pageOffset);
        if (data != null) {
            owner.transactionAdapter.addAll(data);
        }
    }
}
