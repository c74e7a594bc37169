/*
 * Pages older chat messages into ChatFragment from the local database, 100 at a time before the
 * adapter's oldest id, when scrolling stops with the first row visible.
 */
package app.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import app.model.ChatMessage;

import java.util.ArrayList;

class ChatScrollListener extends RecyclerView.OnScrollListener {

	final ChatFragment chatFragment;
	private boolean loading = false;

	ChatScrollListener(ChatFragment chatFragment) {
		this.chatFragment = chatFragment;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);

		LinearLayoutManager layoutManager = (LinearLayoutManager)
				recyclerView.getLayoutManager();

		// Loads older messages from the local database once the list rests at the top
		if (layoutManager != null &&
				layoutManager.findFirstVisibleItemPosition() == 0 &&
				newState == RecyclerView.SCROLL_STATE_IDLE &&
				!loading && chatFragment.hasMore) {
			// The loading flag guards re-entry during the load; a null or empty page sets hasMore
			// to false, so later idle events at the top do nothing until onResume resets it.
			loading = true;
			DatabaseHelper db = DatabaseHelper.getInstance();
			ArrayList<ChatMessage> messages = db.getChatMessages(100,
					chatFragment.messageAdapter.getOldestId(), chatFragment.chatKey);
			if (messages != null && messages.size() > 0) {
				chatFragment.messageAdapter.addMessages(messages);
			} else {
				chatFragment.hasMore = false;
			}
			loading = false;
		}
	}
}
