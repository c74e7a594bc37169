/*
 * Handles the server reply to each ChatFragment request, whether a poll or a typed message. On
 * success it first stores and appends the user's own message when one was sent. It then stores and
 * appends every entry in "result" as a reply with an empty user name, scrolling to the newest row
 * after each batch. A non-zero "error_code" shows an error dialog, kept to one at a time through
 * the fragment's errorDialog field.
 */
package app.fragment;

import android.text.TextUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.db.DatabaseHelper;
import app.model.ChatMessage;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatMessageCallback implements JSONObjectRequestListener {

	final ChatFragment fragment;
	final String message;

	ChatMessageCallback(ChatFragment fragment, String message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void onError(ANError error) {
		try {
			fragment.dismissProgress();
			ToastUtils.showToast(fragment.context, error.getErrorDetail());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(fragment.context, e.getMessage());
		}
	}

	@Override
	public void onResponse(JSONObject jBody) {
		try {
			// Dismissed before parsing, so a malformed body still clears the progress view before
			// the catch shows its toast.
			fragment.dismissProgress();
			int errorCode = jBody.getInt("error_code");
			if (errorCode == 0) {
				// Only a typed message clears the input and is saved; polls send an empty string
				// and skip this.
				if (!TextUtils.isEmpty(message)) {
					fragment.messageInput.setText("");

					String dateTime = fragment.helper.getCurrentTimestamp();
					String username = fragment.config.getUsername();
					DatabaseHelper db = DatabaseHelper.getInstance();
					// The row id returned by insertChat is narrowed to int for the ChatMessage
					// constructor.
					int _id = (int) db.insertChat(message, dateTime, username,
							fragment.chatKey);

					ArrayList<ChatMessage> sent = new ArrayList<>();
					sent.add(new ChatMessage(_id, message, username,
							dateTime, 1));
					fragment.messageAdapter.appendMessages(sent);
					fragment.messageList.smoothScrollToPosition(fragment.messageAdapter.getItemCount() - 1);
				}

				JSONArray jResult = jBody.optJSONArray("result");
				if (jResult != null && jResult.length() > 0) {
					ArrayList<ChatMessage> messages = new ArrayList<>();
					for (int i = 0; i < jResult.length(); i++) {
						JSONObject jObj = jResult.getJSONObject(i);
						String dateTime = jObj.getString("datetime");
						String reply = jObj.getString("msg");

						DatabaseHelper db = DatabaseHelper.getInstance();
						int _id = (int) db.insertChat(reply, dateTime, "",
								jObj.optString("chat_key", fragment.chatKey));
						messages.add(new ChatMessage(_id, reply, "",
								dateTime, 1));
					}
					fragment.messageAdapter.appendMessages(messages);
					fragment.messageList.smoothScrollToPosition(fragment.messageAdapter.getItemCount() - 1);
				}

				// A positive "chat_interval" restarts polling at the new rate. The first run then
				// waits one full interval. A reply without the key keeps the current rate. A reply
				// that comes after onPause only keeps the rate: onResume starts polling again.
				int interval = jBody.optInt("chat_interval");
				if (interval > 0) {
					fragment.refreshInterval = interval;
					fragment.stopRefresh();
					if (fragment.isResumed()) fragment.startRefresh(fragment.refreshInterval);
				}
			} else {
				// A new dialog is shown only when none is showing, so repeated failing polls do
				// not stack dialogs.
				if (fragment.errorDialog == null || !fragment.errorDialog.isShowing()) {
					fragment.errorDialog = ErrorDialog.show(fragment.context, jBody);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(fragment.context, e.getMessage());
		}
	}
}
