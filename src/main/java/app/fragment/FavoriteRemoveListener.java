/*
 * Moves a tapped favorite, read from the view's tag, back to the other-menu list; unlike adding,
 * this has no count limit.
 */
package app.fragment;

import android.view.View;

import app.model.MenuEntry;

class FavoriteRemoveListener implements View.OnClickListener {

	final HomeFragment home;

	FavoriteRemoveListener(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		MenuEntry item = (MenuEntry) v.getTag();
		home.favoriteAdapter.getItems().remove(item);
		home.favoriteAdapter.notifyDataSetChanged();
		home.otherMenuAdapter.addItem(item);
	}
}
