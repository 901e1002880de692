/*
 * Replaces the resource texts with ones set from outside and adds a second chance after refusal.
 * Call order matters: first setContext, which must be an Activity because the follow-up buttons
 * cast it and which overwrites the main texts; then the setters and setCallBack; then show under
 * the tag "ProtocolDialog". A new follow-up AlertDialog, separate from the fragment, is built on
 * every refusal.
 */
package com.zk.chameleon.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;

/**
 * The agreement dialog with the agreement server's texts. Agreeing records "isAgree" and calls
 * back onSuccess; disagreeing asks again with confirm_content, where review shows the agreement
 * once more and exit calls back onFailure and closes the activity.
 */
public class ProtocolDialogV2 extends ProtocolDialog {

    /**
     * Texts for the follow-up dialog; only this subclass uses them.
     */
    private String confirm_content;
    private String review_button;
    private String exit_button;
    /**
     * Called without a null check on agree and on exit, so it must be set before the dialog is
     * shown.
     */
    private UnionCallBack callBack;

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public void setMain_content(String main_content) {
        this.main_content = main_content;
    }

    public void setAgree_button(String agree_button) {
        this.agree_button = agree_button;
    }

    public void setDisagree_button(String disagree_button) {
        this.disagree_button = disagree_button;
    }

    public void setConfirm_content(String confirm_content) {
        this.confirm_content = confirm_content;
    }

    public void setReview_button(String review_button) {
        this.review_button = review_button;
    }

    public void setExit_button(String exit_button) {
        this.exit_button = exit_button;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is written before onSuccess runs, so a caller that checks it in the callback
        // already sees true.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PreferenceUtil.putBoolean(mContext, "isAgree", true);
            callBack.onSuccess(null);
            return;
        }
        // Any button other than positive leads here; setCancelable(false) means back cannot close
        // the follow-up, so the user must review or exit.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(confirm_content)
                .setPositiveButton(review_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Re-shows this same fragment instance, which the button's dismissal has
                        // already removed, so it can be added again under the same tag with its
                        // texts kept.
                        show(((Activity) mContext).getFragmentManager(), "ProtocolDialog");
                    }
                })
                .setNegativeButton(exit_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // onFailure runs before finish, while the activity is still alive; nothing
                        // is written, so "isAgree" keeps its old value.
                        callBack.onFailure("disagree");
                        ((Activity) mContext).finish();
                    }
                })
                .show();
    }
}
