/*
 * Starts the launcher, waits through awaitGate, then prints one of two things. If a dialog
 * appeared, it prints the agreement's title, message and button labels. If the gate went straight
 * on, it prints the activity it started and the URL the game's web view loaded. It asserts
 * nothing, so it fails only on an exception.
 */
package com.zk.chameleon.ui.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galratro.h5shellsdk.H5GameActivity;
import com.galratro.h5shellsdk.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app at its launcher under Robolectric and prints what the screen shows: "bash run.sh start". */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        ProtocolActivity gate = Robolectric.setupActivity(ProtocolActivity.class);
        AlertDialog agreement = ProtocolActivityTest.awaitGate(gate);
        // A dialog means a user would have to choose, so the run stops there without clicking.
        if (agreement != null) {
            System.out.println("Agreement dialog: " + shadowOf(agreement).getTitle());
            System.out.println(shadowOf(agreement).getMessage());
            System.out.println("[" + agreement.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + agreement.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            return;
        }
        // Without a dialog the gate has finished and queued the game intent; Robolectric starts no
        // activity by itself, so it is built by hand here.
        Intent next = shadowOf(gate).getNextStartedActivity();
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class, next).setup().get();
        // The X5 view is unwrapped below, so the system WebView's shadow can report the URL.
        WebView webView = game.findViewById(R.id.wv_h5);
        System.out.println("Opened " + next.getComponent().getClassName() + ", loading "
                + shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }
}
