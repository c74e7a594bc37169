/*
 * Moves a tapped menu entry, read from the view's tag, from the other-menu list into the
 * favorites, and refuses with a toast once the favorites hold 7.
 */
package app.fragment;

import android.view.View;

import app.model.MenuEntry;

import com.obsatia.app.supporting.ToastUtils;

class FavoriteAddListener implements View.OnClickListener {

	final HomeFragment home;

	FavoriteAddListener(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		if (home.favoriteAdapter.getItemCount() < 7) {
			MenuEntry item = (MenuEntry) v.getTag();
			home.otherMenuAdapter.getItems().remove(item);
			home.otherMenuAdapter.notifyDataSetChanged();
			home.favoriteAdapter.addItem(item);
		} else {
			ToastUtils.showToast(home.context, "Maksimal 7 layanan favorit Anda");
		}
	}
}
