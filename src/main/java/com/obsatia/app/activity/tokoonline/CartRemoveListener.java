/*
 * Removes a cart line when it is tapped. It deletes the line from the database by product id,
 * drops its row from CartActivity's list and recomputes the total. Once no row remains, it hides
 * the pay views and shows an empty-cart toast.
 */
package com.obsatia.app.activity.tokoonline;

import android.view.View;

import app.db.DatabaseHelper;
import app.product.model.CartItem;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

class CartRemoveListener implements View.OnClickListener {

    final CartActivity activity;

    CartRemoveListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tapped view's tag must be the row layout, and that row's tag must be its CartItem,
        // or a cast fails here.
        View layoutItem = (View) view.getTag();
        CartItem cartItem = (CartItem) layoutItem.getTag();
        DatabaseHelper.getInstance().removeCartItem(cartItem.getProduct().getId());
        activity.layoutItemCart.removeView(layoutItem);
        activity.updateTotal();
        if(activity.layoutItemCart.getChildCount() == 0) {
            activity.findViewById(R.id.layout_bayar).setVisibility(View.GONE);
            activity.findViewById(R.id.byg).setVisibility(View.GONE);
            ToastUtils.showToast(activity.context, "Keranjang belanja Anda kosong");
        }
    }
}
