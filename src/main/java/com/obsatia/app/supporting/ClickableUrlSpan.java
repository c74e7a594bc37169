/*
 * Replaces URLSpan's default link opening with a listener. A click passes the view and the span's
 * URL to the LinkClickListener set on it. With no listener set, the click does nothing.
 */
package com.obsatia.app.supporting;

import android.annotation.SuppressLint;
import android.text.style.URLSpan;
import android.view.View;

/**
 Used to override default URLSpan click behaviour in Android
 */
@SuppressLint("ParcelCreator")
public class ClickableUrlSpan extends URLSpan {

  private ClickableUrlSpan.LinkClickListener listener;

  public ClickableUrlSpan(String url) {
    super(url);
  }

  public void setLinkClickListener(ClickableUrlSpan.LinkClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    if (listener != null)
      listener.onLinkClick(v, getURL());
  }

  public interface LinkClickListener {
    void onLinkClick(View view, String href);
  }
}
