/*
 * Stand-in for the Sofit online chat widget (see ChatActivity): it keeps the chat's settings and
 * the client's details; no chat service is reached from here.
 */
package com.sofit.onlinechatsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChatView extends FrameLayout {
    private String chatId;
    private String domain;
    private String clientId;
    private String clientInfo;
    private boolean finished;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView setId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatView setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public ChatView setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ChatView load() {
        return this;
    }

    public void callJsSetClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
