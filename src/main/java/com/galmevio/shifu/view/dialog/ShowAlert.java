package com.galmevio.shifu.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog that reports which button closed it.
 */
public class ShowAlert {

    public interface AlertCallback {
        void onSuccess(boolean result);
    }

    private final AlertCallback callback;

    public ShowAlert(AlertCallback callback) {
        this.callback = callback;
    }

    public void showAlertOk(Context context, String message) {
        showCustomAlert(context, message, context.getString(android.R.string.ok), "");
    }

    public void showCustomAlert(Context context, String message) {
        showAlertOk(context, message);
    }

    /**
     * The positive button reports true, the negative false; an empty label leaves its button out.
     */
    public void showCustomAlert(Context context, String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!positive.isEmpty()) builder.setPositiveButton(positive, (dialog, which) -> callback.onSuccess(true));
        if (!negative.isEmpty()) builder.setNegativeButton(negative, (dialog, which) -> callback.onSuccess(false));
        builder.show();
    }
}
