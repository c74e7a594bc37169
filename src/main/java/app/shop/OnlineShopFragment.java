/*
 * Shows a list of made-up transactions inside a RecyclerView. Each row is built from the shared
 * ProductCatalog list with random numbers, and a tap goes to TransactionClickListener, which opens
 * a detail screen. ProductCatalog.loadProducts must already have filled a catalog with at least
 * one entry. Otherwise products.size() throws on null, or products.get(0) throws on an empty list.
 */
package app.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransactionAdapter;
import app.fragment.BaseFragment;
import app.product.model.ProductCatalog;
import app.product.model.ProductDetail;
import app.product.model.Transaction;

import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class OnlineShopFragment extends BaseFragment {
    private TransactionAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_and_loading_more, container, false);
        RecyclerView recyclerViewRoot = view.findViewById(R.id.rv);
        recyclerViewRoot.setLayoutManager(new LinearLayoutManager(context));
        // Converts 8 dp to pixels through the helper inherited from BaseFragment, for the gap
        // between rows.
        recyclerViewRoot.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8.0F)));
        adapter = new TransactionAdapter(context);
        // The listener keeps a reference to this fragment so it can start the activity from the
        // fragment's own context.
        adapter.setOnItemClickListener(new TransactionClickListener(this));
        recyclerViewRoot.setAdapter(adapter);
        ArrayList<ProductDetail> products = ProductCatalog.getProducts();
        // Fills the list with four randomly generated sample transactions.
        for (int i = 1; i <= 4; i++) {
            // First argument: Math.random() lies in [0,1), so with seven products it times 7
            // truncates to 0..6, plus 1 gives 1..7. The second argument is 0 or 1. The name always
            // comes from products.get(0). The amount is an int in 1000..2000999, because
            // 0..1999999 plus 1000, formatted by helper.formatRupiah.
            Transaction transaction = new Transaction((int) (Math.random() * products.size()) + 1,
                    (int) (Math.random() * 2),
                    products.get(0).getName(),
                    helper.formatRupiah("" + ((int) (Math.random() * 2000000) + 1000)));
            adapter.addItem(transaction);
        }
        return view;
    }
}
