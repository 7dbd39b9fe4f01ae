/*
 * Stand-in for the Sofit online chat SDK, written for this project: the registry does not serve it
 * and its chat service is outside this machine. The activity finds the layout's ChatView.
 */
package com.sofit.onlinechatsdk;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class ChatActivity extends AppCompatActivity {
    protected ChatView chatView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        chatView = find(getWindow().getDecorView());
    }

    private static ChatView find(View view) {
        if (view instanceof ChatView) return (ChatView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
