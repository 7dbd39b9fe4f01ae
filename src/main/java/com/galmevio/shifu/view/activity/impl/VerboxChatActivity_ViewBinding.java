/*
 * Attaches a debounced click handler to the chat close button of the target activity and removes
 * it again in unbind. The button view is kept only in this object, since the activity has no field
 * for it. A second unbind call throws because target is already null.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class VerboxChatActivity_ViewBinding implements Unbinder {
  private VerboxChatActivity target;

  private View btnCloseChatView;

  public VerboxChatActivity_ViewBinding(VerboxChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerboxChatActivity_ViewBinding(final VerboxChatActivity target, View source) {
    this.target = target;

    View view;
    // A missing btn_close_chat id throws here, naming the handler method in the message.
    view = Utils.findRequiredView(source, R.id.btn_close_chat, "method 'onBtnCloseClick'");
    btnCloseChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener releases the activity that the anonymous handler captured.
    btnCloseChatView.setOnClickListener(null);
    btnCloseChatView = null;
  }
}
