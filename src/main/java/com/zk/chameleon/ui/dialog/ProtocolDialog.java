/*
 * DialogFragment that shows a non-cancelable two-button AlertDialog and listens to its own
 * buttons. setContext must run before the dialog is shown, because it supplies the Context used by
 * the builder and the preferences, and it loads the four texts from string resources. Only the
 * positive button writes anything; either button dismisses the dialog, as AlertDialog buttons do.
 */
package com.zk.chameleon.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galratro.h5shellsdk.R;
import com.zk.chameleon.channel.utils.PreferenceUtil;

/**
 * The built-in agreement dialog, with the app's own texts; agreeing records "isAgreex".
 */
public class ProtocolDialog extends DialogFragment implements DialogInterface.OnClickListener {

    protected Context mContext;
    protected String main_title;
    protected String main_content;
    protected String agree_button;
    protected String disagree_button;

    /**
     * Overwrites all four main texts, so a subclass that sets its own texts must call this first.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
        main_title = mContext.getString(R.string.zk_protocol_title);
        main_content = mContext.getString(R.string.zk_protocol_content);
        agree_button = mContext.getString(R.string.zk_protocol_agree);
        disagree_button = mContext.getString(R.string.zk_protocol_disagree);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, so back presses and outside touches cannot close the dialog; the
        // user must pick a button.
        setCancelable(false);
        return new AlertDialog.Builder(mContext)
                .setTitle(main_title)
                .setMessage(main_content)
                .setPositiveButton(agree_button, this)
                .setNegativeButton(disagree_button, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // This key is separate from the "isAgree" key that ProtocolDialogV2 writes, so
            // agreeing here does not satisfy that check. A negative click records nothing, and the
            // flag stays false.
            PreferenceUtil.putBoolean(mContext, "isAgreex", true);
        }
    }
}
