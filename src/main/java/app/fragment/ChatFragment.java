/*
 * Shows one chat thread, chosen by the "key" argument, and keeps it fresh by polling. onResume
 * reloads up to 100 stored messages for the thread from DatabaseHelper. It then starts a
 * single-thread scheduler that sends an empty message every refreshInterval seconds, and onPause
 * shuts that scheduler down. Polls and typed messages both go through sendMessage, which hands
 * each reply to ChatMessageCallback; that callback reads and changes this fragment's
 * package-visible fields. ChatScrollListener pages older messages in from the database and clears
 * hasMore when none remain.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import app.adapter.ChatAdapter;
import app.db.AppConfig;
import app.db.DatabaseHelper;
import app.db.ServerUrls;
import app.model.ChatMessage;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChatFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Decides whether the first reload after resume jumps straight to the newest message or
	 * scrolls there smoothly.
	 */
	private boolean firstLoad = true;
	boolean hasMore = true;

	private ScheduledExecutorService refreshExecutor;
	/**
	 * Read again in createView, and replaced by ChatMessageCallback when a reply carries a
	 * positive "chat_interval".
	 */
	int refreshInterval = AppConfig.getInstance().getChatInterval();

	RecyclerView messageList;
	ChatAdapter messageAdapter;

	EditText messageInput;
	private FloatingActionButton sendButton;
	MaterialDialog errorDialog;
	String chatKey;
	private String tabIcon;

	// Polls the server for new chat messages
	private Runnable refreshTask = () -> {
		// Skips a tick while offline, so polling does not show the no-internet toast on each
		// interval.
		if (session.isNetworkAvailable()) {
			sendMessage("");
		}
	};

	/**
	 * Creates a new executor on each call; firstDelay is in seconds, so 0 runs the first poll at
	 * once.
	 */
	void startRefresh(int firstDelay) {
		refreshExecutor = Executors.newSingleThreadScheduledExecutor();
		refreshExecutor.scheduleAtFixedRate(refreshTask, firstDelay,
				refreshInterval, TimeUnit.SECONDS);
	}

	final void stopRefresh() {
		// shutdown stops further runs but lets a poll that is already running finish.
		if (refreshExecutor != null) {
			refreshExecutor.shutdown();
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		refreshInterval = AppConfig.getInstance().getChatInterval();

		Bundle bundle = getArguments();
		if (bundle != null) {
			chatKey = bundle.getString("key");
		}

		messageInput = view.findViewById(R.id.pesan);
		messageList = view.findViewById(R.id.rv);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		messageList.setLayoutManager(linearLayoutManager);
		messageList.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(4.0F)));
		messageAdapter = new ChatAdapter(context);

		// Tapping a message copies its text to the clipboard; the toast shows only when a
		// clipboard service was returned.
		messageAdapter.setOnItemClickListener((item, position, view1) -> {
			ChatMessage message = (ChatMessage) item;
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text copied", message.getMessage());
			if (clipboard != null) {
				clipboard.setPrimaryClip(clip);

				ToastUtils.showToast(context, "Teks disalin");
			}
		});
		messageList.setAdapter(messageAdapter);
		messageList.addOnScrollListener(new ChatScrollListener(this));

		sendButton = view.findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		return view;
	}

	/**
	 * Only stores the icon; nothing is shown here.
	 */
	public void setTabIcon(String tabIcon) {
		this.tabIcon = tabIcon;
	}

	public String getTabIcon() {
		return tabIcon;
	}

	private void sendMessage(String msg) {
		if (session.isNetworkAvailable()) {
			// An empty msg is a poll, so only a typed message shows the progress view.
			if (!TextUtils.isEmpty(msg)) {
				showProcessing();
			}

			ANRequest.PostRequestBuilder builder = AndroidNetworking.post(
					ServerUrls.getInstance().getChatUrl());
			builder.addBodyParameter(new RequestBuilder(context).buildRequestParams("chat"));
			builder.addBodyParameter("msg", msg);
			builder.addBodyParameter("chat_key", chatKey);
			builder.doNotCacheResponse();
			builder.build().getAsJSONObject(new ChatMessageCallback(this, msg));
		} else {
			ToastUtils.showNoInternetToast(context);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == sendButton) {
			// The text is trimmed, so a message of only spaces gets the toast and is not sent.
			String msg = messageInput.getText().toString().trim();
			if (msg.length() == 0) {
				ToastUtils.showToast(context, "Silakan tulis pesan Anda");
			} else {
				sendMessage(msg);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is rebuilt from the database on every resume, so hasMore is reset to let older
		// pages load again.
		hasMore = true;
		messageAdapter.clearMessages();

		DatabaseHelper db = DatabaseHelper.getInstance();
		ArrayList<ChatMessage> messages = db.getChatMessages(100,
				null, chatKey);
		if (messages != null && messages.size() > 0) {
			messageAdapter.addMessages(messages);

			int pos = messageAdapter.getItemCount() - 1;
			if (firstLoad) {
				messageList.scrollToPosition(pos);
				firstLoad = false;
			} else {
				messageList.smoothScrollToPosition(pos);
			}
		}
		startRefresh(0);
	}
}
