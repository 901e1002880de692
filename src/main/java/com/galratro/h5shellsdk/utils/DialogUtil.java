/*
 * Builds a ProgressDialog with the given message and cancelability but does not show it; the
 * caller must call show() and later dismiss it.
 */
package com.galratro.h5shellsdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    /**
     * A spinning loading dialog with the given message.
     */
    public static Dialog createDialog(Context context, boolean cancelable, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        return dialog;
    }
}
