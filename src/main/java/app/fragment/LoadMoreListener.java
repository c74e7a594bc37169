package app.fragment;

import app.db.DatabaseHelper;
import app.model.OrderRequest;

import de.codecrafters.tableview.e.a_2;

import java.util.ArrayList;

class LoadMoreListener extends a_2 {
    final TransactionFragment owner;

    LoadMoreListener(TransactionFragment owner) {
        this.owner = owner;
    }

    /**
     * The offset moves forward before the query, so the first call loads the second page. A null
     * result adds nothing.
     */
    @Override
    public void a(int i, int i1, int i2) {
        owner.pageOffset += owner.pageLimit;
        ArrayList<OrderRequest> data = DatabaseHelper.getInstance().getTransactions(owner.pageLimit, owner.pageOffset);
        if (data != null) {
            owner.transactionAdapter.addAll(data);
        }
    }
}
