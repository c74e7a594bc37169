package app.shop;

import android.content.Intent;
import android.view.View;

import app.main.core.adapter.AdapterHelpers.OnItemClickListener;

import com.obsatia.app.activity.tokoonline.DetailTransaksiTokoOnlineActivity;

/**
 * Handles a row tap by opening the transaction detail activity. The clicked data, the position and
 * the view are ignored, so every row opens the same screen.
 */
class TransactionClickListener implements OnItemClickListener {
    final OnlineShopFragment fragment;

    TransactionClickListener(OnlineShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object data, int position, View view) {
        // The Intent carries no extras, and it is built from the context field on the stored
        // fragment.
        fragment.startActivity(new Intent(fragment.context, DetailTransaksiTokoOnlineActivity.class));
    }
}
